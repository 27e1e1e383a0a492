/*
 * Runs a content script through browser.AppletHost, which binds the MultibyteMediator applet as
 * API in a Rhino page, and checks the tab-separated log the applet prints to System.out.
 */
package jp.gr.alic.testsuite.ctrl;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MultibyteMediatorTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void contentCallsGoThroughTheAppletToTheLmsAndTheLog() throws Exception {
		File content = tmp.newFile("content.js");
		// The name holds escaped apostrophes, a backslash and double quotes; the script throws if
		// LMSGetValue returns anything but the string that was set, so the round trip must leave
		// it unchanged.
		Files.writeString(content.toPath(), "var name = '山田 \\'太郎\\' \\\\ \"x\"';\n"
			+ "API.LMSInitialize('');\n"
			+ "API.LMSSetValue('cmi.core.student_name', name);\n"
			+ "API.LMSSetValue('cmi.core.lesson_location', 'ページ3');\n"
			+ "var got = API.LMSGetValue('cmi.core.student_name');\n"
			+ "if (got !== name) throw new Error('value changed: ' + got);\n"
			+ "API.LMSFinish('');\n");
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		PrintStream out = System.out;
		System.setOut(new PrintStream(buf, true, "UTF-8"));
		try {
			browser.AppletHost.main(new String[] {content.getPath()});
		} finally {
			System.setOut(out);
		}
		String log = buf.toString("UTF-8");
		// In the log, apostrophes appear as &#39;, double quotes as &quot;, and the backslash as a
		// single backslash.
		assertTrue(log, log.contains("0\tLMSSetValue(cmi.core.student_name,山田 &#39;太郎&#39; \\ &quot;x&quot;) has been invoked\n"
			+ "0\tMulti-byte string [山田 &#39;太郎&#39; \\ &quot;x&quot;] exists in the argument.\n"
			+ "2\tThis datamodel is able to handle multi-byte strings correctly.\n"));
		// Setting lesson_location to multi-byte text fails, and both the failure and the verdict
		// on that datamodel are logged with a leading 3.
		assertTrue(log, log.contains("3\tLMSSetValue() failed\n3\tThis datamodel is disable to handle multi-byte strings correctly.\n"));
		assertTrue(log, log.contains("0\tLMSGetValue(cmi.core.student_name) has been invoked.\n0\tMulti-byte string [山田"));
	}
}
