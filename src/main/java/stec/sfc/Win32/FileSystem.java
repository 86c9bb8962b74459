/*
 * Gathers Win32 file system operations, mostly as native static methods, along with the Win32 path
 * separators as constants. The createTempFile methods build on the native getTempFileName, always
 * passing 0 as unique, and wrap the name it returns in a File. The one-argument form uses
 * getTempPath() as the directory.
 */
package stec.sfc.Win32;

/**
 * Wraps Win32 filesystem routines.
 *
 * @see File
 * @see Drive
 * @see DriveType
 * @see FileAttribute
 * @see CreateFileAttribute
 */
public final class FileSystem {

	static {
		sfc.init();
	}

	/**
	 * A backslash separates path components and a semicolon separates entries in a path list; the
	 * String forms hold the same single characters.
	 */
	public static final char
		pathSeparatorChar = ';',
		separatorChar = '\\';
	
	public static final String
		pathSeparator = String.valueOf(pathSeparatorChar),
		separator = String.valueOf(separatorChar);

	// Native static methods

	public static final native String[] drives() throws Win32Exception;
	public static final native String getCurrentDirectory() throws Win32Exception;
	public static final native void setCurrentDirectory(String dir) throws Win32Exception;
	public static final native void copy(String oldName, String newName, boolean failIfExists) throws Win32Exception;
	public static final native void rename(String oldName, String newName, boolean failIfExists) throws Win32Exception;
	public static final native void move(String oldName, String newName, int flags) throws Win32Exception;
	public static final native void delete(String name) throws Win32Exception;
	public static final native String getTempPath() throws Win32Exception;
	public static final native String getWindowsDirectory() throws Win32Exception;
	public static final native String getSystemDirectory() throws Win32Exception;
	public static final native String getTempFileName(String path, String prefix, int unique) throws Win32Exception;
	/**
	 * Reads the directory's path field directly to get the directory name.
	 */
	public static final File createTempFile(File directory, String prefix) throws Win32Exception {
		return new File(getTempFileName(directory.path, prefix, 0));
	}
	public static final File createTempFile(String directory, String prefix) throws Win32Exception {
		return new File(getTempFileName(directory, prefix, 0));
	}
	public static final File createTempFile(String prefix) throws Win32Exception {
		return new File(getTempFileName(getTempPath(), prefix, 0));
	}
	public static final native void createDirectory(String directory) throws Win32Exception;
	public static final native void removeDirectory(String directory) throws Win32Exception;
}
