/* Stand-in for Windows on Linux: what the stand-in's own .c files share. */
#ifndef SFC_STUB_H
#define SFC_STUB_H

#include "windows.h"

/* Handles are small ints naming typed entries of one table. */
enum { H_FREE, H_FILE, H_FIND, H_NOTIFY, H_KEY, H_LOG, H_SOURCE, H_ENUM, H_MODULE, H_TOKEN };
HANDLE stub_handle_new(int type, void *data);
void *stub_handle_data(HANDLE h, int type);
void *stub_handle_free(HANDLE h, int type);

/* C:\a\b is /a/b; the result lives until the next call on the same thread. */
const char *stub_path(const char *path);
DWORD stub_errno(int e);
BOOL stub_fail(DWORD code);
BOOL stub_is_this_computer(const char *name);
char *stub_strdup(const char *s);

#endif
