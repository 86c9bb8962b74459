/*
 * Stand-in for Windows on Linux: the last error, handles, paths, critical sections, message
 * files and FormatMessage with the system's message table.
 */
#include <errno.h>
#include <pthread.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <unistd.h>
#include "stub.h"

static __thread DWORD last_error;

DWORD WINAPI GetLastError(void) { return last_error; }
void WINAPI SetLastError(DWORD code) { last_error = code; }

BOOL stub_fail(DWORD code)
{
	SetLastError(code);
	return FALSE;
}

DWORD stub_errno(int e)
{
	switch (e) {
	case ENOENT: return ERROR_FILE_NOT_FOUND;
	case ENOTDIR: return ERROR_PATH_NOT_FOUND;
	case EACCES: case EPERM: case EISDIR: return ERROR_ACCESS_DENIED;
	case EEXIST: return ERROR_FILE_EXISTS;
	case ENOTEMPTY: return ERROR_DIR_NOT_EMPTY;
	case EXDEV: return ERROR_NOT_SAME_DEVICE;
	case EINVAL: return ERROR_INVALID_PARAMETER;
	case ENOSPC: return ERROR_DISK_FULL;
	case EBADF: return ERROR_INVALID_HANDLE;
	case EMFILE: return ERROR_TOO_MANY_OPEN_FILES;
	case ENAMETOOLONG: return ERROR_FILENAME_EXCED_RANGE;
	case EBUSY: return ERROR_SHARING_VIOLATION;
	case ENOMEM: return ERROR_NOT_ENOUGH_MEMORY;
	case EROFS: return ERROR_WRITE_PROTECT;
	default: return ERROR_GEN_FAILURE;
	}
}

char *stub_strdup(const char *s)
{
	return s ? strdup(s) : NULL;
}

const char *stub_path(const char *path)
{
	static __thread char buf[4096];
	char *p;

	if (!path) return NULL;
	if (((path[0] | 0x20) >= 'a' && (path[0] | 0x20) <= 'z') && path[1] == ':') path += 2;
	snprintf(buf, sizeof(buf), "%s", path);
	for (p = buf; *p; p++)
		if (*p == '\\') *p = '/';
	return buf;
}

BOOL stub_is_this_computer(const char *name)
{
	char host[256];

	if (!name || !*name) return TRUE;
	while (*name == '\\') name++;
	gethostname(host, sizeof(host));
	return strcasecmp(name, host) == 0 || strcasecmp(name, "localhost") == 0;
}

static struct { int type; void *data; } *table;
static int table_size;
static pthread_mutex_t table_lock = PTHREAD_MUTEX_INITIALIZER;

HANDLE stub_handle_new(int type, void *data)
{
	int i;

	pthread_mutex_lock(&table_lock);
	for (i = 0; i < table_size && table[i].type != H_FREE; i++)
		;
	if (i == table_size) {
		table = realloc(table, (table_size + 32) * sizeof(*table));
		memset(table + table_size, 0, 32 * sizeof(*table));
		table_size += 32;
	}
	table[i].type = type;
	table[i].data = data;
	pthread_mutex_unlock(&table_lock);
	return (HANDLE)(INT_PTR)(i + 1);
}

static void *handle_entry(HANDLE h, int type, BOOL release)
{
	INT_PTR i = (INT_PTR)h - 1;
	void *data = NULL;

	pthread_mutex_lock(&table_lock);
	if (i >= 0 && i < table_size && table[i].type == type) {
		data = table[i].data;
		if (release) table[i].type = H_FREE;
	}
	pthread_mutex_unlock(&table_lock);
	if (!data) SetLastError(ERROR_INVALID_HANDLE);
	return data;
}

void *stub_handle_data(HANDLE h, int type) { return handle_entry(h, type, FALSE); }
void *stub_handle_free(HANDLE h, int type) { return handle_entry(h, type, TRUE); }

void WINAPI InitializeCriticalSection(CRITICAL_SECTION *cs)
{
	pthread_mutexattr_t attr;

	cs->impl = malloc(sizeof(pthread_mutex_t));
	pthread_mutexattr_init(&attr);
	pthread_mutexattr_settype(&attr, PTHREAD_MUTEX_RECURSIVE);
	pthread_mutex_init(cs->impl, &attr);
}

void WINAPI EnterCriticalSection(CRITICAL_SECTION *cs) { pthread_mutex_lock(cs->impl); }
void WINAPI LeaveCriticalSection(CRITICAL_SECTION *cs) { pthread_mutex_unlock(cs->impl); }

HLOCAL WINAPI LocalFree(HLOCAL mem)
{
	free(mem);
	return NULL;
}

HANDLE WINAPI GetCurrentProcess(void) { return (HANDLE)(LONG_PTR)-1; }

/* The system's message table: a text for each error code that the stand-in sets. */
static const struct { DWORD id; const char *text; } system_messages[] = {
	{ ERROR_SUCCESS, "The operation completed successfully." },
	{ ERROR_INVALID_FUNCTION, "Incorrect function." },
	{ ERROR_FILE_NOT_FOUND, "The system cannot find the file specified." },
	{ ERROR_PATH_NOT_FOUND, "The system cannot find the path specified." },
	{ ERROR_TOO_MANY_OPEN_FILES, "The system cannot open the file." },
	{ ERROR_ACCESS_DENIED, "Access is denied." },
	{ ERROR_INVALID_HANDLE, "The handle is invalid." },
	{ ERROR_NOT_ENOUGH_MEMORY, "Not enough storage is available to process this command." },
	{ ERROR_INVALID_DATA, "The data is invalid." },
	{ ERROR_NOT_SAME_DEVICE, "The system cannot move the file to a different disk drive." },
	{ ERROR_NO_MORE_FILES, "There are no more files." },
	{ ERROR_WRITE_PROTECT, "The media is write protected." },
	{ ERROR_BAD_LENGTH, "The program issued a command but the command length is incorrect." },
	{ ERROR_GEN_FAILURE, "A device attached to the system is not functioning." },
	{ ERROR_SHARING_VIOLATION, "The process cannot access the file because it is being used by another process." },
	{ ERROR_HANDLE_EOF, "Reached the end of the file." },
	{ ERROR_NOT_SUPPORTED, "The request is not supported." },
	{ ERROR_BAD_NETPATH, "The network path was not found." },
	{ ERROR_BAD_NET_NAME, "The network name cannot be found." },
	{ ERROR_FILE_EXISTS, "The file exists." },
	{ ERROR_ALREADY_ASSIGNED, "The local device name is already in use." },
	{ ERROR_INVALID_PARAMETER, "The parameter is incorrect." },
	{ ERROR_BUFFER_OVERFLOW, "The file name is too long." },
	{ ERROR_DISK_FULL, "There is not enough space on the disk." },
	{ ERROR_CALL_NOT_IMPLEMENTED, "This function is not supported on this system." },
	{ ERROR_INSUFFICIENT_BUFFER, "The data area passed to a system call is too small." },
	{ ERROR_INVALID_NAME, "The filename, directory name, or volume label syntax is incorrect." },
	{ ERROR_DIR_NOT_ROOT, "The directory is not a subdirectory of the root directory." },
	{ ERROR_DIR_NOT_EMPTY, "The directory is not empty." },
	{ ERROR_ALREADY_EXISTS, "Cannot create a file when that file already exists." },
	{ ERROR_ENVVAR_NOT_FOUND, "The system could not find the environment option that was entered." },
	{ ERROR_FILENAME_EXCED_RANGE, "The filename or extension is too long." },
	{ ERROR_MORE_DATA, "More data is available." },
	{ ERROR_DIRECTORY, "The directory name is invalid." },
	{ ERROR_NO_MORE_ITEMS, "No more data is available." },
	{ ERROR_MR_MID_NOT_FOUND, "The system cannot find message text for message number 0x%1 in the message file for %2." },
	{ ERROR_BADDB, "The configuration registry database is corrupt." },
	{ ERROR_SHUTDOWN_IN_PROGRESS, "A system shutdown is in progress." },
	{ ERROR_NO_SHUTDOWN_IN_PROGRESS, "Unable to abort the system shutdown because no shutdown was in progress." },
	{ ERROR_BAD_DEVICE, "The specified device name is invalid." },
	{ ERROR_BAD_PROVIDER, "The specified network provider name is invalid." },
	{ ERROR_EXTENDED_ERROR, "An extended error has occurred." },
	{ ERROR_NO_NETWORK, "The network is not present or not started." },
	{ ERROR_NONE_MAPPED, "No mapping between account names and security IDs was done." },
	{ ERROR_TIMEOUT, "This operation returned because the timeout period expired." },
	{ ERROR_LOG_FILE_FULL, "The event log file is full." },
	{ RPC_S_SERVER_UNAVAILABLE, "The RPC server is unavailable." },
	{ ERROR_RESOURCE_TYPE_NOT_FOUND, "The specified resource type cannot be found in the image file." },
	{ ERROR_NOT_CONNECTED, "This network connection does not exist." },
};

/* A message file: on Windows a DLL with a message table, here the message compiler's .mc text. */
typedef struct { DWORD id; char *text; } message;
typedef struct { int count; message *messages; } module;

HMODULE WINAPI LoadLibraryExA(LPCSTR file, HANDLE reserved, DWORD flags)
{
	static const char *headers[] = { "Severity=", "Facility=", "SymbolicName=", "Language=", "OutputBase=" };
	FILE *f;
	char line[4096];
	module *m;
	message *cur = NULL;
	int state = 0, i;
	size_t len;

	if (!(flags & LOAD_LIBRARY_AS_DATAFILE)) return (HMODULE)(INT_PTR)stub_fail(ERROR_NOT_SUPPORTED);
	if (!(f = fopen(stub_path(file), "r"))) return (HMODULE)(INT_PTR)stub_fail(stub_errno(errno));
	m = calloc(1, sizeof(module));
	while (fgets(line, sizeof(line), f)) {
		line[strcspn(line, "\r\n")] = 0;
		if (state == 0 && strncasecmp(line, "MessageId=", 10) == 0) {
			m->messages = realloc(m->messages, (m->count + 1) * sizeof(message));
			cur = &m->messages[m->count];
			cur->id = line[10] ? strtoul(line + 10, NULL, 0) : m->count ? cur[-1].id + 1 : 0;
			cur->text = calloc(1, 1);
			m->count++;
			state = 1;
			continue;
		}
		if (state == 1) {
			for (i = 0; i < 5 && strncasecmp(line, headers[i], strlen(headers[i])); i++)
				;
			if (i < 5) continue;
			state = 2;
		}
		if (state == 2) {
			if (strcmp(line, ".") == 0) {
				state = 0;
				continue;
			}
			len = strlen(cur->text) + strlen(line);
			cur->text = realloc(cur->text, len + 3);
			strcat(strcat(cur->text, line), "\r\n");
		}
	}
	fclose(f);
	return stub_handle_new(H_MODULE, m);
}

BOOL WINAPI FreeLibrary(HMODULE h)
{
	module *m = stub_handle_free(h, H_MODULE);
	int i;

	if (!m) return FALSE;
	for (i = 0; i < m->count; i++) free(m->messages[i].text);
	free(m->messages);
	free(m);
	return TRUE;
}

static const char *find_message(DWORD flags, LPCVOID source, DWORD id)
{
	size_t i;

	if (flags & FORMAT_MESSAGE_FROM_STRING) return source;
	if (flags & FORMAT_MESSAGE_FROM_HMODULE) {
		module *m = stub_handle_data((HANDLE)source, H_MODULE);
		int j;

		for (j = 0; m && j < m->count; j++)
			if (m->messages[j].id == id) return m->messages[j].text;
	}
	if (!(flags & FORMAT_MESSAGE_FROM_SYSTEM)) return NULL;
	for (i = 0; i < sizeof(system_messages) / sizeof(system_messages[0]); i++)
		if (system_messages[i].id == id) return system_messages[i].text;
	return NULL;
}

static void append(char **buf, size_t *len, const char *s, size_t n)
{
	*buf = realloc(*buf, *len + n + 1);
	memcpy(*buf + *len, s, n);
	*len += n;
	(*buf)[*len] = 0;
}

/* %1 to %99 from the arguments (strings), %% a percent sign, %n a new line, %0 ends the text. */
DWORD WINAPI FormatMessageA(DWORD flags, LPCVOID source, DWORD id, DWORD language, LPSTR buffer, DWORD size, void *arguments)
{
	const char *p = find_message(flags, source, id);
	char *out = NULL;
	size_t len = 0;

	if (!p) return stub_fail(ERROR_MR_MID_NOT_FOUND);
	append(&out, &len, "", 0);
	while (*p) {
		if (*p != '%' || (flags & FORMAT_MESSAGE_IGNORE_INSERTS)) {
			append(&out, &len, p++, 1);
			continue;
		}
		p++;
		if (*p >= '1' && *p <= '9') {
			int n = *p++ - '0';
			const char *arg;

			if (*p >= '0' && *p <= '9') n = n * 10 + *p++ - '0';
			if (*p == '!') {
				const char *e = strchr(p + 1, '!');
				p = e ? e + 1 : p + 1;
			}
			if (!arguments) {
				free(out);
				return stub_fail(ERROR_INVALID_PARAMETER);
			}
			arg = (flags & FORMAT_MESSAGE_ARGUMENT_ARRAY) ? ((const char **)arguments)[n - 1]
				: va_arg(*(va_list *)arguments, const char *);
			append(&out, &len, arg ? arg : "", arg ? strlen(arg) : 0);
		}
		else if (*p == 'n') { append(&out, &len, "\r\n", 2); p++; }
		else if (*p == '0') break;
		else if (*p) append(&out, &len, p++, 1);
	}
	if (flags & FORMAT_MESSAGE_ALLOCATE_BUFFER) {
		*(char **)buffer = out;
		return (DWORD)len;
	}
	if (len >= size) {
		free(out);
		return stub_fail(ERROR_INSUFFICIENT_BUFFER);
	}
	memcpy(buffer, out, len + 1);
	free(out);
	return (DWORD)len;
}
