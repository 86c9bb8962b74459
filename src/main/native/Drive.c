#include "sfc.h"
#include "stec_sfc_Win32_Drive.h"

JNIEXPORT jint JNICALL Java_stec_sfc_Win32_Drive_getType(JNIEnv *env, jobject obj)
{
	jstring drive;
	const char *d = sfc_get_string(env, obj, "drive", &drive);
	UINT type = GetDriveTypeA(d);

	sfc_release(env, drive, d);
	return type;
}

/* GetDiskFreeSpace's four numbers: sectors per cluster, bytes per sector, free and total clusters. */
static jint free_space(JNIEnv *env, jobject obj, int which)
{
	jstring drive;
	const char *d = sfc_get_string(env, obj, "drive", &drive);
	DWORD v[4] = { 0, 0, 0, 0 };

	if (!GetDiskFreeSpaceA(d, &v[0], &v[1], &v[2], &v[3])) sfc_throw_last(env);
	sfc_release(env, drive, d);
	return v[which];
}

JNIEXPORT jint JNICALL Java_stec_sfc_Win32_Drive_getSectorsPerCluster(JNIEnv *env, jobject obj)
{
	return free_space(env, obj, 0);
}

JNIEXPORT jint JNICALL Java_stec_sfc_Win32_Drive_getBytesPerSector(JNIEnv *env, jobject obj)
{
	return free_space(env, obj, 1);
}

JNIEXPORT jint JNICALL Java_stec_sfc_Win32_Drive_getNumberOfFreeClusters(JNIEnv *env, jobject obj)
{
	return free_space(env, obj, 2);
}

JNIEXPORT jint JNICALL Java_stec_sfc_Win32_Drive_getTotalNumberOfClusters(JNIEnv *env, jobject obj)
{
	return free_space(env, obj, 3);
}

static jlong free_space_ex(JNIEnv *env, jobject obj, BOOL total)
{
	jstring drive;
	const char *d = sfc_get_string(env, obj, "drive", &drive);
	ULARGE_INTEGER available, total_bytes, free_bytes;

	total_bytes.QuadPart = free_bytes.QuadPart = 0;
	if (!GetDiskFreeSpaceExA(d, &available, &total_bytes, &free_bytes)) sfc_throw_last(env);
	sfc_release(env, drive, d);
	return total ? total_bytes.QuadPart : free_bytes.QuadPart;
}

JNIEXPORT jlong JNICALL Java_stec_sfc_Win32_Drive_getTotalNumberOfBytes(JNIEnv *env, jobject obj)
{
	return free_space_ex(env, obj, TRUE);
}

JNIEXPORT jlong JNICALL Java_stec_sfc_Win32_Drive_getTotalNumberOfFreeBytes(JNIEnv *env, jobject obj)
{
	return free_space_ex(env, obj, FALSE);
}

typedef struct { char label[MAX_PATH + 1], fs_name[MAX_PATH + 1]; DWORD serial, max_component, flags; } volume;

static BOOL volume_information(JNIEnv *env, jobject obj, volume *v)
{
	jstring drive;
	const char *d = sfc_get_string(env, obj, "drive", &drive);
	BOOL ok = GetVolumeInformationA(d, v->label, sizeof(v->label), &v->serial, &v->max_component, &v->flags, v->fs_name, sizeof(v->fs_name));

	if (!ok) sfc_throw_last(env);
	sfc_release(env, drive, d);
	return ok;
}

JNIEXPORT jstring JNICALL Java_stec_sfc_Win32_Drive_getVolumeLabel(JNIEnv *env, jobject obj)
{
	volume v;

	return volume_information(env, obj, &v) ? (*env)->NewStringUTF(env, v.label) : NULL;
}

JNIEXPORT void JNICALL Java_stec_sfc_Win32_Drive_setVolumeLabel(JNIEnv *env, jobject obj, jstring name)
{
	jstring drive;
	const char *d = sfc_get_string(env, obj, "drive", &drive), *n = sfc_str(env, name);

	if (!SetVolumeLabelA(d, n)) sfc_throw_last(env);
	sfc_release(env, drive, d);
	sfc_release(env, name, n);
}

JNIEXPORT jint JNICALL Java_stec_sfc_Win32_Drive_getVolumeSerialNumber(JNIEnv *env, jobject obj)
{
	volume v;

	return volume_information(env, obj, &v) ? (jint)v.serial : 0;
}

JNIEXPORT jint JNICALL Java_stec_sfc_Win32_Drive_getMaximumPathComponentLength(JNIEnv *env, jobject obj)
{
	volume v;

	return volume_information(env, obj, &v) ? (jint)v.max_component : 0;
}

JNIEXPORT jint JNICALL Java_stec_sfc_Win32_Drive_getFileSystemFlags(JNIEnv *env, jobject obj)
{
	volume v;

	return volume_information(env, obj, &v) ? (jint)v.flags : 0;
}

JNIEXPORT jstring JNICALL Java_stec_sfc_Win32_Drive_getFileSystemName(JNIEnv *env, jobject obj)
{
	volume v;

	return volume_information(env, obj, &v) ? (*env)->NewStringUTF(env, v.fs_name) : NULL;
}
