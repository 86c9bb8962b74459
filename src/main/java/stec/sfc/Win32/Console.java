package stec.sfc.Win32;

/**
 * Wraps Win32 console routines.
 * 
 * @see BeepType
 */
public final class Console {

	static {
		// Loads native support before any of the static natives below can be called.
		sfc.init();
	}

	// Static native methods

	public static final native int getch();
	public static final native int putch(int c);
	public static final native int kbhit();
	public static final native int ungetch(int c);
}
