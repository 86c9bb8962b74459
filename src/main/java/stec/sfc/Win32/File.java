package stec.sfc.Win32;

/**
* Native Windows file operations, provided to complement java.io.File.
**/
public final class File {

	static {
		// Runs before any native method of this class can be called.
		sfc.init();
	}

	public final native String getShortPathName() throws Win32Exception;
	public final native String getLongPathName() throws Win32Exception;
	public final native int getAttributes() throws Win32Exception;
	public final native void setAttributes(int flags) throws Win32Exception;

	/**
	 * This path is the only state. Every operation acts on it, and the constructor does not touch
	 * the file system.
	 */
	protected String path;

	public File(String path) {
		this.path = path;
	}

	/**
	* Returns the path property set in this File.
	**/
	public final String toString() {
		return path;
	}

	/**
	* Deletes this File.
	**/
	public final void delete() throws Win32Exception {
		FileSystem.delete(path);
	}

	/**
	* Copies this File.
	* @see FileSystem.copy()
	**/
	public final void copy(String path, boolean fail_if_exists) throws Win32Exception {
		// this.path is the source and the argument is the destination, and rename and move below
		// keep the same order.
		FileSystem.copy(this.path, path, fail_if_exists);
	}

	/**
	* Renames this File.
	* @see FileSystem.rename()
	**/
	public final void rename(String path, boolean fail_if_exists) throws Win32Exception {
		FileSystem.rename(this.path, path, fail_if_exists);
	}

	/**
	* Moves this File.
	* @see FileSystem.move()
	**/
	public final void move(String path, int flags) throws Win32Exception {
		FileSystem.move(this.path, path, flags);
	}

	/**
	* Returns true if this File exists on the filesystem.
	**/
	public final native boolean exists() throws Win32Exception;

	/**
	* Returns this File's create time in native time format.
	**/
	public final native long getCreationTime() throws Win32Exception;

	/**
	* Returns this File's create time in java time format.
	**/
	public final long getCreationTimeEx() throws Win32Exception {
		return native2java(getCreationTime());
	}

	/**
	* Returns this File's modification time in native time format.
	**/
	public final native long getLastModifiedTime() throws Win32Exception;

	/**
	* Returns this File's modification time in java time format.
	**/
	public final long getLastModifiedTimeEx() throws Win32Exception {
		return native2java(getLastModifiedTime());
	}

	/**
	* Returns this File's access time in native time format.
	**/
	public final native long getLastAccessedTime() throws Win32Exception;

	/**
	* Returns this File's access time in java time format.
	**/
	public final long getLastAccessedTimeEx() throws Win32Exception {
		return native2java(getLastAccessedTime());
	}

	/**
	* Sets this File's create time using a native time format.
	**/
	public final native void setCreationTime(long timestamp) throws Win32Exception;

	/**
	* Sets this File's create time using a java time format.
	**/
	public final void setCreationTimeEx(long timestamp) throws Win32Exception {
		setCreationTime(java2native(timestamp));
	}

	/**
	* Sets this File's last modified time using a native time format.
	**/
	public final native void setLastModifiedTime(long timestamp) throws Win32Exception;

	/**
	* Sets this File's last modified time using a java time format.
	**/
	public final void setLastModifiedTimeEx(long timestamp) throws Win32Exception {
		setLastModifiedTime(java2native(timestamp));
	}

	/**
	* Sets this File's last accessed time using a native time format.
	**/
	public final native void setLastAccessedTime(long timestamp) throws Win32Exception;

	/**
	* Sets this File's last accessed time using a java time format.
	**/
	public final void setLastAccessedTimeEx(long timestamp) throws Win32Exception {
		setLastAccessedTime(java2native(timestamp));
	}

	/**
	 * Windows file times count 100-nanosecond units from 1601-01-01, while Java counts
	 * milliseconds from 1970-01-01, which is this many milliseconds later.
	 */
	private static final long TIMESTAMP_OFFSET = 11644473600000L;
	private static final long TIMESTAMP_DIVIDER = 10000L;

	/**
	 * Division truncates, so sub-millisecond precision is lost: 116444736000000000 and
	 * 116444736000009999 both give 0.
	 */
	static final public long native2java(long timestamp) {
		return (timestamp / TIMESTAMP_DIVIDER) - TIMESTAMP_OFFSET;
	}

	/**
	 * Exact inverse for whole milliseconds, so java2native(0) is 116444736000000000. Timestamps
	 * above about 9.1e14 ms overflow the long.
	 */
	static final public long java2native(long timestamp) {
		return (timestamp + TIMESTAMP_OFFSET) * TIMESTAMP_DIVIDER;
	}

	/**
	* Returns an integer representing the File system object type.
	**/
	public final native int getType() throws Win32Exception;

	/**
	* Returns the file length in bytes.
	**/
	public final native long length() throws Win32Exception;

	/**
	* Returns the compressed File length in bytes.
	**/
	public final native long getCompressedLength() throws Win32Exception;

	/**
	* Returns the serial number of the volume holding this File.
	**/
	public final native int getVolumeSerialNumber() throws Win32Exception;

	/**
	* Returns the id of this File.
	**/
	public final native long getID() throws Win32Exception;
}
