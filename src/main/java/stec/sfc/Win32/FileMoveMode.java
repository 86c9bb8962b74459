package stec.sfc.Win32;

public final class FileMoveMode {

	static {
		sfc.init();
	}

	/**
	* If a file named existingFileName exists, the function replaces its contents
	* with the contents of the newFileName file, provided that security access
	* rights allow it. This value cannot be used if newFileName names a
	* directory.
	**/
	public static final int REPLACE_EXISTING;

	/**
	* The move operation is not completed until the operating system copies the
	* contents of the file to disk. If the MoveFileEx system call returns before
	* this operation is complete, and the machine terminates abruptly during the
	* operation, the file might not exist. This value can be used only if the
	* location is a local volume on a non-removable drive.
	**/
	public static final int WRITE_THROUGH;

	/**
	* Create a hard link.
	**/
	public static final int CREATE_HARDLINK;

	/**
	* The system does not move the file until the operating system is restarted.
	* The system moves the file immediately after AUTOCHK is executed, but before
	* creating any paging files. Consequently, this parameter enables the
	* function to delete paging files from previous startups.
	* This value can only be used if the process is in the context of a user who
	* belongs to the administrators group or the LocalSystem account.
	**/
	public static final int DELAY_UNTIL_REBOOT;

	/**
	* The function fails if the source file is a link source, but the file
	* cannot be tracked after the move. This situation can occur if the
	* destination is a volume formatted with the FAT file system.
	**/
	public static final int FAIL_IF_NOT_TRACKABLE;

	/**
	* Copies the file if the move operation fails because of differing device volumes.
	**/
	public static final int COPY;

	/**
	 * Each getter returns one platform move flag and is called only from the static block below.
	 */
	private static final native int getReplaceExistingFileMoveMode();
	private static final native int getWriteThroughFileMoveMode();
	private static final native int getCreateHardLinkFileMoveMode();
	private static final native int getDelayUntilRebootFileMoveMode();
	private static final native int getFailIfNotTrackableFileMoveMode();
	private static final native int getCopyFileMoveMode();

	static {
		// The assignment order differs from the declaration order, which has no effect because
		// each getter is independent. The results are runtime values, not compile-time constants,
		// so switch labels cannot use them.
		COPY = getCopyFileMoveMode();
		CREATE_HARDLINK = getCreateHardLinkFileMoveMode();
		DELAY_UNTIL_REBOOT = getDelayUntilRebootFileMoveMode();
		FAIL_IF_NOT_TRACKABLE = getFailIfNotTrackableFileMoveMode();
		REPLACE_EXISTING = getReplaceExistingFileMoveMode();
		WRITE_THROUGH = getWriteThroughFileMoveMode();
	}
}
