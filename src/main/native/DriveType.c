#include "sfc.h"
#include "stec_sfc_Win32_DriveType.h"

SFC_CONST(DriveType, getUnknownDriveType, DRIVE_UNKNOWN)
SFC_CONST(DriveType, getNoRootDirDriveType, DRIVE_NO_ROOT_DIR)
SFC_CONST(DriveType, getRemovableDriveType, DRIVE_REMOVABLE)
SFC_CONST(DriveType, getFixedDriveType, DRIVE_FIXED)
SFC_CONST(DriveType, getRemoteDriveType, DRIVE_REMOTE)
SFC_CONST(DriveType, getCdRomDriveType, DRIVE_CDROM)
SFC_CONST(DriveType, getRamDiskDriveType, DRIVE_RAMDISK)
