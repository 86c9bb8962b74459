/*
 * Reads and sets environment variables through native methods after sfc.init() has run in the
 * static block.
 */
package stec.sfc.Win32;

public final class Env {

	static {
		sfc.init();
	}
	
	// Static native methods

	public static final native String[] getEnv();
	public static final native String getEnv(String name);
	public static final native void putEnv(String s, String v) throws Win32Exception;
	
	/**
	 * Returns def when the native lookup yields null.
	 */
	public static final String getEnv(String name, String def) {
		String s = getEnv(name);
		
		return s == null ? def : s;
	}
}
