package stec.sfc.Win32;

public final class FileAccessMode {

	static {
		sfc.init();
	}

	/**
	* Access to the object is not granted. The application can query device
	* attributes wihout accessing the device.
	**/
	public static final int NONE;

	/**
	* Access to the object is allowed for reading.
	**/
	public static final int READ;

	/**
	* Access to the object is allowed for writing.
	**/
	public static final int WRITE;

	private static final native int getNoneFileAccessMode();
	private static final native int getReadFileAccessMode();
	private static final native int getWriteFileAccessMode();

	static {
		// Read once from native code at class load, so these are runtime values rather than
		// compile-time constants.
		NONE = getNoneFileAccessMode();
		READ = getReadFileAccessMode();
		WRITE = getWriteFileAccessMode();
	}
}
