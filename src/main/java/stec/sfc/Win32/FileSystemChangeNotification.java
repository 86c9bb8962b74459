/*
 * Holds a native change notification handle that first opens in the constructor; next re-arms it,
 * and close releases it once.
 */
package stec.sfc.Win32;

import java.io.IOException;

public final class FileSystemChangeNotification 
{
  static 
  {
    sfc.init();
  }

  String path;
  boolean subdirectories;
  int change_events;
  FileSystemChangeHandler change_handler;
  int change_notification_handle;

  private final native int first(String path,boolean subdirectories,int change_events) throws IOException;

  protected final native void next(int change_notification_handle) throws IOException;

  private final native void close(int change_notification_handle) throws IOException;

  /**
   * If first throws, construction fails and there is no handle to close.
   */
  public FileSystemChangeNotification(String path,
                                      boolean subdirectories,
                                      int change_events,
                                      FileSystemChangeHandler change_handler) throws IOException
  {
    this.change_handler = change_handler; 
    change_notification_handle = first(path,subdirectories,change_events);
  }

  protected final synchronized void close() throws IOException 
  {
    // Synchronized, and the handle is set to INVALID_HANDLE_VALUE even if the native close throws,
    // so the listener thread and finalize cannot close it twice.
    if (change_notification_handle != Win32Constants.INVALID_HANDLE_VALUE)
    {
      try { close(change_notification_handle); }
      finally { change_notification_handle = Win32Constants.INVALID_HANDLE_VALUE; }
    }
  }

  protected final void finalize() throws IOException
  {
    close();
  }
}
