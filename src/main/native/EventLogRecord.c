#include "sfc.h"
#include "stec_sfc_Win32_EventLogRecord.h"

/* 0 for a file that cannot be loaded. */
JNIEXPORT jint JNICALL Java_stec_sfc_Win32_EventLogRecord_openDll(JNIEnv *env, jclass cls, jstring file)
{
	return sfc_load_module(env, file);
}

JNIEXPORT void JNICALL Java_stec_sfc_Win32_EventLogRecord_closeDll(JNIEnv *env, jclass cls, jint handle)
{
	sfc_free_module(env, handle);
}

JNIEXPORT jstring JNICALL Java_stec_sfc_Win32_EventLogRecord_getExpandedText(JNIEnv *env, jclass cls, jint handle, jint id, jobjectArray parameters)
{
	return sfc_format(env, FORMAT_MESSAGE_FROM_HMODULE, sfc_handle_get(handle), id, 0, parameters);
}
