/*
 * Prints the computer name and system version, then lists each entry of the directory named by the
 * first argument. It stores and reads back a registry string under the current user. Last, it logs
 * an Application event and prints the newest record.
 */
import stec.sfc.Win32.EventLog;
import stec.sfc.Win32.EventLogRecord;
import stec.sfc.Win32.EventLogType;
import stec.sfc.Win32.FileEnumerator;
import stec.sfc.Win32.RegistryKey;

/** The library in use: java -Dos.version=5.1 -Djava.library.path=target/native -cp target/classes example/Example.java DIR */
public class Example {
	public static void main(String[] args) throws Exception {
		System.out.println("Computer: " + stec.sfc.Win32.System.getComputerName());
		System.out.println("Version: " + stec.sfc.Win32.System.getMajorVersion() + "." + stec.sfc.Win32.System.getMinorVersion()
			+ " build " + stec.sfc.Win32.System.getBuildNumber());

		// The enumerator starts on the first match, so the loop tests hasMoreFiles before each
		// read, and getNextFile only advances.
		FileEnumerator files = new FileEnumerator(args[0] + "/*");
		for (; files.hasMoreFiles(); files.getNextFile())
			System.out.printf("%-24s %10d  attributes 0x%x%n", files.getName(), files.getSize(), files.getAttributes());
		files.close();

		RegistryKey key = RegistryKey.CURRENT_USER.createKey("Software\\SfcExample");
		key.setString("Greeting", "hello");
		System.out.println("Registry: " + key.getPath() + "\\Greeting = " + key.getString("Greeting"));
		key.close();

		EventLog log = new EventLog(EventLog.APPLICATION);
		log.log(EventLogType.INFORMATION, "Example ran");
		// previous() on a newly opened log reads from the newest end, which is normally the event
		// just written.
		EventLogRecord record = log.previous();
		System.out.println("Event " + record.getRecordNumber() + " by " + record.getUserName() + ": " + record.getMessage());
		log.close();
	}
}
