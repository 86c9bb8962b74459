package stec.sfc.Win32;

/**
* Class to represent the contents of a Windows shell link file.
*/
public final class Shortcut {
	// INTERNAL Must be initialised before the native methods below can be called!
	static { sfc.init(); }

	//
	//	Static method to retrieve global constants from native code.
	//
	private static final native int getNormalShowWindow();
	/**
	 * These run while the constants below are set up; the static block above runs first, since
	 * static initialisers run in source order, so the native library is loaded by then.
	 */
	private static final native int getMaximizedShowWindow();
	private static final native int getMinimizedShowWindow();

	//
	//	Static constants retrieved from native code.
	//

	/**
	* Constant representing the normal window state.
	*/
	public static final int NORMAL    = getNormalShowWindow();
	/**
	* Constant representing the maximized window state.
	*/
	public static final int MAXIMIZED = getMaximizedShowWindow();
	/**
	* Constant representing the minimized window state.
	*/
	public static final int MINIMIZED = getMinimizedShowWindow();

	//
	//	Member variables.
	//
	protected String arguments         = null;
	protected String description       = null;
	protected int    hot_key           = 0;
	protected String icon_path         = null;
	protected int    icon_index        = 0;
	protected String target            = null;
	protected String working_directory = null;
	/**
	 * Must stay in step with reset(), so a reset object matches a new one. Strings start as null
	 * until load() or a setter fills them.
	 */
	protected int    show_window       = NORMAL;

	//
	//	Native methods.
	//
	/**
	 * Load this <code>Shortcut</code> from the given file.
	 * @param file The name of the shell link file to load from.
	 * @exception Win32Exception If the method fails.
	 */
	public final native void load(String file) throws Win32Exception;

	/**
	 * Save this <code>Shortcut</code> to the given file.
	 * @param file The name of the shell link file to save to.
	 * @exception Win32Exception If the method fails.
	 */
	public final native void save(String file) throws Win32Exception;

	//
	//	Accessor methods.
	//
	/**
	 * Returns the command line arguments associated with current shell link.
	 * @return The command line arguments associated with current shell link.
	 */
	public final String getArguments() {
		// Returns null if nothing has been loaded or set.
		return arguments;
	}

	/**
	* Returns the description associated with current shell link.
	* @return The description associated with current shell link.
	*/
	public final String getDescription() {
		return description;
	}

	/**
	* Returns the hot key associated with current shell link.
	* @return The hot key associated with current shell link.
	*/
	public final int getHotKey() {
		return hot_key;
	}

	/**
	* Returns the icon path associated with current shell link.
	* @return The icon path associated with current shell link.
	*/
	public final String getIconPath() {
		return icon_path;
	}

	/**
	* Returns the icon index associated with current shell link.
	* @return The icon index associated with current shell link.
	*/
	public final int getIconIndex() {
		return icon_index;
	}

	/**
	* Returns the target associated with current shell link.
	* @return The target associated with current shell link.
	*/
	public final String getTarget() {
		return target;
	}

	/**
	* Returns the working directory associated with current shell link.
	* @return The working directory associated with current shell link.
	*/
	public final String getWorkingDirectory() {
		return working_directory;
	}

	/**
	* Returns the show window state associated with current shell link.
	* @return The show window state associated with current shell link.
	*/
	public final int getShowWindow() {
		return show_window;
	}

	//
	//	Modifier methods.
	//
	/**
	 * Set the command line arguments associated with current shell link.
	 * @param arguments The new command line arguments.
	 */
	public final void setArguments(String arguments) {
		this.arguments = arguments;
	}

	/**
	* Set the description associated with current shell link.
	* @param description The new description.
	*/
	public final void setDescription(String description) {
		this.description = description;
	}

	/**
	* Set the hot key associated with current shell link.
	* @param hot_key The new hot key.
	*/
	public final void setHotKey(int hot_key) {
		// Stored as given; no range or format check is made here.
		this.hot_key = hot_key;
	}

	/**
	* Set the icon path associated with current shell link.
	* @param icon_path The new icon path.
	*/
	public final void setIconPath(String icon_path) {
		this.icon_path = icon_path;
	}

	/**
	* Set the icon index associated with current shell link.
	* @param icon_index The new icon index.
	*/
	public final void setIconIndex(int icon_index) {
		// Any int is kept; no check against the icons available at the icon path.
		this.icon_index = icon_index;
	}

	/**
	* Set the target associated with current shell link.
	* @param target The new target.
	*/
	public final void setTarget(String target) {
		this.target = target;
	}

	/**
	* Set the working directory associated with current shell link.
	* @param working_directory The new working directory.
	*/
	public final void setWorkingDirectory(String working_directory) {
		this.working_directory = working_directory;
	}

	/**
	* Set the show window state associated with current shell link.
	* @param show_window The new show window state.
	*/
	public final void setShowWindow(int show_window) {
		// Not checked against NORMAL, MAXIMIZED or MINIMIZED; any int is kept.
		this.show_window = show_window;
	}

	//
	//	Additional public methods.
	//

	/**
	* Reset all settings to default values.
	*/
	public final void reset() {
		// These values mirror the field initialisers above; change both together.
		this.arguments         = null;
		this.description       = null;
		this.hot_key           = 0;
		this.icon_path         = null;
		this.icon_index        = 0;
		this.target            = null;
		this.working_directory = null;
		this.show_window       = NORMAL;
	}
}
