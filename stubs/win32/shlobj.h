/* Stand-in for Windows on Linux: the part of <shlobj.h> that src/main/native uses. */
#ifndef SFC_STUB_SHLOBJ_H
#define SFC_STUB_SHLOBJ_H

#include "windows.h"

#define HOTKEYF_SHIFT 0x01
#define HOTKEYF_CONTROL 0x02
#define HOTKEYF_ALT 0x04
#define HOTKEYF_EXT 0x08

#endif
