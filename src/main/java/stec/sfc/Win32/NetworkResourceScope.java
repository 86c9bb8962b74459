/*
 * Four scope constants for NetworkResourceEnumerator, read from native getters after sfc.init()
 * when the class loads; Network uses GLOBAL, CONTEXT and CONNECTED, and none of them are
 * compile-time constants.
 */
package stec.sfc.Win32;

public final class NetworkResourceScope 
{
  private static final native int getConnectedNetworkResourceScope();
  private static final native int getContextNetworkResourceScope();
  private static final native int getGlobalNetworkResourceScope();
  private static final native int getPersistentNetworkResourceScope();

  static 
  {
    sfc.init();
    CONNECTED = getConnectedNetworkResourceScope();
    CONTEXT = getContextNetworkResourceScope();
    GLOBAL = getGlobalNetworkResourceScope();
    PERSISTENT = getPersistentNetworkResourceScope();
  }

  public final static int CONNECTED;
  public final static int CONTEXT;
  public final static int GLOBAL;
  public final static int PERSISTENT;
}
