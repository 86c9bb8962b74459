/*
 * Runs main in a child JVM with "ab" piped to stdin and compares what it prints.
 */
package stec.sfc.Win32;

import static org.junit.Assert.*;

import org.junit.Test;

public class ConsoleTest {
	/** Runs in a child JVM whose stdin is piped. */
	public static void main(String[] args) {
		Console.ungetch('z');
		int hit = Console.kbhit();
		StringBuilder keys = new StringBuilder();
		// The ungetch call leaves 'z' pending, so kbhit gives 1 and getch returns z, a, b, then
		// -1; putch's '!' prints first.
		for (int c; (c = Console.getch()) != -1;) keys.append((char) c);
		Console.putch('!');
		java.lang.System.out.print(" " + hit + " " + keys + " " + Console.kbhit());
	}

	@Test
	public void readsKeysFromStdinAndWritesToStdout() throws Exception {
		String[] r = sfcTest.runChild("stec.sfc.Win32.ConsoleTest", "ab");
		assertEquals("! 1 zab 0", r[0]);
	}
}
