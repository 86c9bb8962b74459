/*
 * Publishes file system change event codes as int constants, each read from a native getter when
 * the class initializes. The static block calling sfc.init() is placed first, so it runs before
 * these initializers, which execute in source order. None of the values appear in the Java source.
 */
package stec.sfc.Win32;

public final class FileSystemChangeEvent {

	static {
		sfc.init();
	}

	public static final int FILE_NAME = getFileNameFileSystemChangeEvent();
	public static final int DIRECTORY_NAME = getDiretoryNameFileSystemChangeEvent();
	public static final int ATTRIBUTES = getAttributesFileSystemChangeEvent();
	public static final int FILE_SIZE = getFileSizeFileSystemChangeEvent();
	public static final int LAST_WRITE_TIME = getLastWriteTimeFileSystemChangeEvent();
	public static final int SECURITY_DESCRIPTOR = getSecurityDescriptorFileSystemChangeEvent();

	// Native static methods
	
	private static final native int getFileNameFileSystemChangeEvent();
	private static final native int getDiretoryNameFileSystemChangeEvent();
	private static final native int getAttributesFileSystemChangeEvent();
	private static final native int getFileSizeFileSystemChangeEvent();
	private static final native int getLastWriteTimeFileSystemChangeEvent();
	private static final native int getSecurityDescriptorFileSystemChangeEvent();
}
