#include "sfc.h"
#include "stec_sfc_Win32_ErrorMode.h"

SFC_CONST(ErrorMode, getDefaultErrorMode, 0)
SFC_CONST(ErrorMode, getNoFailCriticalErrorsErrorMode, SEM_FAILCRITICALERRORS)
SFC_CONST(ErrorMode, getNoAlignmentFaultExceptionsErrorMode, SEM_NOALIGNMENTFAULTEXCEPT)
SFC_CONST(ErrorMode, getNoGpFaultErrorsErrorMode, SEM_NOGPFAULTERRORBOX)
SFC_CONST(ErrorMode, getNoOpenFileErrorsErrorMode, SEM_NOOPENFILEERRORBOX)
