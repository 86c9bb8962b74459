package stec.sfc.Win32;

public final class FileShareMode {

	static {
		sfc.init();
	}

	/**
	* Other open operations can delete the object.
	**/
	public static final int DELETE;

	/**
	* Other open operations can read the object.
	**/
	public static final int READ;

	/**
	* Other open operations can write the object.
	**/
	public static final int WRITE;

	private static final native int getDeleteFileShareMode();
	private static final native int getReadFileShareMode();
	private static final native int getWriteFileShareMode();

	static {
		// Read once from native code at class load and not usable as switch labels.
		DELETE = getDeleteFileShareMode();
		READ = getReadFileShareMode();
		WRITE = getWriteFileShareMode();
	}
}
