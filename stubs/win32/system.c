/*
 * Stand-in for Windows on Linux: system control, version, names and accounts, the environment,
 * the console (conio) and the I/O ports. Nothing here acts beyond the process: power off, reboot
 * and log off are printed on stderr, and the ports are a 64 KB block of memory.
 */
#include <errno.h>
#include <poll.h>
#include <pwd.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <termios.h>
#include <unistd.h>
#include <sys/utsname.h>
#include "stub.h"
#include "conio.h"
#include "intrin.h"

extern char **environ;

static const char *shutdown_flags(UINT flags)
{
	static char buf[128];

	snprintf(buf, sizeof(buf), "%s%s", (flags & EWX_POWEROFF) ? "power off" : (flags & EWX_REBOOT) ? "reboot"
		: (flags & EWX_SHUTDOWN) ? "shut down" : "log off", (flags & EWX_FORCE) ? ", forced" : "");
	return buf;
}

BOOL WINAPI ExitWindowsEx(UINT flags, DWORD reason)
{
	fprintf(stderr, "win32 stand-in: ExitWindowsEx asked to %s; not done\n", shutdown_flags(flags));
	return TRUE;
}

static BOOL shutdown_pending;

BOOL WINAPI InitiateSystemShutdownA(LPSTR machine, LPSTR message, DWORD timeout, BOOL force, BOOL reboot)
{
	if (!stub_is_this_computer(machine)) return stub_fail(ERROR_BAD_NETPATH);
	if (shutdown_pending) return stub_fail(ERROR_SHUTDOWN_IN_PROGRESS);
	shutdown_pending = TRUE;
	fprintf(stderr, "win32 stand-in: InitiateSystemShutdown asked to %s in %u s (\"%s\"); pending, not done\n",
		shutdown_flags((reboot ? EWX_REBOOT : EWX_SHUTDOWN) | (force ? EWX_FORCE : 0)), timeout, message ? message : "");
	return TRUE;
}

BOOL WINAPI AbortSystemShutdownA(LPSTR machine)
{
	if (!stub_is_this_computer(machine)) return stub_fail(ERROR_BAD_NETPATH);
	if (!shutdown_pending) return stub_fail(ERROR_NO_SHUTDOWN_IN_PROGRESS);
	shutdown_pending = FALSE;
	return TRUE;
}

static BOOL copy_out(const char *s, LPSTR buffer, LPDWORD size)
{
	DWORD n = strlen(s);

	if (n >= *size) {
		*size = n + 1;
		return stub_fail(ERROR_BUFFER_OVERFLOW);
	}
	memcpy(buffer, s, n + 1);
	*size = n;
	return TRUE;
}

BOOL WINAPI GetComputerNameA(LPSTR buffer, LPDWORD size)
{
	char host[256];

	gethostname(host, sizeof(host));
	return copy_out(host, buffer, size);
}

BOOL WINAPI GetComputerNameExA(COMPUTER_NAME_FORMAT format, LPSTR buffer, LPDWORD size)
{
	char host[256];

	gethostname(host, sizeof(host));
	if (format == ComputerNameDnsDomain) *host = 0;
	else if (format == ComputerNameDnsHostname) host[strcspn(host, ".")] = 0;
	return copy_out(host, buffer, size);
}

BOOL WINAPI GetVersionExA(LPOSVERSIONINFOA info)
{
	struct utsname u;

	uname(&u);
	info->dwMajorVersion = info->dwMinorVersion = info->dwBuildNumber = 0;
	sscanf(u.release, "%u.%u.%u", &info->dwMajorVersion, &info->dwMinorVersion, &info->dwBuildNumber);
	info->dwPlatformId = 2;
	return TRUE;
}

DWORD WINAPI GetVersion(void)
{
	OSVERSIONINFOA v;

	GetVersionExA(&v);
	return ((v.dwBuildNumber & 0x7FFF) << 16) | ((v.dwMinorVersion & 0xFF) << 8) | (v.dwMajorVersion & 0xFF);
}

BOOL WINAPI Beep(DWORD frequency, DWORD duration)
{
	if (frequency < 37 || frequency > 32767) return stub_fail(ERROR_INVALID_PARAMETER);
	fputc('\a', stderr);
	usleep(duration * 1000);
	return TRUE;
}

BOOL WINAPI MessageBeep(UINT type)
{
	fputc('\a', stderr);
	return TRUE;
}

UINT WINAPI SetErrorMode(UINT mode)
{
	static UINT error_mode;
	UINT old = error_mode;

	error_mode = mode;
	return old;
}

LPSTR WINAPI GetCommandLineA(void)
{
	static char line[65536];
	FILE *f;
	size_t n, i;

	if (!*line && (f = fopen("/proc/self/cmdline", "r"))) {
		n = fread(line, 1, sizeof(line) - 1, f);
		fclose(f);
		for (i = 0; n && i < n - 1; i++)
			if (!line[i]) line[i] = ' ';
	}
	return line;
}

/* %NAME% from the environment; an unknown name is left as written. */
DWORD WINAPI ExpandEnvironmentStringsA(LPCSTR source, LPSTR dest, DWORD size)
{
	char *out = malloc(1), name[1024];
	const char *p = source, *end, *v;
	size_t len = 0, n;

	while (*p) {
		v = p;
		n = 1;
		if (*p == '%' && (end = strchr(p + 1, '%')) && end > p + 1 && (size_t)(end - p) < sizeof(name)) {
			memcpy(name, p + 1, end - p - 1);
			name[end - p - 1] = 0;
			n = end - p + 1;
			if ((v = getenv(name))) {
				out = realloc(out, len + strlen(v) + 1);
				memcpy(out + len, v, strlen(v));
				len += strlen(v);
				p += n;
				continue;
			}
			v = p;
		}
		out = realloc(out, len + n + 1);
		memcpy(out + len, v, n);
		len += n;
		p += n;
	}
	out[len] = 0;
	if (dest && len < size) memcpy(dest, out, len + 1);
	free(out);
	return len + 1;
}

/* The SID's text, S-1-5-32-544. */
static void sid_text(SID *sid, char *buf)
{
	ULONGLONG authority = 0;
	int i;

	for (i = 0; i < 6; i++) authority = (authority << 8) | sid->IdentifierAuthority.Value[i];
	buf += sprintf(buf, "S-%u-%llu", sid->Revision, (unsigned long long)authority);
	for (i = 0; i < sid->SubAuthorityCount; i++) buf += sprintf(buf, "-%u", sid->SubAuthority[i]);
}

BOOL WINAPI LookupAccountSidA(LPCSTR system, PSID psid, LPSTR name, LPDWORD name_size, LPSTR domain, LPDWORD domain_size, PSID_NAME_USE use)
{
	static const struct { const char *sid, *name, *domain; SID_NAME_USE use; } known[] = {
		{ "S-1-1-0", "Everyone", "", SidTypeWellKnownGroup },
		{ "S-1-5-18", "SYSTEM", "NT AUTHORITY", SidTypeWellKnownGroup },
		{ "S-1-5-32-544", "Administrators", "BUILTIN", SidTypeAlias },
		{ "S-1-5-32-545", "Users", "BUILTIN", SidTypeAlias } };
	SID *sid = psid;
	char text[256], host[256];
	const char *n = NULL, *d = NULL;
	struct passwd *pw;
	SID_NAME_USE u = SidTypeUser;
	size_t i;

	if (!stub_is_this_computer(system)) return stub_fail(ERROR_BAD_NETPATH);
	if (!IsValidSid(sid)) return stub_fail(ERROR_INVALID_PARAMETER);
	sid_text(sid, text);
	for (i = 0; i < sizeof(known) / sizeof(known[0]); i++)
		if (strcmp(text, known[i].sid) == 0) {
			n = known[i].name;
			d = known[i].domain;
			u = known[i].use;
		}
	if (!n && strncmp(text, "S-1-5-21-", 9) == 0 && (pw = getpwuid(sid->SubAuthority[sid->SubAuthorityCount - 1]))) {
		gethostname(host, sizeof(host));
		n = pw->pw_name;
		d = host;
	}
	if (!n) return stub_fail(ERROR_NONE_MAPPED);
	if (*name_size <= strlen(n) || *domain_size <= strlen(d)) {
		*name_size = strlen(n) + 1;
		*domain_size = strlen(d) + 1;
		return stub_fail(ERROR_INSUFFICIENT_BUFFER);
	}
	strcpy(name, n);
	strcpy(domain, d);
	*name_size = strlen(n);
	*domain_size = strlen(d);
	if (use) *use = u;
	return TRUE;
}

BOOL WINAPI IsValidSid(PSID psid)
{
	SID *sid = psid;

	return sid && sid->Revision == 1 && sid->SubAuthorityCount <= 15;
}

DWORD WINAPI GetLengthSid(PSID psid)
{
	return 8 + 4 * ((SID *)psid)->SubAuthorityCount;
}

BOOL WINAPI OpenProcessToken(HANDLE process, DWORD access, PHANDLE token)
{
	*token = stub_handle_new(H_TOKEN, (void *)environ);
	return TRUE;
}

/* The process's user is S-1-5-21-0-0-0-uid. */
BOOL WINAPI GetTokenInformation(HANDLE token, TOKEN_INFORMATION_CLASS cls, LPVOID info, DWORD size, PDWORD needed)
{
	TOKEN_USER *user = info;
	SID *sid;
	DWORD n = sizeof(TOKEN_USER) + 8 + 4 * 5;

	if (!stub_handle_data(token, H_TOKEN)) return FALSE;
	if (cls != TokenUser) return stub_fail(ERROR_INVALID_PARAMETER);
	*needed = n;
	if (size < n) return stub_fail(ERROR_INSUFFICIENT_BUFFER);
	sid = (SID *)(user + 1);
	memset(sid, 0, 8 + 4 * 5);
	sid->Revision = 1;
	sid->SubAuthorityCount = 5;
	sid->IdentifierAuthority.Value[5] = 5;
	sid->SubAuthority[0] = 21;
	sid->SubAuthority[4] = getuid();
	user->User.Sid = sid;
	user->User.Attributes = 0;
	return TRUE;
}

BOOL WINAPI LookupPrivilegeValueA(LPCSTR system, LPCSTR name, LUID *luid)
{
	luid->LowPart = name ? strlen(name) : 0;
	luid->HighPart = 0;
	return TRUE;
}

BOOL WINAPI AdjustTokenPrivileges(HANDLE token, BOOL disable_all, PTOKEN_PRIVILEGES state, DWORD size, PTOKEN_PRIVILEGES previous, PDWORD needed)
{
	return stub_handle_data(token, H_TOKEN) != NULL;
}

LPSTR WINAPI GetEnvironmentStrings(void)
{
	size_t len = 1, n;
	char **e, *block, *p;

	for (e = environ; *e; e++) len += strlen(*e) + 1;
	p = block = malloc(len);
	for (e = environ; *e; e++) {
		n = strlen(*e) + 1;
		memcpy(p, *e, n);
		p += n;
	}
	*p = 0;
	return block;
}

BOOL WINAPI FreeEnvironmentStringsA(LPSTR block)
{
	free(block);
	return TRUE;
}

DWORD WINAPI GetEnvironmentVariableA(LPCSTR name, LPSTR buffer, DWORD size)
{
	const char *v = getenv(name);
	DWORD n;

	if (!v) return stub_fail(ERROR_ENVVAR_NOT_FOUND);
	n = strlen(v);
	if (n >= size) return n + 1;
	memcpy(buffer, v, n + 1);
	return n;
}

BOOL WINAPI SetEnvironmentVariableA(LPCSTR name, LPCSTR value)
{
	if (!name || !*name || strchr(name, '=')) return stub_fail(ERROR_INVALID_PARAMETER);
	if (value ? setenv(name, value, 1) : unsetenv(name)) return stub_fail(stub_errno(errno));
	return TRUE;
}

static int pushed_back = -1;

/* One key, not echoed: raw mode while reading when stdin is a terminal; -1 at the end of input. */
int _getch(void)
{
	struct termios old, raw;
	unsigned char c;
	int tty = isatty(0), n;

	if (pushed_back != -1) {
		n = pushed_back;
		pushed_back = -1;
		return n;
	}
	if (tty) {
		tcgetattr(0, &old);
		raw = old;
		raw.c_lflag &= ~(ICANON | ECHO);
		tcsetattr(0, TCSANOW, &raw);
	}
	n = read(0, &c, 1);
	if (tty) tcsetattr(0, TCSANOW, &old);
	return n == 1 ? c : -1;
}

int _putch(int c)
{
	unsigned char b = (unsigned char)c;

	return write(1, &b, 1) == 1 ? c : -1;
}

int _kbhit(void)
{
	struct pollfd p = { 0, POLLIN, 0 };

	return pushed_back != -1 || (poll(&p, 1, 0) == 1 && (p.revents & POLLIN));
}

int _ungetch(int c)
{
	if (pushed_back != -1) return -1;
	pushed_back = c & 0xFF;
	return pushed_back;
}

/* The port space: 65536 bytes, little-endian at port, port+1 and on. */
static unsigned char ports[65536 + 3];

unsigned char __inbyte(unsigned short port) { return ports[port]; }
unsigned short __inword(unsigned short port) { return ports[port] | ports[port + 1] << 8; }
DWORD __indword(unsigned short port) { return __inword(port) | (DWORD)__inword(port + 2) << 16; }
void __outbyte(unsigned short port, unsigned char data) { ports[port] = data; }
void __outword(unsigned short port, unsigned short data) { ports[port] = data; ports[port + 1] = data >> 8; }
void __outdword(unsigned short port, DWORD data) { __outword(port, data); __outword(port + 2, data >> 16); }
