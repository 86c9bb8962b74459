#include <intrin.h>
#include "sfc.h"
#include "stec_sfc_Win32_IOPort.h"

JNIEXPORT jint JNICALL Java_stec_sfc_Win32_IOPort_outByte(JNIEnv *env, jclass cls, jint port, jint value)
{
	__outbyte((unsigned short)port, (unsigned char)value);
	return value;
}

JNIEXPORT jint JNICALL Java_stec_sfc_Win32_IOPort_outShort(JNIEnv *env, jclass cls, jint port, jint value)
{
	__outword((unsigned short)port, (unsigned short)value);
	return value;
}

JNIEXPORT jint JNICALL Java_stec_sfc_Win32_IOPort_outInt(JNIEnv *env, jclass cls, jint port, jint value)
{
	__outdword((unsigned short)port, value);
	return value;
}

JNIEXPORT jint JNICALL Java_stec_sfc_Win32_IOPort_inByte(JNIEnv *env, jclass cls, jint port)
{
	return __inbyte((unsigned short)port);
}

JNIEXPORT jint JNICALL Java_stec_sfc_Win32_IOPort_inShort(JNIEnv *env, jclass cls, jint port)
{
	return __inword((unsigned short)port);
}

JNIEXPORT jint JNICALL Java_stec_sfc_Win32_IOPort_inInt(JNIEnv *env, jclass cls, jint port)
{
	return (jint)__indword((unsigned short)port);
}
