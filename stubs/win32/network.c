/*
 * Stand-in for Windows on Linux: the WNet API over a network kept in memory for the process. One
 * provider; connections are recorded as they are made and make up the connected scope; the
 * provider's one domain and the neighbourhood hold this computer and the servers that
 * connections name; a server's shares are those that connections name.
 */
#include <pthread.h>
#include <pwd.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <strings.h>
#include <unistd.h>
#include "stub.h"

#define PROVIDER "SFC Stand-in Network"
#define DOMAIN "WORKGROUP"

typedef struct { char *local, *remote, *user; BOOL persistent; } connection;
typedef struct { NETRESOURCEA *entries; DWORD count, next; } enumeration;

static connection *connections;
static int connection_count;
static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;

static DWORD done(DWORD code)
{
	pthread_mutex_unlock(&lock);
	return code;
}

/* The connection of a local name, or of a remote name when it has none. */
static connection *find(LPCSTR name)
{
	int i;

	for (i = 0; name && i < connection_count; i++)
		if ((connections[i].local && strcasecmp(connections[i].local, name) == 0)
				|| (!connections[i].local && strcasecmp(connections[i].remote, name) == 0))
			return &connections[i];
	return NULL;
}

DWORD WINAPI WNetAddConnection2A(LPNETRESOURCEA resource, LPCSTR password, LPCSTR user, DWORD flags)
{
	const char *r = resource->lpRemoteName;
	connection *c;

	if (!r || strncmp(r, "\\\\", 2) || !strchr(r + 2, '\\') || r[2] == '\\') return ERROR_BAD_NET_NAME;
	pthread_mutex_lock(&lock);
	if (find(resource->lpLocalName ? resource->lpLocalName : r)) return done(ERROR_ALREADY_ASSIGNED);
	connections = realloc(connections, (connection_count + 1) * sizeof(connection));
	c = &connections[connection_count++];
	c->local = stub_strdup(resource->lpLocalName && *resource->lpLocalName ? resource->lpLocalName : NULL);
	c->remote = strdup(r);
	c->user = stub_strdup(user);
	c->persistent = (flags & CONNECT_UPDATE_PROFILE) != 0;
	return done(NO_ERROR);
}

DWORD WINAPI WNetCancelConnection2A(LPCSTR name, DWORD flags, BOOL force)
{
	connection *c;

	pthread_mutex_lock(&lock);
	if (!(c = find(name))) return done(ERROR_NOT_CONNECTED);
	free(c->local);
	free(c->remote);
	free(c->user);
	*c = connections[--connection_count];
	return done(NO_ERROR);
}

static DWORD copy_out(const char *s, LPSTR buffer, LPDWORD size)
{
	DWORD n = strlen(s) + 1;

	if (*size < n) {
		*size = n;
		return ERROR_MORE_DATA;
	}
	memcpy(buffer, s, n);
	return NO_ERROR;
}

DWORD WINAPI WNetGetConnectionA(LPCSTR local, LPSTR remote, LPDWORD size)
{
	connection *c;

	pthread_mutex_lock(&lock);
	if (!(c = find(local)) || !c->local) return done(ERROR_NOT_CONNECTED);
	return done(copy_out(c->remote, remote, size));
}

/* X:\dir\f on a drive connected to \\server\share is \\server\share\dir\f. */
DWORD WINAPI WNetGetUniversalNameA(LPCSTR path, DWORD level, LPVOID buffer, LPDWORD size)
{
	char local[MAX_PATH], name[MAX_PATH * 2];
	size_t n = strcspn(path, "\\/");
	connection *c;
	DWORD needed;

	snprintf(local, sizeof(local), "%.*s", (int)n, path);
	pthread_mutex_lock(&lock);
	if (!(c = find(local)) || !c->local) return done(ERROR_NOT_CONNECTED);
	snprintf(name, sizeof(name), "%s%s", c->remote, path + n);
	needed = sizeof(UNIVERSAL_NAME_INFOA) + strlen(name) + 1;
	if (*size < needed) {
		*size = needed;
		return done(ERROR_MORE_DATA);
	}
	((UNIVERSAL_NAME_INFOA *)buffer)->lpUniversalName = strcpy((char *)buffer + sizeof(UNIVERSAL_NAME_INFOA), name);
	return done(NO_ERROR);
}

/* The process's login name, or the one given for the named connection. */
DWORD WINAPI WNetGetUserA(LPCSTR name, LPSTR user, LPDWORD size)
{
	struct passwd *pw = getpwuid(getuid());
	connection *c = NULL;

	pthread_mutex_lock(&lock);
	if (name && !(c = find(name))) return done(ERROR_NOT_CONNECTED);
	return done(copy_out(c && c->user ? c->user : pw ? pw->pw_name : "", user, size));
}

DWORD WINAPI WNetGetProviderNameA(DWORD net_type, LPSTR provider, LPDWORD size)
{
	if (net_type != WNNC_NET_LANMAN) return ERROR_BAD_PROVIDER;
	return copy_out(PROVIDER, provider, size);
}

static void free_entry(NETRESOURCEA *r)
{
	free(r->lpLocalName);
	free(r->lpRemoteName);
	free(r->lpProvider);
}

static void add(enumeration *e, DWORD scope, DWORD type, DWORD display, DWORD usage, const char *local, const char *remote)
{
	NETRESOURCEA *r;
	DWORD i;

	for (i = 0; i < e->count; i++)
		if (remote && e->entries[i].lpRemoteName && !strcasecmp(remote, e->entries[i].lpRemoteName) && !local) return;
	e->entries = realloc(e->entries, (e->count + 1) * sizeof(NETRESOURCEA));
	r = &e->entries[e->count++];
	r->dwScope = scope;
	r->dwType = type;
	r->dwDisplayType = display;
	r->dwUsage = usage;
	r->lpLocalName = stub_strdup(local);
	r->lpRemoteName = stub_strdup(remote);
	r->lpComment = NULL;
	r->lpProvider = strdup(PROVIDER);
}

/* The servers: this computer and those that connections name. */
static void add_servers(enumeration *e, DWORD scope)
{
	char name[MAX_PATH] = "\\\\";
	int i;

	gethostname(name + 2, sizeof(name) - 2);
	add(e, scope, RESOURCETYPE_ANY, RESOURCEDISPLAYTYPE_SERVER, RESOURCEUSAGE_CONTAINER, NULL, name);
	for (i = 0; i < connection_count; i++) {
		snprintf(name, sizeof(name), "%.*s", (int)(strchr(connections[i].remote + 2, '\\') - connections[i].remote), connections[i].remote);
		add(e, scope, RESOURCETYPE_ANY, RESOURCEDISPLAYTYPE_SERVER, RESOURCEUSAGE_CONTAINER, NULL, name);
	}
}

DWORD WINAPI WNetOpenEnumA(DWORD scope, DWORD type, DWORD usage, LPNETRESOURCEA resource, HANDLE *handle)
{
	enumeration *e = calloc(1, sizeof(enumeration));
	const char *remote = resource ? resource->lpRemoteName : NULL;
	DWORD i, kept = 0;
	int j;

	pthread_mutex_lock(&lock);
	if (scope == RESOURCE_CONNECTED || scope == RESOURCE_REMEMBERED) {
		for (j = 0; j < connection_count; j++)
			if (scope == RESOURCE_CONNECTED || connections[j].persistent)
				add(e, scope, RESOURCETYPE_DISK, RESOURCEDISPLAYTYPE_SHARE, RESOURCEUSAGE_CONNECTABLE, connections[j].local, connections[j].remote);
	}
	else if (scope == RESOURCE_CONTEXT) add_servers(e, RESOURCE_GLOBALNET);
	else if (scope != RESOURCE_GLOBALNET) {
		free(e);
		return done(ERROR_INVALID_PARAMETER);
	}
	else if (resource && resource->lpProvider && strcmp(resource->lpProvider, PROVIDER)) {
		free(e);
		return done(ERROR_BAD_PROVIDER);
	}
	else if (!resource) add(e, RESOURCE_GLOBALNET, RESOURCETYPE_ANY, RESOURCEDISPLAYTYPE_NETWORK, RESOURCEUSAGE_CONTAINER, NULL, PROVIDER);
	else if (!remote || !strcmp(remote, PROVIDER)) add(e, RESOURCE_GLOBALNET, RESOURCETYPE_ANY, RESOURCEDISPLAYTYPE_DOMAIN, RESOURCEUSAGE_CONTAINER, NULL, DOMAIN);
	else if (!strcasecmp(remote, DOMAIN)) add_servers(e, RESOURCE_GLOBALNET);
	else {
		for (j = 0; j < connection_count; j++)
			if (!strncasecmp(connections[j].remote, remote, strlen(remote)) && connections[j].remote[strlen(remote)] == '\\')
				add(e, RESOURCE_GLOBALNET, RESOURCETYPE_DISK, RESOURCEDISPLAYTYPE_SHARE, RESOURCEUSAGE_CONNECTABLE, NULL, connections[j].remote);
		/* A server is on the network when it is this computer or a connection names it. */
		if (!e->count && !stub_is_this_computer(remote)) {
			free(e);
			return done(ERROR_BAD_NETPATH);
		}
	}
	pthread_mutex_unlock(&lock);
	/* 0 or both kinds of usage keep every entry; one kind keeps that kind. */
	usage &= RESOURCEUSAGE_CONNECTABLE | RESOURCEUSAGE_CONTAINER;
	for (i = 0; i < e->count; i++)
		if ((type == RESOURCETYPE_ANY || e->entries[i].dwType == RESOURCETYPE_ANY || e->entries[i].dwType == type)
				&& (usage == 0 || usage == (RESOURCEUSAGE_CONNECTABLE | RESOURCEUSAGE_CONTAINER) || (e->entries[i].dwUsage & usage)))
			e->entries[kept++] = e->entries[i];
		else free_entry(&e->entries[i]);
	e->count = kept;
	*handle = stub_handle_new(H_ENUM, e);
	return NO_ERROR;
}

static char *put(char **end, const char *s)
{
	if (!s) return NULL;
	*end -= strlen(s) + 1;
	return strcpy(*end, s);
}

/* As many entries as asked and fit: the NETRESOURCEs first, their strings from the end back. */
DWORD WINAPI WNetEnumResourceA(HANDLE handle, LPDWORD count, LPVOID buffer, LPDWORD size)
{
	enumeration *e = stub_handle_data(handle, H_ENUM);
	char *end = (char *)buffer + *size;
	DWORD n = 0, need = 0;
	NETRESOURCEA *r, *out = buffer;

	if (!e) return ERROR_INVALID_HANDLE;
	if (e->next >= e->count) return ERROR_NO_MORE_ITEMS;
	for (; n < *count && e->next < e->count; n++, e->next++) {
		r = &e->entries[e->next];
		need = sizeof(NETRESOURCEA) + (r->lpLocalName ? strlen(r->lpLocalName) + 1 : 0) + strlen(r->lpRemoteName) + 1 + strlen(r->lpProvider) + 1;
		if ((char *)(out + n) + need > end) break;
		out[n] = *r;
		out[n].lpLocalName = put(&end, r->lpLocalName);
		out[n].lpRemoteName = put(&end, r->lpRemoteName);
		out[n].lpProvider = put(&end, r->lpProvider);
	}
	if (n == 0) {
		*size = need;
		return ERROR_MORE_DATA;
	}
	*count = n;
	return NO_ERROR;
}

DWORD WINAPI WNetCloseEnum(HANDLE handle)
{
	enumeration *e = stub_handle_free(handle, H_ENUM);
	DWORD i;

	if (!e) return ERROR_INVALID_HANDLE;
	for (i = 0; i < e->count; i++) free_entry(&e->entries[i]);
	free(e->entries);
	free(e);
	return NO_ERROR;
}
