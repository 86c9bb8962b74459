/*
 * Wraps a native registry key handle and converts between Java values and the registry's raw
 * bytes. Keys are opened relative to a parent, or connected to a root on a named machine, through
 * native calls. The seven roots are created at class load, flagged as predefined, and left open by
 * close. Every typed getter goes through getBytes, which checks the stored type against a
 * RegistryValueType code and then reads exactly the reported length. The setters build the byte
 * form (NUL-terminated strings, double-NUL-terminated string lists, little-endian integers) and
 * pass it to the native write, some through setValue's range check and some directly to
 * setValueBytes.
 */
package stec.sfc.Win32;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Vector;

public final class RegistryKey {
	public static final RegistryKey CLASSES_ROOT;
	public static final RegistryKey CURRENT_CONFIG;
	public static final RegistryKey CURRENT_USER;
	public static final RegistryKey DYN_DATA;
	public static final RegistryKey LOCAL_MACHINE;
	public static final RegistryKey PERFORMANCE_DATA;
	public static final RegistryKey USERS;
	
	/**
	 * Native handle passed to every native method on this key.
	 */
	protected int hkey;
	/**
	 * True only for the root constants; close and finalize leave those handles open.
	 */
	protected boolean predefined;
	
	static {
		sfc.init();
		
		// Each root wraps a handle returned by native code and is flagged as predefined, so
		// closing it does nothing.
		CLASSES_ROOT = new RegistryKey(getClassesRootRegistryKey(), true);
		CURRENT_CONFIG = new RegistryKey(getCurrentConfigRegistryKey(), true);
		CURRENT_USER = new RegistryKey(getCurrentUserRegistryKey(), true);
		DYN_DATA = new RegistryKey(getDynDataRegistryKey(), true);
		LOCAL_MACHINE = new RegistryKey(getLocalMachineRegistryKey(), true);
		PERFORMANCE_DATA = new RegistryKey(getPerformanceDataRegistryKey(), true);
		USERS = new RegistryKey(getUsersRegistryKey(), true);
	}
	
	private static final native int getClassesRootRegistryKey();
	private static final native int getCurrentConfigRegistryKey();
	private static final native int getCurrentUserRegistryKey();
	private static final native int getDynDataRegistryKey();
	private static final native int getLocalMachineRegistryKey();
	private static final native int getPerformanceDataRegistryKey();
	private static final native int getUsersRegistryKey();
	
	protected RegistryKey(int hkey) {
		this(hkey, false);
	}
	
	protected RegistryKey(int hkey, boolean predefined) {
		this.hkey = hkey;
		this.predefined = predefined;
	}
	
	public RegistryKey(RegistryKey parent, String subKey) throws IllegalArgumentException, Win32Exception {
		// hkey is not assigned in Java here; only the native open can set it, using the parent's
		// handle as the base.
		this.open(parent.hkey, subKey);
	}
	
	public RegistryKey(String machineName, RegistryKey root) throws IllegalArgumentException, Win32Exception {
		// Works like the other public constructor, except that the native connect starts from
		// root's handle and a machine name.
		this.connect(machineName, root.hkey);
	}
	
	protected final native void connect(String machineName, int root) throws IllegalArgumentException, Win32Exception;
	protected final native void open(int hkey, String subKey) throws Win32Exception;
	protected final native void _close() throws Win32Exception;
	
	/**
	 * On a root constant this does nothing, so closing LOCAL_MACHINE after use leaves the constant
	 * usable.
	 */
	public final void close() throws Win32Exception {
		if (!predefined) {
			_close();
		}
	}
	
	/**
	 * Releases a non-root handle when the object is collected, if close was not called earlier.
	 */
	protected final void finalize() throws Win32Exception {
		close();
	}
	
	public final native void flush() throws IOException, Win32Exception;
	public final native void load(String filename, String subKey) throws IOException, Win32Exception;
	public final native void save(String filename) throws IOException, Win32Exception;
	public final native String getPath() throws IOException, Win32Exception;
	public final native RegistryKey createKey(String subKey) throws IOException, Win32Exception;
	public final native void deleteKey(String subKey) throws IOException, Win32Exception;
	public final native void deleteKey(String subKey, boolean recurse) throws IOException, Win32Exception;
	public final native void deleteValue(String valueName) throws IOException, Win32Exception;
	
	public final native int getSubKeyCount() throws IOException, Win32Exception;
	public final native int getValueCount() throws IOException, Win32Exception;
	
	public final native String getSubKeyName(int index) throws IOException, Win32Exception;
	public final native String getValueName(int index) throws IOException, Win32Exception;
	
	public final native int getValueDataType(int index) throws IOException, Win32Exception;
	public final native int getValueDataType(String valueName) throws IOException, Win32Exception;
	
	public final native int getValueDataLength(int index) throws IOException, Win32Exception;
	public final native int getValueDataLength(String valueName) throws IOException, Win32Exception;
	
	private final native int getValueDataBytes(String valueName, byte[] data, int offset, int length) throws ArrayIndexOutOfBoundsException, IOException, Win32Exception;
	
	/**
	 * i is the room left after the slice. With a 10-byte array, offset 4 and length 6 give i = 0
	 * and pass, while length 7 gives i = -1 and throws. Because offset must be below data.length,
	 * an empty array is rejected even when length is 0. Otherwise a length of 0 returns 0 without
	 * a native call.
	 */
	public final int getValueData(String valueName, byte[] data, int offset, int length) throws IllegalArgumentException, ArrayIndexOutOfBoundsException, IOException, Win32Exception {
		int i = data.length - offset - length;
		
		if (offset < 0 || offset >= data.length || i < 0) {
			throw new IllegalArgumentException();
		}
		else if (length == 0) {
			return 0;
		}
		else {
			return getValueDataBytes(valueName, data, offset, length);
		}
	}
	
	public final int getValueData(String valueName, byte[] data, int length) throws IllegalArgumentException, ArrayIndexOutOfBoundsException, IOException, Win32Exception {
		return getValueData(valueName, data, 0, length);
	}
	
	public final int getValueData(String valueName, byte[] data) throws ArrayIndexOutOfBoundsException, IOException, Win32Exception {
		return getValueData(valueName, data, 0, data.length);
	}
	
	private final native int getValueDataBytes(int index, byte[] data, int offset, int length) throws ArrayIndexOutOfBoundsException, IOException, Win32Exception;
	
	/**
	 * Applies the same checks as the name-based overload, but selects the value by its position.
	 */
	public final int getValueData(int index, byte[] data, int offset, int length) throws ArrayIndexOutOfBoundsException, IllegalArgumentException, IOException, Win32Exception {
		int i = data.length - offset - length;
		
		if (offset < 0 || offset >= data.length || i < 0) {
			throw new IllegalArgumentException();
		}
		else if (length == 0) {
			return 0;
		}
		else {
			return getValueDataBytes(index, data, offset, length);
		}
	}
	
	public final int getValueData(int index, byte[] data, int length) throws ArrayIndexOutOfBoundsException, IllegalArgumentException, IOException, Win32Exception {
		return getValueData(index, data, 0, length);
	}
	
	public final int getValueData(int index, byte[] data) throws ArrayIndexOutOfBoundsException, IOException, Win32Exception {
		return getValueData(index, data, 0, data.length);
	}
	
	private final native void setValueBytes(String valueName, int valueType, byte[] data, int offset, int length) throws IOException, Win32Exception;
	
	/**
	 * Applies the same offset and length rules as getValueData; a zero length writes nothing and
	 * returns without error.
	 */
	public final void setValue(String valueName, int valueType, byte[] data, int offset, int length) throws IllegalArgumentException, IOException, Win32Exception {
		int i = data.length - offset - length;
		
		if (offset < 0 || offset >= data.length || i < 0) {
			throw new IllegalArgumentException();
		}
		else if (length == 0) {
			return;
		}
		else {
			setValueBytes(valueName, valueType, data, offset, length);
		}
	}
	
	public final void setValue(String valueName, int valueType, byte[] data, int length) throws IllegalArgumentException, IOException, Win32Exception {
		setValue(valueName, valueType, data, 0, length);
	}
	
	public final void setValue(String valueName, int valueType, byte[] data) throws IOException, Win32Exception {
		setValue(valueName, valueType, data, 0, data.length);
	}
	
	public final boolean subKeyExists(String subKey) throws IllegalArgumentException, IOException, Win32Exception {
		try {
			// Opening the key and closing it at once serves only as a probe; any native error
			// other than not-found is passed back to the caller.
			new RegistryKey(this, subKey).close();
			return true;
		}
		catch (Win32Exception ex) {
			// 2 = ERROR_FILE_NOT_FOUND
			if (ex.getErrorCode() == 2) {
				return false;
			}
			else {
				throw ex;
			}
		}
	}
	
	public final boolean valueExists(String valueName) throws IOException, Win32Exception {
		try {
			// The type query serves as the probe: it fails with the not-found code when the value
			// is absent, and it does not read the data.
			getValueDataType(valueName);
			return true;
		}
		catch (Win32Exception ex) {
			// 2 = ERROR_FILE_NOT_FOUND
			if (ex.getErrorCode() == 2) {
				return false;
			}
			else {
				throw ex;
			}
		}
	}
	
	/**
	 * The stored type must equal valueType exactly; otherwise a ClassCastException carries the
	 * actual type code, as happens when getString reads a DWORD. The buffer is sized from the
	 * reported length, so one native call reads the whole value.
	 */
	private final byte[] getBytes(String valueName, int valueType) throws ClassCastException, IOException, Win32Exception {
		int actualValueType = getValueDataType(valueName);
		
		if (actualValueType != valueType) {
			throw new ClassCastException(String.valueOf(actualValueType));
		}
		
		byte[] data = new byte[getValueDataLength(valueName)];
		getValueDataBytes(valueName, data, 0, data.length);
		return data;
	}
	
	public final String getString(String valueName) throws ClassCastException, IOException, Win32Exception {
		byte[] data = getBytes(valueName, RegistryValueType.STRING);
		// Drops the last byte, which is the NUL terminator that setString writes, and decodes the
		// rest with the platform default charset.
		return new String(data, 0, data.length - 1);
	}
	
	public final String getExpandString(String valueName) throws ClassCastException, ArrayIndexOutOfBoundsException, IOException, Win32Exception {
		byte[] data = getBytes(valueName, RegistryValueType.EXPAND_STRING);
		return new String(data, 0, data.length - 1);
	}
	
	/**
	 * Round trip with setStringArray: {"a","b"} is stored as a\0b\0\0\0 (6 bytes). Parsing up to
	 * index 5 yields "a", "b" and a trailing empty string, which is dropped, giving {"a","b"}. An
	 * empty array, stored as \0\0, reads back as an empty array. Windows' own form a\0b\0\0 yields
	 * no trailing empty string, so nothing is dropped and it reads back as {"a","b"} too.
	 */
	public final String[] getStringArray(String valueName) throws ClassCastException, ArrayIndexOutOfBoundsException, IOException, Win32Exception {
		byte[] data = getBytes(valueName, RegistryValueType.STRING_ARRAY);
		int length = data.length - 1;
		
		// Only the final byte, or failing that the byte before it, must be NUL. The loop stops
		// before data[length], so that terminator never starts another string.
		if (data[length] != 0) {
			length--;
			
			if (data[length] != 0) {
				throw new ClassCastException("String array was not terminated properly.");
			}
		}
		
		Vector strings = new Vector();
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		
		for (int i = 0; i < length; i++) {
			if (data[i] == 0) {
				strings.addElement(stream.toString());
				stream.reset();
			}
			else {
				stream.write(data[i]);
			}
		}
		
		int count = strings.size();
		if (count > 0 && ((String)strings.lastElement()).length() == 0) count--;
		String[] array = new String[count];
		
		for (int i = 0; i < array.length; i++) {
			array[i] = (String)strings.elementAt(i);
		}
		
		return array;
	}
	
	public final int getInt(String valueName) throws ClassCastException, ArrayIndexOutOfBoundsException, IOException, Win32Exception {
		byte[] data = getBytes(valueName, RegistryValueType.DWORD);
		// Reads the bytes little-endian: {0x01,0x02,0x00,0x00} gives 0x0201 = 513. A set high bit
		// in data[3] makes the result negative.
		return ((data[3] & 0xFF) << 24) + ((data[2] & 0xFF) << 16) + ((data[1] & 0xFF) << 8) + (data[0] & 0xFF);
	}
	
	public final long getLong(String valueName) throws ClassCastException, ArrayIndexOutOfBoundsException, IOException, Win32Exception {
		byte[] data = getBytes(valueName, RegistryValueType.QWORD);
		// Little-endian, as the registry stores a quad word: data[0] is the low byte, the order
		// setLong writes.
		return ((long)(data[7] & 0xFF) << 56) + ((long)(data[6] & 0xFF) << 48) + ((long)(data[5] & 0xFF) << 40) + ((long)(data[4] & 0xFF) << 32) + ((long)(data[3] & 0xFF) << 24) + ((long)(data[2] & 0xFF) << 16) + ((long)(data[1] & 0xFF) << 8) + ((long)data[0] & 0xFF);
	}
	
	public final byte[] getBinary(String valueName) throws ClassCastException, ArrayIndexOutOfBoundsException, IOException, Win32Exception {
		return getBytes(valueName, RegistryValueType.BINARY);
	}
	
	public final void setString(String valueName, String data) throws IOException, Win32Exception {
		// The capacity is only a starting size; the stream grows to fit multi-byte characters and
		// the terminator.
		ByteArrayOutputStream stream = new ByteArrayOutputStream(data.length());
		
		stream.write(data.getBytes());
		stream.write(0);
		
		byte[] string = stream.toByteArray();
		// Calls setValueBytes directly, so an empty string is still written, as a single NUL byte.
		setValueBytes(valueName, RegistryValueType.STRING, string, 0, string.length);
	}
	
	public final void setExpandString(String valueName, String data) throws IOException, Win32Exception {
		ByteArrayOutputStream stream = new ByteArrayOutputStream(data.length());
		
		stream.write(data.getBytes());
		stream.write(0);
		
		byte[] string = stream.toByteArray();
		setValueBytes(valueName, RegistryValueType.EXPAND_STRING, string, 0, string.length);
	}
	
	public final void setStringArray(String valueName, String[] data) throws IOException, Win32Exception {
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		
		for (int i = 0; i < data.length; i++) {
			stream.write(data[i].getBytes());
			stream.write(0);
		}
		
		stream.write(0);
		stream.write(0);
		
		byte[] array = stream.toByteArray();
		// The block always holds at least the two closing NULs, so setValue's range check always
		// passes.
		setValue(valueName, RegistryValueType.STRING_ARRAY, array, 0, array.length);	
	}
	
	public final void setInt(String valueName, int data) throws IOException, Win32Exception {
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		
		// Writes the low byte first, so 513 is stored as 01 02 00 00, the order getInt reads.
		stream.write(data & 0xFF);
		stream.write((data >>> 8) & 0xFF);
		stream.write((data >>> 16) & 0xFF);
		stream.write((data >>> 24) & 0xFF);
		
		byte[] bytes = stream.toByteArray();
		
		setValue(valueName, RegistryValueType.DWORD, bytes, 0, bytes.length);
	}
	
	public final void setLong(String valueName, long data) throws IOException, Win32Exception {
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		
		// Low byte first, the order getLong reads.
		stream.write(((int)data) & 0xFF);
		stream.write(((int)(data >>> 8)) & 0xFF);
		stream.write(((int)(data >>> 16)) & 0xFF);
		stream.write(((int)(data >>> 24)) & 0xFF);
		stream.write(((int)(data >>> 32)) & 0xFF);
		stream.write(((int)(data >>> 40)) & 0xFF);
		stream.write(((int)(data >>> 48)) & 0xFF);
		stream.write(((int)(data >>> 56)) & 0xFF);
		
		byte[] bytes = stream.toByteArray();
		
		setValue(valueName, RegistryValueType.QWORD, bytes, 0, bytes.length);
	}
	
	public final void setBinary(String valueName, byte[] data) throws IOException, Win32Exception {
		// Goes straight to setValueBytes without setValue's checks, so a zero-length array reaches
		// the native write instead of being rejected.
		setValueBytes(valueName, RegistryValueType.BINARY, data, 0, data.length);
	}
	
	public final native int getRawData(byte[] data) throws IOException, Win32Exception, IllegalArgumentException;
	public final native int getRawData(String valueName, byte[] data) throws IOException, Win32Exception, IllegalArgumentException;
}
