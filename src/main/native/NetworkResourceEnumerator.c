#include <stdlib.h>
#include <string.h>
#include "sfc.h"
#include "stec_sfc_Win32_NetworkResourceEnumerator.h"

SFC_CONST(NetworkResourceEnumerator, getErrorNetworkResourceEnumerator, ERROR_EXTENDED_ERROR)
SFC_CONST(NetworkResourceEnumerator, getNoErrorNetworkResourceEnumerator, NO_ERROR)
SFC_CONST(NetworkResourceEnumerator, getNoMoreItemsNetworkResourceEnumerator, ERROR_NO_MORE_ITEMS)
SFC_CONST(NetworkResourceEnumerator, getErrorTimeoutNetworkResourceEnumerator, ERROR_TIMEOUT)

JNIEXPORT jint JNICALL Java_stec_sfc_Win32_NetworkResourceEnumerator_NetEnumOpen(JNIEnv *env, jobject obj, jint scope, jint type, jint usage,
	jint display_type, jstring provider, jstring local, jstring remote)
{
	const char *p = sfc_str(env, provider), *l = sfc_str(env, local), *r = sfc_str(env, remote);
	NETRESOURCEA nr;
	HANDLE h = INVALID_HANDLE_VALUE;
	DWORD code;

	memset(&nr, 0, sizeof(nr));
	nr.dwScope = scope;
	nr.dwType = type;
	nr.dwUsage = usage;
	nr.dwDisplayType = display_type;
	nr.lpProvider = (LPSTR)p;
	nr.lpLocalName = (LPSTR)l;
	nr.lpRemoteName = (LPSTR)r;
	if ((code = WNetOpenEnumA(scope, type, usage, p || l || r ? &nr : NULL, &h)) != NO_ERROR) sfc_throw_io(env, code);
	sfc_release(env, provider, p);
	sfc_release(env, local, l);
	sfc_release(env, remote, r);
	/* An enumeration handle may be a pointer wider than an int. */
	return code == NO_ERROR ? sfc_handle_put(h) : 0;
}

/* Fills the enumerator's fields with the next entry; gives the WNet status. */
JNIEXPORT jint JNICALL Java_stec_sfc_Win32_NetworkResourceEnumerator_NetEnumNext(JNIEnv *env, jobject obj, jint handle)
{
	DWORD count = 1, size = 16384, code;
	NETRESOURCEA *nr = malloc(size);

	code = WNetEnumResourceA(sfc_handle_get(handle), &count, nr, &size);
	if (code == ERROR_MORE_DATA) {
		nr = realloc(nr, size);
		code = WNetEnumResourceA(sfc_handle_get(handle), &count, nr, &size);
	}
	if (code == NO_ERROR) {
		sfc_set_int(env, obj, "scope", nr->dwScope);
		sfc_set_int(env, obj, "resource_type", nr->dwType);
		sfc_set_int(env, obj, "display_type", nr->dwDisplayType);
		sfc_set_int(env, obj, "usage", nr->dwUsage);
		sfc_set_string(env, obj, "provider", nr->lpProvider);
		sfc_set_string(env, obj, "local_name", nr->lpLocalName);
		sfc_set_string(env, obj, "remote_name", nr->lpRemoteName);
		sfc_set_string(env, obj, "comment", nr->lpComment);
	}
	else if (code != ERROR_NO_MORE_ITEMS) sfc_throw_io(env, code);
	free(nr);
	return code;
}

JNIEXPORT void JNICALL Java_stec_sfc_Win32_NetworkResourceEnumerator_NetEnumClose(JNIEnv *env, jobject obj, jint handle)
{
	DWORD code = WNetCloseEnum(sfc_handle_remove(handle));

	if (code != NO_ERROR) sfc_throw_io(env, code);
}
