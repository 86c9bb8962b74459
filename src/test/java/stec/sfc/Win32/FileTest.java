/*
 * Checks File's names, sizes, type, identity, attributes and times against what Java and the Linux
 * file system report, plus copy, rename, move and delete.
 */
package stec.sfc.Win32;

import static org.junit.Assert.*;

import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermission;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	File file(String name, String content) throws Exception {
		java.io.File f = new java.io.File(tmp.getRoot(), name);
		Files.write(f.toPath(), content.getBytes());
		return new File(f.getPath());
	}

	@Test
	public void namesSizesTypeAndIdentity() throws Exception {
		File f = file("a.txt", "hello");
		assertTrue(f.exists());
		assertFalse(new File(f + ".missing").exists());
		// For an existing file, both short and long names equal its path; for a missing file,
		// getLongPathName fails with 2. The compressed length equals the plain length.
		assertEquals(f.toString(), f.getShortPathName());
		assertEquals(f.toString(), f.getLongPathName());
		try {
			new File(f + ".missing").getLongPathName();
			fail();
		}
		catch (Win32Exception e) {
			assertEquals(2, e.getErrorCode());
		}
		assertEquals(5, f.length());
		assertEquals(5, f.getCompressedLength());
		assertEquals(FileType.DISK, f.getType());
		assertEquals(FileType.CHAR, new File("/dev/null").getType());
		java.nio.file.Path p = new java.io.File(f.toString()).toPath();
		// getID is the inode number. The loop climbs parents while they share the file's device
		// number, ending at its mount root, whose Drive must report the same volume serial.
		assertEquals(((Number) Files.getAttribute(p, "unix:ino")).longValue(), f.getID());
		java.nio.file.Path root = p;
		while (root.getParent() != null && Files.getAttribute(root.getParent(), "unix:dev").equals(Files.getAttribute(p, "unix:dev"))) root = root.getParent();
		assertEquals(new Drive(root.toString(), false).getVolumeSerialNumber(), f.getVolumeSerialNumber());
	}

	@Test
	public void attributesRoundTrip() throws Exception {
		File f = file("b.txt", "");
		assertEquals(FileAttribute.NORMAL, f.getAttributes());
		// READONLY is kept beside ARCHIVE and drops the owner's write permission. A directory
		// reads as DIRECTORY, and a name starting with '.' reads as HIDDEN.
		f.setAttributes(FileAttribute.READONLY | FileAttribute.ARCHIVE);
		assertEquals(FileAttribute.READONLY | FileAttribute.ARCHIVE, f.getAttributes());
		assertFalse(Files.getPosixFilePermissions(new java.io.File(f.toString()).toPath()).contains(PosixFilePermission.OWNER_WRITE));
		f.setAttributes(FileAttribute.NORMAL);
		assertEquals(FileAttribute.NORMAL, f.getAttributes());
		assertEquals(FileAttribute.DIRECTORY, new File(tmp.getRoot().getPath()).getAttributes());
		assertEquals(FileAttribute.HIDDEN, file(".c", "").getAttributes());
	}

	@Test
	public void timesInBothForms() throws Exception {
		File f = file("t.txt", "x");
		// The value ends in 123 ms, so the round trip shows millisecond precision. Ex methods take
		// Java milliseconds; the others take native units from java2native, and the added 5 must
		// come back exactly. Setting the creation time leaves the modified time alone.
		long t = 1100000000123L;
		f.setLastModifiedTimeEx(t);
		assertEquals(t, f.getLastModifiedTimeEx());
		assertEquals(t, new java.io.File(f.toString()).lastModified());
		f.setLastAccessedTime(File.java2native(t) + 5);
		assertEquals(File.java2native(t) + 5, f.getLastAccessedTime());
		f.setCreationTimeEx(t - 1000);
		assertEquals(t - 1000, f.getCreationTimeEx());
		assertEquals(t, f.getLastModifiedTimeEx());
	}

	@Test
	public void copiesRenamesMovesAndDeletes() throws Exception {
		File f = file("d.txt", "data");
		String copy = f + ".copy", renamed = f + ".renamed", moved = f + ".moved";
		f.copy(copy, true);
		new File(copy).rename(renamed, true);
		new File(renamed).move(moved, FileMoveMode.REPLACE_EXISTING);
		assertEquals("data", new String(Files.readAllBytes(new java.io.File(moved).toPath())));
		assertFalse(new File(renamed).exists());
		new File(moved).delete();
		assertFalse(new File(moved).exists());
		assertTrue(f.exists());
	}
}
