/*
 * Static helpers for network names and connections, mostly native calls, plus factories that each
 * open a NetworkResourceEnumerator with a fixed scope, resource type, usage and display type. The
 * caller owns each returned enumerator and should close it; otherwise its handle is released only
 * by finalize. The static block runs sfc.init() when the class loads.
 */
package stec.sfc.Win32;

import java.io.IOException;

public final class Network 
{
  public static final native String getRemoteName(String local_name) throws IOException;

  public static final native String getUniversalName(String file_name) throws IOException;

  public static final native String getUserName(String provider_name) throws IOException;

  public static final native String getProvider(int local_name_offset) throws IOException;

  public static final native void addConnection(String local_name,String remote_name,String host_name,String user_name,boolean persistent) throws IOException;

  public static final native void deleteConnection(String name,boolean persistent,boolean force) throws IOException;

  public static final native String getHostname() throws IOException;

  /**
   * Passes a null provider name to the native getUserName(String).
   */
  public static final String getUserName() throws IOException
  {
    return getUserName(null);
  }

  /**
   * Passes null for both the host name and the user name.
   */
  public static final void addConnection(String local_name,String remote_name,boolean persistent) throws IOException
  {
    addConnection(local_name,remote_name,null,null,persistent);
  }

  public static final NetworkResourceEnumerator getProviders() throws IOException
  {
    return new NetworkResourceEnumerator(NetworkResourceScope.GLOBAL,NetworkResourceType.ANY,NetworkResourceUsage.ALL,NetworkResourceDisplayType.GENERIC,null,null,null);
  }

  /**
   * The provider name goes in the provider slot; the local and remote names are null.
   */
  public static final NetworkResourceEnumerator getDomains(String provider_name) throws IOException
  {
    return new NetworkResourceEnumerator(NetworkResourceScope.GLOBAL,NetworkResourceType.ANY,NetworkResourceUsage.CONTAINER,NetworkResourceDisplayType.SERVER,provider_name,null,null);
  }

  public static final NetworkResourceEnumerator getNeighborhoodResources() throws IOException
  {
    return new NetworkResourceEnumerator(NetworkResourceScope.CONTEXT,NetworkResourceType.ANY,NetworkResourceUsage.CONTAINER,NetworkResourceDisplayType.GENERIC,null,null,null);
  }

  public static final NetworkResourceEnumerator getLocalShares() throws IOException
  {
    return new NetworkResourceEnumerator(NetworkResourceScope.CONNECTED,NetworkResourceType.ANY,NetworkResourceUsage.ALL,NetworkResourceDisplayType.SHARE,null,null,null);
  }

  /**
   * The server name is passed as the remote name, with no provider or local name.
   */
  public static final NetworkResourceEnumerator getRemoteShares(String server_name) throws IOException
  {
    return new NetworkResourceEnumerator(NetworkResourceScope.GLOBAL,NetworkResourceType.ANY,NetworkResourceUsage.ALL,NetworkResourceDisplayType.SERVER,null,null,server_name);
  }

  /**
   * It is placed last in the class, but as the only static initializer it still runs before any
   * static method executes.
   */
  static 
  {
    sfc.init();
  }
}
