/*
 * Drives EventLog on logs that each test registers as a key under LOGS. It writes events and reads
 * them forwards, backwards and by number, resolves text through message files, and backs up,
 * clears and fills logs.
 */
package stec.sfc.Win32;

import static org.junit.Assert.*;

import java.io.FileWriter;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class EventLogTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	static final String LOGS = "SYSTEM\\CurrentControlSet\\Services\\EventLog\\";

	String write(String name, String content) throws Exception {
		java.io.File f = new java.io.File(tmp.getRoot(), name);
		FileWriter w = new FileWriter(f);
		w.write(content);
		w.close();
		return f.getPath();
	}

	/**
	 * Checks the fields every SfcReadLog record shares: its source, this computer, the JVM user,
	 * and a written time within a minute of now that equals the generated time.
	 */
	static void assertRecord(EventLogRecord r, int number, int type, int category, int id, String[] parameters, byte[] data) throws Exception {
		assertEquals(number, r.getRecordNumber());
		assertEquals(type, r.getEventType());
		assertEquals(category, r.getCategoryID());
		assertEquals(id, r.getEventID());
		assertArrayEquals(parameters, r.getParameters());
		assertArrayEquals(data, r.getData());
		assertEquals("SfcReadLog", r.getSourceName());
		assertEquals(System.getComputerName(), r.getComputerName());
		assertEquals(java.lang.System.getProperty("user.name"), r.getUserName());
		assertTrue(Math.abs(r.getWrittenTimestamp() - java.lang.System.currentTimeMillis()) < 60000);
		assertEquals(r.getGeneratedTimestamp(), r.getWrittenTimestamp());
	}

	@Test
	public void logsEventsAndReadsThemForwardsBackwardsAndByNumber() throws Exception {
		RegistryKey.LOCAL_MACHINE.createKey(LOGS + "SfcReadLog").close();
		EventLog log = new EventLog("SfcReadLog");
		log.log(EventLogType.INFORMATION, "one");
		log.log(EventLogType.WARNING, new String[] { "a", "b" });
		log.log(EventLogType.ERROR, 3, 1000, new String[] { "x" }, new byte[] { 1, 2, 3 });
		assertEquals(3, log.size());
		// log(type, text) gives category 1, event ID 0, the text as sole parameter and no data.
		// Numbering starts at 1, and next() returns null past the last record.
		assertRecord(log.next(), 1, EventLogType.INFORMATION, 1, 0, new String[] { "one" }, null);
		assertRecord(log.next(), 2, EventLogType.WARNING, 1, 0, new String[] { "a", "b" }, null);
		assertRecord(log.next(), 3, EventLogType.ERROR, 3, 1000, new String[] { "x" }, new byte[] { 1, 2, 3 });
		assertNull(log.next());
		log.close();
		// A reopened log's previous() starts at the newest record. get moves the read position, so
		// after get(2) the next previous() yields 1, and a number past the end gives null.
		log = new EventLog(null, "SfcReadLog", true);
		assertEquals(3, log.previous().getRecordNumber());
		assertEquals(2, log.previous().getRecordNumber());
		assertEquals(1, log.previous().getRecordNumber());
		assertNull(log.previous());
		assertEquals(2, log.get(2).getRecordNumber());
		assertEquals(2, log.get(2, EventLog.BACKWARDS_READ_DIRECTION).getRecordNumber());
		assertEquals(1, log.previous().getRecordNumber());
		assertNull(log.get(4));
		// Raw mode returns the user as a SID string ending in the numeric user id. Direction 3 is
		// rejected, and a second close does not throw.
		log.rawMode(true);
		String uid = SystemTest.uid();
		assertEquals("S-1-5-21-0-0-0-" + uid, log.get(1).getUserName());
		try {
			log.get(1, 3);
			fail();
		}
		catch (IllegalArgumentException expected) {
		}
		log.close();
		log.close();
		assertFalse(new EventLog(System.getComputerName(), "SfcReadLog", false).localMode());
	}

	@Test
	public void messagesCategoriesAndParametersComeFromRegisteredMessageFiles() throws Exception {
		// Each .mc entry is a MessageId, an optional Language, the text and a closing "."; %n
		// inserts parameter n, and %%7 is looked up in the parameter message file.
		String events = write("events.mc", "MessageId=3\nLanguage=English\nStorage\n.\nMessageId=1000\nLanguage=English\nDisk %1 failed: %2.\n.\n");
		String params = write("params.mc", "MessageId=7\nseven\n.\n");
		// The ';'-separated list starts with a missing file, yet messages still resolve from the
		// second. The last two numbers land in CategoryCount and TypesSupported.
		EventLog.addSource("SfcMessageLog", "SfcMessageLog", tmp.getRoot() + "/none.mc;" + events, 5, 7);
		RegistryKey key = new RegistryKey(RegistryKey.LOCAL_MACHINE, LOGS + "SfcMessageLog\\SfcMessageLog");
		assertEquals(5, key.getInt("CategoryCount"));
		assertEquals(7, key.getInt("TypesSupported"));
		key.setExpandString("ParameterMessageFile", params);
		key.close();
		EventLog log = new EventLog("SfcMessageLog");
		log.log(EventLogType.ERROR, 3, 1000, new String[] { "C:", "%%7" }, null);
		log.log(EventLogType.ERROR, 9, 4242, new String[] { "a", "50%" }, null);
		EventLogRecord r = log.next();
		assertEquals("Disk C: failed: seven.", r.getMessage());
		assertEquals("Storage", r.getCategory());
		assertArrayEquals(new String[] { "C:", "seven" }, r.getExpandedParameters());
		r = log.next();
		// With no text for ID 4242, the message is a notice plus each parameter on its own line,
		// with "50%" untouched. An unknown category reads as its number, even after removeSource
		// deletes the key.
		assertEquals("Message was not found: 4242\na\n50%", r.getMessage());
		assertEquals("9", r.getCategory());
		EventLog.removeSource("SfcMessageLog", "SfcMessageLog");
		assertFalse(RegistryKey.LOCAL_MACHINE.subKeyExists(LOGS + "SfcMessageLog\\SfcMessageLog"));
		assertEquals("9", r.getCategory());
		log.close();
	}

	@Test
	public void aSourceNameReadsTheLogItWritesTo() throws Exception {
		// Opening by source name reaches the log that addSource filed the source under, so the
		// event written through it is counted there.
		EventLog.addSource("SfcSourceLog", "SfcSource", write("none.mc", ""), 0, 7);
		EventLog log = new EventLog("SfcSource");
		log.log(EventLogType.INFORMATION, "x");
		assertEquals(1, log.size());
		assertEquals("SfcSource", log.previous().getSourceName());
		log.close();
	}

	@Test
	public void countsBacksUpClearsAndFills() throws Exception {
		RegistryKey.LOCAL_MACHINE.createKey(LOGS + "SfcClearLog").close();
		EventLog log = new EventLog("SfcClearLog");
		log.log(EventLogType.SUCCESS, "a");
		log.log(EventLogType.SUCCESS, "b");
		java.io.File backup = new java.io.File(tmp.getRoot(), "backup.evt");
		log.backup(backup.getPath());
		assertTrue(backup.length() > 0);
		try {
			log.backup(backup.getPath());
			fail();
		}
		catch (Win32Exception e) {
			assertEquals(183, e.getErrorCode());
		}
		// Backing up onto an existing file fails with 183. clear(path) writes a backup before
		// emptying, so second.evt matches backup.evt, as both hold the same two events.
		log.clear(new java.io.File(tmp.getRoot(), "second.evt").getPath());
		assertEquals(backup.length(), new java.io.File(tmp.getRoot(), "second.evt").length());
		assertEquals(0, log.size());
		log.log(EventLogType.SUCCESS, "c");
		log.clear();
		assertEquals(0, log.size());
		// A MaxSize of 100 leaves room for one event, so isFull turns true and the next write
		// fails with 1502. An unknown host fails at open with 1722.
		RegistryKey.LOCAL_MACHINE.createKey(LOGS + "SfcFullLog").setInt("MaxSize", 100);
		EventLog full = new EventLog("SfcFullLog");
		assertFalse(full.isFull());
		full.log(EventLogType.INFORMATION, "an event longer than nothing");
		assertTrue(full.isFull());
		try {
			full.log(EventLogType.INFORMATION, "one too many");
			fail();
		}
		catch (Win32Exception e) {
			assertEquals(1502, e.getErrorCode());
		}
		try {
			new EventLog("no-such-host", "Application");
			fail();
		}
		catch (Win32Exception e) {
			assertEquals(1722, e.getErrorCode());
		}
	}
}
