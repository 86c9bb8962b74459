package stec.sfc.Win32;

/**
 * <code>Win32Exception</code> represents an error raised by the Windows operating system. 
 */
public final class Win32Exception extends Exception {
	static { sfc.init(); }

	/**
	 * Stays 0 with the no-argument constructor; the message-only and cause constructors set it to
	 * -1.
	 */
	private int error_code;
	private Throwable root_cause;

	/**
	 * Create a new <code>Win32Exception</code>.
	 */
	public Win32Exception() {
	}

	/**
	 * Create a new <code>Win32Exception</code> with the specified error code.
	 * @param error_code The Windows error code.
	 */
	public Win32Exception(int error_code) {
		super(String.valueOf(error_code));
		this.error_code = error_code;
	}

	/**
	 * Create a new <code>Win32Exception</code> with the specified error code and error message.
	 * @param error_code The Windows error code.
	 * @param message The text describing the error.
	 */
	public Win32Exception(int error_code, String message) {
		// The message ends with the code, e.g. ("Access denied", 5) gives "Access denied: 5".
		super(message+": "+error_code);
		this.error_code = error_code;
	}

	/**
	 * Create a new <code>Win32Exception</code> with the specified error message and no error code.
	 * @param message The text describing the error.
	 */
	public Win32Exception(String message) {
		super(message);
		this.error_code = -1;
	}

	/**
	 * Create a new <code>Win32Exception</code> with the specified root cause.
	 * @param root_cause The root cause of the exception.
	 */
	public Win32Exception(Throwable root_cause) {
		// A null root_cause throws NullPointerException here. The message is copied from the cause
		// and may be null.
		super(root_cause.getMessage());
		// Kept in this field, not passed to Throwable, so getCause() does not return it; use
		// getRootCause().
		this.root_cause = root_cause;
		this.error_code = -1;
	}

	/**
	 * Get the Windows error code for this exception.
	 * @return The Windows error code for this exception, or -1 if not defined.
 	 */
	final public int getErrorCode() {
		return error_code;
	}

	/**
	 * Get the root cause for this exception.
	 * @return The root cause for this exception, or <code>null</code> if not defined.
	 */
	final public Throwable getRootCause() {
		return root_cause;
	}
}
