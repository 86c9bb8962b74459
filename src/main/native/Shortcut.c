#include <shlobj.h>
#include "sfc.h"
#include "stec_sfc_Win32_Shortcut.h"

SFC_CONST(Shortcut, getNormalShowWindow, SW_SHOWNORMAL)
SFC_CONST(Shortcut, getMaximizedShowWindow, SW_SHOWMAXIMIZED)
SFC_CONST(Shortcut, getMinimizedShowWindow, SW_SHOWMINNOACTIVE)

static void throw_hr(JNIEnv *env, HRESULT hr)
{
	sfc_throw(env, (hr & 0xFFFF0000) == 0x80070000 ? (DWORD)HRESULT_CODE(hr) : (DWORD)hr);
}

typedef HRESULT (STDMETHODCALLTYPE *string_setter)(IShellLinkA *, LPCSTR);

static HRESULT set_string(JNIEnv *env, jobject obj, IShellLinkA *link, const char *name, string_setter set)
{
	jstring s;
	const char *c = sfc_get_string(env, obj, name, &s);
	HRESULT hr = c ? set(link, c) : S_OK;

	sfc_release(env, s, c);
	return hr;
}

/* Creates a shell link with its IPersistFile; save copies the object's fields into it first, load out of it after. */
static void shell_link(JNIEnv *env, jobject obj, jstring file, BOOL save)
{
	IShellLinkA *link = NULL;
	IPersistFile *persist = NULL;
	const char *f = sfc_str(env, file);
	WCHAR wide[MAX_PATH];
	char buf[INFOTIPSIZE];
	jstring icon = NULL;
	const char *i = save ? sfc_get_string(env, obj, "icon_path", &icon) : NULL;
	WORD hot_key;
	int n;
	HRESULT hr = CoInitialize(NULL);
	BOOL initialized = SUCCEEDED(hr);

	if (SUCCEEDED(hr)) hr = CoCreateInstance(&CLSID_ShellLink, NULL, CLSCTX_INPROC_SERVER, &IID_IShellLinkA, (LPVOID *)&link);
	if (SUCCEEDED(hr)) hr = link->lpVtbl->QueryInterface(link, &IID_IPersistFile, (void **)&persist);
	if (SUCCEEDED(hr) && !MultiByteToWideChar(CP_ACP, 0, f, -1, wide, MAX_PATH)) hr = HRESULT_FROM_WIN32(GetLastError());
	if (SUCCEEDED(hr) && save) {
		if (SUCCEEDED(hr)) hr = set_string(env, obj, link, "target", link->lpVtbl->SetPath);
		if (SUCCEEDED(hr)) hr = set_string(env, obj, link, "arguments", link->lpVtbl->SetArguments);
		if (SUCCEEDED(hr)) hr = set_string(env, obj, link, "description", link->lpVtbl->SetDescription);
		if (SUCCEEDED(hr)) hr = set_string(env, obj, link, "working_directory", link->lpVtbl->SetWorkingDirectory);
		if (SUCCEEDED(hr) && i) hr = link->lpVtbl->SetIconLocation(link, i, sfc_get_int(env, obj, "icon_index"));
		if (SUCCEEDED(hr)) hr = link->lpVtbl->SetHotkey(link, (WORD)sfc_get_int(env, obj, "hot_key"));
		if (SUCCEEDED(hr)) hr = link->lpVtbl->SetShowCmd(link, sfc_get_int(env, obj, "show_window"));
		if (SUCCEEDED(hr)) hr = persist->lpVtbl->Save(persist, wide, TRUE);
	}
	else if (SUCCEEDED(hr)) {
		hr = persist->lpVtbl->Load(persist, wide, STGM_READ);
		if (SUCCEEDED(hr) && SUCCEEDED(hr = link->lpVtbl->GetPath(link, buf, sizeof(buf), NULL, 0))) sfc_set_string(env, obj, "target", buf);
		if (SUCCEEDED(hr) && SUCCEEDED(hr = link->lpVtbl->GetArguments(link, buf, sizeof(buf)))) sfc_set_string(env, obj, "arguments", buf);
		if (SUCCEEDED(hr) && SUCCEEDED(hr = link->lpVtbl->GetDescription(link, buf, sizeof(buf)))) sfc_set_string(env, obj, "description", buf);
		if (SUCCEEDED(hr) && SUCCEEDED(hr = link->lpVtbl->GetWorkingDirectory(link, buf, sizeof(buf)))) sfc_set_string(env, obj, "working_directory", buf);
		if (SUCCEEDED(hr) && SUCCEEDED(hr = link->lpVtbl->GetIconLocation(link, buf, sizeof(buf), &n))) {
			sfc_set_string(env, obj, "icon_path", buf);
			sfc_set_int(env, obj, "icon_index", n);
		}
		if (SUCCEEDED(hr) && SUCCEEDED(hr = link->lpVtbl->GetHotkey(link, &hot_key))) sfc_set_int(env, obj, "hot_key", hot_key);
		if (SUCCEEDED(hr) && SUCCEEDED(hr = link->lpVtbl->GetShowCmd(link, &n))) sfc_set_int(env, obj, "show_window", n);
	}
	if (FAILED(hr)) throw_hr(env, hr);
	if (persist) persist->lpVtbl->Release(persist);
	if (link) link->lpVtbl->Release(link);
	if (initialized) CoUninitialize();
	sfc_release(env, icon, i);
	sfc_release(env, file, f);
}

JNIEXPORT void JNICALL Java_stec_sfc_Win32_Shortcut_save(JNIEnv *env, jobject obj, jstring file)
{
	shell_link(env, obj, file, TRUE);
}

JNIEXPORT void JNICALL Java_stec_sfc_Win32_Shortcut_load(JNIEnv *env, jobject obj, jstring file)
{
	shell_link(env, obj, file, FALSE);
}
