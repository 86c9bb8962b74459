/*
 * Exercises the registry-key wrapper against a live per-user tree. Before each test a scratch key
 * is created under CURRENT_USER\Software, and after each test it is deleted recursively, so tests
 * share no values. The tests write typed values and read them back, check byte-range bounds on raw
 * reads and writes, enumerate subkeys and values by index, and delete keys and values. They also
 * build key paths, save a tree to a file and load it under USERS, and open a root through a
 * machine name. Win32 failures surface as Win32Exception with an error code; bad arguments and
 * type mismatches raise standard Java exceptions.
 */
package stec.sfc.Win32;

import static org.junit.Assert.*;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class RegistryKeyTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	/**
	 * The parent stays open for the whole test so that teardown can delete the scratch key through
	 * it.
	 */
	RegistryKey software, key;

	@Before
	public void create() throws Exception {
		software = RegistryKey.CURRENT_USER.createKey("Software");
		key = software.createKey("SfcRegistryTest");
	}

	@After
	public void delete() throws Exception {
		// The scratch key is closed before its parent deletes it, and the true flag also removes
		// any subkeys the test left behind.
		key.close();
		software.deleteKey("SfcRegistryTest", true);
		software.close();
	}

	@Test
	public void typedValuesReadBackAndCheckTheirType() throws Exception {
		key.setString("s", "text");
		key.setExpandString("e", "%HOME%\\x");
		key.setStringArray("a", new String[] { "one", "two" });
		key.setInt("i", 0x12345678);
		key.setLong("l", -2L);
		key.setBinary("b", new byte[] { 1, 2, 3 });
		assertEquals("text", key.getString("s"));
		assertEquals("%HOME%\\x", key.getExpandString("e"));
		assertArrayEquals(new String[] { "one", "two" }, key.getStringArray("a"));
		// The raw bytes "a\0b\0\0" are five bytes: two NUL-terminated strings plus a closing empty
		// terminator. They read back as { "a", "b" }.
		key.setValue("w", RegistryValueType.STRING_ARRAY, "a\0b\0\0".getBytes(), 0, 5);
		assertArrayEquals(new String[] { "a", "b" }, key.getStringArray("w"));
		assertEquals(0x12345678, key.getInt("i"));
		assertEquals(-2L, key.getLong("l"));
		byte[] quad = new byte[8];
		// -2 is 0xFFFFFFFFFFFFFFFE, so a first stored byte of 0xFE shows the quad is stored lowest
		// byte first.
		key.getRawData("l", quad);
		assertEquals((byte)0xFE, quad[0]);
		assertArrayEquals(new byte[] { 1, 2, 3 }, key.getBinary("b"));
		assertEquals(RegistryValueType.QWORD, key.getValueDataType("l"));
		assertEquals(4, key.getValueDataLength("i"));
		// Value lookup ignores case: "S" finds the value stored as "s".
		assertTrue(key.valueExists("S"));
		assertFalse(key.valueExists("missing"));
		try {
			key.getInt("s");
			fail();
		}
		catch (ClassCastException expected) {
			// A typed getter on a value of another type throws ClassCastException, and its message
			// is the stored type's name.
			assertEquals(String.valueOf(RegistryValueType.STRING), expected.getMessage());
		}
		try {
			key.getString("missing");
			fail();
		}
		catch (Win32Exception e) {
			// Reading a value that does not exist reports error code 2.
			assertEquals(2, e.getErrorCode());
		}
	}

	@Test
	public void rawDataAndByteRanges() throws Exception {
		// Offset 1 and length 2 store only {8, 7}, under the empty value name.
		key.setValue("", RegistryValueType.BINARY, new byte[] { 9, 8, 7, 6 }, 1, 2);
		key.setBinary("b", new byte[] { 1, 2, 3 });
		byte[] data = new byte[5];
		// The overload without a name reads that empty-named value and returns its length, 2.
		assertEquals(2, key.getRawData(data));
		assertEquals(8, data[0]);
		assertEquals(3, key.getRawData("b", data));
		assertEquals(3, data[2]);
		// Trace of data: {8,7,0,0,0} after the first read, then {1,2,3,0,0}, then the 3-byte value
		// is copied again at offset 1, giving {1,1,2,3,0}.
		assertEquals(3, key.getValueData("b", data, 1, 4));
		assertArrayEquals(new byte[] { 1, 1, 2, 3, 0 }, data);
		try {
			// A whole-buffer read into a buffer shorter than the value throws
			// IllegalArgumentException.
			key.getRawData("b", new byte[2]);
			fail();
		}
		catch (IllegalArgumentException expected) {
		}
		try {
			// A range that fits the array but is shorter than the 3-byte value throws
			// ArrayIndexOutOfBoundsException instead.
			key.getValueData("b", data, 0, 2);
			fail();
		}
		catch (ArrayIndexOutOfBoundsException expected) {
		}
		// Enumeration order of "" and "b" is not assumed; the index is taken from whichever slot
		// holds "b".
		int index = key.getValueName(0).equals("b") ? 0 : 1;
		try {
			key.getValueData(index, new byte[8], 0, 2);
			fail();
		}
		catch (ArrayIndexOutOfBoundsException expected) {
		}
		assertEquals(3, key.getValueData(index, data, 0, 3));
		try {
			// Offset 1 plus length 5 runs past the 5-byte array, which is rejected before any copy
			// for both the name and the index overloads.
			key.getValueData("b", data, 1, 5);
			fail();
		}
		catch (IllegalArgumentException expected) {
		}
		try {
			key.getValueData(index, data, 1, 5);
			fail();
		}
		catch (IllegalArgumentException expected) {
		}
		try {
			// Offset 4 plus length 2 overruns the 5-byte source array on write.
			key.setValue("c", RegistryValueType.BINARY, data, 4, 2);
			fail();
		}
		catch (IllegalArgumentException expected) {
		}
	}

	@Test
	public void enumeratesSubKeysAndValuesByIndex() throws Exception {
		key.createKey("a").close();
		key.createKey("b").close();
		key.setInt("n", 1);
		// The test expects subkeys to be enumerated as a, then b.
		assertEquals(2, key.getSubKeyCount());
		assertEquals("a", key.getSubKeyName(0));
		assertEquals("b", key.getSubKeyName(1));
		assertEquals(1, key.getValueCount());
		assertEquals("n", key.getValueName(0));
		assertEquals(RegistryValueType.DWORD, key.getValueDataType(0));
		assertEquals(4, key.getValueDataLength(0));
		try {
			key.getSubKeyName(2);
			fail();
		}
		catch (Win32Exception e) {
			// Asking for an index one past the last subkey or value reports code 259.
			assertEquals(259, e.getErrorCode());
		}
		try {
			key.getValueName(1);
			fail();
		}
		catch (Win32Exception e) {
			assertEquals(259, e.getErrorCode());
		}
	}

	@Test
	public void deletesKeysAndValues() throws Exception {
		// A backslash path creates the intermediate key "parent" too.
		key.createKey("parent\\child").close();
		try {
			key.deleteKey("parent");
			fail();
		}
		catch (Win32Exception e) {
			// A non-recursive delete of a key that still has a child fails with code 5.
			assertEquals(5, e.getErrorCode());
		}
		key.deleteKey("parent\\child");
		// Once the child is gone, the parent can be deleted by a differently cased name.
		key.deleteKey("PARENT");
		assertFalse(key.subKeyExists("parent"));
		key.createKey("x\\y\\z").close();
		// The recursive delete removes x together with its whole y\z chain.
		key.deleteKey("x", true);
		assertFalse(key.subKeyExists("x"));
		try {
			// Opening a key that no longer exists throws from the constructor with code 2.
			new RegistryKey(key, "x");
			fail();
		}
		catch (Win32Exception e) {
			assertEquals(2, e.getErrorCode());
		}
		key.setInt("v", 1);
		key.deleteValue("v");
		assertFalse(key.valueExists("v"));
		try {
			// Deleting the same value a second time reports code 2.
			key.deleteValue("v");
			fail();
		}
		catch (Win32Exception e) {
			assertEquals(2, e.getErrorCode());
		}
	}

	@Test
	public void pathNamesTheKey() throws Exception {
		assertEquals("HKEY_CURRENT_USER\\Software\\SfcRegistryTest", key.getPath());
		// Opening with an empty subkey name gives a key with the same path; the test then closes
		// it twice without error.
		RegistryKey sub = new RegistryKey(key, "");
		assertEquals("HKEY_CURRENT_USER\\Software\\SfcRegistryTest", sub.getPath());
		sub.close();
		sub.close();
		assertEquals("HKEY_LOCAL_MACHINE", RegistryKey.LOCAL_MACHINE.getPath());
	}

	@Test
	public void savesAndLoadsATree() throws Exception {
		RegistryKey sub = key.createKey("a b\\c");
		sub.setStringArray("list", new String[] { "x y", "z" });
		sub.close();
		key.setString("top", "v");
		// At 70000 bytes this value is larger than 65535. Since (byte) i wraps every 256 bytes,
		// misplaced data would show.
		byte[] big = new byte[70000];
		for (int i = 0; i < big.length; i++) big[i] = (byte) i;
		key.setBinary("big", big);
		java.io.File file = new java.io.File(tmp.getRoot(), "hive");
		key.save(file.getPath());
		try {
			// Saving to a file that already exists fails with code 183.
			key.save(file.getPath());
			fail();
		}
		catch (Win32Exception e) {
			assertEquals(183, e.getErrorCode());
		}
		key.flush();
		// The saved file is loaded under USERS as SfcLoaded, and its values and the subkey path
		// containing a space must read back unchanged.
		RegistryKey.USERS.load(file.getPath(), "SfcLoaded");
		RegistryKey loaded = new RegistryKey(RegistryKey.USERS, "SfcLoaded");
		assertEquals("v", loaded.getString("top"));
		assertArrayEquals(big, loaded.getBinary("big"));
		RegistryKey c = new RegistryKey(loaded, "a b\\c");
		assertArrayEquals(new String[] { "x y", "z" }, c.getStringArray("list"));
		c.close();
		loaded.close();
		// The loaded tree is deleted recursively once all handles into it are closed.
		RegistryKey.USERS.deleteKey("SfcLoaded", true);
	}

	@Test
	public void connectsOnlyToThisComputer() throws Exception {
		// A null machine name opens the local CURRENT_USER, which must see the scratch key.
		RegistryKey lm = new RegistryKey((String) null, RegistryKey.CURRENT_USER);
		assertTrue(lm.subKeyExists("Software\\SfcRegistryTest"));
		lm.close();
		// Naming this host in \\host form also succeeds.
		new RegistryKey("\\\\" + java.net.InetAddress.getLocalHost().getHostName(), RegistryKey.CURRENT_USER).close();
		try {
			new RegistryKey("\\\\no-such-machine", RegistryKey.LOCAL_MACHINE);
			fail();
		}
		catch (Win32Exception e) {
			// An unknown machine name reports code 53.
			assertEquals(53, e.getErrorCode());
		}
	}
}
