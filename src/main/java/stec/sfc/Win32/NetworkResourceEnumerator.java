/*
 * Wraps a native network resource enumeration handle opened in the constructor. Each next call
 * advances it and reports whether another item is available, retrying while the native call
 * returns ERROR_TIMEOUT. close releases the handle once, and finalize releases it only if close
 * was never called.
 */
package stec.sfc.Win32;

import java.io.IOException;

public final class NetworkResourceEnumerator
{
  /**
   * Set true only after NetEnumOpen returns, so a failed open leaves nothing to close.
   */
  private boolean is_open;
  int enumeration_handle;
  int scope;
  int resource_type;
  int display_type;
  int usage;
  String provider;
  String local_name;
  String remote_name;
  String comment;

  private final native int NetEnumOpen(int scope,int resource_type,int usage,int display_type,String provider,String local_name,String remote_name) throws IOException;

  private final native int NetEnumNext(int enumeration_handle) throws IOException;

  private final native void NetEnumClose(int enumeration_handle) throws IOException;

  public NetworkResourceEnumerator(int scope,int resource_type,int usage,int display_type,String provider,String local_name,String remote_name) throws IOException
  {
    enumeration_handle = NetEnumOpen(scope,resource_type,usage,display_type,provider,local_name,remote_name);
    is_open = true;
  }

  public final void close() throws IOException
  {
    // Throws on a second close, so only the first call reaches the native close.
    is_open();
    _close();
  }

  private final void _close() throws IOException
  {
    // Cleared before the native close, so a failing close still counts as closed and finalize will
    // not retry it.
    is_open = false;
    try
    {
      if (enumeration_handle != Win32Constants.INVALID_HANDLE_VALUE) NetEnumClose(enumeration_handle); 
    }
    finally
    {
      // Runs even if NetEnumClose throws, so the old handle is never passed to it again.
      enumeration_handle = Win32Constants.INVALID_HANDLE_VALUE;
    }
  }

  protected final void finalize() throws IOException
  {
    if (is_open) _close();
  }

  protected final void is_open() throws IOException
  {
    if (!is_open) throw new IOException("NetworkResourceEnumerator was closed.");
  }

  public final boolean next(long timeout) throws IOException
  {
    if (timeout >= 0)
    {
      // For example, a timeout of 500 sets end to now plus 500. Each ERROR_TIMEOUT result retries,
      // and once the clock has passed end the next such result throws instead. A zero timeout
      // still makes at least one native call.
      long end = java.lang.System.currentTimeMillis() + timeout;
      while (true)
      {
        int result = NetEnumNext(enumeration_handle);
        if (result == NO_MORE_ITEMS) return false;
        // Any code other than NO_MORE_ITEMS and ERROR_TIMEOUT counts as an available item.
        if (result != ERROR_TIMEOUT) return true;
        if (end < java.lang.System.currentTimeMillis()) throw new IOException("NetworkResourceEnumerator timeout.");
      }
    }
    // A negative timeout retries without limit for as long as the native call keeps returning
    // ERROR_TIMEOUT.
    while (true)
    {
      int result = NetEnumNext(enumeration_handle);
      if (result == NO_MORE_ITEMS) return false;
      if (result != ERROR_TIMEOUT) return true;
    }
  }

  public final boolean next() throws IOException
  {
    return next(-1L);
  }

  public final boolean isOpen()
  {
    return is_open;
  }

  public final String getProvider()
  {
    return provider;
  }

  public final String getLocalName()
  {
    return local_name;
  }

  public final String getRemoteName()
  {
    return remote_name;
  }

  public final String getComment()
  {
    return comment;
  }

  public final int getScope()
  {
    return scope;
  }

  public final int getResourceType()
  {
    return resource_type;
  }

  public final int getDisplayType()
  {
    return display_type;
  }

  public final int getUsage()
  {
    return usage;
  }

  private final native static int getErrorNetworkResourceEnumerator();
  private final native static int getNoErrorNetworkResourceEnumerator();
  private final native static int getNoMoreItemsNetworkResourceEnumerator();
  private final native static int getErrorTimeoutNetworkResourceEnumerator();

  private final static int ERROR;
  private final static int NO_ERROR;
  private final static int NO_MORE_ITEMS;
  private final static int ERROR_TIMEOUT;

  /**
   * The status codes come from native getters after sfc.init(), so next compares results against
   * runtime values, not literals.
   */
  static 
  {
    sfc.init();
    ERROR = getErrorNetworkResourceEnumerator();
    NO_ERROR = getNoErrorNetworkResourceEnumerator();
    NO_MORE_ITEMS = getNoMoreItemsNetworkResourceEnumerator();
    ERROR_TIMEOUT = getErrorTimeoutNetworkResourceEnumerator();
  }
}
