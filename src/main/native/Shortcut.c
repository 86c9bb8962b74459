#include <shlobj.h>
#include "sfc.h"
#include "stec_sfc_Win32_Shortcut.h"

SFC_CONST(Shortcut, getNormalShowWindow, SW_SHOWNORMAL)
SFC_CONST(Shortcut, getMaximizedShowWindow, SW_SHOWMAXIMIZED)
SFC_CONST(Shortcut, getMinimizedShowWindow, SW_SHOWMINNOACTIVE)
