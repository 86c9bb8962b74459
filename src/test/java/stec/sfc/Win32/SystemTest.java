/*
 * Checks the System wrapper against the host it runs on, reading the expected computer name,
 * kernel release and user id from /proc. Power and logoff calls only need to return. Shutdown
 * requests, beeps, error mode, last error, command line, environment expansion and SID-to-account
 * lookup are tested with valid and invalid input. Failures are checked through the Win32Exception
 * code or an IllegalArgumentException.
 */
package stec.sfc.Win32;

import static org.junit.Assert.*;

import java.nio.file.Files;
import java.nio.file.Paths;
import org.junit.Test;

public class SystemTest {
	/**
	 * Trims the trailing newline that the kernel files end with.
	 */
	static String read(String file) throws Exception {
		return new String(Files.readAllBytes(Paths.get(file))).trim();
	}

	/**
	 * A status line looks like "Uid:<tab>real<tab>effective..."; whitespace-splitting gives the
	 * real uid at index 1, and null is returned if no such line exists.
	 */
	static String uid() throws Exception {
		for (String line : Files.readAllLines(Paths.get("/proc/self/status")))
			if (line.startsWith("Uid:")) return line.split("\\s+")[1];
		return null;
	}

	@Test
	public void powerOffLogOffRebootAndShutDownReturn() throws Exception {
		System.poweroff(false);
		System.logoff(true);
		System.reboot(false);
		System.shutdown(true);
	}

	@Test
	public void aShutdownRequestIsPendingUntilAborted() throws Exception {
		// A null machine name targets this host. While this 30-second request is pending, a second
		// request, even when it names this host in \\host form, fails with code 1115.
		System.reboot(null, "going down", 30, false);
		try {
			System.shutdown("\\\\" + System.getComputerName(), "again", 10, true);
			fail();
		}
		catch (Win32Exception e) {
			assertEquals(1115, e.getErrorCode());
		}
		// The first abort succeeds, and a second one finds nothing pending and reports code 1116.
		System.abortSystemShutdown(null);
		try {
			System.abortSystemShutdown(System.getComputerName());
			fail();
		}
		catch (Win32Exception e) {
			assertEquals(1116, e.getErrorCode());
		}
		try {
			System.reboot("no-such-host", "x", 1, false);
			fail();
		}
		catch (Win32Exception e) {
			// An unknown host reports code 53.
			assertEquals(53, e.getErrorCode());
		}
	}

	@Test
	public void computerNameAndVersionComeFromTheHost() throws Exception {
		assertEquals(read("/proc/sys/kernel/hostname"), System.getComputerName());
		// A release such as "5.15.0-91-generic" splits on dots and dashes into 5, 15 and 0, which
		// are compared as major, minor and build.
		String[] v = read("/proc/sys/kernel/osrelease").split("[.-]");
		assertEquals(Integer.parseInt(v[0]), System.getMajorVersion());
		assertEquals(Integer.parseInt(v[1]), System.getMinorVersion());
		assertEquals(Integer.parseInt(v[2]), System.getBuildNumber());
		// The packed version keeps major in the low byte, minor in the next byte and build from
		// bit 16. For example, 5, 15 and 0 give 0x0F05.
		assertEquals(System.getMajorVersion() | System.getMinorVersion() << 8 | System.getBuildNumber() << 16, System.getVersion());
	}

	@Test
	public void beepsWithinTheFrequencyRange() throws Exception {
		// The test expects 37 as the lowest accepted frequency; 36 is rejected with code 87.
		System.beep(37, 1);
		System.beep(BeepType.ASTERISK);
		try {
			System.beep(36, 1);
			fail();
		}
		catch (Win32Exception e) {
			assertEquals(87, e.getErrorCode());
		}
	}

	@Test
	public void errorModeLastErrorCommandLineAndVariables() throws Exception {
		int old = System.setErrorMode(ErrorMode.NO_GP_FAULT_ERRORS);
		// setErrorMode returns the previous mode, so restoring the saved mode hands back the flag
		// set just before.
		assertEquals(ErrorMode.NO_GP_FAULT_ERRORS, System.setErrorMode(old));
		System.setLastError(1234);
		assertEquals(1234, System.getLastError());
		// The test expects to run in a JVM whose command line mentions surefire.
		assertTrue(System.getCommandLine().contains("surefire"));
		// %HOME% expands from the process environment, and an undefined variable is left exactly
		// as written.
		assertEquals(java.lang.System.getenv("HOME") + "\\x %SFC_NO_SUCH_VARIABLE%",
			System.expandEnvironmentVariables("%HOME%\\x %SFC_NO_SUCH_VARIABLE%"));
	}

	@Test
	public void namesAccountsBySid() throws Exception {
		// The "s" prefix is accepted in lower case and the authority in hex ("0x5"). The current
		// uid, appended as the last sub-authority, maps to the running user's name.
		assertEquals("Administrators", System.getAccountName(null, "S-1-5-32-544"));
		assertEquals("SYSTEM", System.getAccountName(null, "s-1-0x5-18"));
		assertEquals(java.lang.System.getProperty("user.name"),
			System.getAccountName(null, "S-1-5-21-3623811015-3361044348-30300820-" + uid()));
		try {
			System.getAccountName(null, "S-1-5-99");
			fail();
		}
		catch (Win32Exception e) {
			// A well-formed SID with no account reports code 1332.
			assertEquals(1332, e.getErrorCode());
		}
		// Each malformed form is rejected with IllegalArgumentException: a wrong prefix, too few
		// parts, a sub-authority of 4294967296 (one past the 32-bit unsigned maximum), a negative
		// part, or a non-numeric revision.
		for (String bad : new String[] { "X-1-5-32", "S-1", "S-1-5-4294967296", "S-1-5--1", "S-x-5-18" }) {
			try {
				System.getAccountName(null, bad);
				fail(bad);
			}
			catch (IllegalArgumentException expected) {
			}
		}
	}
}
