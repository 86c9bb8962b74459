package stec.sfc.Win32;

/**
* FileAttributes are used to control certain aspects of a File. This class is
* provided to allow modification and manipulation of these File attributes.
**/
public class FileAttribute {

	static {
		sfc.init();
	}

	/**
	 * Each getter returns the platform value for one attribute and is called only from the static
	 * block below.
	 */
	private static final native int getArchiveFileAttribute();
	private static final native int getCompressedFileAttribute();
	private static final native int getDirectoryFileAttribute();
	private static final native int getEncryptedFileAttribute();
	private static final native int getHiddenFileAttribute();
	private static final native int getNormalFileAttribute();
	private static final native int getNotContentIndexedFileAttribute();
	private static final native int getOfflineFileAttribute();
	private static final native int getReadOnlyFileAttribute();
	private static final native int getReparsePointFileAttribute();
	private static final native int getSparseFileFileAttribute();
	private static final native int getSystemFileAttribute();
	private static final native int getTemporaryFileAttribute();

	/**
	* The File is an archive File.
	**/
	public static final int ARCHIVE;

	/**
	* The File is compressed.
	**/
	public static final int COMPRESSED;

	/**
	* The File is a directory.
	**/
	public static final int DIRECTORY;

	/**
	* The File is encrypted.
	**/
	public static final int ENCRYPTED;

	/**
	* The File is hidden.
	**/
	public static final int HIDDEN;

	/**
	* The File does not have other attributes set.
	**/
	public static final int NORMAL;


	/**
	* The File will not be indexed by the content indexing service.
	**/
	public static final int NOT_CONTENT_INDEXED;

	/**
	* The data of a File is not immediately available.
	**/
	public static final int OFFLINE;

	/**
	* The File cannot be written to.
	**/
	public static final int READONLY;

	/**
	* The File contains an associated reparse point, or a File which is a symbolic link.
	**/
	public static final int REPARSE_POINT;

	/**
	* The File is a sparse File.
	**/
	public static final int SPARSE_FILE;

	/**
	* The File is part of, or used exclusively by an operating system.
	**/
	public static final int SYSTEM;

	/**
	* The File is being used for temporary storage.
	**/
	public static final int TEMPORARY;

	static {
		// Static blocks run in textual order, so the init above has run before these getters are
		// called. Because the constants are assigned here, they are not compile-time constants,
		// and switch labels cannot use them.
		ARCHIVE = getArchiveFileAttribute();
		COMPRESSED = getCompressedFileAttribute();
		DIRECTORY = getDirectoryFileAttribute();
		ENCRYPTED = getEncryptedFileAttribute();
		HIDDEN = getHiddenFileAttribute();
		NORMAL = getNormalFileAttribute();
		NOT_CONTENT_INDEXED = getNotContentIndexedFileAttribute();
		OFFLINE = getOfflineFileAttribute();
		READONLY = getReadOnlyFileAttribute();
		REPARSE_POINT = getReparsePointFileAttribute();
		SPARSE_FILE = getSparseFileFileAttribute();
		SYSTEM = getSystemFileAttribute();
		TEMPORARY = getTemporaryFileAttribute();
	}
}
