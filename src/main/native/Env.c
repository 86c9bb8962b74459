#include <stdlib.h>
#include "sfc.h"
#include "stec_sfc_Win32_Env.h"

JNIEXPORT jobjectArray JNICALL Java_stec_sfc_Win32_Env_getEnv__(JNIEnv *env, jclass cls)
{
	LPSTR block = GetEnvironmentStrings();
	jobjectArray result = sfc_string_list(env, block);

	FreeEnvironmentStringsA(block);
	return result;
}

JNIEXPORT jstring JNICALL Java_stec_sfc_Win32_Env_getEnv__Ljava_lang_String_2(JNIEnv *env, jclass cls, jstring name)
{
	const char *n = sfc_str(env, name);
	DWORD size = GetEnvironmentVariableA(n, NULL, 0);
	char *buf = size ? malloc(size) : NULL;
	jstring value = NULL;

	if (buf && GetEnvironmentVariableA(n, buf, size) < size) value = (*env)->NewStringUTF(env, buf);
	free(buf);
	sfc_release(env, name, n);
	return value;
}

JNIEXPORT void JNICALL Java_stec_sfc_Win32_Env_putEnv(JNIEnv *env, jclass cls, jstring name, jstring value)
{
	const char *n = sfc_str(env, name), *v = sfc_str(env, value);

	if (!SetEnvironmentVariableA(n, v)) sfc_throw_last(env);
	sfc_release(env, name, n);
	sfc_release(env, value, v);
}
