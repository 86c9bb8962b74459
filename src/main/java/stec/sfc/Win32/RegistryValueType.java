/*
 * Holds the registry value-type codes, each fetched from a native method in the static
 * initializer, so the numbers come from native code rather than being written in Java. RegistryKey
 * compares a value's stored type against these codes when reading and tags written data with them.
 */
package stec.sfc.Win32;

public final class RegistryValueType {
	// registry value types
	public static final int BINARY;
	public static final int DWORD;
	public static final int DWORD_LITTLE_ENDIAN;
	public static final int DWORD_BIG_ENDIAN;
	public static final int QWORD;
	public static final int QWORD_LITTLE_ENDIAN;
	public static final int EXPAND_STRING;
	public static final int LINK;
	public static final int STRING_ARRAY;
	public static final int NONE;
	public static final int RESOURCE_LIST;
	public static final int RESOURCE_DESCRITOR;
	public static final int STRING;
	
	static {
		// Called before the native getters below, in the same way the other two classes call it
		// first.
		sfc.init();
		
		// These fields are assigned at run time, so they are not compile-time constants and cannot
		// be used as case labels in a switch; compare them with if instead.
		BINARY = getBinaryRegistryKeyValueType();
		DWORD = getDWordRegistryKeyValueType();
		DWORD_LITTLE_ENDIAN = getDWordLittleEndianRegistryKeyValueType();
		DWORD_BIG_ENDIAN = getDWordBigEndianRegistryKeyValueType();
		QWORD = getQWordRegistryKeyValueType();
		QWORD_LITTLE_ENDIAN = getQWordLittleEndianRegistryKeyValueType();
		EXPAND_STRING = getExpandStringRegistryKeyValueType();
		LINK = getLinkRegistryKeyValueType();
		STRING_ARRAY = getStringArrayRegistryKeyValueType();
		NONE = getNoneRegistryKeyValueType();
		RESOURCE_LIST = getResourceListRegistryKeyValueType();
		RESOURCE_DESCRITOR = getResourceDescriptorRegistryKeyValueType();
		STRING = getStringRegistryKeyValueType();
	}
	
	private static final native int getBinaryRegistryKeyValueType();
	private static final native int getDWordRegistryKeyValueType();
	private static final native int getDWordLittleEndianRegistryKeyValueType();
	private static final native int getDWordBigEndianRegistryKeyValueType();
	private static final native int getQWordRegistryKeyValueType();
	private static final native int getQWordLittleEndianRegistryKeyValueType();
	private static final native int getExpandStringRegistryKeyValueType();
	private static final native int getLinkRegistryKeyValueType();
	private static final native int getStringArrayRegistryKeyValueType();
	private static final native int getNoneRegistryKeyValueType();
	private static final native int getResourceListRegistryKeyValueType();
	private static final native int getResourceDescriptorRegistryKeyValueType();
	private static final native int getStringRegistryKeyValueType();
}
