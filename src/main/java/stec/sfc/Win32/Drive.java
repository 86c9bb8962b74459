package stec.sfc.Win32;

public final class Drive {
	static {
		sfc.init();
	}

	protected String drive;

	// Native methods

	public final native int getType();
	public final native int getSectorsPerCluster() throws Win32Exception;
	public final native int getBytesPerSector() throws Win32Exception;
	public final native int getNumberOfFreeClusters() throws Win32Exception;
	public final native int getTotalNumberOfClusters() throws Win32Exception;
	public final native long getTotalNumberOfBytes() throws Win32Exception;
	public final native long getTotalNumberOfFreeBytes() throws Win32Exception;
	public final native String getVolumeLabel() throws Win32Exception;
	public final native void setVolumeLabel(String name) throws Win32Exception;

	/**
	 *	Opens the drive and checks that it exists.
	 */
	public Drive(String name) throws Win32Exception {
		this(name, true);
	}

	/** 
	 *	@param name
	 *		Drive to open
	 *	@param checkDrive
	 *		<b>true</b> - drive is checked to see if it exists.<br>
	 *		<b>false</b> - drive is assumed to exist.
	 */
	public Drive(String name, boolean checkDrive) throws Win32Exception {
		// The name is normalized to end in a backslash, so "C:" is stored as "C:\". toString
		// returns this normalized form.
		if (!name.endsWith("\\"))
			name = name + "\\";
			
		// Both failures throw a Win32Exception with no detail. A path that exists but is a file is
		// rejected.
		if (checkDrive) {
			java.io.File f = new java.io.File(name);
			if (!f.exists())
				throw new Win32Exception();
			if (!f.isDirectory())
				throw new Win32Exception();
		}
        
		drive = name;
	}
	
	public final String toString() {
		return drive;
	}
	
	public final native int getVolumeSerialNumber() throws Win32Exception;
	public final native int getMaximumPathComponentLength() throws Win32Exception;
	public final native int getFileSystemFlags() throws Win32Exception;
	public final native String getFileSystemName() throws Win32Exception;
}
