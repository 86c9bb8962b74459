#include <stdlib.h>
#include <string.h>
#include "sfc.h"
#include <sql.h>
#include <sqlext.h>
#include <odbcinst.h>
#include "stec_sfc_Win32_OdbcManager.h"

/* Throws the environment's diagnostic, with its native error code. */
static void throw_diagnostic(JNIEnv *env, SQLHENV henv)
{
	SQLCHAR state[6], text[SQL_MAX_MESSAGE_LENGTH];
	SQLINTEGER code = -1;
	SQLSMALLINT len;

	if (!henv || !SQL_SUCCEEDED(SQLGetDiagRec(SQL_HANDLE_ENV, henv, 1, state, &code, text, sizeof(text), &len)))
		strcpy((char *)text, "ODBC environment failure");
	sfc_throw_text(env, code, (char *)text);
}

JNIEXPORT jint JNICALL Java_stec_sfc_Win32_OdbcManager_allocEnumeration(JNIEnv *env, jclass cls)
{
	SQLHENV henv = SQL_NULL_HENV;

	if (!SQL_SUCCEEDED(SQLAllocHandle(SQL_HANDLE_ENV, SQL_NULL_HANDLE, &henv))
			|| !SQL_SUCCEEDED(SQLSetEnvAttr(henv, SQL_ATTR_ODBC_VERSION, (SQLPOINTER)SQL_OV_ODBC3, 0))) {
		throw_diagnostic(env, henv);
		if (henv) SQLFreeHandle(SQL_HANDLE_ENV, henv);
		return 0;
	}
	return sfc_handle_put(henv);
}

JNIEXPORT void JNICALL Java_stec_sfc_Win32_OdbcManager_freeEnumeration(JNIEnv *env, jclass cls, jint handle)
{
	SQLHENV henv = sfc_handle_remove(handle);

	if (henv && !SQL_SUCCEEDED(SQLFreeHandle(SQL_HANDLE_ENV, henv))) throw_diagnostic(env, NULL);
}

JNIEXPORT jobject JNICALL Java_stec_sfc_Win32_OdbcManager_nextDataSource(JNIEnv *env, jclass cls, jint handle, jboolean system, jboolean first)
{
	SQLHENV henv = sfc_handle_get(handle);
	SQLCHAR name[SQL_MAX_DSN_LENGTH + 1], driver[1024];
	SQLSMALLINT name_len, driver_len;
	SQLUSMALLINT direction = !first ? SQL_FETCH_NEXT : system ? SQL_FETCH_FIRST_SYSTEM : SQL_FETCH_FIRST_USER;
	SQLRETURN r = SQLDataSources(henv, direction, name, sizeof(name), &name_len, driver, sizeof(driver), &driver_len);

	if (r == SQL_NO_DATA) return NULL;
	if (!SQL_SUCCEEDED(r)) {
		throw_diagnostic(env, henv);
		return NULL;
	}
	return sfc_new(env, "stec/sfc/Win32/OdbcDataSource", "(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)V",
		(*env)->NewStringUTF(env, (char *)name), (*env)->NewStringUTF(env, (char *)driver), (*env)->NewStringUTF(env, system ? "System" : "User"));
}

JNIEXPORT jobject JNICALL Java_stec_sfc_Win32_OdbcManager_nextDriver(JNIEnv *env, jclass cls, jint handle, jboolean first)
{
	SQLHENV henv = sfc_handle_get(handle);
	SQLCHAR name[1024], attributes[8192];
	SQLSMALLINT name_len, attributes_len;
	SQLRETURN r = SQLDrivers(henv, first ? SQL_FETCH_FIRST : SQL_FETCH_NEXT, name, sizeof(name), &name_len, attributes, sizeof(attributes) - 1, &attributes_len);
	jsize len = 0;
	jbyteArray bytes;

	if (r == SQL_NO_DATA) return NULL;
	if (!SQL_SUCCEEDED(r)) {
		throw_diagnostic(env, henv);
		return NULL;
	}
	/* name=value entries, each ended by a zero; the bytes stop after the last entry's zero. */
	attributes[sizeof(attributes) - 1] = attributes[sizeof(attributes) - 2] = 0;
	while (attributes[len]) len += (jsize)strlen((char *)attributes + len) + 1;
	bytes = (*env)->NewByteArray(env, len);
	(*env)->SetByteArrayRegion(env, bytes, 0, len, (jbyte *)attributes);
	return sfc_new(env, "stec/sfc/Win32/OdbcDriver", "(Ljava/lang/String;[B)V", (*env)->NewStringUTF(env, (char *)name), bytes);
}

JNIEXPORT void JNICALL Java_stec_sfc_Win32_OdbcManager_configDataSource(JNIEnv *env, jclass cls, jstring driver, jbyteArray configuration, jint mode, jboolean system)
{
	const char *d = sfc_str(env, driver);
	jsize len = (*env)->GetArrayLength(env, configuration);
	char *attributes = calloc(len + 2, 1), text[SQL_MAX_MESSAGE_LENGTH];
	WORD request = mode == 1 ? (system ? ODBC_ADD_SYS_DSN : ODBC_ADD_DSN) : (system ? ODBC_REMOVE_SYS_DSN : ODBC_REMOVE_DSN);
	DWORD code = 0;
	WORD text_len;

	(*env)->GetByteArrayRegion(env, configuration, 0, len, (jbyte *)attributes);
	if (!SQLConfigDataSource(NULL, request, d, attributes)) {
		if (SQLInstallerError(1, &code, text, sizeof(text), &text_len) != SQL_SUCCESS) strcpy(text, "SQLConfigDataSource failed");
		sfc_throw_text(env, code, text);
	}
	free(attributes);
	sfc_release(env, driver, d);
}
