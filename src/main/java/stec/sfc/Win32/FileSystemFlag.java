/*
 * Exposes thirteen file system flag constants whose int values are read from native getters when
 * the class first loads, with sfc.init() called before any of them.
 */
package stec.sfc.Win32;

public final class FileSystemFlag 
{
  private static final native int getCaseIsPreservedFileSystemFlag();
  private static final native int getCaseSensitiveFileSystemFlag();
  private static final native int getUnicodeStoredOnDiskFileSystemFlag();
  private static final native int getPersistentAclsFileSystemFlag();
  private static final native int getFileCompressionFileSystemFlag();
  private static final native int getVolumeIsCompressedFileSystemFlag();
  private static final native int getNamedStreamsFileSystemFlag();
  private static final native int getReadOnlyVolumeFileSystemFlag();
  private static final native int getSupportsEncryptionFileSystemFlag();
  private static final native int getSupportsObjectIdsFileSystemFlag();
  private static final native int getSupportsReparsePointsFileSystemFlag();
  private static final native int getSupportsSparseFilesFileSystemFlag();
  private static final native int getSupportsVolumeQuotasFileSystemFlag();

  /**
   * The block writes the fields before their declarations appear, which Java allows for plain
   * assignments; reading one here by simple name before its declaration would not compile. If a
   * native getter throws, class initialization fails and later uses of the class get
   * NoClassDefFoundError.
   */
  static 
  {
    sfc.init();
    CASE_IS_PRESERVED = getCaseIsPreservedFileSystemFlag();
    CASE_SENSITIVE = getCaseSensitiveFileSystemFlag();
    UNICODE_STORED_ON_DISK = getUnicodeStoredOnDiskFileSystemFlag();
    PERSISTENT_ACLS = getPersistentAclsFileSystemFlag();
    FILE_COMPRESSION = getFileCompressionFileSystemFlag();
    VOL_IS_COMPRESSED = getVolumeIsCompressedFileSystemFlag();
    NAMED_STREAMS = getNamedStreamsFileSystemFlag();
    READ_ONLY_VOLUME = getReadOnlyVolumeFileSystemFlag();
    SUPPORTS_ENCRYPTION = getSupportsEncryptionFileSystemFlag();
    SUPPORTS_OBJECT_IDS = getSupportsObjectIdsFileSystemFlag();
    SUPPORTS_REPARSE_POINTS = getSupportsReparsePointsFileSystemFlag();
    SUPPORTS_SPARSE_FILES = getSupportsSparseFilesFileSystemFlag();
    VOLUME_QUOTAS = getSupportsVolumeQuotasFileSystemFlag();
  }

  /**
   * These are assigned at run time, so they are not compile-time constants: they cannot be switch
   * case labels and are not inlined into other classes.
   */
  public final static int CASE_IS_PRESERVED;
  public final static int CASE_SENSITIVE;
  public final static int UNICODE_STORED_ON_DISK;
  public final static int PERSISTENT_ACLS;
  public final static int FILE_COMPRESSION;
  public final static int VOL_IS_COMPRESSED;
  public final static int NAMED_STREAMS;
  public final static int READ_ONLY_VOLUME;
  public final static int SUPPORTS_ENCRYPTION;
  public final static int SUPPORTS_OBJECT_IDS;
  public final static int SUPPORTS_REPARSE_POINTS;
  public final static int SUPPORTS_SPARSE_FILES;
  public final static int VOLUME_QUOTAS;
}
