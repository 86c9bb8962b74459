#include "sfc.h"
#include "stec_sfc_Win32_Win32Constants.h"

SFC_CONST(Win32Constants, getInvalidHandleValue, H2J(INVALID_HANDLE_VALUE))
SFC_CONST(Win32Constants, getNullValue, H2J(NULL))
