#include "sfc.h"
#include "stec_sfc_Win32_FileAccessMode.h"

SFC_CONST(FileAccessMode, getNoneFileAccessMode, 0)
SFC_CONST(FileAccessMode, getReadFileAccessMode, GENERIC_READ)
SFC_CONST(FileAccessMode, getWriteFileAccessMode, GENERIC_WRITE)
