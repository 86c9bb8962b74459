/*
 * Watches one or more FileSystemChangeNotification objects on a background thread that every
 * constructor starts at once. The thread repeatedly calls the native monitor with the handle array
 * and timeout, then looks up the notification at the returned index. It calls that notification's
 * handler and then re-arms it with next. stop only clears the volatile running flag; the thread
 * sees this on its next check, then closes and nulls every notification itself.
 */
package stec.sfc.Win32;

public final class FileSystemChangeListener implements Runnable
{
  volatile boolean running;
  int timeout;
  /**
   * Built in the same order as change_notifications, so an index returned by monitor selects the
   * matching notification.
   */
  int[] change_notification_handles;
  Thread listener_thread;
  FileSystemChangeNotification[] change_notifications;

  public FileSystemChangeListener(FileSystemChangeNotification[]change_notifications) throws IllegalArgumentException
  {	
    init(change_notifications,1000);
  }

  public FileSystemChangeListener(FileSystemChangeNotification[] change_notifications,
                                  int timeout) throws IllegalArgumentException
  {	
    init(change_notifications,timeout);
  }

  public FileSystemChangeListener(FileSystemChangeNotification change_notification)
  {
    this(change_notification,1000);
  }

  public FileSystemChangeListener(FileSystemChangeNotification change_notification, 
                                  int timeout)
  {
    init(new FileSystemChangeNotification[] { change_notification },timeout);
  }

  private final void init(FileSystemChangeNotification[] change_notifications, int timeout) throws IllegalArgumentException {
    this.change_notifications = change_notifications;
    this.timeout = timeout;
    int length = change_notifications.length;
    // Checked before the thread is created, so an empty array never leaves a running listener
    // behind.
    if (length == 0) throw new IllegalArgumentException("At least one FileSystemChangeNotification must be specified.");
    this.change_notification_handles = new int[length];
    for (int i=0;i<length;i++) change_notification_handles[i] = change_notifications[i].change_notification_handle;
    running = true;
    listener_thread = new Thread(this);
    listener_thread.start();
  }

  private final native int monitor(int[] change_notification_handles,int timeout) throws Exception;

  public final void run()
  {
    try
    {
      while (running)
      {
        try
        {
          int index = monitor(change_notification_handles,timeout);
          // A -1 result dispatches nothing, and the loop goes back to recheck running.
          if (index == -1) continue;
          FileSystemChangeNotification fscn = change_notifications[index];
          fscn.change_handler.fileSystemChanged(fscn);
          // If the handler called stop, the notification is not re-armed; the finally block below
          // still closes it.
          if (!running) return;
          fscn.next(fscn.change_notification_handle);
        }
        catch (Throwable t)
        {
          // Any failure, including one thrown by a handler, is printed and the loop keeps going.
          processFailure(t);
        }
      }
    }
    finally
    {
      int length = change_notifications.length;
      for (int i=0;i<length;i++)
      {
        try
        {
          change_notifications[i].close(); 
        }
        catch (Throwable t)
        {
          processFailure(t);
        }
        finally
        {
          change_notifications[i] = null;
        }
      }
    }
  }

  public final void stop() throws IllegalStateException
  {
    if (!running) throw new IllegalStateException("FileSystemChangeLister thread is not running.");
    // Does not wait for the thread to finish; a second call throws because the flag is already
    // false.
    running = false;
  }

  public final boolean isRunning() 
  {
    return running;
  }

  public final void processFailure(Throwable t)
  {
    t.printStackTrace(java.lang.System.err);
  }
}
