#include "sfc.h"
#include "stec_sfc_Win32_EventLog.h"

SFC_CONST(EventLog, getSequentialReadMode, EVENTLOG_SEQUENTIAL_READ)
SFC_CONST(EventLog, getSeekReadMode, EVENTLOG_SEEK_READ)
SFC_CONST(EventLog, getBackwardsReadDirection, EVENTLOG_BACKWARDS_READ)
SFC_CONST(EventLog, getForwardsReadDirection, EVENTLOG_FORWARDS_READ)
