package stec.sfc.Win32;

/**
 * Foundation Classes.
 */
public final class sfc {
	private static final String COPYRIGHT           = "Copyright (C) 2001-2005 Examplesoft. " +
														"All rights reserved.";
	private static final String COMPANY_NAME        = "Examplesoft";
	private static final String PRODUCT_NAME        = "Foundation Classes";
	private static final String ALT_PRODUCT_NAME    = null;
	private static final String VERSION_NUMBER      = "1.3.3";
	private static final String REVISION            = null;
	private static final String RELEASE_DATE        = "09/04/2005";
	private static final String ALT_RELEASE_DATE    = null;
	private static final String RELEASE             = "Open Source Release";

	/**
	 * Cleared on the first call, so the banner prints once.
	 */
	private static boolean displayLogo   = true;
	private static String library        = null;
	private static String library_path   = null;


	private static final void displayLogo() {
		if (displayLogo) {
			displayLogo = false;

			java.lang.System.err.print(COMPANY_NAME);
			java.lang.System.err.print(" (R) ");
			java.lang.System.err.print(ALT_PRODUCT_NAME==null?PRODUCT_NAME:ALT_PRODUCT_NAME);
			java.lang.System.err.print(" Version ");
			java.lang.System.err.print(VERSION_NUMBER);
			if (REVISION != null) java.lang.System.err.print(REVISION);
			java.lang.System.err.print(' ');
			java.lang.System.err.print(RELEASE_DATE);
			java.lang.System.err.print(' ');

			java.lang.System.err.println(RELEASE);

			java.lang.System.err.println(COPYRIGHT);
			java.lang.System.err.println();
		}
	}


	/**
	 * Synchronized so that classes initialised on different threads pick and load the library only
	 * once; a non-null library means this already happened.
	 */
	protected static final synchronized void init() throws SecurityException, UnsatisfiedLinkError {
		displayLogo();

		if (library == null) {
			String os_version = java.lang.System.getProperty("os.version");
			String name;

			// The "4.0" test must come before startsWith("4."), or version 4.0 would get the w9x
			// library. Versions such as "4.10" map to sfc_w9x; anything not starting "3.", "4." or
			// "5." is refused.
			if (os_version.equals("4.0") || os_version.startsWith("3.")) {
				name = "sfc_wnt";
			}
			else if (os_version.startsWith("4.")) {
				name = "sfc_w9x";
			}
			else if (os_version.startsWith("5.")) {
				name = "sfc_w2k";
			}
			else {
				throw new UnsatisfiedLinkError(
					java.lang.System.getProperty("os.name") + " " + os_version + " is not supported."
				);
			}

			// With a path set, the full file name is built and loaded directly: "lib" gives
			// "lib\sfc_w2k.dll". A blank path falls through to the normal library search.
			if (library_path != null) {
				library_path = library_path.trim();

				if (library_path.length() > 0) {
					if (library_path.endsWith("/") || library_path.endsWith("\\")) {
						name = library_path + name;
					}
					else {
						name = library_path + "\\" + name;
					}

					name += ".dll";
					java.lang.System.load(name);
					library = name;
					// Skips the loadLibrary call below, since the library is already loaded.
					return;
				}
			}

			java.lang.System.loadLibrary(name);
			library = name;
		}
	}


	/**
	* Return the name of the native library being used.
	* @return The name of the native library being used.
	*/
	public static final synchronized String getLibrary() {
		// Calls init first, so library is set; after setLibraryPath it holds the full file name,
		// not just the base name.
		init();
		return library;
	}

	/**
	* Sets the directory to search in order to load the native library.
	* This method must be called prior to loading any other sfc classes.
	* @param library_path The directory containing the native library.
	*/
	public static final synchronized void setLibraryPath(String library_path) throws IllegalStateException {
		// The path is only read while no library has been loaded, so changing it later would have
		// no effect.
		if (library != null) throw new IllegalStateException("Library already loaded.");
		sfc.library_path = library_path;
	}
}
