/*
 * Checks that each constant class carries the numeric value of its Windows definition, plus one
 * event type name lookup and the current-user registry handle.
 */
package stec.sfc.Win32;

import static org.junit.Assert.*;

import org.junit.Test;

public class ConstantsTest {
	@Test
	public void everyConstantClassHoldsWindowsValues() {
		assertEquals(0x10, FileAttribute.DIRECTORY);
		assertEquals(0x80, FileAttribute.NORMAL);
		// The literal 0x80000000 is a negative int that assertEquals widens to long, so the
		// constant must hold that same negative value; a long 0x80000000L would not match.
		assertEquals(0x80000000, CreateFileAttribute.WRITE_THROUGH);
		assertEquals(1, CreateFileAttribute.READONLY);
		assertEquals(4, RegistryValueType.DWORD);
		assertEquals(7, RegistryValueType.STRING_ARRAY);
		assertEquals(11, RegistryValueType.QWORD);
		assertEquals(1, EventLogType.ERROR);
		// toString maps an event type number to its display name.
		assertEquals("Audit Failure", EventLogType.toString(0x10));
		assertEquals(3, DriveType.FIXED);
		assertEquals(0x10, FileSystemChangeEvent.LAST_WRITE_TIME);
		assertEquals(0x100, FileSystemChangeEvent.SECURITY_DESCRIPTOR);
		assertEquals(-1, Win32Constants.INVALID_HANDLE_VALUE);
		assertEquals(0, Win32Constants.NULL_VALUE);
		assertEquals(0x40, BeepType.ASTERISK);
		assertEquals(-1, BeepType.BEEP);
		assertEquals(0x8000, ErrorMode.NO_OPEN_FILE_ERRORS);
		assertEquals(0x80000000, FileAccessMode.READ);
		assertEquals(2, FileLockMode.EXCLUSIVE_LOCK);
		assertEquals(2, FileMoveMode.COPY);
		assertEquals(0x10, FileMoveMode.CREATE_HARDLINK);
		assertEquals(3, FileOperation.OPEN_EXISTING);
		assertEquals(2, FileSeekMethod.END);
		assertEquals(4, FileShareMode.DELETE);
		assertEquals(0x80000, FileSystemFlag.READ_ONLY_VOLUME);
		assertEquals(2, FileType.CHAR);
		assertEquals(4, HotKeyModifier.ALT);
		assertEquals(3, NetworkResourceDisplayType.SHARE);
		assertEquals(5, NetworkResourceScope.CONTEXT);
		assertEquals(2, NetworkResourceType.PRINT);
		assertEquals(0x13, NetworkResourceUsage.ALL);
		assertEquals(8, EventLog.BACKWARDS_READ_DIRECTION);
		assertEquals(3, Shortcut.MAXIMIZED);
		assertEquals(0x80000001, RegistryKey.CURRENT_USER.hkey);
	}
}
