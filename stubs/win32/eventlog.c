/*
 * Stand-in for Windows on Linux: the event log service. For each log name, its records in memory
 * for the process, numbered from 1 and laid out as Windows' EVENTLOGRECORD. A log is full once
 * its records pass the MaxSize value of its key in the stand-in registry. A backup file is the
 * records after a header line of the stand-in's own.
 */
#include <errno.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <strings.h>
#include <time.h>
#include <unistd.h>
#include "stub.h"

#define LOGS_KEY "SYSTEM\\CurrentControlSet\\Services\\EventLog"

typedef struct { char name[256]; BYTE **records; DWORD count, bytes; } event_log;
typedef struct { event_log *log; BOOL started; DWORD next; } reader;
typedef struct { event_log *log; char source[256]; } source;

static event_log **logs;
static int log_count;
static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;

static event_log *find_log(const char *name, BOOL create)
{
	int i;

	for (i = 0; i < log_count; i++)
		if (strcasecmp(logs[i]->name, name) == 0) return logs[i];
	if (!create) return NULL;
	logs = realloc(logs, (log_count + 1) * sizeof(event_log *));
	logs[log_count] = calloc(1, sizeof(event_log));
	snprintf(logs[log_count]->name, sizeof(logs[0]->name), "%s", name);
	return logs[log_count++];
}

/* The log that a name opens: the log of that name, in memory or as a registry key, else the one whose key
   holds a source of that name, else Application. Called with the lock held. */
static event_log *log_of(const char *name)
{
	char log[256], path[512];
	DWORD i, size = sizeof(log);
	HKEY logs_key, key;
	event_log *found = find_log(name, FALSE);

	if (!found && RegOpenKeyExA(HKEY_LOCAL_MACHINE, LOGS_KEY, 0, KEY_READ, &logs_key) == ERROR_SUCCESS) {
		for (i = 0; !found && RegEnumKeyExA(logs_key, i, log, &size, NULL, NULL, NULL, NULL) == ERROR_SUCCESS; i++, size = sizeof(log))
			if (strcasecmp(log, name) == 0) found = find_log(log, TRUE);
		for (i = 0; !found && RegEnumKeyExA(logs_key, i, log, &size, NULL, NULL, NULL, NULL) == ERROR_SUCCESS; i++, size = sizeof(log)) {
			snprintf(path, sizeof(path), "%s\\%s", log, name);
			if (RegOpenKeyExA(logs_key, path, 0, KEY_READ, &key) == ERROR_SUCCESS) {
				RegCloseKey(key);
				found = find_log(log, TRUE);
			}
		}
		RegCloseKey(logs_key);
	}
	return found ? found : find_log("Application", TRUE);
}

HANDLE WINAPI OpenEventLogA(LPCSTR server, LPCSTR name)
{
	reader *r;

	if (!stub_is_this_computer(server)) return (HANDLE)(INT_PTR)stub_fail(RPC_S_SERVER_UNAVAILABLE);
	if (!name || !*name) return (HANDLE)(INT_PTR)stub_fail(ERROR_INVALID_PARAMETER);
	r = calloc(1, sizeof(reader));
	pthread_mutex_lock(&lock);
	r->log = log_of(name);
	pthread_mutex_unlock(&lock);
	return stub_handle_new(H_LOG, r);
}

HANDLE WINAPI RegisterEventSourceA(LPCSTR server, LPCSTR name)
{
	source *s;

	if (!stub_is_this_computer(server)) return (HANDLE)(INT_PTR)stub_fail(RPC_S_SERVER_UNAVAILABLE);
	if (!name || !*name) return (HANDLE)(INT_PTR)stub_fail(ERROR_INVALID_PARAMETER);
	s = calloc(1, sizeof(source));
	snprintf(s->source, sizeof(s->source), "%s", name);
	pthread_mutex_lock(&lock);
	s->log = log_of(name);
	pthread_mutex_unlock(&lock);
	return stub_handle_new(H_SOURCE, s);
}

BOOL WINAPI CloseEventLog(HANDLE h)
{
	reader *r = stub_handle_free(h, H_LOG);

	free(r);
	return r != NULL;
}

BOOL WINAPI DeregisterEventSource(HANDLE h)
{
	source *s = stub_handle_free(h, H_SOURCE);

	free(s);
	return s != NULL;
}

/* Full once the records pass the MaxSize value (bytes) of the log's key, when that is set. */
static BOOL is_full(event_log *log)
{
	char path[512];
	DWORD max = 0, size = sizeof(max), type;
	HKEY key;
	LONG r;

	snprintf(path, sizeof(path), LOGS_KEY "\\%s", log->name);
	if (RegOpenKeyExA(HKEY_LOCAL_MACHINE, path, 0, KEY_READ, &key) != ERROR_SUCCESS) return FALSE;
	r = RegQueryValueExA(key, "MaxSize", NULL, &type, (BYTE *)&max, &size);
	RegCloseKey(key);
	return r == ERROR_SUCCESS && type == REG_DWORD && log->bytes > max;
}

static DWORD put_string(BYTE *record, DWORD at, const char *s)
{
	size_t n = strlen(s) + 1;

	if (record) memcpy(record + at, s, n);
	return at + n;
}

/* Lays the event out as Windows does; with record NULL only measures it. */
static DWORD layout(BYTE *record, const char *source_name, const char *computer, PSID sid, WORD num_strings, LPCSTR *strings, DWORD data_size, LPVOID data)
{
	EVENTLOGRECORD *e = (EVENTLOGRECORD *)record;
	DWORD at = put_string(record, sizeof(EVENTLOGRECORD), source_name), sid_size = sid ? GetLengthSid(sid) : 0;
	WORD i;

	at = put_string(record, at, computer);
	at = (at + 3) & ~3u;
	if (e) {
		e->UserSidLength = sid_size;
		e->UserSidOffset = sid ? at : 0;
		if (sid) memcpy(record + at, sid, sid_size);
	}
	at += sid_size;
	if (e) e->StringOffset = at;
	for (i = 0; i < num_strings; i++) at = put_string(record, at, strings[i] ? strings[i] : "");
	if (e) {
		e->DataLength = data_size;
		e->DataOffset = at;
		if (data_size) memcpy(record + at, data, data_size);
	}
	at = (at + data_size + 3) & ~3u;
	if (e) {
		e->Length = at + 4;
		memcpy(record + at, &e->Length, 4);
	}
	return at + 4;
}

BOOL WINAPI ReportEventA(HANDLE h, WORD type, WORD category, DWORD id, PSID sid, WORD num_strings, DWORD data_size, LPCSTR *strings, LPVOID data)
{
	source *s = stub_handle_data(h, H_SOURCE);
	char computer[256];
	DWORD size;
	BYTE *record;
	EVENTLOGRECORD *e;

	if (!s) return FALSE;
	gethostname(computer, sizeof(computer));
	size = layout(NULL, s->source, computer, sid, num_strings, strings, data_size, data);
	record = calloc(1, size);
	layout(record, s->source, computer, sid, num_strings, strings, data_size, data);
	e = (EVENTLOGRECORD *)record;
	e->Reserved = 0x654c664c;
	e->TimeGenerated = e->TimeWritten = (DWORD)time(NULL);
	e->EventID = id;
	e->EventType = type;
	e->NumStrings = num_strings;
	e->EventCategory = category;
	pthread_mutex_lock(&lock);
	if (is_full(s->log)) {
		pthread_mutex_unlock(&lock);
		free(record);
		return stub_fail(ERROR_LOG_FILE_FULL);
	}
	e->RecordNumber = s->log->count + 1;
	s->log->records = realloc(s->log->records, (s->log->count + 1) * sizeof(BYTE *));
	s->log->records[s->log->count++] = record;
	s->log->bytes += size;
	pthread_mutex_unlock(&lock);
	return TRUE;
}

/* As many whole records as fit, from a record number on, forwards or backwards. */
BOOL WINAPI ReadEventLogA(HANDLE h, DWORD flags, DWORD offset, LPVOID buffer, DWORD size, DWORD *read, DWORD *needed)
{
	reader *r = stub_handle_data(h, H_LOG);
	BOOL backwards = (flags & EVENTLOG_BACKWARDS_READ) != 0;
	DWORD n, length, err = ERROR_SUCCESS;
	event_log *log;

	if (!r) return FALSE;
	if (!(flags & (EVENTLOG_SEQUENTIAL_READ | EVENTLOG_SEEK_READ)) || !(flags & (EVENTLOG_FORWARDS_READ | EVENTLOG_BACKWARDS_READ))
			|| ((flags & EVENTLOG_FORWARDS_READ) && backwards))
		return stub_fail(ERROR_INVALID_PARAMETER);
	pthread_mutex_lock(&lock);
	log = r->log;
	n = (flags & EVENTLOG_SEEK_READ) ? offset : r->started ? r->next : backwards ? log->count : 1;
	*read = *needed = 0;
	while (n >= 1 && n <= log->count) {
		length = ((EVENTLOGRECORD *)log->records[n - 1])->Length;
		if (*read + length > size) break;
		memcpy((BYTE *)buffer + *read, log->records[n - 1], length);
		*read += length;
		n = backwards ? n - 1 : n + 1;
	}
	if (*read == 0) {
		if (n >= 1 && n <= log->count) *needed = ((EVENTLOGRECORD *)log->records[n - 1])->Length;
		err = *needed ? ERROR_INSUFFICIENT_BUFFER : ERROR_HANDLE_EOF;
	}
	else {
		r->started = TRUE;
		r->next = n;
	}
	pthread_mutex_unlock(&lock);
	return err == ERROR_SUCCESS || stub_fail(err);
}

BOOL WINAPI GetNumberOfEventLogRecords(HANDLE h, PDWORD count)
{
	reader *r = stub_handle_data(h, H_LOG);

	if (r) *count = r->log->count;
	return r != NULL;
}

BOOL WINAPI GetEventLogInformation(HANDLE h, DWORD level, LPVOID buffer, DWORD size, LPDWORD needed)
{
	reader *r = stub_handle_data(h, H_LOG);

	if (!r) return FALSE;
	if (level != EVENTLOG_FULL_INFO) return stub_fail(ERROR_INVALID_PARAMETER);
	*needed = sizeof(EVENTLOG_FULL_INFORMATION);
	if (size < *needed) return stub_fail(ERROR_INSUFFICIENT_BUFFER);
	pthread_mutex_lock(&lock);
	((EVENTLOG_FULL_INFORMATION *)buffer)->dwFull = is_full(r->log);
	pthread_mutex_unlock(&lock);
	return TRUE;
}

BOOL WINAPI BackupEventLogA(HANDLE h, LPCSTR file)
{
	reader *r = stub_handle_data(h, H_LOG);
	const char *path = stub_path(file);
	FILE *f;
	DWORD i;
	BOOL ok;

	if (!r) return FALSE;
	if (!path || !*path) return stub_fail(ERROR_INVALID_PARAMETER);
	if (access(path, F_OK) == 0) return stub_fail(ERROR_ALREADY_EXISTS);
	if (!(f = fopen(path, "wb"))) return stub_fail(stub_errno(errno));
	pthread_mutex_lock(&lock);
	fprintf(f, "win32 stand-in event log backup: %s, %u records\n", r->log->name, r->log->count);
	for (i = 0; i < r->log->count; i++) fwrite(r->log->records[i], ((EVENTLOGRECORD *)r->log->records[i])->Length, 1, f);
	pthread_mutex_unlock(&lock);
	ok = fclose(f) == 0;
	return ok || stub_fail(ERROR_DISK_FULL);
}

BOOL WINAPI ClearEventLogA(HANDLE h, LPCSTR backup_file)
{
	reader *r = stub_handle_data(h, H_LOG);
	DWORD i;

	if (!r || (backup_file && !BackupEventLogA(h, backup_file))) return FALSE;
	pthread_mutex_lock(&lock);
	for (i = 0; i < r->log->count; i++) free(r->log->records[i]);
	r->log->count = r->log->bytes = 0;
	r->started = FALSE;
	pthread_mutex_unlock(&lock);
	return TRUE;
}
