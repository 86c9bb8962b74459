#include "sfc.h"
#include "stec_sfc_Win32_FileSeekMethod.h"

SFC_CONST(FileSeekMethod, getBeginFileSeekMethod, FILE_BEGIN)
SFC_CONST(FileSeekMethod, getCurrentFileSeekMethod, FILE_CURRENT)
SFC_CONST(FileSeekMethod, getEndFileSeekMethod, FILE_END)
