/* Stand-in for Windows on Linux: the part of <shlobj.h> that src/main/native uses. */
#ifndef SFC_STUB_SHLOBJ_H
#define SFC_STUB_SHLOBJ_H

#include "windows.h"

#define HOTKEYF_SHIFT 0x01
#define HOTKEYF_CONTROL 0x02
#define HOTKEYF_ALT 0x04
#define HOTKEYF_EXT 0x08
#define INFOTIPSIZE 1024

extern const CLSID CLSID_ShellLink;
extern const IID IID_IShellLinkA, IID_IPersistFile;

/* The COM interfaces with their called members only. */
typedef struct IShellLinkA IShellLinkA;
typedef struct IPersistFile IPersistFile;
typedef struct {
	HRESULT (STDMETHODCALLTYPE *QueryInterface)(IShellLinkA *self, REFIID iid, void **object);
	ULONG (STDMETHODCALLTYPE *Release)(IShellLinkA *self);
	HRESULT (STDMETHODCALLTYPE *GetPath)(IShellLinkA *self, LPSTR file, int size, WIN32_FIND_DATAA *data, DWORD flags);
	HRESULT (STDMETHODCALLTYPE *GetDescription)(IShellLinkA *self, LPSTR name, int size);
	HRESULT (STDMETHODCALLTYPE *SetDescription)(IShellLinkA *self, LPCSTR name);
	HRESULT (STDMETHODCALLTYPE *GetWorkingDirectory)(IShellLinkA *self, LPSTR dir, int size);
	HRESULT (STDMETHODCALLTYPE *SetWorkingDirectory)(IShellLinkA *self, LPCSTR dir);
	HRESULT (STDMETHODCALLTYPE *GetArguments)(IShellLinkA *self, LPSTR args, int size);
	HRESULT (STDMETHODCALLTYPE *SetArguments)(IShellLinkA *self, LPCSTR args);
	HRESULT (STDMETHODCALLTYPE *GetHotkey)(IShellLinkA *self, WORD *hotkey);
	HRESULT (STDMETHODCALLTYPE *SetHotkey)(IShellLinkA *self, WORD hotkey);
	HRESULT (STDMETHODCALLTYPE *GetShowCmd)(IShellLinkA *self, int *show);
	HRESULT (STDMETHODCALLTYPE *SetShowCmd)(IShellLinkA *self, int show);
	HRESULT (STDMETHODCALLTYPE *GetIconLocation)(IShellLinkA *self, LPSTR path, int size, int *index);
	HRESULT (STDMETHODCALLTYPE *SetIconLocation)(IShellLinkA *self, LPCSTR path, int index);
	HRESULT (STDMETHODCALLTYPE *SetPath)(IShellLinkA *self, LPCSTR file);
} IShellLinkAVtbl;
struct IShellLinkA { const IShellLinkAVtbl *lpVtbl; };
typedef struct {
	ULONG (STDMETHODCALLTYPE *Release)(IPersistFile *self);
	HRESULT (STDMETHODCALLTYPE *Load)(IPersistFile *self, LPCOLESTR file, DWORD mode);
	HRESULT (STDMETHODCALLTYPE *Save)(IPersistFile *self, LPCOLESTR file, BOOL remember);
} IPersistFileVtbl;
struct IPersistFile { const IPersistFileVtbl *lpVtbl; };

#endif
