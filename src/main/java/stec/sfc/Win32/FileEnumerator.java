package stec.sfc.Win32;

import java.io.IOException;
import java.util.NoSuchElementException;

/**
* Supplies a thin interface abstraction of the native file system.
**/
public final class FileEnumerator {

	static {
		sfc.init();
	}

	String path;
	int find_file_handle;
	int find_data;
	boolean has_more_files;
	boolean is_open;

	String filename;
	long file_size;
	int attributes;
	long creation_time;
	long last_modified_time;
	long last_accessed_time;

	private static final native int allocFindData() throws IOException;
	private static final native void freeFindData(int find_data) throws IOException;
	private final native boolean findFirstFile(String path, int find_data) throws IOException;
	private final native boolean findNextFile(int find_file_handle, int find_data) throws IOException;
	private final native void findClose(int find_file_handle) throws IOException;

	/**
	* Creates a new FileEnumerator, enumerating over the files contained in
	* <code>path</code>.
	**/
	public FileEnumerator(String path) throws IOException {
		this.path = path;
		has_more_files = false;
		// These sentinels let _close skip releasing anything that was never obtained.
		find_file_handle = Win32Constants.INVALID_HANDLE_VALUE;
		find_data = Win32Constants.NULL_VALUE;
		// The enumerator is marked open before allocating, so finalize still frees find_data if
		// findFirstFile throws.
		is_open = true;
		find_data = allocFindData();
		has_more_files = findFirstFile(path, find_data);
	}

	/**
	* Closes this FileEnumerator, freeing up all system resources for it.
	**/
	public final void close() throws IOException {
		// A second explicit close throws, because is_open() fails once the enumerator is closed.
		is_open();
		_close();
	}

	private final void _close() throws IOException {
		// The flag is cleared first so finalize never repeats the release. The nested finally
		// blocks reset both fields and still free find_data if findClose throws.
		is_open = false;
		try {
			if (find_file_handle != Win32Constants.INVALID_HANDLE_VALUE) findClose(find_file_handle);
		} finally {
			find_file_handle = Win32Constants.INVALID_HANDLE_VALUE;
			try {
				if (find_data != Win32Constants.NULL_VALUE) freeFindData(find_data);
			} finally {
				find_data = Win32Constants.NULL_VALUE;
			}
		}
	}

	/**
	 * Releases resources of an enumerator that was never closed explicitly, and does nothing after
	 * close.
	 */
	protected final void finalize() throws IOException {
		if (is_open) _close();
	}

	/**
	* Returns the attributes for this File.
	* @see stec.sfc.Win32.FileAttribute
	**/
	public final int getAttributes() throws IOException  {
		is_open();
		return attributes;
	}

	/**
	* Returns the File creation timestamp.
	**/
	public final long getCreationTime() throws IOException {
		is_open();
		return creation_time;
	}

	/**
	* Returns the File last modified timestamp.
	**/
	public final long getLastModifiedTime() throws IOException {
		is_open();
		return last_modified_time;
	}

	/**
	* Returns the File last accessed timestamp.
	**/
	public final long getLastAccessedTime() throws IOException {
		is_open();
		return last_accessed_time;
	}

	/**
	* Returns the size of this File in bytes.
	**/
	public final long getSize() throws IOException {
		is_open();
		return file_size;
	}

	/**
	* Returns true if there are more files left in this FileEnumerator.
	**/
	public final boolean hasMoreFiles() throws IOException {
		is_open();
		return has_more_files;
	}

	/**
	* Returns the filename of this File.
	**/
	public final String getName() throws IOException {
		is_open();
		return filename;
	}

	/**
	* Moves this FileEnumerator to the next File in the directory contents. If
	* there are no more files left in this directory, then a
	* NoSuchElementException is thrown.
	**/
	public final void getNextFile() throws NoSuchElementException, IOException {
		is_open();
		// Past the last entry this throws rather than returning false.
		if (!has_more_files) throw new NoSuchElementException();
		has_more_files = findNextFile(find_file_handle, find_data);
	}

	/**
	 * Guard used by every accessor except isOpen and toString.
	 */
	protected final void is_open() throws IOException {
		if (!is_open) throw new IOException("FileEnumerator was closed.");
	}

	/**
	* Returns true if this FileEnumerator is open.
	**/
	public final boolean isOpen() {
		return is_open;
	}

	/**
	* Returns the path property set in this FileEnumerator.
	**/
	public final String toString() {
		return path;
	}
}
