#include "sfc.h"
#include "stec_sfc_Win32_FileMoveMode.h"

SFC_CONST(FileMoveMode, getReplaceExistingFileMoveMode, MOVEFILE_REPLACE_EXISTING)
SFC_CONST(FileMoveMode, getWriteThroughFileMoveMode, MOVEFILE_WRITE_THROUGH)
SFC_CONST(FileMoveMode, getCreateHardLinkFileMoveMode, MOVEFILE_CREATE_HARDLINK)
SFC_CONST(FileMoveMode, getDelayUntilRebootFileMoveMode, MOVEFILE_DELAY_UNTIL_REBOOT)
SFC_CONST(FileMoveMode, getFailIfNotTrackableFileMoveMode, MOVEFILE_FAIL_IF_NOT_TRACKABLE)
SFC_CONST(FileMoveMode, getCopyFileMoveMode, MOVEFILE_COPY_ALLOWED)
