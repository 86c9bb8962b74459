#include <conio.h>
#include "sfc.h"
#include "stec_sfc_Win32_Console.h"

JNIEXPORT jint JNICALL Java_stec_sfc_Win32_Console_getch(JNIEnv *env, jclass cls)
{
	return _getch();
}

JNIEXPORT jint JNICALL Java_stec_sfc_Win32_Console_putch(JNIEnv *env, jclass cls, jint c)
{
	return _putch(c);
}

JNIEXPORT jint JNICALL Java_stec_sfc_Win32_Console_kbhit(JNIEnv *env, jclass cls)
{
	return _kbhit();
}

JNIEXPORT jint JNICALL Java_stec_sfc_Win32_Console_ungetch(JNIEnv *env, jclass cls, jint c)
{
	return _ungetch(c);
}
