package stec.sfc.Win32;

import java.io.IOException;
import java.util.StringTokenizer;
import java.util.Vector;

/**
* An EventLog entry.
**/
public final class EventLogRecord {

	static {
		// Class initialization precedes every static or instance call, so this runs before any
		// native method below can be reached.
		sfc.init();
	}

	EventLog eventlog;
	int record_number;
	long generated_timestamp;
	long written_timestamp;
	int event_id;
	int event_type;
	int category_id;
	String source_name;
	String computer_name;
	String user_name;
	String[] parameters;
	byte[] data;

	private static final native int openDll(String filename) throws Win32Exception;
	private static final native void closeDll(int hinstance) throws Win32Exception;
	private static final native String getExpandedText(int hinstance, int id, String[] parameters) throws Win32Exception;

	/**
	 * Stores the given arrays by reference, and getParameters and getData hand out these same
	 * arrays.
	 */
	EventLogRecord(
			EventLog eventlog,
			int record_number,
			long generated_timestamp,
			long written_timestamp,
			int event_id,
			int event_type,
			int category_id,
			String source_name,
			String computer_name,
			String user_name,
			String[] parameters,
			byte[] data
		) {
		this.eventlog = eventlog;
		this.record_number = record_number;
		this.generated_timestamp = generated_timestamp;
		this.written_timestamp = written_timestamp;
		this.event_id = event_id;
		this.event_type = event_type;
		this.category_id = category_id;
		this.source_name = source_name;
		this.computer_name = computer_name;
		this.user_name = user_name;
		this.parameters = parameters;
		this.data = data;
	}

	/**
	* Returns the record number for this entry.
	**/
	public final int getRecordNumber() {
		return record_number;
	}

	/**
	* Returns the time the reporting application generated the message in the
	* entry.
	**/
	public final long getGeneratedTimestamp() {
		return generated_timestamp;
	}

	/**
	* Returns the time Windows registered the event.
	**/
	public final long getWrittenTimestamp() {
		return written_timestamp;
	}

	/**
	* Returns the event identifier.
	**/
	public final int getEventID() {
		return event_id;
	}

	/**
	* Returns the specified EventLogType for this <code>EventLogRecord</code>.
	* (EventLogType.SUCCESS, EventLogType.ERROR, EventLogType.WARNING, etc.).
	**/
	public final int getEventType() {
		return event_type;
	}

	/**
	* Returns the category identifier, a value meaningful exclusively to the
	* source reporting the event.
	**/
	public final int getCategoryID() {
		return category_id;
	}

	/**
	* Retrieves the REG_SZ or REG_EXPAND_SZ value specified by <code>value_name</code>
	* as an array of existing DLL paths for the source of this <code>EventLogRecord</code>.
	**/
	private final String[] getDlls(String value_name) throws IOException, Win32Exception {
		// In local mode the registry of the log's resource host is read, otherwise the registry of
		// the computer named in the record.
		String computername;
		if (eventlog.localMode()) {
			computername = eventlog.getResourceHostname();
		} else {
			computername = computer_name;
		}
		RegistryKey lm = new RegistryKey(computername, RegistryKey.LOCAL_MACHINE);
		try {
			// Returns null rather than throwing when the source has no registry entry, so callers
			// fall back to their default text.
			if (!lm.subKeyExists("SYSTEM\\CurrentControlSet\\Services\\EventLog\\" + eventlog.eventlog + "\\" + source_name)) return null;
			RegistryKey key = lm.createKey("SYSTEM\\CurrentControlSet\\Services\\EventLog\\" + eventlog.eventlog + "\\" + source_name);
			try {
				if (!key.valueExists(value_name)) return null;
				int datalen = key.getValueDataLength(value_name);
				// The string below drops the last stored byte and decodes with the platform
				// charset, so a reported length of 6 yields 5 bytes of text.
				byte[] data = new byte[datalen + 1];
				key.getValueData(value_name, data);
				int type = key.getValueDataType(value_name);
				String value;
				if (type == RegistryValueType.EXPAND_STRING) {
					value = System.expandEnvironmentVariables(new String(data, 0, datalen - 1));
				} else if (type == RegistryValueType.STRING) {
					value = new String(data, 0, datalen - 1);
				} else {
					throw new Win32Exception("Invalid RegistryValueType: " + type);
				}
				if (value == null) throw new Win32Exception(value_name + " was not specified.");

				if (value.length() == 0) throw new Win32Exception(value_name + " is empty.");
				// The value lists one or more files separated by semicolons.
				Vector v = new Vector();
				StringTokenizer st = new StringTokenizer(value, ";");
				while (st.hasMoreElements()) {
					/* Keep only paths naming existing files; quotes are not removed. */
					String path = (String) st.nextElement();
					java.io.File file = new java.io.File(path);
					if (!file.exists() || file.isDirectory()) continue;
					v.addElement(path);
				}
				// The array is empty when no listed path is an existing file, and callers then find
				// no text.
				String[] array = new String[v.size()];
				for (int i = 0; i < array.length; i++) {
					array[i] = (String) v.elementAt(i);
				}
				return array;
			} finally {
				key.close();
			}
		} finally {
			lm.close();
		}
	}

	/**
	 * Returns null when the DLL cannot be loaded or holds no text for id. A loaded handle is freed
	 * even if the lookup throws.
	 */
	private final String _getExpandedText(String dll_filename, int id, String[] parameters) throws Win32Exception {
		int hinstance = openDll(dll_filename);
		if (hinstance == Win32Constants.NULL_VALUE) return null;
		try {
			String value = getExpandedText(hinstance, id, parameters);
			if (value == null) return null;
			return value.trim();
		} finally {
			closeDll(hinstance);
		}
	}

	/**
	 * DLLs are tried in order and the first text found wins. Returns null if none is registered or
	 * none matches.
	 */
	private final String getExpandedText(String value_name, int id, String[] parameters) throws IOException, Win32Exception {
		String[] dlls = getDlls(value_name);
		if (dlls != null) {
			for (int i = 0; i < dlls.length; i++) {
				String value = _getExpandedText(dlls[i], id, parameters);
				if (value != null) return value;
			}
		}
		return null;
	}

	/**
	* Retrieves the text describing the category for this event.
	**/
	public final String getCategory() throws IOException, Win32Exception {
		String value = getExpandedText("CategoryMessageFile", category_id, null);
		// Falls back to the number itself, so category 3 with no text gives "3".
		if (value == null) return String.valueOf(category_id);
		return value;
	}

	/**
	* Returns the source name, an event category, or a registered application
	* name.
	**/
	public final String getSourceName() {
		return source_name;
	}

	/**
	* Returns the name of the computer that generated the event.
	**/
	public final String getComputerName() {
		return computer_name;
	}

	/**
	* Returns the name of the user.
	**/
	public final String getUserName() {
		return user_name;
	}

	/**
	* Returns all the parameters contained in this event as an array of String.
	* May be null.
	**/
	public final String[] getParameters() {
		return parameters;
	}

	/**
	 * A non-numeric or empty digit run gives null, and the caller then writes the %% sequence back
	 * unchanged.
	 */
	private final String _expandParameter(String[] dlls, String value) throws Win32Exception {
		int id;
		try {
			id = Integer.parseInt(value);
		} catch (NumberFormatException e) {
			return null;
		}
		for (int i = 0; i < dlls.length; i++) {
			String expanded_value = _getExpandedText(dlls[i], id, null);
			if (expanded_value != null) return expanded_value;
		}
		return null;
	}

	/* Replaces each %%n in the parameter with message n from the parameter DLLs. */
	private final String expandParameter(String[] dlls, String parameter) throws Win32Exception {
		// state counts '%' signs seen: 0 none, 1 one, 2 collecting digits. With message 5 = "X",
		// "a%%5b" becomes "aXb", while "50%" and "%%x" stay as they are.
		int state = 0;
		StringBuffer buf = new StringBuffer();
		StringBuffer buf2 = new StringBuffer();
		int len = parameter.length();
		for (int i = 0; i < len; i++) {
			char ch = parameter.charAt(i);
			if (state == 2) {
				if (Character.isDigit(ch)) {
					buf2.append(ch);
				} else {
					String value = buf2.toString();
					String parm = _expandParameter(dlls, value);
					if (parm == null) {
						buf.append("%%");
						buf.append(value);
					} else {
						buf.append(parm);
					}
					buf2.setLength(0);
					state = 0;
					buf.append(ch);
				}
			} else if (ch == '%') {
				state++;
			} else {
				// A lone '%' not followed by another is written back as text.
				if (state > 0) {
					buf.append('%');
					state = 0;
				}
				buf.append(ch);
			}
		}
		// Flushes a sequence that reaches the end of the string, such as "%%5" or a trailing "%".
		if (state == 2) {
			String value = buf2.toString();
			String parm = _expandParameter(dlls, value);
			if (parm == null) {
				buf.append("%%");
				buf.append(value);
			} else {
				buf.append(parm);
			}
		} else if (state > 0) {
			buf.append('%');
		}
		return buf.toString();
	}

	/**
	* Returns all of the parameters in this EventLogRecord after expanding
	* any %% delimited variables specified in this objects parameters, if any.
	**/
	public final String[] getExpandedParameters() throws IOException, Win32Exception {
		// Returns the stored array itself, possibly null, when there are no parameters or no
		// ParameterMessageFile DLLs.
		if (parameters != null) {
			String[] dlls = getDlls("ParameterMessageFile");
			if (dlls != null) {
				int count = parameters.length;
				String[] parms = new String[count];
				for (int i = 0; i < count; i++) {
					parms[i] = expandParameter(dlls, parameters[i]);
				}
				return parms;
			}
		}
		return parameters;
	}

	/**
	* Returns the unformatted data byte[] specified with this EventLogRecord.
	**/
	public final byte[] getData() {
		return data;
	}

	/**
	 * trim drops the final newline, so event 7 with parameters "a" and "b" gives "Message was not
	 * found: 7\na\nb".
	 */
	private final String buildMessage() {
		StringBuffer buf = new StringBuffer();

		buf.append("Message was not found: ");
		buf.append(event_id);
		if (parameters != null) {
			buf.append('\n');
			for (int i = 0; i < parameters.length; i++) {
				buf.append(parameters[i]);
				buf.append('\n');
			}
		}
		return buf.toString().trim();
	}

	/**
	* Returns a string with the formatted message for this event. This message
	* string is returned as delivered by the specific event source. If the
	* message can not be formatted, then the message string will state that the
	* message was not found, followed by the parameter strings in the specified
	* order, one per line.
	**/
	public final String getMessage() throws IOException, Win32Exception {
		// Parameters are expanded first, so both registry lookups and all DLL loads repeat on
		// every call.
		String value = getExpandedText("EventMessageFile", event_id, getExpandedParameters());
		if (value == null) return buildMessage();
		return value;
	}
}
