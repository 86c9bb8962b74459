/*
 * Publishes error mode codes as int constants read from native getters during class
 * initialization. The static block calling sfc.init() comes before them, so it runs first under
 * Java's source-order initialization rule.
 */
package stec.sfc.Win32;

public final class ErrorMode {

	static {
		sfc.init();
	}

	public static final int DEFAULT = getDefaultErrorMode();
	public static final int NO_FAIL_CRITICAL_ERRORS = getNoFailCriticalErrorsErrorMode();
	public static final int NO_ALIGNMENT_FAULT_EXCEPTIONS = getNoAlignmentFaultExceptionsErrorMode();
	public static final int NO_GP_FAULT_ERRORS = getNoGpFaultErrorsErrorMode();
	public static final int NO_OPEN_FILE_ERRORS = getNoOpenFileErrorsErrorMode();

	// Static native methods
	
	private static final native int getDefaultErrorMode();
	private static final native int getNoFailCriticalErrorsErrorMode();
	private static final native int getNoAlignmentFaultExceptionsErrorMode();
	private static final native int getNoGpFaultErrorsErrorMode();
	private static final native int getNoOpenFileErrorsErrorMode();
}
