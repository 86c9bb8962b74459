#include <stdlib.h>
#include "sfc.h"
#include "stec_sfc_Win32_FileEnumerator.h"

JNIEXPORT jint JNICALL Java_stec_sfc_Win32_FileEnumerator_allocFindData(JNIEnv *env, jclass cls)
{
	WIN32_FIND_DATAA *data = calloc(1, sizeof(WIN32_FIND_DATAA));

	if (!data) sfc_throw_io(env, ERROR_NOT_ENOUGH_MEMORY);
	return data ? sfc_handle_put(data) : 0;
}

JNIEXPORT void JNICALL Java_stec_sfc_Win32_FileEnumerator_freeFindData(JNIEnv *env, jclass cls, jint find_data)
{
	void *data = sfc_handle_remove(find_data);

	if (!data) sfc_throw_io(env, ERROR_INVALID_HANDLE);
	free(data);
}

static jlong filetime(FILETIME t)
{
	return ((jlong)t.dwHighDateTime << 32) | t.dwLowDateTime;
}

static void set_long(JNIEnv *env, jobject obj, jclass cls, const char *field, jlong value)
{
	(*env)->SetLongField(env, obj, (*env)->GetFieldID(env, cls, field, "J"), value);
}

/* Copies the current entry into the enumerator's fields. */
static jboolean fill(JNIEnv *env, jobject obj, WIN32_FIND_DATAA *data)
{
	jclass cls = (*env)->GetObjectClass(env, obj);

	sfc_set_string(env, obj, "filename", data->cFileName);
	set_long(env, obj, cls, "file_size", ((jlong)data->nFileSizeHigh << 32) | data->nFileSizeLow);
	sfc_set_int(env, obj, "attributes", data->dwFileAttributes);
	set_long(env, obj, cls, "creation_time", filetime(data->ftCreationTime));
	set_long(env, obj, cls, "last_modified_time", filetime(data->ftLastWriteTime));
	set_long(env, obj, cls, "last_accessed_time", filetime(data->ftLastAccessTime));
	return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_stec_sfc_Win32_FileEnumerator_findFirstFile(JNIEnv *env, jobject obj, jstring path, jint find_data)
{
	const char *p = sfc_str(env, path);
	WIN32_FIND_DATAA *data = sfc_handle_get(find_data);
	HANDLE h = FindFirstFileA(p, data);
	DWORD e = GetLastError();

	sfc_release(env, path, p);
	if (h == INVALID_HANDLE_VALUE) {
		/* No match is no first entry; anything else, such as a missing directory, fails. */
		if (e != ERROR_FILE_NOT_FOUND && e != ERROR_NO_MORE_FILES) sfc_throw_io(env, e);
		return JNI_FALSE;
	}
	/* A find handle may be a pointer wider than an int. */
	sfc_set_int(env, obj, "find_file_handle", sfc_handle_put(h));
	return fill(env, obj, data);
}

JNIEXPORT jboolean JNICALL Java_stec_sfc_Win32_FileEnumerator_findNextFile(JNIEnv *env, jobject obj, jint handle, jint find_data)
{
	WIN32_FIND_DATAA *data = sfc_handle_get(find_data);

	if (FindNextFileA(sfc_handle_get(handle), data)) return fill(env, obj, data);
	if (GetLastError() != ERROR_NO_MORE_FILES) sfc_throw_io(env, GetLastError());
	return JNI_FALSE;
}

JNIEXPORT void JNICALL Java_stec_sfc_Win32_FileEnumerator_findClose(JNIEnv *env, jobject obj, jint handle)
{
	if (!FindClose(sfc_handle_remove(handle))) sfc_throw_io(env, GetLastError());
}
