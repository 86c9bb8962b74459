/*
 * Checks how the native library is located and loaded. A library path can be set only until the
 * library has loaded; after that, setLibraryPath throws IllegalStateException. The in-process test
 * finds the library already loaded. The child-JVM test runs main with a good and a bad directory
 * and expects a failed load, a load from the path set later, and then the refusal. runChild also
 * serves the other tests that need a fresh JVM.
 */
package stec.sfc.Win32;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;

public class sfcTest {
	/**
	 * Runs in a child JVM: fails to load from a directory without the library, then loads it from
	 * the directory set after that and uses two classes.
	 */
	public static void main(String[] args) throws Exception {
		// args[1] is the directory without the library, and args[0] is the one that holds it.
		sfc.setLibraryPath(args[1]);
		try {
			// A failed load leaves the path settable, so the next call can still load from
			// args[0].
			sfc.getLibrary();
		}
		catch (UnsatisfiedLinkError ex) {
			java.lang.System.out.println("not loaded");
		}
		sfc.setLibraryPath(args[0]);
		// After loading from a set directory, getLibrary returns the full file path, which is the
		// directory plus the file name.
		java.lang.System.out.println(sfc.getLibrary());
		// Using two constant classes after the load; the test expects them to print as 16 and 3.
		java.lang.System.out.println(FileAttribute.DIRECTORY + " " + DriveType.FIXED);
		try {
			sfc.setLibraryPath(args[0]);
		}
		catch (IllegalStateException ex) {
			java.lang.System.out.println("refused");
		}
	}

	static String read(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		// Copies in 4096-byte chunks until read reports end of stream.
		for (int n; (n = in.read(b)) > 0;) out.write(b, 0, n);
		return out.toString();
	}

	/** Runs a main class in a child JVM with the given stdin; returns { stdout, stderr }. */
	static String[] runChild(String mainClass, String stdin, String... args) throws Exception {
		// The child uses this JVM's own java binary and class path, a fixed os.version, and
		// target/native as the library path.
		List<String> cmd = new java.util.ArrayList<String>(Arrays.asList(
			java.lang.System.getProperty("java.home") + "/bin/java", "-Dos.version=5.1", "-Djava.library.path=target/native",
			"-cp", java.lang.System.getProperty("java.class.path"), mainClass));
		cmd.addAll(Arrays.asList(args));
		ProcessBuilder pb = new ProcessBuilder(cmd);
		Process p = pb.start();
		// Closing stdin after writing it lets the child see end of input instead of blocking.
		p.getOutputStream().write(stdin.getBytes());
		p.getOutputStream().close();
		String out = read(p.getInputStream()), err = read(p.getErrorStream());
		// A nonzero exit fails the test with the child's stderr as the message.
		assertEquals(err, 0, p.waitFor());
		return new String[] { out, err };
	}

	@Test
	public void loadsTheLibraryOnceAndRefusesALaterPath() {
		// In this JVM the library is already loaded, and getLibrary reports the bare name instead
		// of a path.
		assertEquals("sfc_w2k", sfc.getLibrary());
		try {
			sfc.setLibraryPath("/tmp/");
			fail();
		}
		catch (IllegalStateException expected) {
		}
	}

	@Test
	public void loadsFromTheDirectorySetBeforeLoading() throws Exception {
		String dir = new java.io.File("target/native").getAbsolutePath() + "/";
		String[] r = runChild("stec.sfc.Win32.sfcTest", "", dir, "/nonexistent/");
		assertEquals("not loaded\n" + dir + "sfc_w2k.dll\n16 3\nrefused\n", r[0]);
		// Splitting with limit -1 gives one more piece than there are matches, so this requires
		// the version banner to appear exactly once on stderr.
		assertEquals(1, r[1].split("Examplesoft \\(R\\) Foundation Classes Version 1.3.3", -1).length - 1);
	}
}
