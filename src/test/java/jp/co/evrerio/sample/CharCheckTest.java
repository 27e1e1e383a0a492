/*
 * Runs CharCheck.main with System.out and System.err redirected into UTF-8 buffers, then checks
 * the lengths and converted strings it prints and the file it writes into the working directory.
 */
package jp.co.evrerio.sample;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import org.junit.Test;

public class CharCheckTest {

	@Test
	public void printsTheChecksAndWritesTheFile() throws Exception {
		File file = new File("ファイル.txt");
		// Deleting first means the later reads see only what this run writes; the file is removed
		// again at the end.
		file.delete();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ByteArrayOutputStream err = new ByteArrayOutputStream();
		PrintStream stdout = System.out;
		PrintStream stderr = System.err;
		System.setOut(new PrintStream(out, true, "UTF-8"));
		System.setErr(new PrintStream(err, true, "UTF-8"));
		try {
			CharCheck.main(new String[0]);
		} finally {
			// Restoring in finally puts the real streams back even if main throws, so later tests
			// print normally.
			System.setOut(stdout);
			System.setErr(stderr);
		}
		// Decoded with the same charset the PrintStream encoded with, so the Japanese text
		// compares equal.
		String e = err.toString("UTF-8");
		assertTrue(e, e.contains("そのままの文字長:38\n"));
		assertTrue(e, e.contains("SJISの文字長   :60\n"));
		assertTrue(e, e.contains("全角だけ？：false\n"));
		assertTrue(e, e.contains("unicode:&#20840;&#35282;"));
		assertTrue(e, e.contains("えんまーく全角かな&＆"));
		assertTrue(e, e.contains("特殊文字も\\\\へーき"));
		assertTrue(out.toString("UTF-8").contains("山:23665:5c71:CJK_UNIFIED_IDEOGRAPHS\n"));
		String text = Files.readString(file.toPath());
		assertTrue(text.startsWith("全角かな&＆\r\n#()"));
		assertTrue(text.endsWith("123山田"));
		// The 38 characters of the file match the plain length printed to stderr, and the CRLF
		// after the first part counts toward it.
		assertEquals(38, text.length());
		file.delete();
	}
}
