#include "sfc.h"
#include "stec_sfc_Win32_FileOperation.h"

SFC_CONST(FileOperation, getCreateNewFileOperation, CREATE_NEW)
SFC_CONST(FileOperation, getCreateAlwaysFileOperation, CREATE_ALWAYS)
SFC_CONST(FileOperation, getOpenExistingFileOperation, OPEN_EXISTING)
SFC_CONST(FileOperation, getOpenAlwaysFileOperation, OPEN_ALWAYS)
SFC_CONST(FileOperation, getTruncateExistingFileOperation, TRUNCATE_EXISTING)
