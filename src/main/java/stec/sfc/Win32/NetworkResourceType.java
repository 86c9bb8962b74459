/*
 * Three resource type constants, ANY, DISK and PRINT, set from native getters after sfc.init() at
 * class load; every factory in Network passes ANY.
 */
package stec.sfc.Win32;

public final class NetworkResourceType 
{
  private static final native int getAnyNetworkResourceType();
  private static final native int getDiskNetworkResourceType();
  private static final native int getPrintNetworkResourceType();

  static 
  {
    sfc.init();
    ANY = getAnyNetworkResourceType();
    DISK = getDiskNetworkResourceType();
    PRINT = getPrintNetworkResourceType();
  }

  public final static int ANY;
  public final static int DISK; 
  public final static int PRINT;
}
