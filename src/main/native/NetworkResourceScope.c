#include "sfc.h"
#include "stec_sfc_Win32_NetworkResourceScope.h"

SFC_CONST(NetworkResourceScope, getConnectedNetworkResourceScope, RESOURCE_CONNECTED)
SFC_CONST(NetworkResourceScope, getContextNetworkResourceScope, RESOURCE_CONTEXT)
SFC_CONST(NetworkResourceScope, getGlobalNetworkResourceScope, RESOURCE_GLOBALNET)
SFC_CONST(NetworkResourceScope, getPersistentNetworkResourceScope, RESOURCE_REMEMBERED)
