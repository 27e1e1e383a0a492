/*
 * Drives MultiByteConverter and XMLDataDocument on small manifests written into a temporary
 * folder, checking the converted XML, the HTML log kept by the ConvertInfo singleton, and the
 * definition checks on elements and attributes. One test starts a separate JVM so that its working
 * directory lacks the definition files.
 */
package jp.gr.alic.testsuite.convert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Document;

public class MultiByteConverterTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * ConvertInfo.getInstance() is one shared object, so log text and counts from an earlier test
     * would otherwise leak into assertions such as getSuccessValue.
     */
    @Before
    public void clearLog() {
        ConvertInfo.getInstance().clearLogData();
        ConvertInfo.getInstance().clearProgressValue();
    }

    /**
     * Prepends a UTF-8 declaration and creates parent folders, so names like a/imsmanifest.xml
     * give each manifest its own folder.
     */
    private File write(String name, String xml) throws Exception {
        File f = new File(tmp.getRoot(), name);
        f.getParentFile().mkdirs();
        Files.writeString(f.toPath(), "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" + xml);
        return f;
    }

    @Test
    public void mainConvertsAManifestAndWritesTheLog() throws Exception {
        // The manifest mixes titles, whose multi-byte text is converted, an attribute holding
        // escaped ampersand and quotes, and a comment element whose multi-byte text draws a
        // warning.
        File in = write("imsmanifest.xml", "<!-- course -->\n<manifest identifier=\"M\">\n"
            + "  <organizations><organization>\n"
            + "    <title>コース &amp; 1</title>\n"
            + "    <item parameters=\"?a=1&amp;b=&quot;値&quot;\"><title>項目</title></item>\n"
            + "  </organization></organizations>\n"
            + "  <comment>説明</comment>\n"
            + "</manifest>\n");
        File out = new File(tmp.getRoot(), "out.xml");
        File log = new File(tmp.getRoot(), "log.html");

        MultiByteConverter.main(new String[] {in.getPath(), out.getPath(), log.getPath()});

        String xml = Files.readString(out.toPath());
        // Each katakana character becomes its decimal reference, while the already escaped
        // ampersand stays a single &amp; rather than becoming &amp;amp;.
        assertTrue(xml, xml.contains("<title>&#12467;&#12540;&#12473; &amp; 1</title>"));
        assertTrue(xml, xml.contains("<title>&#38917;&#30446;</title>"));
        // Parsing the output proves the references decode back to the original text and that the
        // quotes and ampersand in the attribute round-trip.
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(out);
        assertEquals("コース & 1", doc.getElementsByTagName("title").item(0).getTextContent());
        assertEquals("?a=1&b=\"値\"", doc.getElementsByTagName("item").item(0).getAttributes().item(0).getNodeValue());
        String html = Files.readString(log.toPath());
        assertTrue(html.contains("<b>INFO:</b>&nbsp;&nbsp;&nbsp;Element '/manifest/organizations/organization/title' is converted"));
        assertTrue(html.contains("<b>WARNING:</b>&nbsp;&nbsp;&nbsp;Multi-byte string should not exist in element '/manifest/comment'"));
        assertFalse(html.contains("title'. (value"));
        // Conversion still completes despite the warning, and the log says so.
        assertTrue(html.contains("File has converted although validation fails"));
    }

    @Test
    public void onlyDefinedTextPassesAndAttributesAreChecked() throws Exception {
        File ok = write("a/imsmanifest.xml", "<manifest>\n  <organizations><organization><title>題</title></organization></organizations>\n</manifest>\n");
        // Calling convert directly skips main, so no log file is written and the result is read
        // from ConvertInfo instead.
        new MultiByteConverter(ok, new File(tmp.getRoot(), "a.xml")).convert();
        assertTrue(ConvertInfo.getInstance().getLogData().contains("<b>PASSED:</b>&nbsp;&nbsp;&nbsp;File has converted successfully"));

        File ng = write("b/imsmanifest.xml", "<manifest>\n  <resources>\n    <resource href=\"説明.html\"/>\n  </resources>\n</manifest>\n");
        new MultiByteConverter(ng, new File(tmp.getRoot(), "b.xml")).convert();
        assertTrue(ConvertInfo.getInstance().getLogData().contains("should not exist in attribute 'href' of element '/manifest/resources/resource'"));
        // Both runs count as successes, the second included, even though its href attribute failed
        // the check.
        assertEquals(2, ConvertInfo.getInstance().getSuccessValue());
    }

    @Test
    public void nestedLomIsCheckedAgainstTheMetadataDefinitions() throws Exception {
        File in = write("imsmanifest.xml", "<manifest>\n  <metadata>\n    <lom><general><title><langstring>題名</langstring></title></general>\n"
            + "      <technical><format>形式</format></technical>\n"
            + "    </lom>\n  </metadata>\n</manifest>\n");
        // Inside metadata the lom children are checked against the metadata definitions:
        // langstring under title accepts multi-byte text, technical/format does not.
        new MultiByteConverter(in, new File(tmp.getRoot(), "out.xml")).convert();
        String html = ConvertInfo.getInstance().getLogData();
        assertTrue(html.contains("should not exist in element '/manifest/metadata/lom/technical/format'"));
        assertFalse(html.contains("should not exist in element '/manifest/metadata/lom/general/title/langstring'"));
    }

    @Test
    public void aRootThatIsNeitherManifestNorLomIsRefused() throws Exception {
        // A root named course is neither manifest nor lom, so convert logs an error and writes no
        // output file.
        File in = write("course.xml", "<course><title>題</title></course>\n");
        File out = new File(tmp.getRoot(), "out.xml");
        new MultiByteConverter(in, out).convert();
        assertTrue(ConvertInfo.getInstance().getLogData().contains("<b>ERROR:</b>&nbsp;&nbsp;&nbsp;The node 'course' is not a manifest or meta-data."));
        assertFalse(out.exists());
    }

    @Test
    public void aMissingDefinitionFileStopsTheRun() throws Exception {
        File in = write("imsmanifest.xml", "<manifest>\n  <comment>注</comment>\n</manifest>\n");
        File out = new File(tmp.getRoot(), "out.xml");
        File log = new File(tmp.getRoot(), "log.html");
        // the definition files are read from the working directory, here one without them
        Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"),
            MultiByteConverter.class.getName(), in.getPath(), out.getPath(), log.getPath())
            .directory(tmp.getRoot()).redirectErrorStream(true).start();
        // Reading the merged output before waitFor keeps a full pipe from blocking the child
        // process.
        String output = new String(p.getInputStream().readAllBytes(), "UTF-8");
        p.waitFor();
        // The child runs in the temporary folder, where def_manifest.properties is absent, so it
        // stops before writing either the output or the log.
        assertTrue(output, output.contains("def_manifest.properties' does not exist."));
        assertFalse(out.exists());
        assertFalse(log.exists());
    }

    @Test
    public void duplicateMetadataLocationsAreReadOnce() throws Exception {
        File in = write("imsmanifest.xml", "<manifest>\n  <metadata><location>m/a.xml</location></metadata>\n"
            + "  <resources><resource><metadata><location>m/b.xml</location></metadata></resource>\n"
            + "  <resource><metadata><location>m/a.xml</location></metadata></resource></resources>\n</manifest>\n");
        // Locations come back in document order, and m/a.xml, listed twice, appears once.
        assertEquals(Arrays.asList("m/a.xml", "m/b.xml"), new XMLDataDocument(in).getReferenceFiles());
    }

    @Test
    public void anEmptyElementTakesAValueAndTheOutputIsInTheDeclaredEncoding() throws Exception {
        XMLDataDocument xdd = new XMLDataDocument(write("in.xml", "<lom><title>題</title><comment/></lom>\n"));
        // setNodeValue returns true even though comment starts as an empty element with no text
        // inside.
        assertTrue(xdd.setNodeValue("/lom/comment", "注"));
        // Serializing as Shift_JIS and parsing back shows both the original and the newly set text
        // survive in the declared encoding.
        xdd.setSerializingEncoding("Shift_JIS");
        File out = new File(tmp.getRoot(), "out.xml");
        xdd.serialize(out);
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(out);
        assertEquals("題", doc.getElementsByTagName("title").item(0).getTextContent());
        assertEquals("注", doc.getElementsByTagName("comment").item(0).getTextContent());
    }
}
