#include "sfc.h"
#include "stec_sfc_Win32_BeepType.h"

/* MessageBeep's simple beep has no macro of its own. */
SFC_CONST(BeepType, getDefaultBeep, 0xFFFFFFFF)
SFC_CONST(BeepType, getAsteriskBeep, MB_ICONASTERISK)
SFC_CONST(BeepType, getExclamationBeep, MB_ICONEXCLAMATION)
SFC_CONST(BeepType, getHandBeep, MB_ICONHAND)
SFC_CONST(BeepType, getQuestionBeep, MB_ICONQUESTION)
SFC_CONST(BeepType, getOkBeep, MB_OK)
