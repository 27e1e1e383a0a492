/*
 * Runs ContentsPackageMediator.main on a package holding a manifest and the lom file it
 * references, once as a folder and once zipped, and checks both files come out converted under the
 * output folder.
 */
package jp.gr.alic.testsuite.io;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import jp.gr.alic.testsuite.convert.ConvertInfo;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ContentsPackageMediatorTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private File pkg;

	private File out;

	/**
	 * Clears the shared ConvertInfo log and counters, then builds course/imsmanifest.xml pointing
	 * at meta/lom.xml.
	 */
	@Before
	public void makePackage() throws Exception {
		ConvertInfo.getInstance().clearLogData();
		ConvertInfo.getInstance().clearProgressValue();
		pkg = tmp.newFolder("course");
		new File(pkg, "meta").mkdirs();
		Files.writeString(new File(pkg, "imsmanifest.xml").toPath(), "<manifest>\n  <metadata><location>meta/lom.xml</location></metadata>\n"
			+ "  <organizations><organization><title>題</title></organization></organizations>\n</manifest>\n");
		Files.writeString(new File(pkg, "meta/lom.xml").toPath(), "<lom>\n  <general><title><langstring>名前</langstring></title></general>\n</lom>\n");
		out = tmp.newFolder("out");
	}

	/**
	 * Runs main with a log file and returns its HTML after checking that it reports the copy to
	 * the expected target and a successful conversion.
	 */
	private String run(File input, File converted) throws Exception {
		File log = new File(tmp.getRoot(), "log.html");
		ContentsPackageMediator.main(new String[] {input.getPath(), out.getPath(), log.getPath()});
		String html = Files.readString(log.toPath());
		assertTrue(html, html.contains(" copied to " + converted.getPath() + "."));
		assertTrue(html.contains("File has converted successfully. The converted file is"));
		return html;
	}

	@Test
	public void convertsAPackageFolder() throws Exception {
		run(pkg, new File(out, "course"));
		assertTrue(Files.readString(new File(out, "course/imsmanifest.xml").toPath()).contains("<title>&#38988;</title>"));
		assertTrue(Files.readString(new File(out, "course/meta/lom.xml").toPath()).contains("<langstring>&#21517;&#21069;</langstring>"));
	}

	@Test
	public void convertsAPif() throws Exception {
		File zip = new File(tmp.getRoot(), "course.zip");
		// Zipping with a trailing separator and later unzipping checks that entries land at the
		// package root, with imsmanifest.xml at top level.
		assertTrue(Zipper.zip(pkg.getPath() + File.separator, zip.getPath()));
		String html = run(zip, new File(out, "course.zip"));
		File unzipped = tmp.newFolder("unzipped");
		assertTrue(Unzipper.unzip(new File(out, "course.zip").getPath(), unzipped.getPath()));
		assertTrue(Files.readString(new File(unzipped, "imsmanifest.xml").toPath()).contains("<title>&#38988;</title>"));
		assertTrue(Files.readString(new File(unzipped, "meta/lom.xml").toPath()).contains("<langstring>&#21517;&#21069;</langstring>"));
		// The log names the working folder between 'Uses ' and ' temporarily.'; it must sit
		// directly under java.io.tmpdir and be gone once main returns.
		String temp = html.substring(html.indexOf("Uses ") + 5, html.indexOf(" temporarily."));
		assertTrue(temp, new File(temp).getParentFile().equals(new File(System.getProperty("java.io.tmpdir"))));
		assertTrue(!new File(temp).exists());
	}
}
