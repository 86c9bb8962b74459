#include "sfc.h"
#include "stec_sfc_Win32_FileSystem.h"

JNIEXPORT jobjectArray JNICALL Java_stec_sfc_Win32_FileSystem_drives(JNIEnv *env, jclass cls)
{
	char buf[32768];
	DWORD n = GetLogicalDriveStringsA(sizeof(buf) - 1, buf);

	if (!sfc_buffer_string(env, n, buf, sizeof(buf) - 1)) return NULL;
	return sfc_string_list(env, buf);
}

JNIEXPORT jstring JNICALL Java_stec_sfc_Win32_FileSystem_getCurrentDirectory(JNIEnv *env, jclass cls)
{
	char buf[MAX_PATH * 4];

	return sfc_buffer_string(env, GetCurrentDirectoryA(sizeof(buf), buf), buf, sizeof(buf));
}

JNIEXPORT jstring JNICALL Java_stec_sfc_Win32_FileSystem_getTempPath(JNIEnv *env, jclass cls)
{
	char buf[MAX_PATH * 4];

	return sfc_buffer_string(env, GetTempPathA(sizeof(buf), buf), buf, sizeof(buf));
}

JNIEXPORT jstring JNICALL Java_stec_sfc_Win32_FileSystem_getWindowsDirectory(JNIEnv *env, jclass cls)
{
	char buf[MAX_PATH * 4];

	return sfc_buffer_string(env, GetWindowsDirectoryA(buf, sizeof(buf)), buf, sizeof(buf));
}

JNIEXPORT jstring JNICALL Java_stec_sfc_Win32_FileSystem_getSystemDirectory(JNIEnv *env, jclass cls)
{
	char buf[MAX_PATH * 4];

	return sfc_buffer_string(env, GetSystemDirectoryA(buf, sizeof(buf)), buf, sizeof(buf));
}

JNIEXPORT jstring JNICALL Java_stec_sfc_Win32_FileSystem_getTempFileName(JNIEnv *env, jclass cls, jstring path, jstring prefix, jint unique)
{
	const char *p = sfc_str(env, path), *x = sfc_str(env, prefix);
	char buf[MAX_PATH + 1];
	jstring name = GetTempFileNameA(p, x, unique, buf) ? (*env)->NewStringUTF(env, buf) : NULL;

	if (!name) sfc_throw_last(env);
	sfc_release(env, path, p);
	sfc_release(env, prefix, x);
	return name;
}

/* Runs a call on one or two paths and throws its error. */
static void two_paths(JNIEnv *env, jstring a, jstring b, int op, DWORD flags)
{
	const char *x = sfc_str(env, a), *y = sfc_str(env, b);
	BOOL ok = FALSE;

	switch (op) {
	case 0: ok = SetCurrentDirectoryA(x); break;
	case 1: ok = CopyFileA(x, y, flags); break;
	case 2: ok = MoveFileExA(x, y, flags); break;
	case 3: ok = DeleteFileA(x); break;
	case 4: ok = CreateDirectoryA(x, NULL); break;
	case 5: ok = RemoveDirectoryA(x); break;
	}
	if (!ok) sfc_throw_last(env);
	sfc_release(env, a, x);
	sfc_release(env, b, y);
}

JNIEXPORT void JNICALL Java_stec_sfc_Win32_FileSystem_setCurrentDirectory(JNIEnv *env, jclass cls, jstring dir)
{
	two_paths(env, dir, NULL, 0, 0);
}

JNIEXPORT void JNICALL Java_stec_sfc_Win32_FileSystem_copy(JNIEnv *env, jclass cls, jstring from, jstring to, jboolean fail_if_exists)
{
	two_paths(env, from, to, 1, fail_if_exists);
}

JNIEXPORT void JNICALL Java_stec_sfc_Win32_FileSystem_rename(JNIEnv *env, jclass cls, jstring from, jstring to, jboolean fail_if_exists)
{
	two_paths(env, from, to, 2, fail_if_exists ? 0 : MOVEFILE_REPLACE_EXISTING);
}

JNIEXPORT void JNICALL Java_stec_sfc_Win32_FileSystem_move(JNIEnv *env, jclass cls, jstring from, jstring to, jint flags)
{
	two_paths(env, from, to, 2, flags);
}

JNIEXPORT void JNICALL Java_stec_sfc_Win32_FileSystem_delete(JNIEnv *env, jclass cls, jstring name)
{
	two_paths(env, name, NULL, 3, 0);
}

JNIEXPORT void JNICALL Java_stec_sfc_Win32_FileSystem_createDirectory(JNIEnv *env, jclass cls, jstring dir)
{
	two_paths(env, dir, NULL, 4, 0);
}

JNIEXPORT void JNICALL Java_stec_sfc_Win32_FileSystem_removeDirectory(JNIEnv *env, jclass cls, jstring dir)
{
	two_paths(env, dir, NULL, 5, 0);
}
