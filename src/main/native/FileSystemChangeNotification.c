#include "sfc.h"
#include "stec_sfc_Win32_FileSystemChangeNotification.h"

JNIEXPORT jint JNICALL Java_stec_sfc_Win32_FileSystemChangeNotification_first(JNIEnv *env, jobject obj, jstring path, jboolean subdirectories, jint events)
{
	const char *p = sfc_str(env, path);
	HANDLE h = FindFirstChangeNotificationA(p, subdirectories, events);

	if (h == INVALID_HANDLE_VALUE) sfc_throw_io(env, GetLastError());
	sfc_release(env, path, p);
	return H2J(h);
}

JNIEXPORT void JNICALL Java_stec_sfc_Win32_FileSystemChangeNotification_next(JNIEnv *env, jobject obj, jint handle)
{
	if (!FindNextChangeNotification(J2H(HANDLE, handle))) sfc_throw_io(env, GetLastError());
}

JNIEXPORT void JNICALL Java_stec_sfc_Win32_FileSystemChangeNotification_close(JNIEnv *env, jobject obj, jint handle)
{
	if (!FindCloseChangeNotification(J2H(HANDLE, handle))) sfc_throw_io(env, GetLastError());
}
