#include "sfc.h"
#include "stec_sfc_Win32_RegistryKey.h"

SFC_CONST(RegistryKey, getClassesRootRegistryKey, H2J(HKEY_CLASSES_ROOT))
SFC_CONST(RegistryKey, getCurrentConfigRegistryKey, H2J(HKEY_CURRENT_CONFIG))
SFC_CONST(RegistryKey, getCurrentUserRegistryKey, H2J(HKEY_CURRENT_USER))
SFC_CONST(RegistryKey, getDynDataRegistryKey, H2J(HKEY_DYN_DATA))
SFC_CONST(RegistryKey, getLocalMachineRegistryKey, H2J(HKEY_LOCAL_MACHINE))
SFC_CONST(RegistryKey, getPerformanceDataRegistryKey, H2J(HKEY_PERFORMANCE_DATA))
SFC_CONST(RegistryKey, getUsersRegistryKey, H2J(HKEY_USERS))
