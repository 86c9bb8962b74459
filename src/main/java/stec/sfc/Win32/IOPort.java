/*
 * Static native calls that write or read byte, short and int values at an integer port number;
 * sfc.init() runs when the class loads.
 */
package stec.sfc.Win32;

public final class IOPort
{
  static 
  {
    sfc.init();
  }

  public final static native int outByte(int port, int value);

  public final static native int outShort(int port, int value);

  public final static native int outInt(int port, int value);

  public final static native int inByte(int port);

  public final static native int inShort(int port);

  public final static native int inInt(int port);
}
