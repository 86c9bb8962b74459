/*
 * Round-trips shortcut files. Every field is set on one Shortcut, saved to a temporary .lnk file,
 * and loaded into a fresh object, where each field must read back unchanged. Arguments and
 * descriptions of 300 characters must also survive the round trip. Loading a missing file throws
 * Win32Exception with code 2.
 */
package stec.sfc.Win32;

import static org.junit.Assert.*;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ShortcutTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void savesEveryFieldAndLoadsThemIntoAFreshObject() throws Exception {
		Shortcut s = new Shortcut();
		s.setTarget("C:\\bin\\tool.exe");
		s.setArguments("-v --all");
		s.setDescription("The tool");
		s.setWorkingDirectory("C:\\work");
		s.setIconPath("C:\\bin\\tool.ico");
		s.setIconIndex(2);
		// The hot key packs the modifier into the byte above the key character: CTRL << 8 | 'T'.
		s.setHotKey(HotKeyModifier.CTRL << 8 | 'T');
		s.setShowWindow(Shortcut.MAXIMIZED);
		String file = new java.io.File(tmp.getRoot(), "tool.lnk").getPath();
		s.save(file);
		// A separate object ensures that the values come from the file and not from state left in
		// the object that saved it.
		Shortcut t = new Shortcut();
		t.load(file);
		assertEquals("C:\\bin\\tool.exe", t.getTarget());
		assertEquals("-v --all", t.getArguments());
		assertEquals("The tool", t.getDescription());
		assertEquals("C:\\work", t.getWorkingDirectory());
		assertEquals("C:\\bin\\tool.ico", t.getIconPath());
		assertEquals(2, t.getIconIndex());
		assertEquals(HotKeyModifier.CTRL << 8 | 'T', t.getHotKey());
		assertEquals(Shortcut.MAXIMIZED, t.getShowWindow());
		try {
			t.load(file + ".missing");
			fail();
		}
		catch (Win32Exception e) {
			assertEquals(2, e.getErrorCode());
		}
	}

	@Test
	public void keepsArgumentsAndDescriptionsLongerThanAPath() throws Exception {
		StringBuilder b = new StringBuilder();
		while (b.length() < 300) b.append("long text ");
		Shortcut s = new Shortcut();
		s.setArguments(b.toString());
		s.setDescription(b.toString());
		String file = new java.io.File(tmp.getRoot(), "long.lnk").getPath();
		s.save(file);
		Shortcut t = new Shortcut();
		t.load(file);
		assertEquals(b.toString(), t.getArguments());
		assertEquals(b.toString(), t.getDescription());
	}
}
