package stec.sfc.Win32;

/**
 * Implementations receive each change as a FileSystemChangeNotification through this one method.
 */
public interface FileSystemChangeHandler {
	/**
	 *  Installable handler to receive notification of filesystem changes.
	 */
    public void fileSystemChanged(FileSystemChangeNotification event);
}
