/*
 * Four usage constants for NetworkResourceEnumerator whose values come from native getters after
 * sfc.init() at class load; Network passes ALL for providers and shares and CONTAINER for domains
 * and neighborhood resources.
 */
package stec.sfc.Win32;

public final class NetworkResourceUsage 
{
  private static final native int getAllNetworkResourceUsage();
  private static final native int getConnectableNetworkResourceUsage();
  private static final native int getContainerNetworkResourceUsage();
  private static final native int getAttachedNetworkResourceUsage();

  static 
  {
    sfc.init();
    ALL = getAllNetworkResourceUsage();
    CONNECTABLE = getConnectableNetworkResourceUsage();
    CONTAINER = getContainerNetworkResourceUsage();
    ATTACHED = getAttachedNetworkResourceUsage();
  }

  public final static int ALL;
  public final static int CONNECTABLE; 
  public final static int CONTAINER;
  public final static int ATTACHED;
}
