/*
 * Formats text from message files, format strings and system messages. A message-compiler source
 * is written to the temporary folder, opened to an int handle, used for numbered lookups with %n
 * inserts and parameter references, and then closed. After closing, the handle is rejected with
 * code 6. One test runs main in a child JVM, so that formatting a system message is that JVM's
 * first call into the library.
 */
package stec.sfc.Win32;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileWriter;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class Win32MessageTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** Runs in a child JVM, whose first call is this one. */
	public static void main(String[] args) throws Exception {
		java.lang.System.out.print(Win32Message.FormatSystemMessage(2));
	}

	static File messageFile(File dir) throws Exception {
		File file = new File(dir, "messages.mc");
		FileWriter w = new FileWriter(file);
		// The source defines three messages: id 1 with two inserts, id 2 from the empty MessageId
		// after it with an escaped percent and a %n line break, and id 0x10 holding "volume".
		w.write("MessageIdTypedef=DWORD\n\nMessageId=1\nSeverity=Error\nSymbolicName=MSG_FULL\nLanguage=English\n"
			+ "Disk %1 is %2.\n.\n\nMessageId=\nLanguage=English\n50%% used%nof %1\n.\nMessageId=0x10\nvolume\n.\n");
		w.close();
		return file;
	}

	@Test
	public void formatsMessagesFromAMessageFile() throws Exception {
		int h = Win32Message.openMessageFile(messageFile(tmp.getRoot()).getPath());
		try {
			assertEquals("Disk C: is full.\r\n", Win32Message.FormatMessage(h, 1, 0, new String[] { "C:", "full" }));
			// Without arguments the inserts are returned literally.
			assertEquals("Disk %1 is %2.\r\n", Win32Message.FormatMessage(h, 1));
			assertEquals("50% used\r\nof x\r\n", Win32Message.FormatMessage(h, 2, 0, new String[] { "x" }));
			// Id 3 is not defined, so the result is null rather than an exception.
			assertNull(Win32Message.FormatMessage(h, 3, 0));
			// "%%16" is replaced by message 0x10, "volume\r\n", and "%%1" by message 1
			// unformatted; "50%" has no reference and passes through.
			String[] p = Win32Message.FormatParameters(h, new String[] { "on %%16.", "50%", "%%1" });
			assertArrayEquals(new String[] { "on volume\r\n.", "50%", "Disk %1 is %2.\r\n" }, p);
			// With the trailing false flag, %% sequences are left untouched.
			assertArrayEquals(new String[] { "100%%", "a%%b" }, Win32Message.FormatParameters(h, new String[] { "100%%", "a%%b" }, 0, false));
		}
		finally {
			Win32Message.closeMessageFile(h);
		}
		try {
			Win32Message.FormatMessage(h, 1);
			fail();
		}
		catch (Win32Exception e) {
			assertEquals(6, e.getErrorCode());
		}
		try {
			Win32Message.openMessageFile(new File(tmp.getRoot(), "missing.mc").getPath());
			fail();
		}
		catch (Win32Exception e) {
			assertEquals(2, e.getErrorCode());
		}
	}

	@Test
	public void formatsStringsAndSystemMessages() throws Exception {
		assertEquals("Hello a, b.", Win32Message.FormatMessage("Hello %1, %2.", new String[] { "a", "b" }));
		assertEquals("Access is denied.", Win32Message.FormatSystemMessage(5));
		// A system message id with no text yields null.
		assertNull(Win32Message.FormatSystemMessage(0x7FFF0000));
		// "%%5" in a parameter is replaced by the system text for code 5.
		assertArrayEquals(new String[] { "why: Access is denied." }, Win32Message.FormatSystemParameters(new String[] { "why: %%5" }));
	}

	@Test
	public void loadsTheLibraryOnItsFirstUse() throws Exception {
		// The child runs this class's main, which prints the system text for code 2.
		assertEquals("The system cannot find the file specified.", sfcTest.runChild("stec.sfc.Win32.Win32MessageTest", "")[0]);
	}
}
