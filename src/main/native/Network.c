#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include "sfc.h"
#include "stec_sfc_Win32_Network.h"

/* A WNet call's string result, or NULL with IOException thrown for its code. */
static jstring result(JNIEnv *env, DWORD code, const char *s)
{
	if (code == NO_ERROR) return (*env)->NewStringUTF(env, s);
	sfc_throw_io(env, code);
	return NULL;
}

JNIEXPORT jstring JNICALL Java_stec_sfc_Win32_Network_getRemoteName(JNIEnv *env, jclass cls, jstring local)
{
	const char *l = sfc_str(env, local);
	char remote[1024];
	DWORD size = sizeof(remote);
	jstring s = result(env, WNetGetConnectionA(l, remote, &size), remote);

	sfc_release(env, local, l);
	return s;
}

JNIEXPORT jstring JNICALL Java_stec_sfc_Win32_Network_getUniversalName(JNIEnv *env, jclass cls, jstring file)
{
	const char *f = sfc_str(env, file);
	char buf[4096];
	DWORD size = sizeof(buf), code = WNetGetUniversalNameA(f, UNIVERSAL_NAME_INFO_LEVEL, buf, &size);
	jstring s = result(env, code, code == NO_ERROR ? ((UNIVERSAL_NAME_INFOA *)buf)->lpUniversalName : NULL);

	sfc_release(env, file, f);
	return s;
}

JNIEXPORT jstring JNICALL Java_stec_sfc_Win32_Network_getUserName(JNIEnv *env, jclass cls, jstring name)
{
	const char *n = sfc_str(env, name);
	char user[1024];
	DWORD size = sizeof(user);
	jstring s = result(env, WNetGetUserA(n, user, &size), user);

	sfc_release(env, name, n);
	return s;
}

JNIEXPORT jstring JNICALL Java_stec_sfc_Win32_Network_getProvider(JNIEnv *env, jclass cls, jint net_type)
{
	char provider[1024];
	DWORD size = sizeof(provider);

	return result(env, WNetGetProviderNameA(net_type, provider, &size), provider);
}

/* With a host name, the remote name is the share on that host: \\host\remote. */
JNIEXPORT void JNICALL Java_stec_sfc_Win32_Network_addConnection(JNIEnv *env, jclass cls, jstring local, jstring remote, jstring host, jstring user, jboolean persistent)
{
	const char *l = sfc_str(env, local), *r = sfc_str(env, remote), *h = sfc_str(env, host), *u = sfc_str(env, user);
	char *name = malloc(strlen(r) + (h ? strlen(h) : 0) + 4);
	NETRESOURCEA nr;
	DWORD code;

	if (h) sprintf(name, "\\\\%s\\%s", h, r);
	else strcpy(name, r);
	memset(&nr, 0, sizeof(nr));
	nr.dwType = RESOURCETYPE_DISK;
	nr.lpLocalName = (LPSTR)l;
	nr.lpRemoteName = name;
	if ((code = WNetAddConnection2A(&nr, NULL, u, persistent ? CONNECT_UPDATE_PROFILE : 0)) != NO_ERROR) sfc_throw_io(env, code);
	free(name);
	sfc_release(env, local, l);
	sfc_release(env, remote, r);
	sfc_release(env, host, h);
	sfc_release(env, user, u);
}

JNIEXPORT void JNICALL Java_stec_sfc_Win32_Network_deleteConnection(JNIEnv *env, jclass cls, jstring name, jboolean persistent, jboolean force)
{
	const char *n = sfc_str(env, name);
	DWORD code = WNetCancelConnection2A(n, persistent ? CONNECT_UPDATE_PROFILE : 0, force);

	if (code != NO_ERROR) sfc_throw_io(env, code);
	sfc_release(env, name, n);
}

JNIEXPORT jstring JNICALL Java_stec_sfc_Win32_Network_getHostname(JNIEnv *env, jclass cls)
{
	char name[256];
	DWORD size = sizeof(name);

	return result(env, GetComputerNameExA(ComputerNameDnsHostname, name, &size) ? NO_ERROR : GetLastError(), name);
}
