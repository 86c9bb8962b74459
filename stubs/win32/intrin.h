/* Stand-in for Windows on Linux: the port intrinsics of <intrin.h>, over a device in memory. */
#ifndef SFC_STUB_INTRIN_H
#define SFC_STUB_INTRIN_H

#include "windows.h"

unsigned char __inbyte(unsigned short port);
unsigned short __inword(unsigned short port);
DWORD __indword(unsigned short port);
void __outbyte(unsigned short port, unsigned char data);
void __outword(unsigned short port, unsigned short data);
void __outdword(unsigned short port, DWORD data);

#endif
