#include "sfc.h"
#include "stec_sfc_Win32_Win32Message.h"

JNIEXPORT jint JNICALL Java_stec_sfc_Win32_Win32Message_openMessageFile(JNIEnv *env, jclass cls, jstring file)
{
	jint handle = sfc_load_module(env, file);

	if (!handle) sfc_throw_last(env);
	return handle;
}

JNIEXPORT void JNICALL Java_stec_sfc_Win32_Win32Message_closeMessageFile(JNIEnv *env, jclass cls, jint handle)
{
	sfc_free_module(env, handle);
}

JNIEXPORT jstring JNICALL Java_stec_sfc_Win32_Win32Message_FormatMessage__Ljava_lang_String_2_3Ljava_lang_String_2(JNIEnv *env, jclass cls, jstring message, jobjectArray parameters)
{
	const char *m = sfc_str(env, message);
	jstring result = sfc_format(env, FORMAT_MESSAGE_FROM_STRING, m, 0, 0, parameters);

	sfc_release(env, message, m);
	return result;
}

JNIEXPORT jstring JNICALL Java_stec_sfc_Win32_Win32Message_FormatMessage__III_3Ljava_lang_String_2Z(JNIEnv *env, jclass cls, jint source, jint id, jint language, jobjectArray parameters, jboolean system_only)
{
	HMODULE module = sfc_handle_get(source);

	if (system_only || source == 0) return sfc_format(env, FORMAT_MESSAGE_FROM_SYSTEM, NULL, id, language, parameters);
	if (!module) {
		sfc_throw(env, ERROR_INVALID_HANDLE);
		return NULL;
	}
	return sfc_format(env, FORMAT_MESSAGE_FROM_HMODULE, module, id, language, parameters);
}
