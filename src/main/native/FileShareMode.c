#include "sfc.h"
#include "stec_sfc_Win32_FileShareMode.h"

SFC_CONST(FileShareMode, getDeleteFileShareMode, FILE_SHARE_DELETE)
SFC_CONST(FileShareMode, getReadFileShareMode, FILE_SHARE_READ)
SFC_CONST(FileShareMode, getWriteFileShareMode, FILE_SHARE_WRITE)
