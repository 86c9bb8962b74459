/*
 * Stand-in for an ODBC driver's setup library, which no Debian package ships for Linux: it
 * exports ConfigDSN, which unixODBC's SQLConfigDataSource calls for a driver whose Setup line in
 * odbcinst.ini names this library. It writes and removes the data source with the installer API,
 * as a driver's setup library does.
 */
#include <string.h>
#include <odbcinst.h>

/* Posts the reason, which SQLInstallerError then gives, before refusing. */
static BOOL refuse(DWORD code, LPCSTR text)
{
	SQLPostInstallerError(code, text);
	return 0;
}

BOOL INSTAPI ConfigDSN(HWND parent, WORD request, LPCSTR driver, LPCSTR attributes)
{
	char dsn[256] = "", pair[1024], *eq;
	LPCSTR a;

	for (a = attributes; a && *a; a += strlen(a) + 1)
		if (strncasecmp(a, "DSN=", 4) == 0) {
			strncpy(dsn, a + 4, sizeof(dsn) - 1);
		}
	if (!*dsn) return refuse(ODBC_ERROR_INVALID_NAME, "Invalid data source name");
	switch (request) {
	case ODBC_REMOVE_DSN:
	case ODBC_REMOVE_SYS_DSN:
		return SQLRemoveDSNFromIni(dsn) || refuse(ODBC_ERROR_REMOVE_DSN_FAILED, "Could not remove the data source");
	case ODBC_ADD_DSN:
	case ODBC_ADD_SYS_DSN:
		if (!SQLWriteDSNToIni(dsn, driver)) return refuse(ODBC_ERROR_CREATE_DSN_FAILED, "Could not create the data source");
		for (a = attributes; *a; a += strlen(a) + 1) {
			strncpy(pair, a, sizeof(pair) - 1);
			pair[sizeof(pair) - 1] = 0;
			if (!(eq = strchr(pair, '=')) || strncasecmp(pair, "DSN=", 4) == 0) continue;
			*eq = 0;
			if (!SQLWritePrivateProfileString(dsn, pair, eq + 1, "ODBC.INI"))
				return refuse(ODBC_ERROR_WRITING_SYSINFO_FAILED, "Could not write the data source's attributes");
		}
		return 1;
	}
	return 0;
}
