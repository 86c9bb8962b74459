package stec.sfc.Win32;

public final class FileSeekMethod {

	static {
		sfc.init();
	}

	/**
	* Specifies that the new file position is to be set relative to the beginning of the file.
	**/
	public static final int BEGIN;

	/**
	* Specifies that the new file position is to be set relative to the current position of the file pointer.
	**/
	public static final int CURRENT;

	/**
	* Specifies that the new file position is to be set relative to the end of the file.
	**/
	public static final int END;

	private static final native int getBeginFileSeekMethod();
	private static final native int getCurrentFileSeekMethod();
	private static final native int getEndFileSeekMethod();

	static {
		// Fetched from native code at class load, so these are runtime values rather than
		// compile-time constants.
		BEGIN = getBeginFileSeekMethod();
		CURRENT = getCurrentFileSeekMethod();
		END = getEndFileSeekMethod();
	}
}
