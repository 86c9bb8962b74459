/*
 * Four file type constants, each read from a native getter after sfc.init() when the class loads;
 * because they are set at run time, they cannot serve as switch case labels.
 */
package stec.sfc.Win32;

public final class FileType 
{
  private static final native int getUnknownFileType();
  private static final native int getDiskFileType();
  private static final native int getCharFileType();
  private static final native int getPipeFileType();

  static 
  {
    sfc.init();
    UNKNOWN = getUnknownFileType();
    DISK = getDiskFileType();
    CHAR = getCharFileType();
    PIPE = getPipeFileType();
  }

  public final static int UNKNOWN;
  public final static int DISK;
  public final static int CHAR; 
  public final static int PIPE;
}
