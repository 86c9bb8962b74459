/*
 * Opens a named event log, locally or on a given host, and uses native methods to write to it,
 * read records, back it up or clear it. Each constructor stores the host and log names and then
 * calls open. Reads go through _get with a combined mode: seek mode plus a direction for get, and
 * sequential mode plus a direction for next and previous. The raw and local mode flags are plain
 * fields passed to every _get call and can be changed between reads. finalize calls close.
 */
package stec.sfc.Win32;

import java.io.IOException;

public final class EventLog {

	static {
		sfc.init();
	}

	/**
	 * Only get, next and previous use the read modes, which are private; the public direction
	 * constants are the only values get(int, int) accepts.
	 */
	private static final int SEQUENTIAL_READ_MODE = getSequentialReadMode();
	private static final int SEEK_READ_MODE = getSeekReadMode();
	public static final int BACKWARDS_READ_DIRECTION = getBackwardsReadDirection();
	public static final int FORWARDS_READ_DIRECTION = getForwardsReadDirection();
	
	public static final String
		APPLICATION = "Application",
		SECURITY = "Security",
		SYSTEM = "System";

	protected String hostname;
	protected String eventlog;
	protected int rhandle;
	protected int fhandle;
	private boolean raw_mode = false;
	private boolean local_mode = true;
	
	// Static native methods

	private static final native int getSequentialReadMode();
	private static final native int getSeekReadMode();
	private static final native int getBackwardsReadDirection();
	private static final native int getForwardsReadDirection();

	protected final native void open(String hostname, String eventlog, boolean local) throws Win32Exception;
	public final native void close() throws Win32Exception;
	public static final native void addSource(String eventlog, String source, String file, int categoryCount, int typesSupported) throws Win32Exception;
	public static final native void removeSource(String eventlog, String source) throws Win32Exception;
	public final native int size() throws IOException, Win32Exception;
	public final native void log(int eventType, int category, int eventId, String[] strings, byte[] data, int maxDataSize) throws ArrayIndexOutOfBoundsException, IOException, Win32Exception;
	public final native void clear(String file) throws IOException, Win32Exception;
	public final native void backup(String file) throws IOException, Win32Exception;

	/**
	 * A null hostname makes getResourceHostname fall back to the computer name; open is called
	 * with local set to true.
	 */
	public EventLog(String eventlog) throws Win32Exception {
		this(null, eventlog);
	}

	public EventLog(String hostname, String eventlog) throws Win32Exception {
		this.hostname = hostname;
		this.eventlog = eventlog;
		open(hostname, eventlog, true);
	}			

	public EventLog(String hostname, String eventlog, boolean local) throws Win32Exception {
		this.hostname = hostname;
		this.eventlog = eventlog;
		open(hostname, eventlog, local);
	}			

	protected final void finalize() throws Win32Exception {
		close();
	}
	
	/**
	 * Logs one string with category 1, event id 0 and no data.
	 */
	public final void log(int type, String string) throws IOException, Win32Exception {
		log(type, 1, 0, new String[] { string }, null, 0);
	}
		
	public final void log(int type, String[] strings) throws IOException, Win32Exception {
		log(type, 1, 0, strings, null, 0);
	}
		
	/**
	 * Passes data.length as the maximum data size, or 0 when data is null.
	 */
	public final void log(int type, int category, int id, String[] strings, byte[] data) throws ArrayIndexOutOfBoundsException, IOException, Win32Exception {
		log(type, category, id, strings, data, data == null ? 0 : data.length);
	}
	
	/**
	 * Passes null as the file argument to the native clear.
	 */
	public final void clear() throws IOException, Win32Exception {
		clear(null);
	}

	private final native EventLogRecord _get(int offset, String sourceName, int mode, boolean raw, boolean local) throws IOException, Win32Exception;

	/**
	 * Rejects any direction other than the two direction constants before OR-ing it with the seek
	 * mode; recordOffset picks the record to seek to.
	 */
	public final EventLogRecord get(int recordOffset, int direction) throws IOException, Win32Exception, IllegalArgumentException {
		if (direction != BACKWARDS_READ_DIRECTION && direction != FORWARDS_READ_DIRECTION)
			throw new IllegalArgumentException("Invalid read direction: " + direction);
		return _get(recordOffset, getResourceHostname(), SEEK_READ_MODE | direction, raw_mode, local_mode);
	}
	
	public final EventLogRecord get(int recordOffset) throws IOException, Win32Exception {
		return _get(recordOffset, getResourceHostname(), SEEK_READ_MODE | FORWARDS_READ_DIRECTION, raw_mode, local_mode);
	}
	
	/**
	 * Sequential reads pass offset 0 and differ from next only in direction.
	 */
	public final EventLogRecord previous() throws IOException, Win32Exception {
		return _get(0, getResourceHostname(), SEQUENTIAL_READ_MODE | BACKWARDS_READ_DIRECTION, raw_mode, local_mode);
	}
	
	public final EventLogRecord next() throws IOException, Win32Exception {
		return _get(0, getResourceHostname(), SEQUENTIAL_READ_MODE | FORWARDS_READ_DIRECTION, raw_mode, local_mode);
	}
	
	public final native boolean isFull() throws IOException, Win32Exception;
	
	public final boolean rawMode() {
		return raw_mode;
	}
	
	public final void rawMode(boolean raw_mode) {
		this.raw_mode = raw_mode;
	}

	public final boolean localMode() {
		return local_mode;
	}

	public final void localMode(boolean local_mode) {
		this.local_mode = local_mode;
	}

	public final String getHostname() {
		return hostname;
	}
	
	public final String getEventLog() {
		return eventlog;
	}

	/**
	 * Uses the stored hostname, or the result of System.getComputerName() when it is null; this
	 * value goes to _get as its sourceName argument.
	 */
	protected final String getResourceHostname() throws Win32Exception {
		String s = hostname;
		
		if (s == null)
			s = System.getComputerName();
			
		return s;
	}
}
