/*
 * Four hot key modifier constants filled from native getters in the static block after sfc.init();
 * their values are known only at run time, so compare against these fields rather than against
 * literal numbers.
 */
package stec.sfc.Win32;

public final class HotKeyModifier 
{
  private static final native int getAltHotKeyModifier();
  private static final native int getCtrlHotKeyModifier();
  private static final native int getShiftHotKeyModifier();
  private static final native int getExtendedHotKeyModifier();

  static 
  {
    sfc.init();
    ALT = getAltHotKeyModifier();
    CTRL = getCtrlHotKeyModifier();
    EXTENDED = getExtendedHotKeyModifier();
    SHIFT = getShiftHotKeyModifier();
  }

  public final static int ALT;
  public final static int CTRL; 
  public final static int EXTENDED;
  public final static int SHIFT;
}
