/*
 * Sets, reads, lists and removes one variable: a value may hold '=', null removes it so the
 * default applies, and an empty value still counts as set.
 */
package stec.sfc.Win32;

import static org.junit.Assert.*;

import java.util.Arrays;
import org.junit.Test;

public class EnvTest {
	@Test
	public void setsReadsListsAndRemovesVariables() throws Exception {
		Env.putEnv("SFC_ENV_TEST", "a=b");
		assertEquals("a=b", Env.getEnv("SFC_ENV_TEST"));
		assertTrue(Arrays.asList(Env.getEnv()).contains("SFC_ENV_TEST=a=b"));
		Env.putEnv("SFC_ENV_TEST", null);
		assertNull(Env.getEnv("SFC_ENV_TEST"));
		assertEquals("def", Env.getEnv("SFC_ENV_TEST", "def"));
		Env.putEnv("SFC_ENV_TEST", "");
		assertEquals("", Env.getEnv("SFC_ENV_TEST", "def"));
	}
}
