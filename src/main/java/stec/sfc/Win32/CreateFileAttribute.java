/*
 * Adds file-creation flag constants to those inherited from FileAttribute, each read once from a
 * native getter when the class initializes. sfc.init() sits in the first static block, so it runs
 * before the constant initializers, which execute in source order.
 */
package stec.sfc.Win32;

public final class CreateFileAttribute extends FileAttribute {

	static {
		sfc.init();
	}

	public static final int WRITE_THROUGH = getWriteThroughCreateFileAttribute();
	public static final int NO_BUFFERING = getNoBufferingCreateFileAttribute();
	public static final int RANDOM_ACCESS = getRandomAccessCreateFileAttribute();
	public static final int SEQUENTIAL_SCAN = getSequentialScanCreateFileAttribute();
	public static final int DELETE_ON_CLOSE = getDeleteOnCloseCreateFileAttribute();

	// Static native methods
	
	private static final native int getWriteThroughCreateFileAttribute();
	private static final native int getNoBufferingCreateFileAttribute();
	private static final native int getRandomAccessCreateFileAttribute();
	private static final native int getSequentialScanCreateFileAttribute();
	private static final native int getDeleteOnCloseCreateFileAttribute();
}
