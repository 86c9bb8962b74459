/*
 * Stand-in for Windows on Linux: the registry, a tree of keys in memory for the process. Names
 * are compared without regard to case; each value keeps its type and bytes. RegSaveKey writes a
 * key and all below it into a text file of the stand-in's own, which RegLoadKey reads back.
 */
#include <errno.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <strings.h>
#include <unistd.h>
#include "stub.h"

typedef struct { char *name; DWORD type, size; BYTE *data; } value;
typedef struct key { char *name; struct key *parent, **subs; int nsubs, nvalues; value *values; } key;

static key roots[7];
static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;

static key *resolve(HKEY h)
{
	ULONG_PTR r = (ULONG_PTR)h - (ULONG_PTR)HKEY_CLASSES_ROOT;

	if (r < 7) return &roots[r];
	return stub_handle_data(h, H_KEY);
}

static key *child(key *k, const char *name, size_t len, BOOL create)
{
	int i;
	key *c;

	for (i = 0; i < k->nsubs; i++)
		if (strlen(k->subs[i]->name) == len && strncasecmp(k->subs[i]->name, name, len) == 0) return k->subs[i];
	if (!create) return NULL;
	c = calloc(1, sizeof(key));
	c->name = strndup(name, len);
	c->parent = k;
	k->subs = realloc(k->subs, (k->nsubs + 1) * sizeof(key *));
	k->subs[k->nsubs++] = c;
	return c;
}

static key *walk(key *k, const char *path, BOOL create)
{
	size_t len;

	while (k && path && *path) {
		len = strcspn(path, "\\");
		if (len) k = child(k, path, len, create);
		path += len;
		if (*path) path++;
	}
	return k;
}

static value *find_value(key *k, const char *name)
{
	int i;

	if (!name) name = "";
	for (i = 0; i < k->nvalues; i++)
		if (strcasecmp(k->values[i].name, name) == 0) return &k->values[i];
	return NULL;
}

static LONG done(LONG code)
{
	pthread_mutex_unlock(&lock);
	return code;
}

#define BEGIN(h, k) key *k; pthread_mutex_lock(&lock); if (!(k = resolve(h))) return done(ERROR_INVALID_HANDLE)

static LONG open_key(HKEY h, LPCSTR sub, BOOL create, PHKEY result, LPDWORD disposition)
{
	key *found;
	BEGIN(h, k);

	found = walk(k, sub, FALSE);
	if (disposition) *disposition = found ? 2 : 1;
	if (!found && create) found = walk(k, sub, TRUE);
	if (!found) return done(ERROR_FILE_NOT_FOUND);
	*result = stub_handle_new(H_KEY, found);
	return done(ERROR_SUCCESS);
}

LONG WINAPI RegOpenKeyExA(HKEY h, LPCSTR sub, DWORD options, REGSAM sam, PHKEY result)
{
	return open_key(h, sub, FALSE, result, NULL);
}

LONG WINAPI RegCreateKeyExA(HKEY h, LPCSTR sub, DWORD reserved, LPSTR cls, DWORD options, REGSAM sam, LPSECURITY_ATTRIBUTES sa, PHKEY result, LPDWORD disposition)
{
	return open_key(h, sub, TRUE, result, disposition);
}

LONG WINAPI RegConnectRegistryA(LPCSTR machine, HKEY h, PHKEY result)
{
	if (!stub_is_this_computer(machine)) return ERROR_BAD_NETPATH;
	return open_key(h, NULL, FALSE, result, NULL);
}

/* A root is never closed: what resolves and is no open key's handle is one. */
LONG WINAPI RegCloseKey(HKEY h)
{
	return stub_handle_free(h, H_KEY) || resolve(h) ? ERROR_SUCCESS : ERROR_INVALID_HANDLE;
}

LONG WINAPI RegDeleteKeyA(HKEY h, LPCSTR sub)
{
	key *c, *p;
	int i;
	BEGIN(h, k);

	if (!sub || !*sub) return done(ERROR_INVALID_PARAMETER);
	if (!(c = walk(k, sub, FALSE))) return done(ERROR_FILE_NOT_FOUND);
	if (c->nsubs || c == k) return done(ERROR_ACCESS_DENIED);
	p = c->parent;
	for (i = 0; p->subs[i] != c; i++)
		;
	p->subs[i] = p->subs[--p->nsubs];
	c->parent = NULL;
	return done(ERROR_SUCCESS);
}

LONG WINAPI RegDeleteValueA(HKEY h, LPCSTR name)
{
	value *v;
	BEGIN(h, k);

	if (!(v = find_value(k, name))) return done(ERROR_FILE_NOT_FOUND);
	free(v->name);
	free(v->data);
	*v = k->values[--k->nvalues];
	return done(ERROR_SUCCESS);
}

LONG WINAPI RegQueryInfoKeyA(HKEY h, LPSTR cls, LPDWORD cls_size, LPDWORD reserved, LPDWORD sub_keys, LPDWORD max_sub_key_len,
	LPDWORD max_cls_len, LPDWORD values, LPDWORD max_value_name_len, LPDWORD max_value_len, LPDWORD security_descriptor, LPFILETIME last_write)
{
	BEGIN(h, k);

	if (sub_keys) *sub_keys = k->nsubs;
	if (values) *values = k->nvalues;
	return done(ERROR_SUCCESS);
}

static LONG copy_name(const char *name, LPSTR buffer, LPDWORD size)
{
	DWORD n = strlen(name);

	if (n >= *size) return ERROR_MORE_DATA;
	memcpy(buffer, name, n + 1);
	*size = n;
	return ERROR_SUCCESS;
}

static LONG copy_data(value *v, LPDWORD type, LPBYTE data, LPDWORD size)
{
	LONG r = ERROR_SUCCESS;

	if (type) *type = v->type;
	if (data && size && *size < v->size) r = ERROR_MORE_DATA;
	else if (data && size) memcpy(data, v->data, v->size);
	if (size) *size = v->size;
	return r;
}

LONG WINAPI RegEnumKeyExA(HKEY h, DWORD index, LPSTR name, LPDWORD name_size, LPDWORD reserved, LPSTR cls, LPDWORD cls_size, LPFILETIME last_write)
{
	BEGIN(h, k);

	if (index >= (DWORD)k->nsubs) return done(ERROR_NO_MORE_ITEMS);
	return done(copy_name(k->subs[index]->name, name, name_size));
}

LONG WINAPI RegEnumValueA(HKEY h, DWORD index, LPSTR name, LPDWORD name_size, LPDWORD reserved, LPDWORD type, LPBYTE data, LPDWORD data_size)
{
	LONG r;
	BEGIN(h, k);

	if (index >= (DWORD)k->nvalues) return done(ERROR_NO_MORE_ITEMS);
	if ((r = copy_name(k->values[index].name, name, name_size)) != ERROR_SUCCESS) return done(r);
	return done(copy_data(&k->values[index], type, data, data_size));
}

LONG WINAPI RegQueryValueExA(HKEY h, LPCSTR name, LPDWORD reserved, LPDWORD type, LPBYTE data, LPDWORD size)
{
	value *v;
	BEGIN(h, k);

	if (!(v = find_value(k, name))) return done(ERROR_FILE_NOT_FOUND);
	return done(copy_data(v, type, data, size));
}

static void set_value(key *k, LPCSTR name, DWORD type, const BYTE *data, DWORD size)
{
	value *v = find_value(k, name);

	if (!v) {
		k->values = realloc(k->values, (k->nvalues + 1) * sizeof(value));
		v = &k->values[k->nvalues++];
		v->name = strdup(name ? name : "");
		v->data = NULL;
	}
	v->type = type;
	v->size = size;
	v->data = realloc(v->data, size + 1);
	memcpy(v->data, data, size);
}

LONG WINAPI RegSetValueExA(HKEY h, LPCSTR name, DWORD reserved, DWORD type, const BYTE *data, DWORD size)
{
	BEGIN(h, k);

	set_value(k, name, type, data, size);
	return done(ERROR_SUCCESS);
}

LONG WINAPI RegFlushKey(HKEY h)
{
	BEGIN(h, k);

	(void)k;
	return done(ERROR_SUCCESS);
}

/* The file: a line "K depth name" for each key, "V type hexdata name" for each of its values. */
static void save(FILE *f, key *k, int depth)
{
	int i;
	DWORD j;

	fprintf(f, "K %d %s\n", depth, k->name ? k->name : "");
	for (i = 0; i < k->nvalues; i++) {
		fprintf(f, "V %u -", (unsigned)k->values[i].type);
		for (j = 0; j < k->values[i].size; j++) fprintf(f, "%02x", k->values[i].data[j]);
		fprintf(f, " %s\n", k->values[i].name);
	}
	for (i = 0; i < k->nsubs; i++) save(f, k->subs[i], depth + 1);
}

LONG WINAPI RegSaveKeyA(HKEY h, LPCSTR file, LPSECURITY_ATTRIBUTES sa)
{
	FILE *f;
	BEGIN(h, k);

	if (access(stub_path(file), F_OK) == 0) return done(ERROR_ALREADY_EXISTS);
	if (!(f = fopen(stub_path(file), "w"))) return done(stub_errno(errno));
	save(f, k, 0);
	return done(fclose(f) == 0 ? ERROR_SUCCESS : ERROR_DISK_FULL);
}

LONG WINAPI RegLoadKeyA(HKEY h, LPCSTR sub, LPCSTR file)
{
	FILE *f;
	char *line = NULL, *name, *hex;
	size_t cap = 0;
	key *stack[256];
	int depth, n;
	unsigned type;
	BYTE *data;
	DWORD size;

	if (h != HKEY_USERS && h != HKEY_LOCAL_MACHINE) return ERROR_INVALID_PARAMETER;
	if (!sub || !*sub || strchr(sub, '\\')) return ERROR_INVALID_PARAMETER;
	if (!(f = fopen(stub_path(file), "r"))) return stub_errno(errno);
	pthread_mutex_lock(&lock);
	if (child(resolve(h), sub, strlen(sub), FALSE)) {
		fclose(f);
		return done(ERROR_ALREADY_EXISTS);
	}
	stack[0] = child(resolve(h), sub, strlen(sub), TRUE);
	depth = 0;
	while (getline(&line, &cap, f) > 0) {
		line[strcspn(line, "\n")] = 0;
		if (sscanf(line, "K %d%n", &depth, &n) == 1 && line[n] == ' ' && depth > 0 && depth < 256) {
			stack[depth] = child(stack[depth - 1], line + n + 1, strlen(line + n + 1), TRUE);
		}
		else if (sscanf(line, "V %u %n", &type, &n) == 1 && (name = strchr(line + n, ' '))) {
			hex = line + n + 1;
			*name++ = 0;
			data = malloc(strlen(hex) / 2 + 1);
			for (size = 0; hex[2 * size] && sscanf(hex + 2 * size, "%2hhx", &data[size]) == 1; size++)
				;
			set_value(stack[depth], name, type, data, size);
			free(data);
		}
	}
	free(line);
	fclose(f);
	return done(ERROR_SUCCESS);
}
