#include "sfc.h"
#include "stec_sfc_Win32_FileType.h"

SFC_CONST(FileType, getUnknownFileType, FILE_TYPE_UNKNOWN)
SFC_CONST(FileType, getDiskFileType, FILE_TYPE_DISK)
SFC_CONST(FileType, getCharFileType, FILE_TYPE_CHAR)
SFC_CONST(FileType, getPipeFileType, FILE_TYPE_PIPE)
