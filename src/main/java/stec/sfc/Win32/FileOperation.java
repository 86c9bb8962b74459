package stec.sfc.Win32;

public final class FileOperation {

	static {
		sfc.init();
	}

	/**
	* Creates a new file. The function fails if a specified file exists.
	**/
	public static final int CREATE_NEW;

	/**
	* Creates a new file, always.
	* If a file exists, the function overwrites the file, clears the existing
	* attributes, and sets the FileAttribute.ARCHIVE attribute.
	**/
	public static final int CREATE_ALWAYS;

	/**
	* Opens the file, if it exists. If the file does not exist, the function
	* fails.
	**/
	public static final int OPEN_EXISTING;

	/**
	* Opens the file, if it exists. If the file does not exist, the function
	* creates the file as if FileOperation.CREATE_NEW was specified.
	**/
	public static final int OPEN_ALWAYS;

	/**
	* Opens the file. Once opened, the file is truncated so that its size is
	* zero bytes. The calling process must open the file with at least
	* FileAccessMode.WRITE access.
	**/
	public static final int TRUNCATE_EXISTING;

	private static final native int getCreateNewFileOperation();
	private static final native int getCreateAlwaysFileOperation();
	private static final native int getOpenExistingFileOperation();
	private static final native int getOpenAlwaysFileOperation();
	private static final native int getTruncateExistingFileOperation();

	static {
		// Read from native code once at class load, after the init block above. Being runtime
		// values, they cannot serve as switch case labels.
		CREATE_NEW = getCreateNewFileOperation();
		CREATE_ALWAYS = getCreateAlwaysFileOperation();
		OPEN_EXISTING = getOpenExistingFileOperation();
		OPEN_ALWAYS = getOpenAlwaysFileOperation();
		TRUNCATE_EXISTING = getTruncateExistingFileOperation();
	}
}
