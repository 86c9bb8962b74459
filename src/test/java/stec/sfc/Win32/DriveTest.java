/*
 * Checks Drive on a Linux host, where mount points act as drive roots and the expected names and
 * types come from /proc/self/mounts.
 */
package stec.sfc.Win32;

import static org.junit.Assert.*;

import java.nio.file.Files;
import java.nio.file.Paths;
import org.junit.Test;

public class DriveTest {
	/**
	 * Each mounts line reads "device point type ...", so fields 1 and 2 hold point and type. The
	 * last matching line wins, and null comes back when none match.
	 */
	static String mountType(String point) throws Exception {
		String type = null;
		for (String line : Files.readAllLines(Paths.get("/proc/self/mounts")))
			if (line.split(" ")[1].equals(point)) type = line.split(" ")[2];
		return type;
	}

	@Test
	public void typeSpaceAndVolumeOfAMountPoint() throws Exception {
		Drive d = new Drive("/", false);
		// toString appends a backslash to the root. The label starts empty, and a set label is
		// seen by a new Drive for the same root.
		assertEquals("/\\", d.toString());
		assertEquals(512, d.getBytesPerSector());
		assertTrue(d.getSectorsPerCluster() > 0 && d.getTotalNumberOfClusters() >= d.getNumberOfFreeClusters());
		assertEquals(new java.io.File("/").getTotalSpace(), d.getTotalNumberOfBytes());
		assertTrue(d.getTotalNumberOfFreeBytes() <= d.getTotalNumberOfBytes());
		assertEquals(mountType("/").toUpperCase(), d.getFileSystemName());
		assertEquals(255, d.getMaximumPathComponentLength());
		assertTrue((d.getFileSystemFlags() & FileSystemFlag.CASE_SENSITIVE) != 0);
		assertEquals(d.getVolumeSerialNumber(), new Drive("/", false).getVolumeSerialNumber());
		assertEquals("", d.getVolumeLabel());
		d.setVolumeLabel("SYSTEM");
		assertEquals("SYSTEM", new Drive("/", false).getVolumeLabel());
	}

	@Test
	public void driveTypesFollowTheFileSystem() throws Exception {
		// The /proc and /dev/shm checks run only where those are mounted with that type. A
		// directory that is not a mount point reports NO_ROOT_DIR, and its file-system name fails
		// with 144.
		assertEquals("tmpfs".equals(mountType("/")) ? DriveType.RAMDISK : DriveType.FIXED, new Drive("/", false).getType());
		if ("proc".equals(mountType("/proc"))) assertEquals(DriveType.FIXED, new Drive("/proc", false).getType());
		if ("tmpfs".equals(mountType("/dev/shm"))) assertEquals(DriveType.RAMDISK, new Drive("/dev/shm", false).getType());
		assertEquals(DriveType.NO_ROOT_DIR, new Drive("/usr/share/doc", false).getType());
		try {
			new Drive("/usr/share/doc", false).getFileSystemName();
			fail();
		}
		catch (Win32Exception e) {
			assertEquals(144, e.getErrorCode());
		}
	}
}
