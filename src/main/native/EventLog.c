#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include "sfc.h"
#include "stec_sfc_Win32_EventLog.h"

SFC_CONST(EventLog, getSequentialReadMode, EVENTLOG_SEQUENTIAL_READ)
SFC_CONST(EventLog, getSeekReadMode, EVENTLOG_SEEK_READ)
SFC_CONST(EventLog, getBackwardsReadDirection, EVENTLOG_BACKWARDS_READ)
SFC_CONST(EventLog, getForwardsReadDirection, EVENTLOG_FORWARDS_READ)

#define LOGS_KEY "SYSTEM\\CurrentControlSet\\Services\\EventLog\\"

/* local: whether account names and message files are looked up on the log's host (the reading
   that EventLog.localMode gives it) rather than on each record's computer. */
JNIEXPORT void JNICALL Java_stec_sfc_Win32_EventLog_open(JNIEnv *env, jobject obj, jstring host, jstring log, jboolean local)
{
	const char *h = sfc_str(env, host), *l = sfc_str(env, log);
	HANDLE r = OpenEventLogA(h, l), f = r ? RegisterEventSourceA(h, l) : NULL;

	if (!f) {
		sfc_throw_last(env);
		if (r) CloseEventLog(r);
	}
	else {
		sfc_set_int(env, obj, "rhandle", H2J(r));
		sfc_set_int(env, obj, "fhandle", H2J(f));
		(*env)->SetBooleanField(env, obj, (*env)->GetFieldID(env, (*env)->GetObjectClass(env, obj), "local_mode", "Z"), local);
	}
	sfc_release(env, host, h);
	sfc_release(env, log, l);
}

JNIEXPORT void JNICALL Java_stec_sfc_Win32_EventLog_close(JNIEnv *env, jobject obj)
{
	jint r = sfc_get_int(env, obj, "rhandle"), f = sfc_get_int(env, obj, "fhandle");
	BOOL ok = TRUE;

	/* Cleared once closed, so a later close or finalize never closes a reused handle. */
	sfc_set_int(env, obj, "rhandle", 0);
	sfc_set_int(env, obj, "fhandle", 0);
	if (r) ok = CloseEventLog(J2H(HANDLE, r));
	if (f) ok = DeregisterEventSource(J2H(HANDLE, f)) && ok;
	if (!ok) sfc_throw_last(env);
}

static char *source_key(JNIEnv *env, jstring log, jstring source)
{
	const char *l = sfc_str(env, log), *s = sfc_str(env, source);
	char *path = malloc(strlen(LOGS_KEY) + strlen(l) + strlen(s) + 2);

	sprintf(path, LOGS_KEY "%s\\%s", l, s);
	sfc_release(env, log, l);
	sfc_release(env, source, s);
	return path;
}

JNIEXPORT void JNICALL Java_stec_sfc_Win32_EventLog_addSource(JNIEnv *env, jclass cls, jstring log, jstring source, jstring file, jint category_count, jint types)
{
	char *path = source_key(env, log, source);
	const char *f = sfc_str(env, file);
	HKEY key;
	DWORD disposition, size = (DWORD)strlen(f) + 1;
	LONG r = RegCreateKeyExA(HKEY_LOCAL_MACHINE, path, 0, NULL, REG_OPTION_NON_VOLATILE, KEY_ALL_ACCESS, NULL, &key, &disposition);

	if (r == ERROR_SUCCESS) {
		r = RegSetValueExA(key, "EventMessageFile", 0, REG_EXPAND_SZ, (const BYTE *)f, size);
		if (r == ERROR_SUCCESS && category_count > 0) {
			r = RegSetValueExA(key, "CategoryMessageFile", 0, REG_EXPAND_SZ, (const BYTE *)f, size);
			if (r == ERROR_SUCCESS) r = RegSetValueExA(key, "CategoryCount", 0, REG_DWORD, (const BYTE *)&category_count, sizeof(DWORD));
		}
		if (r == ERROR_SUCCESS) r = RegSetValueExA(key, "TypesSupported", 0, REG_DWORD, (const BYTE *)&types, sizeof(DWORD));
		RegCloseKey(key);
	}
	if (r != ERROR_SUCCESS) sfc_throw(env, r);
	sfc_release(env, file, f);
	free(path);
}

JNIEXPORT void JNICALL Java_stec_sfc_Win32_EventLog_removeSource(JNIEnv *env, jclass cls, jstring log, jstring source)
{
	char *path = source_key(env, log, source);
	LONG r = RegDeleteKeyA(HKEY_LOCAL_MACHINE, path);

	if (r != ERROR_SUCCESS) sfc_throw(env, r);
	free(path);
}

#define READER(obj) J2H(HANDLE, sfc_get_int(env, obj, "rhandle"))

JNIEXPORT jint JNICALL Java_stec_sfc_Win32_EventLog_size(JNIEnv *env, jobject obj)
{
	DWORD count = 0;

	if (!GetNumberOfEventLogRecords(READER(obj), &count)) sfc_throw_last(env);
	return count;
}

JNIEXPORT jboolean JNICALL Java_stec_sfc_Win32_EventLog_isFull(JNIEnv *env, jobject obj)
{
	EVENTLOG_FULL_INFORMATION info;
	DWORD needed;

	info.dwFull = 0;
	if (!GetEventLogInformation(READER(obj), EVENTLOG_FULL_INFO, &info, sizeof(info), &needed)) sfc_throw_last(env);
	return info.dwFull != 0;
}

JNIEXPORT void JNICALL Java_stec_sfc_Win32_EventLog_log(JNIEnv *env, jobject obj, jint type, jint category, jint id, jobjectArray strings, jbyteArray data, jint max_data_size)
{
	jsize i, n = strings ? (*env)->GetArrayLength(env, strings) : 0;
	jstring *js;
	LPCSTR *s;
	jbyte *bytes = NULL;
	BYTE user[256];
	HANDLE token;
	DWORD needed;
	PSID sid = NULL;

	if (data && (max_data_size < 0 || max_data_size > (*env)->GetArrayLength(env, data))) {
		sfc_throw_class(env, "java/lang/ArrayIndexOutOfBoundsException", "maxDataSize is outside the data.");
		return;
	}
	js = calloc(n + 1, sizeof(jstring));
	s = calloc(n + 1, sizeof(LPCSTR));
	if (OpenProcessToken(GetCurrentProcess(), TOKEN_QUERY, &token)) {
		if (GetTokenInformation(token, TokenUser, user, sizeof(user), &needed)) sid = ((TOKEN_USER *)user)->User.Sid;
		CloseHandle(token);
	}
	for (i = 0; i < n; i++) {
		js[i] = (*env)->GetObjectArrayElement(env, strings, i);
		s[i] = js[i] ? sfc_str(env, js[i]) : "";
	}
	if (data) bytes = (*env)->GetByteArrayElements(env, data, NULL);
	if (!ReportEventA(J2H(HANDLE, sfc_get_int(env, obj, "fhandle")), (WORD)type, (WORD)category, id, sid, (WORD)n, data ? max_data_size : 0, s, bytes))
		sfc_throw_last(env);
	if (data) (*env)->ReleaseByteArrayElements(env, data, bytes, JNI_ABORT);
	for (i = 0; i < n; i++)
		if (js[i]) sfc_release(env, js[i], s[i]);
	free(js);
	free(s);
}

JNIEXPORT void JNICALL Java_stec_sfc_Win32_EventLog_clear(JNIEnv *env, jobject obj, jstring file)
{
	const char *f = sfc_str(env, file);

	if (!ClearEventLogA(READER(obj), f)) sfc_throw_last(env);
	sfc_release(env, file, f);
}

JNIEXPORT void JNICALL Java_stec_sfc_Win32_EventLog_backup(JNIEnv *env, jobject obj, jstring file)
{
	const char *f = sfc_str(env, file);

	if (!BackupEventLogA(READER(obj), f)) sfc_throw_last(env);
	sfc_release(env, file, f);
}

/* The SID's text form, S-1-5-21-... */
static jstring sid_text(JNIEnv *env, SID *sid)
{
	char text[256], *p = text;
	unsigned long long authority = 0;
	int i;

	for (i = 0; i < 6; i++) authority = (authority << 8) | sid->IdentifierAuthority.Value[i];
	p += sprintf(p, "S-%u-%llu", sid->Revision, authority);
	for (i = 0; i < sid->SubAuthorityCount; i++) p += sprintf(p, "-%lu", (unsigned long)sid->SubAuthority[i]);
	return (*env)->NewStringUTF(env, text);
}

/* Reads one record: a first read with no room tells its size, the second reads exactly it. */
JNIEXPORT jobject JNICALL Java_stec_sfc_Win32_EventLog__1get(JNIEnv *env, jobject obj, jint offset, jstring host, jint mode, jboolean raw, jboolean local)
{
	EVENTLOGRECORD first, *e = &first;
	DWORD read = 0, needed = 0;
	HANDLE h = READER(obj);
	const char *source, *computer, *s, *hs;
	jobjectArray parameters = NULL;
	jbyteArray data = NULL;
	jstring user = NULL;
	jobject record = NULL;
	WORD i;

	if (!ReadEventLogA(h, mode, offset, e, sizeof(first), &read, &needed)) {
		if (GetLastError() == ERROR_HANDLE_EOF) return NULL;
		if (GetLastError() != ERROR_INSUFFICIENT_BUFFER) {
			sfc_throw_last(env);
			return NULL;
		}
		e = malloc(needed);
		if (!ReadEventLogA(h, mode, offset, e, needed, &read, &needed)) {
			if (GetLastError() != ERROR_HANDLE_EOF) sfc_throw_last(env);
			free(e);
			return NULL;
		}
	}
	source = (const char *)(e + 1);
	computer = source + strlen(source) + 1;
	if (e->NumStrings) {
		parameters = (*env)->NewObjectArray(env, e->NumStrings, (*env)->FindClass(env, "java/lang/String"), NULL);
		for (i = 0, s = (const char *)e + e->StringOffset; i < e->NumStrings; i++, s += strlen(s) + 1)
			(*env)->SetObjectArrayElement(env, parameters, i, (*env)->NewStringUTF(env, s));
	}
	if (e->DataLength) {
		data = (*env)->NewByteArray(env, e->DataLength);
		(*env)->SetByteArrayRegion(env, data, 0, e->DataLength, (const jbyte *)e + e->DataOffset);
	}
	if (e->UserSidLength) {
		SID *sid = (SID *)((BYTE *)e + e->UserSidOffset);

		hs = sfc_str(env, host);
		/* An account that has no name, such as a deleted one, is given as the SID's text. */
		if (!raw && !(user = sfc_account_name(env, local ? hs : computer, sid))) (*env)->ExceptionClear(env);
		if (!user) user = sid_text(env, sid);
		sfc_release(env, host, hs);
	}
	if (!(*env)->ExceptionCheck(env))
		record = sfc_new(env, "stec/sfc/Win32/EventLogRecord",
			"(Lstec/sfc/Win32/EventLog;IJJIIILjava/lang/String;Ljava/lang/String;Ljava/lang/String;[Ljava/lang/String;[B)V",
			obj, (jint)e->RecordNumber, (jlong)e->TimeGenerated * 1000, (jlong)e->TimeWritten * 1000, (jint)e->EventID,
			(jint)e->EventType, (jint)e->EventCategory, (*env)->NewStringUTF(env, source), (*env)->NewStringUTF(env, computer),
			user, parameters, data);
	if (e != &first) free(e);
	return record;
}
