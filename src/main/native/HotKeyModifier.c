#include <shlobj.h>
#include "sfc.h"
#include "stec_sfc_Win32_HotKeyModifier.h"

SFC_CONST(HotKeyModifier, getAltHotKeyModifier, HOTKEYF_ALT)
SFC_CONST(HotKeyModifier, getCtrlHotKeyModifier, HOTKEYF_CONTROL)
SFC_CONST(HotKeyModifier, getShiftHotKeyModifier, HOTKEYF_SHIFT)
SFC_CONST(HotKeyModifier, getExtendedHotKeyModifier, HOTKEYF_EXT)
