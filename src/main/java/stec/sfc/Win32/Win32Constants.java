package stec.sfc.Win32;

/**
* A collection of global Win32 constants.
*/
class Win32Constants {
	// INTERNAL Must be initialised before getInvalidHandleValue is called!
	static { sfc.init(); }

	/**
	 * Both are read once, during class initialisation, after the static block above has loaded the
	 * library.
	 */
	private static final native int getInvalidHandleValue();
	private static final native int getNullValue();

	/**
	* The machine specific handle constant representation of
	* the Windows &quot;INVALID_HANDLE_VALUE&quot; value.
	* This is provided so that it doesn't need to be requested locally
	* all the time.
	*/
	protected static final int INVALID_HANDLE_VALUE = getInvalidHandleValue();

	/**
	* The value representing null from the C sources.
	* Stored here so it doesn't need to be requested repeatedly.
	*/
	protected static final int NULL_VALUE = getNullValue();
}
