/*
 * Runs FileSystem's copy, rename, move, delete, directory and temp-name calls in a temporary
 * directory. Each refused case must throw Win32Exception with the expected error code.
 */
package stec.sfc.Win32;

import static org.junit.Assert.*;

import java.nio.file.Files;
import java.util.Arrays;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileSystemTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Builds names under the temporary root; write also stores the given text there.
	 */
	String path(String name) {
		return new java.io.File(tmp.getRoot(), name).getPath();
	}

	String write(String name, String content) throws Exception {
		Files.write(new java.io.File(path(name)).toPath(), content.getBytes());
		return path(name);
	}

	static String read(String path) throws Exception {
		return new String(Files.readAllBytes(new java.io.File(path).toPath()));
	}

	@Test
	public void copyRenameMoveAndDeleteRefuseWhatWindowsRefuses() throws Exception {
		String a = write("a", "A"), b = write("b", "B");
		try {
			// With true, copying onto the existing b fails with 80; with false, b is overwritten.
			// Copying a file onto itself fails with 32 and keeps its content.
			FileSystem.copy(a, b, true);
			fail();
		}
		catch (Win32Exception e) {
			assertEquals(80, e.getErrorCode());
		}
		FileSystem.copy(a, b, false);
		assertEquals("A", read(b));
		try {
			FileSystem.copy(a, a, false);
			fail();
		}
		catch (Win32Exception e) {
			assertEquals(32, e.getErrorCode());
		}
		assertEquals("A", read(a));
		try {
			// Renaming onto an existing file fails with 183 even with true, while renaming to a
			// free name works.
			FileSystem.rename(b, a, true);
			fail();
		}
		catch (Win32Exception e) {
			assertEquals(183, e.getErrorCode());
		}
		FileSystem.rename(a, path("c"), true);
		// CREATE_HARDLINK keeps c and makes d a second name for it, so both share one inode.
		// DELAY_UNTIL_REBOOT is refused with 50.
		FileSystem.move(path("c"), path("d"), FileMoveMode.CREATE_HARDLINK);
		assertEquals("A", read(path("d")));
		assertEquals(Files.getAttribute(new java.io.File(path("c")).toPath(), "unix:ino"), Files.getAttribute(new java.io.File(path("d")).toPath(), "unix:ino"));
		try {
			FileSystem.move(path("c"), path("e"), FileMoveMode.DELAY_UNTIL_REBOOT);
			fail();
		}
		catch (Win32Exception e) {
			assertEquals(50, e.getErrorCode());
		}
		FileSystem.move(path("c"), b, FileMoveMode.REPLACE_EXISTING | FileMoveMode.COPY | FileMoveMode.WRITE_THROUGH);
		// While b is READONLY, delete fails with 5. After it is reset to NORMAL, delete succeeds,
		// and a second delete fails with 2.
		new File(b).setAttributes(FileAttribute.READONLY);
		try {
			FileSystem.delete(b);
			fail();
		}
		catch (Win32Exception e) {
			assertEquals(5, e.getErrorCode());
		}
		new File(b).setAttributes(FileAttribute.NORMAL);
		FileSystem.delete(b);
		try {
			FileSystem.delete(b);
			fail();
		}
		catch (Win32Exception e) {
			assertEquals(2, e.getErrorCode());
		}
	}

	@Test
	public void createsAndRemovesDirectories() throws Exception {
		// A second createDirectory fails with 183, one under a missing parent fails with 3, and
		// removeDirectory on a non-empty directory fails with 145.
		FileSystem.createDirectory(path("dir"));
		try {
			FileSystem.createDirectory(path("dir"));
			fail();
		}
		catch (Win32Exception e) {
			assertEquals(183, e.getErrorCode());
		}
		try {
			FileSystem.createDirectory(path("none/dir"));
			fail();
		}
		catch (Win32Exception e) {
			assertEquals(3, e.getErrorCode());
		}
		write("dir/f", "");
		try {
			FileSystem.removeDirectory(path("dir"));
			fail();
		}
		catch (Win32Exception e) {
			assertEquals(145, e.getErrorCode());
		}
		FileSystem.delete(path("dir/f"));
		FileSystem.removeDirectory(path("dir"));
		assertFalse(new java.io.File(path("dir")).exists());
	}

	@Test
	public void drivesDirectoriesAndTempFiles() throws Exception {
		assertTrue(Arrays.asList(FileSystem.drives()).contains("/"));
		String cwd = FileSystem.getCurrentDirectory();
		// The current directory starts as the JVM's own. After it is set, the getter returns the
		// canonical path, with links resolved. It is then restored for later tests.
		assertEquals(new java.io.File("").getAbsolutePath(), cwd);
		FileSystem.setCurrentDirectory(tmp.getRoot().getPath());
		assertEquals(tmp.getRoot().getCanonicalPath(), FileSystem.getCurrentDirectory());
		FileSystem.setCurrentDirectory(cwd);
		assertTrue(FileSystem.getTempPath().endsWith("/"));
		assertTrue(new java.io.File(FileSystem.getWindowsDirectory()).isDirectory());
		assertTrue(new java.io.File(FileSystem.getSystemDirectory()).isDirectory());
		// A nonzero unique number gives the first three prefix characters, the number in hex and
		// ".tmp", here abc1F.tmp, and creates no file. With 0, a hex number is chosen and an empty
		// file is made.
		String named = FileSystem.getTempFileName(tmp.getRoot().getPath(), "abcdef", 0x1F);
		assertEquals(path("abc1F.tmp"), named);
		assertFalse(new java.io.File(named).exists());
		String created = FileSystem.getTempFileName(tmp.getRoot().getPath(), "xy", 0);
		assertTrue(created.matches(".*/xy[0-9A-F]+\\.tmp") && new java.io.File(created).length() == 0);
		assertTrue(new java.io.File(FileSystem.createTempFile(new File(tmp.getRoot().getPath()), "f").toString()).exists());
		assertTrue(new java.io.File(FileSystem.createTempFile(tmp.getRoot().getPath(), "g").toString()).exists());
		File t = FileSystem.createTempFile("sfc");
		assertTrue(t.toString().startsWith(FileSystem.getTempPath()) && t.exists());
		t.delete();
	}
}
