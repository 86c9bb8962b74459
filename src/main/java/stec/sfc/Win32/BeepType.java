/*
 * Publishes beep type codes as int constants read from native getters. The static block calling
 * sfc.init() comes first, and static initializers run in source order, so it runs before any
 * getter is called.
 */
package stec.sfc.Win32;

public final class BeepType {

	static {
		sfc.init();
	}

	public static final int BEEP = getDefaultBeep();
	public static final int ASTERISK = getAsteriskBeep();
	public static final int EXCLAMATION = getExclamationBeep();
	public static final int HAND = getHandBeep();
	public static final int QUESTION = getQuestionBeep();
	public static final int DEFAULT = getOkBeep();

	// Static native methods
	
	private static final native int getDefaultBeep();
	private static final native int getAsteriskBeep();
	private static final native int getExclamationBeep();
	private static final native int getHandBeep();
	private static final native int getQuestionBeep();
	private static final native int getOkBeep();
}
