#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include "sfc.h"

/* The system's text for an error code, without the trailing line end; free with LocalFree. */
char *sfc_message(DWORD code)
{
	char *msg = NULL;
	size_t n;

	if (!FormatMessageA(FORMAT_MESSAGE_ALLOCATE_BUFFER | FORMAT_MESSAGE_FROM_SYSTEM | FORMAT_MESSAGE_IGNORE_INSERTS,
			NULL, code, 0, (LPSTR)&msg, 0, NULL))
		return NULL;
	for (n = strlen(msg); n > 0 && (msg[n - 1] == '\r' || msg[n - 1] == '\n' || msg[n - 1] == ' '); n--)
		msg[n - 1] = 0;
	return msg;
}

void sfc_throw_text(JNIEnv *env, DWORD code, const char *text)
{
	(*env)->Throw(env, sfc_new(env, "stec/sfc/Win32/Win32Exception", "(ILjava/lang/String;)V", (jint)code, (*env)->NewStringUTF(env, text)));
}

void sfc_throw(JNIEnv *env, DWORD code)
{
	char *msg = sfc_message(code);

	sfc_throw_text(env, code, msg ? msg : "Unknown error");
	LocalFree(msg);
}

void sfc_throw_last(JNIEnv *env)
{
	sfc_throw(env, GetLastError());
}

void sfc_throw_io(JNIEnv *env, DWORD code)
{
	char *msg = sfc_message(code);
	char buf[1024];

	snprintf(buf, sizeof(buf), "%s: %lu", msg ? msg : "Unknown error", (unsigned long)code);
	sfc_throw_class(env, "java/io/IOException", buf);
	LocalFree(msg);
}

void sfc_throw_class(JNIEnv *env, const char *cls, const char *msg)
{
	(*env)->ThrowNew(env, (*env)->FindClass(env, cls), msg);
}

const char *sfc_str(JNIEnv *env, jstring s)
{
	return s ? (*env)->GetStringUTFChars(env, s, NULL) : NULL;
}

void sfc_release(JNIEnv *env, jstring s, const char *c)
{
	if (s) (*env)->ReleaseStringUTFChars(env, s, c);
}

void sfc_enable_privilege(const char *name)
{
	HANDLE token;
	TOKEN_PRIVILEGES tp;

	if (!OpenProcessToken(GetCurrentProcess(), TOKEN_ADJUST_PRIVILEGES | TOKEN_QUERY, &token)) return;
	tp.PrivilegeCount = 1;
	tp.Privileges[0].Attributes = SE_PRIVILEGE_ENABLED;
	if (LookupPrivilegeValueA(NULL, name, &tp.Privileges[0].Luid))
		AdjustTokenPrivileges(token, FALSE, &tp, 0, NULL, NULL);
	CloseHandle(token);
}

jobject sfc_new(JNIEnv *env, const char *cls, const char *sig, ...)
{
	jclass c = (*env)->FindClass(env, cls);
	jobject o;
	va_list args;

	va_start(args, sig);
	o = (*env)->NewObjectV(env, c, (*env)->GetMethodID(env, c, "<init>", sig), args);
	va_end(args);
	return o;
}

void sfc_set_int(JNIEnv *env, jobject obj, const char *field, jint value)
{
	(*env)->SetIntField(env, obj, (*env)->GetFieldID(env, (*env)->GetObjectClass(env, obj), field, "I"), value);
}

jint sfc_get_int(JNIEnv *env, jobject obj, const char *field)
{
	return (*env)->GetIntField(env, obj, (*env)->GetFieldID(env, (*env)->GetObjectClass(env, obj), field, "I"));
}

jstring sfc_account_name(JNIEnv *env, const char *system, PSID sid)
{
	char name[256], domain[256];
	DWORD name_size = sizeof(name), domain_size = sizeof(domain);
	SID_NAME_USE use;

	if (!LookupAccountSidA(system, sid, name, &name_size, domain, &domain_size, &use)) {
		sfc_throw_last(env);
		return NULL;
	}
	return (*env)->NewStringUTF(env, name);
}

jstring sfc_buffer_string(JNIEnv *env, DWORD n, const char *buf, DWORD size)
{
	if (n == 0) sfc_throw_last(env);
	else if (n >= size) sfc_throw(env, ERROR_INSUFFICIENT_BUFFER);
	else return (*env)->NewStringUTF(env, buf);
	return NULL;
}

jobjectArray sfc_string_list(JNIEnv *env, const char *list)
{
	const char *p;
	jsize n = 0;
	jobjectArray array;

	for (p = list; *p; p += strlen(p) + 1) n++;
	array = (*env)->NewObjectArray(env, n, (*env)->FindClass(env, "java/lang/String"), NULL);
	for (n = 0, p = list; *p; p += strlen(p) + 1) (*env)->SetObjectArrayElement(env, array, n++, (*env)->NewStringUTF(env, p));
	return array;
}

jint sfc_load_module(JNIEnv *env, jstring file)
{
	const char *f = sfc_str(env, file);
	HMODULE module = LoadLibraryExA(f, NULL, LOAD_LIBRARY_AS_DATAFILE);

	sfc_release(env, file, f);
	return module ? sfc_handle_put(module) : 0;
}

void sfc_free_module(JNIEnv *env, jint handle)
{
	HMODULE module = sfc_handle_remove(handle);

	if (!module) sfc_throw(env, ERROR_INVALID_HANDLE);
	else if (!FreeLibrary(module)) sfc_throw_last(env);
}

jstring sfc_format(JNIEnv *env, DWORD flags, LPCVOID source, DWORD id, DWORD language, jobjectArray parameters)
{
	jsize i, n = parameters ? (*env)->GetArrayLength(env, parameters) : 0;
	jstring *strings = calloc(n + 1, sizeof(jstring));
	const char **args = calloc(n + 100, sizeof(char *));
	char *text = NULL;
	jstring result = NULL;
	DWORD error;

	for (i = 0; i < n; i++) {
		strings[i] = (*env)->GetObjectArrayElement(env, parameters, i);
		args[i] = strings[i] ? sfc_str(env, strings[i]) : "";
	}
	/* Inserts past the given parameters are left empty rather than read from beyond the array. */
	for (; i < n + 99; i++) args[i] = "";
	flags |= FORMAT_MESSAGE_ALLOCATE_BUFFER | (parameters ? FORMAT_MESSAGE_ARGUMENT_ARRAY : FORMAT_MESSAGE_IGNORE_INSERTS);
	if (FormatMessageA(flags, source, id, language, (LPSTR)&text, 0, (void *)args)) {
		result = (*env)->NewStringUTF(env, text);
		LocalFree(text);
	}
	else if ((error = GetLastError()) != ERROR_MR_MID_NOT_FOUND && error != ERROR_RESOURCE_TYPE_NOT_FOUND)
		sfc_throw(env, error);
	for (i = 0; i < n; i++)
		if (strings[i]) sfc_release(env, strings[i], args[i]);
	free(strings);
	free(args);
	return result;
}

const char *sfc_get_string(JNIEnv *env, jobject obj, const char *field, jstring *s)
{
	*s = (*env)->GetObjectField(env, obj, (*env)->GetFieldID(env, (*env)->GetObjectClass(env, obj), field, "Ljava/lang/String;"));
	return sfc_str(env, *s);
}

/* A NULL value sets the field to null. */
void sfc_set_string(JNIEnv *env, jobject obj, const char *field, const char *value)
{
	(*env)->SetObjectField(env, obj, (*env)->GetFieldID(env, (*env)->GetObjectClass(env, obj), field, "Ljava/lang/String;"),
		value ? (*env)->NewStringUTF(env, value) : NULL);
}

static void **handles;
static jint handle_count;
static CRITICAL_SECTION handle_lock;
CRITICAL_SECTION sfc_lock;

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved)
{
	InitializeCriticalSection(&handle_lock);
	InitializeCriticalSection(&sfc_lock);
	return JNI_VERSION_1_2;
}

static void lock(BOOL enter)
{
	if (enter) EnterCriticalSection(&handle_lock);
	else LeaveCriticalSection(&handle_lock);
}

jint sfc_handle_put(void *p)
{
	jint i;

	lock(TRUE);
	for (i = 0; i < handle_count && handles[i]; i++)
		;
	if (i == handle_count) {
		handles = realloc(handles, (handle_count + 16) * sizeof(void *));
		memset(handles + handle_count, 0, 16 * sizeof(void *));
		handle_count += 16;
	}
	handles[i] = p;
	lock(FALSE);
	return i + 1;
}

void *sfc_handle_get(jint h)
{
	void *p;

	lock(TRUE);
	p = h > 0 && h <= handle_count ? handles[h - 1] : NULL;
	lock(FALSE);
	return p;
}

void *sfc_handle_remove(jint h)
{
	void *p;

	lock(TRUE);
	p = h > 0 && h <= handle_count ? handles[h - 1] : NULL;
	if (p) handles[h - 1] = NULL;
	lock(FALSE);
	return p;
}
