/*
 * Publishes drive type codes as int constants, each filled by a native getter during class
 * initialization, after the static block before them has called sfc.init(). None of the values
 * appear in the Java source; native code supplies all of them at run time.
 */
package stec.sfc.Win32;

public final class DriveType {

	static {
		sfc.init();
	}

	public static final int UNKNOWN = getUnknownDriveType();
	public static final int NO_ROOT_DIR = getNoRootDirDriveType();
	public static final int REMOVABLE = getRemovableDriveType();
	public static final int FIXED = getFixedDriveType();
	public static final int REMOTE = getRemoteDriveType();
	public static final int CDROM = getCdRomDriveType();
	public static final int RAMDISK = getRamDiskDriveType();

	// Static native methods
	
	private static final native int getUnknownDriveType();
	private static final native int getNoRootDirDriveType();
	private static final native int getRemovableDriveType();
	private static final native int getFixedDriveType();
	private static final native int getRemoteDriveType();
	private static final native int getCdRomDriveType();
	private static final native int getRamDiskDriveType();
}
