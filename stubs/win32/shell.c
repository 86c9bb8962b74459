/*
 * Stand-in for Windows on Linux: COM with the one class CLSID_ShellLink, whose IPersistFile
 * writes and reads the link's fields as a text file of the stand-in's own (not the .lnk format).
 */
#include <errno.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include "stub.h"
#include "shlobj.h"

const CLSID CLSID_ShellLink = { 0x00021401, 0, 0, { 0xC0, 0, 0, 0, 0, 0, 0, 0x46 } };
const IID IID_IShellLinkA = { 0x000214EE, 0, 0, { 0xC0, 0, 0, 0, 0, 0, 0, 0x46 } };
const IID IID_IPersistFile = { 0x0000010B, 0, 0, { 0xC0, 0, 0, 0, 0, 0, 0, 0x46 } };

enum { TARGET, ARGUMENTS, DESCRIPTION, DIRECTORY, ICON, STRINGS };
static const char *keys[] = { "Target", "Arguments", "Description", "WorkingDirectory", "IconLocation", "IconIndex", "Hotkey", "ShowCmd" };

typedef struct {
	IShellLinkA link;
	IPersistFile file;
	ULONG refs;
	char strings[STRINGS][INFOTIPSIZE];
	int numbers[3]; /* icon index, hot key, show command */
} shell_link;

#define LINK(self) ((shell_link *)(self))
#define OF_FILE(self) ((shell_link *)((char *)(self) - offsetof(shell_link, file)))

static int com_users;

HRESULT WINAPI CoInitialize(LPVOID reserved)
{
	return com_users++ ? 1 : S_OK;
}

void WINAPI CoUninitialize(void)
{
	if (com_users) com_users--;
}

static HRESULT get_string(IShellLinkA *self, int which, LPSTR buf, int size)
{
	snprintf(buf, size, "%s", LINK(self)->strings[which]);
	return S_OK;
}

static HRESULT set_string(IShellLinkA *self, int which, LPCSTR s)
{
	snprintf(LINK(self)->strings[which], INFOTIPSIZE, "%s", s ? s : "");
	return S_OK;
}

static HRESULT STDMETHODCALLTYPE QueryInterface(IShellLinkA *self, REFIID iid, void **object)
{
	if (memcmp(iid, &IID_IPersistFile, sizeof(IID)) == 0) *object = &LINK(self)->file;
	else if (memcmp(iid, &IID_IShellLinkA, sizeof(IID)) == 0) *object = self;
	else return E_NOINTERFACE;
	LINK(self)->refs++;
	return S_OK;
}

static ULONG STDMETHODCALLTYPE Release(IShellLinkA *self)
{
	ULONG refs = --LINK(self)->refs;

	if (!refs) free(self);
	return refs;
}

static HRESULT STDMETHODCALLTYPE GetPath(IShellLinkA *self, LPSTR file, int size, WIN32_FIND_DATAA *data, DWORD flags) { return get_string(self, TARGET, file, size); }
static HRESULT STDMETHODCALLTYPE GetDescription(IShellLinkA *self, LPSTR s, int size) { return get_string(self, DESCRIPTION, s, size); }
static HRESULT STDMETHODCALLTYPE SetDescription(IShellLinkA *self, LPCSTR s) { return set_string(self, DESCRIPTION, s); }
static HRESULT STDMETHODCALLTYPE GetWorkingDirectory(IShellLinkA *self, LPSTR s, int size) { return get_string(self, DIRECTORY, s, size); }
static HRESULT STDMETHODCALLTYPE SetWorkingDirectory(IShellLinkA *self, LPCSTR s) { return set_string(self, DIRECTORY, s); }
static HRESULT STDMETHODCALLTYPE GetArguments(IShellLinkA *self, LPSTR s, int size) { return get_string(self, ARGUMENTS, s, size); }
static HRESULT STDMETHODCALLTYPE SetArguments(IShellLinkA *self, LPCSTR s) { return set_string(self, ARGUMENTS, s); }
static HRESULT STDMETHODCALLTYPE SetPath(IShellLinkA *self, LPCSTR s) { return set_string(self, TARGET, s); }
static HRESULT STDMETHODCALLTYPE GetHotkey(IShellLinkA *self, WORD *hotkey) { *hotkey = (WORD)LINK(self)->numbers[1]; return S_OK; }
static HRESULT STDMETHODCALLTYPE SetHotkey(IShellLinkA *self, WORD hotkey) { LINK(self)->numbers[1] = hotkey; return S_OK; }
static HRESULT STDMETHODCALLTYPE GetShowCmd(IShellLinkA *self, int *show) { *show = LINK(self)->numbers[2]; return S_OK; }
static HRESULT STDMETHODCALLTYPE SetShowCmd(IShellLinkA *self, int show) { LINK(self)->numbers[2] = show; return S_OK; }

static HRESULT STDMETHODCALLTYPE GetIconLocation(IShellLinkA *self, LPSTR path, int size, int *index)
{
	*index = LINK(self)->numbers[0];
	return get_string(self, ICON, path, size);
}

static HRESULT STDMETHODCALLTYPE SetIconLocation(IShellLinkA *self, LPCSTR path, int index)
{
	LINK(self)->numbers[0] = index;
	return set_string(self, ICON, path);
}

static ULONG STDMETHODCALLTYPE FileRelease(IPersistFile *self)
{
	return Release(&OF_FILE(self)->link);
}

/* The wide file name back to the bytes that MultiByteToWideChar widened. */
static const char *narrow(LPCOLESTR wide)
{
	static __thread char name[MAX_PATH * 4];
	int i;

	for (i = 0; wide[i] && i < (int)sizeof(name) - 1; i++) name[i] = (char)wide[i];
	name[i] = 0;
	return stub_path(name);
}

static HRESULT STDMETHODCALLTYPE Save(IPersistFile *self, LPCOLESTR file, BOOL remember)
{
	shell_link *l = OF_FILE(self);
	FILE *f = fopen(narrow(file), "w");
	int i;

	if (!f) return HRESULT_FROM_WIN32(stub_errno(errno));
	fprintf(f, "[win32 stand-in shell link]\n");
	for (i = 0; i < STRINGS; i++) fprintf(f, "%s=%s\n", keys[i], l->strings[i]);
	for (i = 0; i < 3; i++) fprintf(f, "%s=%d\n", keys[STRINGS + i], l->numbers[i]);
	return fclose(f) == 0 ? S_OK : HRESULT_FROM_WIN32(ERROR_DISK_FULL);
}

static HRESULT STDMETHODCALLTYPE Load(IPersistFile *self, LPCOLESTR file, DWORD mode)
{
	shell_link *l = OF_FILE(self);
	FILE *f = fopen(narrow(file), "r");
	char line[INFOTIPSIZE + 64], *value;
	int i;

	if (!f) return HRESULT_FROM_WIN32(stub_errno(errno));
	if (!fgets(line, sizeof(line), f) || strcmp(line, "[win32 stand-in shell link]\n") != 0) {
		fclose(f);
		return HRESULT_FROM_WIN32(ERROR_INVALID_DATA);
	}
	while (fgets(line, sizeof(line), f)) {
		line[strcspn(line, "\n")] = 0;
		if (!(value = strchr(line, '='))) continue;
		*value++ = 0;
		for (i = 0; i < STRINGS + 3 && strcmp(keys[i], line); i++)
			;
		if (i < STRINGS) snprintf(l->strings[i], INFOTIPSIZE, "%s", value);
		else if (i < STRINGS + 3) l->numbers[i - STRINGS] = atoi(value);
	}
	fclose(f);
	return S_OK;
}

static const IShellLinkAVtbl link_vtbl = { QueryInterface, Release, GetPath, GetDescription, SetDescription, GetWorkingDirectory,
	SetWorkingDirectory, GetArguments, SetArguments, GetHotkey, SetHotkey, GetShowCmd, SetShowCmd, GetIconLocation, SetIconLocation, SetPath };
static const IPersistFileVtbl file_vtbl = { FileRelease, Load, Save };

HRESULT WINAPI CoCreateInstance(REFCLSID clsid, LPUNKNOWN outer, DWORD context, REFIID iid, LPVOID *object)
{
	shell_link *l;
	HRESULT hr;

	*object = NULL;
	if (memcmp(clsid, &CLSID_ShellLink, sizeof(CLSID)) != 0) return REGDB_E_CLASSNOTREG;
	if (!(l = calloc(1, sizeof(shell_link)))) return E_OUTOFMEMORY;
	l->link.lpVtbl = &link_vtbl;
	l->file.lpVtbl = &file_vtbl;
	l->numbers[2] = SW_SHOWNORMAL;
	l->refs = 1;
	hr = QueryInterface(&l->link, iid, object);
	Release(&l->link);
	return hr;
}

int WINAPI MultiByteToWideChar(UINT code_page, DWORD flags, LPCSTR text, int size, LPWSTR wide, int wide_size)
{
	int i, n = size < 0 ? (int)strlen(text) + 1 : size;

	if (n > wide_size) return stub_fail(ERROR_INSUFFICIENT_BUFFER);
	for (i = 0; i < n; i++) wide[i] = (unsigned char)text[i];
	return n;
}
