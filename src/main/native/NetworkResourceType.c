#include "sfc.h"
#include "stec_sfc_Win32_NetworkResourceType.h"

SFC_CONST(NetworkResourceType, getAnyNetworkResourceType, RESOURCETYPE_ANY)
SFC_CONST(NetworkResourceType, getDiskNetworkResourceType, RESOURCETYPE_DISK)
SFC_CONST(NetworkResourceType, getPrintNetworkResourceType, RESOURCETYPE_PRINT)
