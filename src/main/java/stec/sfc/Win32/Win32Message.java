package stec.sfc.Win32;

/**
* A collection of global methods that relate to Win32 error and system messages,
* no methods relating to debugging message are provided at this point.
*/
public final class Win32Message {
	static { sfc.init(); }

	public static final native int openMessageFile(String filename) throws Win32Exception;
	public static final native void closeMessageFile(int file_handle) throws Win32Exception;

	public static final native String FormatMessage(String message, String[] parameters) throws Win32Exception;
	public static final native String FormatMessage(int source, int message_id, int language_id, String[] parameters, boolean system_only) throws Win32Exception;

	public static final String FormatMessage(int source, int message_id, int language_id, String[] parameters) throws Win32Exception {
		return FormatMessage(source, message_id, language_id, parameters, false);
	}

	public static final String FormatMessage(int source, int message_id, int language_id) throws Win32Exception {
		return FormatMessage(source, message_id, language_id, null, false);
	}

	public static final String FormatMessage(int source, int message_id) throws Win32Exception {
		return FormatMessage(source, message_id, 0, null, false);
	}


	public static final String FormatSystemMessage(int message_id, int language_id, String[] parameters) throws Win32Exception {
		// Source 0 with system_only true is the form every system-message overload uses.
		return FormatMessage(0, message_id, language_id, parameters, true);
	}

	public static final String FormatSystemMessage(int message_id, int language_id) throws Win32Exception {
		return FormatMessage(0, message_id, language_id, null, true);
	}

	public static final String FormatSystemMessage(int message_id) throws Win32Exception {
		return FormatMessage(0, message_id, 0, null, true);
	}

	/**
	 * Text that is not a decimal int is returned unchanged; a number is looked up as a message id.
	 * An empty string, a "%%" that no digits follow, gives null, so the caller puts the "%%" back.
	 */
	private static final String _formatParameter(int source, String arg, int language_id, boolean system_only) throws Win32Exception {
		int num;

		try {
			num = Integer.parseInt(arg);
		}
		catch (NumberFormatException nfe)  {
			return arg.length() == 0 ? null : arg;
		}

		return FormatMessage(source, num, language_id, null, system_only);
	}

	/**
	 * state counts consecutive '%' signs; at two, the following digits are collected as a message
	 * id and replaced by that message. "see %%5." becomes "see " + text of message 5 + ".". A
	 * single '%' before another character or at the end is copied back, so "50%x" stays "50%x".
	 */
	private static final String formatParameter(int source, String arg, int language_id, boolean system_only) throws Win32Exception {
		int state = 0;
		StringBuffer buf = new StringBuffer();
		StringBuffer num = new StringBuffer();
		char ch;

		int len = arg.length();

		for (int i=0; i<len; i++) {
			ch = arg.charAt(i);

			if (state == 2) {
				if (Character.isDigit(ch)) {
					num.append(ch);
				}
				else {
					String s = num.toString();
					String s2 = _formatParameter(source, s, language_id, system_only);
					// If the lookup yields null, the original "%%" and digits are put back.
					if (s2 == null) {
						buf.append("%%"); //$NON-NLS-1$
						buf.append(s);
					}
					else {
						buf.append(s2);
					}
					num.setLength(0);
					state = 0;
					// The character that ended the digit run is kept after the substituted text.
					buf.append(ch);
				}
			}
			else {
				if (ch == '%') {
					state++;
				}
				else {
					if (state > 0) {
						buf.append('%');
						state = 0;
					}
					buf.append(ch);
				}
			}
		}

		// Input ending in a digit run still has it substituted.
		if (state == 2) {
			String s = num.toString();
			String s2 = _formatParameter(source, s, language_id, system_only);
			if (s2 == null) {
				buf.append("%%"); //$NON-NLS-1$
				buf.append(s);
			}
			else {
				buf.append(s2);
			}
		}
		else if (state > 0) {
			buf.append('%');
		}

		return buf.toString();
	}

	public static final String[] FormatParameters(int source, String[] param, int language_id, boolean system_only) throws Win32Exception {
		int len = param.length;
		for (int i=0; i<len; i++) {
			// Entries are replaced in place, so the caller's array is changed as well as returned.
			// A null array or entry throws NullPointerException.
			param[i] = formatParameter(source, param[i], language_id, system_only);
		}
		return param;
	}

	public static final String[] FormatParameters(int source, String[] param, int language_id) throws Win32Exception {
		return FormatParameters(source, param, language_id, false);
	}

	public static final String[] FormatParameters(int source, String[] param) throws Win32Exception {
		return FormatParameters(source, param, 0, false);
	}

	public static final String[] FormatSystemParameters(String[] param, int language_id) throws Win32Exception {
		int len = param.length;
		for (int i=0; i<len; i++) {
			// Same in-place replacement as FormatParameters, always with source 0 and system
			// messages only.
			param[i] = formatParameter(0, param[i], language_id, true);
		}
		return param;
	}

	public static final String[] FormatSystemParameters(String[] param) throws Win32Exception {
		return FormatSystemParameters(param, 0);
	}
}
