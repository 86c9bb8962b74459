/* Helpers shared by the native half of the library, sfc_w2k. */
#ifndef SFC_H
#define SFC_H

#include <windows.h>
#include <jni.h>

/* Handles and HKEYs cross into Java as int; INVALID_HANDLE_VALUE stays -1. */
#define H2J(h) ((jint)(INT_PTR)(h))
#define J2H(type, j) ((type)(INT_PTR)(j))

/* A native that only hands Java a Windows constant. */
#define SFC_CONST(cls, name, value) \
	JNIEXPORT jint JNICALL Java_stec_sfc_Win32_##cls##_##name(JNIEnv *env, jclass cls_) { return (jint)(value); }

void sfc_throw(JNIEnv *env, DWORD code);
/* Throws Win32Exception(code, text) with a text of the caller's own. */
void sfc_throw_text(JNIEnv *env, DWORD code, const char *text);
void sfc_throw_last(JNIEnv *env);
void sfc_throw_io(JNIEnv *env, DWORD code);
void sfc_throw_class(JNIEnv *env, const char *cls, const char *msg);
char *sfc_message(DWORD code);

const char *sfc_str(JNIEnv *env, jstring s);
void sfc_release(JNIEnv *env, jstring s, const char *c);

/* Guards the native's own tables; set up when the library loads. */
extern CRITICAL_SECTION sfc_lock;

/* Enables a privilege, such as SE_SHUTDOWN_NAME, for this process where the system needs it. */
void sfc_enable_privilege(const char *name);
jobject sfc_new(JNIEnv *env, const char *cls, const char *sig, ...);
void sfc_set_int(JNIEnv *env, jobject obj, const char *field, jint value);
jint sfc_get_int(JNIEnv *env, jobject obj, const char *field);
/* A String field's text, NULL for null; give it back with sfc_release(env, *s, text). */
const char *sfc_get_string(JNIEnv *env, jobject obj, const char *field, jstring *s);
void sfc_set_string(JNIEnv *env, jobject obj, const char *field, const char *value);

/* The account name of a binary SID on a system, or NULL with the exception thrown. */
jstring sfc_account_name(JNIEnv *env, const char *system, PSID sid);

/* A string that a call wrote into buf, n its length: 0 is a failure, n >= size too small a buffer. */
jstring sfc_buffer_string(JNIEnv *env, DWORD n, const char *buf, DWORD size);

/* The strings of a list such as an environment block, each ended by a zero and the list by another. */
jobjectArray sfc_string_list(JNIEnv *env, const char *list);

/* A message file loaded as data, as a handle of the table below; 0, with GetLastError() set, when
   it cannot be loaded. sfc_free_module frees it, or throws for a handle that is not open. */
jint sfc_load_module(JNIEnv *env, jstring file);
void sfc_free_module(JNIEnv *env, jint handle);

/* FormatMessage into a Java string: null for a message id that is not there, else throws. */
jstring sfc_format(JNIEnv *env, DWORD flags, LPCVOID source, DWORD id, DWORD language, jobjectArray parameters);

/* Pointers that may not fit in 32 bits live in this table; 0 stays "none". */
jint sfc_handle_put(void *p);
void *sfc_handle_get(jint h);
void *sfc_handle_remove(jint h);

#endif
