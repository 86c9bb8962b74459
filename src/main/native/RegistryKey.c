#include <stdlib.h>
#include <string.h>
#include "sfc.h"
#include "stec_sfc_Win32_RegistryKey.h"

SFC_CONST(RegistryKey, getClassesRootRegistryKey, H2J(HKEY_CLASSES_ROOT))
SFC_CONST(RegistryKey, getCurrentConfigRegistryKey, H2J(HKEY_CURRENT_CONFIG))
SFC_CONST(RegistryKey, getCurrentUserRegistryKey, H2J(HKEY_CURRENT_USER))
SFC_CONST(RegistryKey, getDynDataRegistryKey, H2J(HKEY_DYN_DATA))
SFC_CONST(RegistryKey, getLocalMachineRegistryKey, H2J(HKEY_LOCAL_MACHINE))
SFC_CONST(RegistryKey, getPerformanceDataRegistryKey, H2J(HKEY_PERFORMANCE_DATA))
SFC_CONST(RegistryKey, getUsersRegistryKey, H2J(HKEY_USERS))

/* Windows has no call for a key's name: the names that open, create and connect give keys. */
static struct { jint hkey; char *path; } *paths;
static int path_count;

static const char *root_name(jint hkey)
{
	static const struct { HKEY key; const char *name; } roots[] = {
		{ HKEY_CLASSES_ROOT, "HKEY_CLASSES_ROOT" }, { HKEY_CURRENT_USER, "HKEY_CURRENT_USER" },
		{ HKEY_LOCAL_MACHINE, "HKEY_LOCAL_MACHINE" }, { HKEY_USERS, "HKEY_USERS" },
		{ HKEY_PERFORMANCE_DATA, "HKEY_PERFORMANCE_DATA" }, { HKEY_CURRENT_CONFIG, "HKEY_CURRENT_CONFIG" },
		{ HKEY_DYN_DATA, "HKEY_DYN_DATA" } };
	int i;

	for (i = 0; i < (int)(sizeof(roots) / sizeof(roots[0])); i++)
		if (H2J(roots[i].key) == hkey) return roots[i].name;
	for (i = 0; i < path_count; i++)
		if (paths[i].hkey == hkey) return paths[i].path;
	return "";
}

static void remember(jint hkey, jint parent, const char *sub)
{
	const char *base;
	char *path;

	EnterCriticalSection(&sfc_lock);
	base = root_name(parent);
	path = malloc(strlen(base) + (sub ? strlen(sub) : 0) + 2);
	strcpy(path, base);
	if (sub && *sub) strcat(strcat(path, "\\"), sub);
	paths = realloc(paths, (path_count + 1) * sizeof(*paths));
	paths[path_count].hkey = hkey;
	paths[path_count++].path = path;
	LeaveCriticalSection(&sfc_lock);
}

static void forget(jint hkey)
{
	int i;

	EnterCriticalSection(&sfc_lock);
	for (i = 0; i < path_count && paths[i].hkey != hkey; i++)
		;
	if (i < path_count) {
		free(paths[i].path);
		paths[i] = paths[--path_count];
	}
	LeaveCriticalSection(&sfc_lock);
}

#define KEY(obj) J2H(HKEY, sfc_get_int(env, obj, "hkey"))

/* Returns TRUE when the registry call succeeded, else throws its code. */
static BOOL check(JNIEnv *env, LONG r)
{
	if (r != ERROR_SUCCESS) sfc_throw(env, r);
	return r == ERROR_SUCCESS;
}

JNIEXPORT void JNICALL Java_stec_sfc_Win32_RegistryKey_connect(JNIEnv *env, jobject obj, jstring machine, jint root)
{
	const char *m = sfc_str(env, machine);
	HKEY h;

	if (check(env, RegConnectRegistryA(m, J2H(HKEY, root), &h))) {
		sfc_set_int(env, obj, "hkey", H2J(h));
		remember(H2J(h), root, NULL);
	}
	sfc_release(env, machine, m);
}

JNIEXPORT void JNICALL Java_stec_sfc_Win32_RegistryKey_open(JNIEnv *env, jobject obj, jint parent, jstring sub)
{
	const char *s = sfc_str(env, sub);
	HKEY h;

	if (check(env, RegOpenKeyExA(J2H(HKEY, parent), s, 0, KEY_ALL_ACCESS, &h))) {
		sfc_set_int(env, obj, "hkey", H2J(h));
		remember(H2J(h), parent, s);
	}
	sfc_release(env, sub, s);
}

JNIEXPORT void JNICALL Java_stec_sfc_Win32_RegistryKey__1close(JNIEnv *env, jobject obj)
{
	jint hkey = sfc_get_int(env, obj, "hkey");

	/* Cleared once closed, so a later close or finalize never closes a reused handle. */
	if (hkey == 0) return;
	forget(hkey);
	sfc_set_int(env, obj, "hkey", 0);
	check(env, RegCloseKey(J2H(HKEY, hkey)));
}

JNIEXPORT void JNICALL Java_stec_sfc_Win32_RegistryKey_flush(JNIEnv *env, jobject obj)
{
	check(env, RegFlushKey(KEY(obj)));
}

JNIEXPORT void JNICALL Java_stec_sfc_Win32_RegistryKey_load(JNIEnv *env, jobject obj, jstring file, jstring sub)
{
	const char *f = sfc_str(env, file), *s = sfc_str(env, sub);

	sfc_enable_privilege(SE_RESTORE_NAME);
	sfc_enable_privilege(SE_BACKUP_NAME);
	check(env, RegLoadKeyA(KEY(obj), s, f));
	sfc_release(env, file, f);
	sfc_release(env, sub, s);
}

JNIEXPORT void JNICALL Java_stec_sfc_Win32_RegistryKey_save(JNIEnv *env, jobject obj, jstring file)
{
	const char *f = sfc_str(env, file);

	sfc_enable_privilege(SE_BACKUP_NAME);
	check(env, RegSaveKeyA(KEY(obj), f, NULL));
	sfc_release(env, file, f);
}

JNIEXPORT jstring JNICALL Java_stec_sfc_Win32_RegistryKey_getPath(JNIEnv *env, jobject obj)
{
	jstring s;

	EnterCriticalSection(&sfc_lock);
	s = (*env)->NewStringUTF(env, root_name(sfc_get_int(env, obj, "hkey")));
	LeaveCriticalSection(&sfc_lock);
	return s;
}

JNIEXPORT jobject JNICALL Java_stec_sfc_Win32_RegistryKey_createKey(JNIEnv *env, jobject obj, jstring sub)
{
	const char *s = sfc_str(env, sub);
	jobject key = NULL;
	HKEY h;

	if (check(env, RegCreateKeyExA(KEY(obj), s, 0, NULL, REG_OPTION_NON_VOLATILE, KEY_ALL_ACCESS, NULL, &h, NULL))) {
		remember(H2J(h), sfc_get_int(env, obj, "hkey"), s);
		key = sfc_new(env, "stec/sfc/Win32/RegistryKey", "(I)V", H2J(h));
	}
	sfc_release(env, sub, s);
	return key;
}

static LONG delete_tree(HKEY parent, const char *sub)
{
	HKEY h;
	char name[256];
	DWORD size = sizeof(name);
	LONG r = RegOpenKeyExA(parent, sub, 0, KEY_ALL_ACCESS, &h);

	if (r != ERROR_SUCCESS) return r;
	while (r == ERROR_SUCCESS && (r = RegEnumKeyExA(h, 0, name, &size, NULL, NULL, NULL, NULL)) == ERROR_SUCCESS) {
		r = delete_tree(h, name);
		size = sizeof(name);
	}
	RegCloseKey(h);
	return r == ERROR_NO_MORE_ITEMS ? RegDeleteKeyA(parent, sub) : r;
}

JNIEXPORT void JNICALL Java_stec_sfc_Win32_RegistryKey_deleteKey__Ljava_lang_String_2Z(JNIEnv *env, jobject obj, jstring sub, jboolean recurse)
{
	const char *s = sfc_str(env, sub);

	check(env, recurse ? delete_tree(KEY(obj), s) : RegDeleteKeyA(KEY(obj), s));
	sfc_release(env, sub, s);
}

JNIEXPORT void JNICALL Java_stec_sfc_Win32_RegistryKey_deleteKey__Ljava_lang_String_2(JNIEnv *env, jobject obj, jstring sub)
{
	Java_stec_sfc_Win32_RegistryKey_deleteKey__Ljava_lang_String_2Z(env, obj, sub, JNI_FALSE);
}

JNIEXPORT void JNICALL Java_stec_sfc_Win32_RegistryKey_deleteValue(JNIEnv *env, jobject obj, jstring name)
{
	const char *n = sfc_str(env, name);

	check(env, RegDeleteValueA(KEY(obj), n));
	sfc_release(env, name, n);
}

static jint count(JNIEnv *env, jobject obj, BOOL values)
{
	DWORD sub_keys = 0, value_count = 0;

	check(env, RegQueryInfoKeyA(KEY(obj), NULL, NULL, NULL, &sub_keys, NULL, NULL, &value_count, NULL, NULL, NULL, NULL));
	return values ? value_count : sub_keys;
}

JNIEXPORT jint JNICALL Java_stec_sfc_Win32_RegistryKey_getSubKeyCount(JNIEnv *env, jobject obj)
{
	return count(env, obj, FALSE);
}

JNIEXPORT jint JNICALL Java_stec_sfc_Win32_RegistryKey_getValueCount(JNIEnv *env, jobject obj)
{
	return count(env, obj, TRUE);
}

JNIEXPORT jstring JNICALL Java_stec_sfc_Win32_RegistryKey_getSubKeyName(JNIEnv *env, jobject obj, jint index)
{
	char name[256];
	DWORD size = sizeof(name);

	if (!check(env, RegEnumKeyExA(KEY(obj), index, name, &size, NULL, NULL, NULL, NULL))) return NULL;
	return (*env)->NewStringUTF(env, name);
}

/* A value's name, type and size by index; its data too when data is given. */
static BOOL enum_value(JNIEnv *env, jobject obj, jint index, char *name, DWORD *type, BYTE *data, DWORD *size)
{
	DWORD name_size = 16384;

	return check(env, RegEnumValueA(KEY(obj), index, name, &name_size, NULL, type, data, size));
}

JNIEXPORT jstring JNICALL Java_stec_sfc_Win32_RegistryKey_getValueName(JNIEnv *env, jobject obj, jint index)
{
	char name[16384];

	if (!enum_value(env, obj, index, name, NULL, NULL, NULL)) return NULL;
	return (*env)->NewStringUTF(env, name);
}

static BOOL query_value(JNIEnv *env, jobject obj, jstring name, DWORD *type, BYTE *data, DWORD *size)
{
	const char *n = sfc_str(env, name);
	BOOL ok = check(env, RegQueryValueExA(KEY(obj), n, NULL, type, data, size));

	sfc_release(env, name, n);
	return ok;
}

JNIEXPORT jint JNICALL Java_stec_sfc_Win32_RegistryKey_getValueDataType__I(JNIEnv *env, jobject obj, jint index)
{
	char name[16384];
	DWORD type = 0;

	enum_value(env, obj, index, name, &type, NULL, NULL);
	return type;
}

JNIEXPORT jint JNICALL Java_stec_sfc_Win32_RegistryKey_getValueDataType__Ljava_lang_String_2(JNIEnv *env, jobject obj, jstring name)
{
	DWORD type = 0;

	query_value(env, obj, name, &type, NULL, NULL);
	return type;
}

JNIEXPORT jint JNICALL Java_stec_sfc_Win32_RegistryKey_getValueDataLength__I(JNIEnv *env, jobject obj, jint index)
{
	char name[16384];
	DWORD size = 0;

	enum_value(env, obj, index, name, NULL, NULL, &size);
	return size;
}

JNIEXPORT jint JNICALL Java_stec_sfc_Win32_RegistryKey_getValueDataLength__Ljava_lang_String_2(JNIEnv *env, jobject obj, jstring name)
{
	DWORD size = 0;

	query_value(env, obj, name, NULL, NULL, &size);
	return size;
}

/* Reads a value (by name, or by index when name is NULL) into data[offset..offset+length). */
static jint read_value(JNIEnv *env, jobject obj, jstring name, jint index, jbyteArray data, jint offset, jint length, const char *too_small)
{
	char value_name[16384];
	DWORD size = 0;
	BYTE *buf;
	BOOL ok;

	if (!(name ? query_value(env, obj, name, NULL, NULL, &size) : enum_value(env, obj, index, value_name, NULL, NULL, &size))) return 0;
	if (offset < 0 || length < 0 || (jint)size > length || offset + length > (*env)->GetArrayLength(env, data)) {
		sfc_throw_class(env, too_small, "The buffer is too small for the value's data.");
		return 0;
	}
	buf = malloc(size + 1);
	ok = name ? query_value(env, obj, name, NULL, buf, &size) : enum_value(env, obj, index, value_name, NULL, buf, &size);
	if (ok) (*env)->SetByteArrayRegion(env, data, offset, size, (jbyte *)buf);
	free(buf);
	return ok ? (jint)size : 0;
}

JNIEXPORT jint JNICALL Java_stec_sfc_Win32_RegistryKey_getValueDataBytes__Ljava_lang_String_2_3BII(JNIEnv *env, jobject obj, jstring name, jbyteArray data, jint offset, jint length)
{
	jstring n = name ? name : (*env)->NewStringUTF(env, "");

	return read_value(env, obj, n, 0, data, offset, length, "java/lang/ArrayIndexOutOfBoundsException");
}

JNIEXPORT jint JNICALL Java_stec_sfc_Win32_RegistryKey_getValueDataBytes__I_3BII(JNIEnv *env, jobject obj, jint index, jbyteArray data, jint offset, jint length)
{
	return read_value(env, obj, NULL, index, data, offset, length, "java/lang/ArrayIndexOutOfBoundsException");
}

JNIEXPORT void JNICALL Java_stec_sfc_Win32_RegistryKey_setValueBytes(JNIEnv *env, jobject obj, jstring name, jint type, jbyteArray data, jint offset, jint length)
{
	const char *n = sfc_str(env, name);
	jbyte *bytes = malloc(length > 0 ? length : 1);

	/* A range outside the array throws ArrayIndexOutOfBoundsException and writes nothing. */
	(*env)->GetByteArrayRegion(env, data, offset, length, bytes);
	if (!(*env)->ExceptionCheck(env)) check(env, RegSetValueExA(KEY(obj), n, 0, type, (BYTE *)bytes, length));
	free(bytes);
	sfc_release(env, name, n);
}

JNIEXPORT jint JNICALL Java_stec_sfc_Win32_RegistryKey_getRawData__Ljava_lang_String_2_3B(JNIEnv *env, jobject obj, jstring name, jbyteArray data)
{
	jstring n = name ? name : (*env)->NewStringUTF(env, "");

	return read_value(env, obj, n, 0, data, 0, (*env)->GetArrayLength(env, data), "java/lang/IllegalArgumentException");
}

JNIEXPORT jint JNICALL Java_stec_sfc_Win32_RegistryKey_getRawData___3B(JNIEnv *env, jobject obj, jbyteArray data)
{
	return Java_stec_sfc_Win32_RegistryKey_getRawData__Ljava_lang_String_2_3B(env, obj, NULL, data);
}
