#include <stdlib.h>
#include "sfc.h"
#include "stec_sfc_Win32_System.h"

static void exit_windows(JNIEnv *env, UINT flags, jboolean force)
{
	sfc_enable_privilege(SE_SHUTDOWN_NAME);
	if (!ExitWindowsEx(flags | (force ? EWX_FORCE : 0), 0)) sfc_throw_last(env);
}

JNIEXPORT void JNICALL Java_stec_sfc_Win32_System_poweroff(JNIEnv *env, jclass cls, jboolean force)
{
	exit_windows(env, EWX_POWEROFF, force);
}

JNIEXPORT void JNICALL Java_stec_sfc_Win32_System_logoff(JNIEnv *env, jclass cls, jboolean force)
{
	exit_windows(env, EWX_LOGOFF, force);
}

JNIEXPORT void JNICALL Java_stec_sfc_Win32_System_reboot__Z(JNIEnv *env, jclass cls, jboolean force)
{
	exit_windows(env, EWX_REBOOT, force);
}

JNIEXPORT void JNICALL Java_stec_sfc_Win32_System_shutdown__Z(JNIEnv *env, jclass cls, jboolean force)
{
	exit_windows(env, EWX_SHUTDOWN, force);
}

static void initiate(JNIEnv *env, jstring system, jstring message, jlong timeout, jboolean force, BOOL reboot)
{
	const char *s = sfc_str(env, system), *m = sfc_str(env, message);

	sfc_enable_privilege(s ? SE_REMOTE_SHUTDOWN_NAME : SE_SHUTDOWN_NAME);
	if (!InitiateSystemShutdownA((LPSTR)s, (LPSTR)m, (DWORD)timeout, force, reboot)) sfc_throw_last(env);
	sfc_release(env, system, s);
	sfc_release(env, message, m);
}

JNIEXPORT void JNICALL Java_stec_sfc_Win32_System_reboot__Ljava_lang_String_2Ljava_lang_String_2JZ(JNIEnv *env, jclass cls, jstring system, jstring message, jlong timeout, jboolean force)
{
	initiate(env, system, message, timeout, force, TRUE);
}

JNIEXPORT void JNICALL Java_stec_sfc_Win32_System_shutdown__Ljava_lang_String_2Ljava_lang_String_2JZ(JNIEnv *env, jclass cls, jstring system, jstring message, jlong timeout, jboolean force)
{
	initiate(env, system, message, timeout, force, FALSE);
}

JNIEXPORT void JNICALL Java_stec_sfc_Win32_System_abortSystemShutdown(JNIEnv *env, jclass cls, jstring system)
{
	const char *s = sfc_str(env, system);

	sfc_enable_privilege(s ? SE_REMOTE_SHUTDOWN_NAME : SE_SHUTDOWN_NAME);
	if (!AbortSystemShutdownA((LPSTR)s)) sfc_throw_last(env);
	sfc_release(env, system, s);
}

JNIEXPORT jstring JNICALL Java_stec_sfc_Win32_System_getComputerName(JNIEnv *env, jclass cls)
{
	char name[256];
	DWORD size = sizeof(name);

	if (!GetComputerNameA(name, &size)) {
		sfc_throw_last(env);
		return NULL;
	}
	return (*env)->NewStringUTF(env, name);
}

JNIEXPORT jint JNICALL Java_stec_sfc_Win32_System_getVersion(JNIEnv *env, jclass cls)
{
	return (jint)GetVersion();
}

JNIEXPORT void JNICALL Java_stec_sfc_Win32_System_beep__I(JNIEnv *env, jclass cls, jint type)
{
	if (!MessageBeep(type)) sfc_throw_last(env);
}

JNIEXPORT void JNICALL Java_stec_sfc_Win32_System_beep__II(JNIEnv *env, jclass cls, jint frequency, jint duration)
{
	if (!Beep(frequency, duration)) sfc_throw_last(env);
}

JNIEXPORT jint JNICALL Java_stec_sfc_Win32_System_setErrorMode(JNIEnv *env, jclass cls, jint mode)
{
	return SetErrorMode(mode);
}

JNIEXPORT jint JNICALL Java_stec_sfc_Win32_System_getLastError(JNIEnv *env, jclass cls)
{
	return GetLastError();
}

JNIEXPORT void JNICALL Java_stec_sfc_Win32_System_setLastError(JNIEnv *env, jclass cls, jint code)
{
	SetLastError(code);
}

JNIEXPORT jstring JNICALL Java_stec_sfc_Win32_System_getCommandLine(JNIEnv *env, jclass cls)
{
	return (*env)->NewStringUTF(env, GetCommandLineA());
}

JNIEXPORT jstring JNICALL Java_stec_sfc_Win32_System_expandEnvironmentVariables(JNIEnv *env, jclass cls, jstring source)
{
	const char *s = sfc_str(env, source);
	DWORD size = ExpandEnvironmentStringsA(s, NULL, 0);
	char *buf = size ? malloc(size) : NULL;
	jstring result = NULL;

	if (buf && ExpandEnvironmentStringsA(s, buf, size)) result = (*env)->NewStringUTF(env, buf);
	else sfc_throw_last(env);
	free(buf);
	sfc_release(env, source, s);
	return result;
}

static OSVERSIONINFOA version(void)
{
	OSVERSIONINFOA v;

	v.dwOSVersionInfoSize = sizeof(v);
	GetVersionExA(&v);
	return v;
}

JNIEXPORT jint JNICALL Java_stec_sfc_Win32_System_getMinorVersion(JNIEnv *env, jclass cls)
{
	return version().dwMinorVersion;
}

JNIEXPORT jint JNICALL Java_stec_sfc_Win32_System_getMajorVersion(JNIEnv *env, jclass cls)
{
	return version().dwMajorVersion;
}

JNIEXPORT jint JNICALL Java_stec_sfc_Win32_System_getBuildNumber(JNIEnv *env, jclass cls)
{
	return version().dwBuildNumber;
}

JNIEXPORT jstring JNICALL Java_stec_sfc_Win32_System_getAccountName(JNIEnv *env, jclass cls, jstring system, jbyteArray sid)
{
	const char *s = sfc_str(env, system);
	jbyte *bytes = (*env)->GetByteArrayElements(env, sid, NULL);
	jstring name = sfc_account_name(env, s, bytes);

	(*env)->ReleaseByteArrayElements(env, sid, bytes, JNI_ABORT);
	sfc_release(env, system, s);
	return name;
}
