#include <stdlib.h>
#include "sfc.h"
#include "stec_sfc_Win32_FileSystemChangeListener.h"

/* The index of the notification that fired, or -1 when none did within the timeout. */
JNIEXPORT jint JNICALL Java_stec_sfc_Win32_FileSystemChangeListener_monitor(JNIEnv *env, jobject obj, jintArray handles, jint timeout)
{
	jsize i, n = (*env)->GetArrayLength(env, handles);
	jint *ints = (*env)->GetIntArrayElements(env, handles, NULL);
	HANDLE *h = malloc(n * sizeof(HANDLE));
	DWORD r;

	for (i = 0; i < n; i++) h[i] = J2H(HANDLE, ints[i]);
	(*env)->ReleaseIntArrayElements(env, handles, ints, JNI_ABORT);
	r = WaitForMultipleObjects(n, h, FALSE, timeout);
	free(h);
	if (r == WAIT_TIMEOUT) return -1;
	if (r >= WAIT_OBJECT_0 + (DWORD)n) {
		sfc_throw_last(env);
		return -1;
	}
	return r - WAIT_OBJECT_0;
}
