#include "sfc.h"
#include "stec_sfc_Win32_EventLogType.h"

SFC_CONST(EventLogType, getSuccessEventLogType, EVENTLOG_SUCCESS)
SFC_CONST(EventLogType, getErrorEventLogType, EVENTLOG_ERROR_TYPE)
SFC_CONST(EventLogType, getWarningEventLogType, EVENTLOG_WARNING_TYPE)
SFC_CONST(EventLogType, getInformationEventLogType, EVENTLOG_INFORMATION_TYPE)
SFC_CONST(EventLogType, getAuditSuccessEventLogType, EVENTLOG_AUDIT_SUCCESS)
SFC_CONST(EventLogType, getAuditFailureEventLogType, EVENTLOG_AUDIT_FAILURE)
