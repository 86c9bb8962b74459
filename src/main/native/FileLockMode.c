#include "sfc.h"
#include "stec_sfc_Win32_FileLockMode.h"

SFC_CONST(FileLockMode, getFailImmediatelyFileLockMode, LOCKFILE_FAIL_IMMEDIATELY)
SFC_CONST(FileLockMode, getExclusiveLockFileLockMode, LOCKFILE_EXCLUSIVE_LOCK)
