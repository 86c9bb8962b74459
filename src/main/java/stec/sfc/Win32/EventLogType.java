package stec.sfc.Win32;

/**
 * Values come from native code at class load. They are not compile-time constants and cannot serve
 * as switch case labels.
 */
public final class EventLogType {

	static {
		sfc.init();
	}

	/**
	* Event is a success event.
	**/
	public static final int SUCCESS;

	/**
	* Event is an error event.
	**/
	public static final int ERROR;

	/**
	* Event is a warning event.
	**/
	public static final int WARNING;

	/**
	* Event is an informational event.
	**/
	public static final int INFORMATION;

	/**
	* Event is a success audit event.
	**/
	public static final int AUDIT_SUCCESS;

	/**
	* Event is a failure audit event.
	**/
	public static final int AUDIT_FAILURE;

	private static final native int getSuccessEventLogType();
	private static final native int getErrorEventLogType();
	private static final native int getWarningEventLogType();
	private static final native int getInformationEventLogType();
	private static final native int getAuditSuccessEventLogType();
	private static final native int getAuditFailureEventLogType();


	static {
		SUCCESS = getSuccessEventLogType();
		ERROR = getErrorEventLogType();
		WARNING = getWarningEventLogType();
		INFORMATION = getInformationEventLogType();
		AUDIT_SUCCESS = getAuditSuccessEventLogType();
		AUDIT_FAILURE = getAuditFailureEventLogType();
	}

	/**
	* Returns a string object describing the specified EventLogType, or the
	* integer value of the unknown EventLogType.
	**/
	public static final String toString(int event_log_type) {
		// Types are compared in this order, so the first name wins if two getters returned the
		// same value. Unknown types print as their number, for example "99".
		if (event_log_type == SUCCESS) {
			return "Success";
		} else if (event_log_type == ERROR) {
			return "Error";
		} else if (event_log_type == WARNING) {
			return "Warning";
		} else if (event_log_type == INFORMATION) {
			return "Information";
		} else if (event_log_type == AUDIT_SUCCESS) {
			return "Audit Success";
		} else if (event_log_type == AUDIT_FAILURE) {
			return "Audit Failure";
		} else {
			return String.valueOf(event_log_type);
		}
	}
}
