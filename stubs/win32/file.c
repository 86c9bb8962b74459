/*
 * Stand-in for Windows on Linux: files, directories, drives, directory listings and change
 * notifications, over the host's file system with Windows' semantics and error codes.
 */
#include <errno.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <unistd.h>
#include "stub.h"

BOOL WINAPI CloseHandle(HANDLE h)
{
	if (stub_handle_free(h, H_TOKEN)) return TRUE;
	return FALSE;
}
