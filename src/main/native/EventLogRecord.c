#include "sfc.h"
#include "stec_sfc_Win32_EventLogRecord.h"

/* 0 for a file that cannot be loaded. */
JNIEXPORT jint JNICALL Java_stec_sfc_Win32_EventLogRecord_openDll(JNIEnv *env, jclass cls, jstring file)
{
	const char *f = sfc_str(env, file);
	HMODULE module = LoadLibraryExA(f, NULL, LOAD_LIBRARY_AS_DATAFILE);

	sfc_release(env, file, f);
	return module ? sfc_handle_put(module) : 0;
}

JNIEXPORT void JNICALL Java_stec_sfc_Win32_EventLogRecord_closeDll(JNIEnv *env, jclass cls, jint handle)
{
	HMODULE module = sfc_handle_remove(handle);

	if (!module) sfc_throw(env, ERROR_INVALID_HANDLE);
	else if (!FreeLibrary(module)) sfc_throw_last(env);
}

JNIEXPORT jstring JNICALL Java_stec_sfc_Win32_EventLogRecord_getExpandedText(JNIEnv *env, jclass cls, jint handle, jint id, jobjectArray parameters)
{
	return sfc_format(env, FORMAT_MESSAGE_FROM_HMODULE, sfc_handle_get(handle), id, 0, parameters);
}
