#include "sfc.h"
#include "stec_sfc_Win32_File.h"

/* Opens the file (or directory) with the access asked; INVALID_HANDLE_VALUE with the exception thrown. */
static HANDLE open_file(JNIEnv *env, jobject obj, DWORD access)
{
	jstring path;
	const char *p = sfc_get_string(env, obj, "path", &path);
	HANDLE h = CreateFileA(p, access, FILE_SHARE_READ | FILE_SHARE_WRITE | FILE_SHARE_DELETE, NULL, OPEN_EXISTING, FILE_FLAG_BACKUP_SEMANTICS, NULL);

	if (h == INVALID_HANDLE_VALUE) sfc_throw_last(env);
	sfc_release(env, path, p);
	return h;
}

typedef DWORD (WINAPI *path_function)(LPCSTR, LPSTR, DWORD);

static jstring path_name(JNIEnv *env, jobject obj, path_function f)
{
	jstring path, result;
	const char *p = sfc_get_string(env, obj, "path", &path);
	char buf[MAX_PATH * 4];

	result = sfc_buffer_string(env, f(p, buf, sizeof(buf)), buf, sizeof(buf));
	sfc_release(env, path, p);
	return result;
}

JNIEXPORT jstring JNICALL Java_stec_sfc_Win32_File_getShortPathName(JNIEnv *env, jobject obj)
{
	return path_name(env, obj, GetShortPathNameA);
}

JNIEXPORT jstring JNICALL Java_stec_sfc_Win32_File_getLongPathName(JNIEnv *env, jobject obj)
{
	return path_name(env, obj, GetLongPathNameA);
}

JNIEXPORT jint JNICALL Java_stec_sfc_Win32_File_getAttributes(JNIEnv *env, jobject obj)
{
	jstring path;
	const char *p = sfc_get_string(env, obj, "path", &path);
	DWORD a = GetFileAttributesA(p);

	if (a == INVALID_FILE_ATTRIBUTES) sfc_throw_last(env);
	sfc_release(env, path, p);
	return a;
}

JNIEXPORT void JNICALL Java_stec_sfc_Win32_File_setAttributes(JNIEnv *env, jobject obj, jint flags)
{
	jstring path;
	const char *p = sfc_get_string(env, obj, "path", &path);

	if (!SetFileAttributesA(p, flags)) sfc_throw_last(env);
	sfc_release(env, path, p);
}

JNIEXPORT jboolean JNICALL Java_stec_sfc_Win32_File_exists(JNIEnv *env, jobject obj)
{
	jstring path;
	const char *p = sfc_get_string(env, obj, "path", &path);
	DWORD a = GetFileAttributesA(p), e = GetLastError();

	sfc_release(env, path, p);
	if (a != INVALID_FILE_ATTRIBUTES) return JNI_TRUE;
	if (e != ERROR_FILE_NOT_FOUND && e != ERROR_PATH_NOT_FOUND) sfc_throw(env, e);
	return JNI_FALSE;
}

/* which: 0 creation, 1 last accessed, 2 last modified. */
static jlong get_time(JNIEnv *env, jobject obj, int which)
{
	FILETIME t[3];
	HANDLE h = open_file(env, obj, GENERIC_READ);

	if (h == INVALID_HANDLE_VALUE) return 0;
	if (!GetFileTime(h, &t[0], &t[1], &t[2])) sfc_throw_last(env);
	CloseHandle(h);
	return ((jlong)t[which].dwHighDateTime << 32) | t[which].dwLowDateTime;
}

static void set_time(JNIEnv *env, jobject obj, int which, jlong time)
{
	FILETIME t;
	HANDLE h = open_file(env, obj, FILE_WRITE_ATTRIBUTES);

	if (h == INVALID_HANDLE_VALUE) return;
	t.dwLowDateTime = (DWORD)time;
	t.dwHighDateTime = (DWORD)((unsigned long long)time >> 32);
	if (!SetFileTime(h, which == 0 ? &t : NULL, which == 1 ? &t : NULL, which == 2 ? &t : NULL)) sfc_throw_last(env);
	CloseHandle(h);
}

JNIEXPORT jlong JNICALL Java_stec_sfc_Win32_File_getCreationTime(JNIEnv *env, jobject obj)
{
	return get_time(env, obj, 0);
}

JNIEXPORT jlong JNICALL Java_stec_sfc_Win32_File_getLastAccessedTime(JNIEnv *env, jobject obj)
{
	return get_time(env, obj, 1);
}

JNIEXPORT jlong JNICALL Java_stec_sfc_Win32_File_getLastModifiedTime(JNIEnv *env, jobject obj)
{
	return get_time(env, obj, 2);
}

JNIEXPORT void JNICALL Java_stec_sfc_Win32_File_setCreationTime(JNIEnv *env, jobject obj, jlong time)
{
	set_time(env, obj, 0, time);
}

JNIEXPORT void JNICALL Java_stec_sfc_Win32_File_setLastAccessedTime(JNIEnv *env, jobject obj, jlong time)
{
	set_time(env, obj, 1, time);
}

JNIEXPORT void JNICALL Java_stec_sfc_Win32_File_setLastModifiedTime(JNIEnv *env, jobject obj, jlong time)
{
	set_time(env, obj, 2, time);
}

JNIEXPORT jint JNICALL Java_stec_sfc_Win32_File_getType(JNIEnv *env, jobject obj)
{
	HANDLE h = open_file(env, obj, GENERIC_READ);
	DWORD type;

	if (h == INVALID_HANDLE_VALUE) return FILE_TYPE_UNKNOWN;
	if ((type = GetFileType(h)) == FILE_TYPE_UNKNOWN && GetLastError() != NO_ERROR) sfc_throw_last(env);
	CloseHandle(h);
	return type;
}

JNIEXPORT jlong JNICALL Java_stec_sfc_Win32_File_length(JNIEnv *env, jobject obj)
{
	HANDLE h = open_file(env, obj, GENERIC_READ);
	LARGE_INTEGER size;

	size.QuadPart = 0;
	if (h == INVALID_HANDLE_VALUE) return 0;
	if (!GetFileSizeEx(h, &size)) sfc_throw_last(env);
	CloseHandle(h);
	return size.QuadPart;
}

JNIEXPORT jlong JNICALL Java_stec_sfc_Win32_File_getCompressedLength(JNIEnv *env, jobject obj)
{
	jstring path;
	const char *p = sfc_get_string(env, obj, "path", &path);
	DWORD high = 0, low = GetCompressedFileSizeA(p, &high);

	if (low == INVALID_FILE_SIZE && GetLastError() != NO_ERROR) sfc_throw_last(env);
	sfc_release(env, path, p);
	return ((jlong)high << 32) | low;
}

static BOOL information(JNIEnv *env, jobject obj, BY_HANDLE_FILE_INFORMATION *info)
{
	HANDLE h = open_file(env, obj, 0);
	BOOL ok;

	if (h == INVALID_HANDLE_VALUE) return FALSE;
	if (!(ok = GetFileInformationByHandle(h, info))) sfc_throw_last(env);
	CloseHandle(h);
	return ok;
}

JNIEXPORT jint JNICALL Java_stec_sfc_Win32_File_getVolumeSerialNumber(JNIEnv *env, jobject obj)
{
	BY_HANDLE_FILE_INFORMATION info;

	return information(env, obj, &info) ? (jint)info.dwVolumeSerialNumber : 0;
}

JNIEXPORT jlong JNICALL Java_stec_sfc_Win32_File_getID(JNIEnv *env, jobject obj)
{
	BY_HANDLE_FILE_INFORMATION info;

	return information(env, obj, &info) ? ((jlong)info.nFileIndexHigh << 32) | info.nFileIndexLow : 0;
}
