/*
 * Four display type constants for NetworkResourceEnumerator, filled from native getters after
 * sfc.init() at class load; Network passes SERVER, SHARE and GENERIC, and being set at run time
 * they cannot be switch case labels.
 */
package stec.sfc.Win32;

public final class NetworkResourceDisplayType 
{
  private static final native int getDomainNetworkResourceDisplayType();
  private static final native int getServerNetworkResourceDisplayType();
  private static final native int getShareNetworkResourceDisplayType();
  private static final native int getGenericNetworkResourceDisplayType();

  static 
  {
    sfc.init();
    DOMAIN = getDomainNetworkResourceDisplayType();
    SERVER = getServerNetworkResourceDisplayType();
    SHARE = getShareNetworkResourceDisplayType();
    GENERIC = getGenericNetworkResourceDisplayType();
  }

  public final static int DOMAIN;
  public final static int SERVER; 
  public final static int SHARE;
  public final static int GENERIC;
}
