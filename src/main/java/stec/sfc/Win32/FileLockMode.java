package stec.sfc.Win32;

public final class FileLockMode {

	static {
		sfc.init();
	}

	/**
	* The function fails immediately if it is not able to acquire the requested lock.
	**/
	public static final int FAIL_IMMEDIATELY;

	/**
	* The function requests an exclusive lock. Otherwise, it requests a shared lock.
	**/
	public static final int EXCLUSIVE_LOCK;

	private static final native int getFailImmediatelyFileLockMode();
	private static final native int getExclusiveLockFileLockMode();

	static {
		// Fetched from native code at class load, so these are not usable as switch case labels.
		FAIL_IMMEDIATELY = getFailImmediatelyFileLockMode();
		EXCLUSIVE_LOCK = getExclusiveLockFileLockMode();
	}
}
