package stec.sfc.Win32;

import stec.lang.DString;

/**
* A collection of global methods that relate to the current Win32 system.
*/
public final class System {
	// INTERNAL Must be initialised before the native methods below can be called!
	static { sfc.init(); }

	//
	//	Native methods.
	//
	/**
	 * Power off this system.
	 * @param force Force termination if <code>true</code>.
	 * @exception Win32Exception If the method fails.
	 */
	public static final native void poweroff(boolean force) throws Win32Exception;

	/**
	 * Log off this system.
	 * @param force Force termination if <code>true</code>.
	 * @exception Win32Exception If the method fails.
	 */
	public static final native void logoff(boolean force) throws Win32Exception;

	/**
	 * Reboot this system.
	 * @param force Force termination if <code>true</code>.
	 * @exception Win32Exception If the method fails.
	 */
	public static final native void reboot(boolean force) throws Win32Exception;

	/**
	 * Shutdown this system.
	 * @param force Force termination if <code>true</code>.
	 * @exception Win32Exception If the method fails.
	 */
	public static final native void shutdown(boolean force) throws Win32Exception;

	/**
	 * Reboot the specified system.
	 * @param system_name The name of the system to reboot, pass <code>null</code> to reboot the local system.
	 * @param message A message displayed on the system being restarted.
	 * @param timeout Time to display message before actually restarting.
	 * @param force Force termination if <code>true</code>.
	 * @exception Win32Exception If the method fails.
	 */
	public static final native void reboot(String system_name, String message, long timeout, boolean force) throws Win32Exception;

	/**
	 * Shutdown the specified system.
	 * @param system_name The name of the system to shutdown, pass <code>null</code> to shutdown the local system.
	 * @param message A message displayed on the system being shutdown.
	 * @param timeout Time to display message before actually shutting down.
	 * @param force Force termination if <code>true</code>.
	 * @exception Win32Exception If the method fails.
	 */
	public static final native void shutdown(String system_name, String message, long timeout, boolean force) throws Win32Exception;

	/**
	* Abort any initiated shutdown procedure on the specified system.
	* @param system_name The name of the system, pass <code>null</code> for the local system.
	* @exception Win32Exception If the method fails.
	*/
	public static final native void abortSystemShutdown(String system_name) throws Win32Exception;

	/**
	 * Retrieve the name of this computer as a <code>String</code>.
	 * @exception Win32Exception If the method fails.
	 */
	public static final native String getComputerName() throws Win32Exception;

	/**
	 * Retrieve the version number of the operating system installed.
	 */
	public static final native int getVersion();

	/**
	 * Sound a tone of the specified frequency.
	 * @exception Win32Exception If the method fails.
	 */
	public static final native void beep(int frequency) throws Win32Exception;

	/**
	 * Sound a tone of the specified frequency for the specified duration.
	 * @exception Win32Exception If the method fails.
	 */
	public static final native void beep(int frequency, int duration) throws Win32Exception;

	/**
	* Controls whether the system will handle the specified types of serious errors or whether the
	* process will handle them.
	* @param mode The error-mode bit flags.
	* @return int Previous state of the error-mode bit flags.
	* @exception Win32Exception If the method fails.
	*/
	public static final native int setErrorMode(int mode) throws Win32Exception;

	/**
	* Retrieve the last error code set by the system.
	* @return The last error code set by the system.
	*/
	public static final native int getLastError();

	/**
	 * Sets the last-error code for the calling thread.
	 * @param error_code The last error code.
	 */
	public static final native void setLastError(int error_code);

	/**
	 * Retrieve the command line this process was started with.
	 * @return The command line of this process.
	 */
	public static final native String getCommandLine();

	/**
	 * Expands environment-variable strings and replaces them with the defined
	 * values.
	 * @return A <code>String</code> containing the expanded string.
	 * @param source A <code>String</code> containing one or more environment-variable strings.
	 */
	public static final native String expandEnvironmentVariables(String source) throws Win32Exception;

	/**
	* Retrieve minor operating system version number.
	* @return Minor operating system version number.
	*/
	public static final native int getMinorVersion();

	/**
	* Retrieve major operating system version number.
	* @return Major operating system version number.
	*/
	public static final native int getMajorVersion();

	/**
	* Retrieve operating system build number.
	* @return Operating system build number.
	*/
	public static final native int getBuildNumber();

	/**
	* Retrieve the account name for a binary Security ID on the specified system.
	* @return The account name associated with <i>sid</i>.
	* @param system_name The name of the system to query, pass <code>null</code> to query the local system.
	* @param sid The binary Security ID.
	* @see #getAccountName
	*/
	private static final native String getAccountName(String system_name, byte[] sid) throws Win32Exception;


	/**
	* Get the account name for a Security ID.
	* <p><code>String name = System.getAccountName(null, "S-1-5-32-544");</code>
	*
	* @param system_name The name of the system to query, pass <code>null</code> to query the local system
	* @param sid The Security ID to get name for, in the "S-R-I-S-S..." text form.
	* @return The account name associated with <i>sid</i>.
	* @see #getAccountName
	*/
	public static final String getAccountName(String system_name, String sid) throws Win32Exception {
		int len, i;
		byte[] tmpSid;


		// len is used as the number of '-' separated fields: "S-1-5-32-544" gives 5, that is "S",
		// revision, authority and two sub-authorities.
		len = DString.dcount(sid, '-');

		// Fewer than three fields would leave no identifier authority.
		if(len < 3) {
			throw new IllegalArgumentException(sid);
		}

		String tmp = DString.extract(sid, '-', 0);

		// The leading "S" is matched without regard to case.
		if(!tmp.equalsIgnoreCase("S")) { //$NON-NLS-1$
			throw new IllegalArgumentException(sid);
		}

		// revision, sub-authority count, 6 byte identifier authority, 4 bytes per sub-authority
		tmpSid = new byte[8 + ((len - 3) * 4)];

		// For "S-1-5-32-544" the buffer is 8 + 2*4 = 16 bytes. A revision that is not a number is
		// reported as IllegalArgumentException carrying the whole text.
		try {
			tmpSid[0] = (byte)(Integer.parseInt(DString.extract(sid, '-', 1)));
		}
		catch (Exception e) {
			throw new IllegalArgumentException(sid);
		}
		// Every field after the authority is a sub-authority.
		tmpSid[1] = (byte)(len-3);

		tmp = DString.extract(sid, '-', 2);

		if (tmp == null) {
			throw new IllegalArgumentException(sid);
		}
		else {
			if (tmp.length() == 0) {
				throw new IllegalArgumentException(sid);
			}
			else {
				long l;

				// A "0x" or "0X" prefix selects hexadecimal, so "0x5" and "5" give the same
				// authority. A bad hex digit throws NumberFormatException, which is itself an
				// IllegalArgumentException.
				if (tmp.length() > 1 && tmp.charAt(0) == '0' && (tmp.charAt(1) == 'x' || tmp.charAt(1) == 'X')) {
					l = Long.parseLong(tmp.substring(2), 16);
				}
				else {
					try {
						l = Long.parseLong(tmp);
					}
					catch (Exception e) {
						throw new IllegalArgumentException(sid);
					}
				}

				// identifier authority is stored big-endian
				for (i=0; i<6; i++) {
					// Bytes 2 to 7 take the six low bytes of l, lowest at index 7: authority 5
					// gives 00 00 00 00 00 05.
					tmpSid[7-i] = (byte)(l & 0xFF);
					l >>= 8;
				}
			}
		}

		// Sub-authority k, counting from 0, occupies bytes 8+4k to 11+4k.
		for (i=3; i<len; i++) {
			try {
				long val = Long.parseLong(DString.extract(sid, '-', i));
				if (val < 0 || val > 0xFFFFFFFFL) throw new IllegalArgumentException(sid);

				// sub-authorities are stored little-endian
				for (int j=0; j<4; j++) {
					// For "S-1-5-32-544", 32 becomes 20 00 00 00 at offset 8 and 544 (0x220)
					// becomes 20 02 00 00 at offset 12. Each value must be a decimal unsigned
					// 32-bit value.
					tmpSid[((i-3)*4)+8+j] = (byte)(val & 0xff);
					val >>= 8;
				}
			}
			catch (Exception e) {
				throw new IllegalArgumentException(sid);
			}
		}

		// The native lookup works only on the binary layout built above.
		return(getAccountName(system_name, tmpSid));

	}
}
