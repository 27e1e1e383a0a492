/*
 * Checks that FileUtil.fileCopy creates missing target folders and replaces existing files, and
 * that deleteDir empties a tree while keeping its root.
 */
package jp.gr.alic.testsuite.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileUtilTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void fileCopyCreatesFoldersAndOverwrites() throws Exception {
		File from = tmp.newFolder("from");
		new File(from, "a/b").mkdirs();
		Files.writeString(new File(from, "a/b/x.txt").toPath(), "new");
		File to = new File(tmp.getRoot(), "to/deep");
		new File(to, "a/b").mkdirs();
		// The longer old text shows the copy replaces the whole file; writing over only its start
		// would leave extra characters behind.
		Files.writeString(new File(to, "a/b/x.txt").toPath(), "old text");

		FileUtil.fileCopy(from.getPath(), to.getPath());

		assertEquals("new", Files.readString(new File(to, "a/b/x.txt").toPath()));
		// A second copy into fresh/one, where neither folder exists yet, needs the whole chain
		// created.
		FileUtil.fileCopy(from.getPath(), new File(tmp.getRoot(), "fresh/one").getPath());
		assertTrue(new File(tmp.getRoot(), "fresh/one/a/b/x.txt").isFile());
	}

	@Test
	public void deleteDirEmptiesTheFolder() throws Exception {
		File dir = tmp.newFolder("dir");
		new File(dir, "a/b").mkdirs();
		Files.writeString(new File(dir, "a/b/x.txt").toPath(), "x");
		Files.writeString(new File(dir, "y.txt").toPath(), "y");

		// With a trailing separator the path still names the same folder; dir itself remains but
		// has no entries.
		FileUtil.deleteDir(dir.getPath() + File.separator);

		assertEquals(0, dir.list().length);
	}
}
