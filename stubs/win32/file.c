/*
 * Stand-in for Windows on Linux: files, directories, drives, directory listings and change
 * notifications, over the host's file system with Windows' semantics and error codes. Attributes
 * other than READONLY, HIDDEN and DIRECTORY, creation times and volume labels set through it are
 * remembered for the process.
 */
#define _GNU_SOURCE
#include <dirent.h>
#include <errno.h>
#include <fcntl.h>
#include <fnmatch.h>
#include <ftw.h>
#include <libgen.h>
#include <poll.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <strings.h>
#include <time.h>
#include <unistd.h>
#include <sys/inotify.h>
#include <sys/stat.h>
#include <sys/statvfs.h>
#include "stub.h"

/* Existing directories of this machine that play the Windows and system directories. */
#define WINDOWS_DIRECTORY "/usr"
#define SYSTEM_DIRECTORY "/usr/lib"
#define EPOCH_DIFFERENCE 11644473600LL

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;

/* What Windows keeps for a file that Linux does not: by device and inode. */
static struct remembered { dev_t dev; ino_t ino; DWORD attributes; BOOL has_creation; FILETIME creation; } *remembered;
static int remembered_count;

static struct remembered *remember(const struct stat *st, BOOL create)
{
	int i;

	for (i = 0; i < remembered_count; i++)
		if (remembered[i].dev == st->st_dev && remembered[i].ino == st->st_ino) return &remembered[i];
	if (!create) return NULL;
	remembered = realloc(remembered, (remembered_count + 1) * sizeof(*remembered));
	memset(&remembered[remembered_count], 0, sizeof(*remembered));
	remembered[remembered_count].dev = st->st_dev;
	remembered[remembered_count].ino = st->st_ino;
	return &remembered[remembered_count++];
}

/* Once a file's last name is gone, what was remembered for it is dropped. */
static void forget(const struct stat *st)
{
	struct remembered *r;

	pthread_mutex_lock(&lock);
	if ((S_ISDIR(st->st_mode) || st->st_nlink <= 1) && (r = remember(st, FALSE))) *r = remembered[--remembered_count];
	pthread_mutex_unlock(&lock);
}

static FILETIME filetime(struct timespec t)
{
	ULONGLONG v = (ULONGLONG)(t.tv_sec + EPOCH_DIFFERENCE) * 10000000ULL + t.tv_nsec / 100;
	FILETIME ft = { (DWORD)v, (DWORD)(v >> 32) };

	return ft;
}

static struct timespec timespec_of(const FILETIME *ft)
{
	ULONGLONG v = ((ULONGLONG)ft->dwHighDateTime << 32) | ft->dwLowDateTime;
	struct timespec t = { (time_t)(v / 10000000ULL) - EPOCH_DIFFERENCE, (long)(v % 10000000ULL) * 100 };

	return t;
}

/* ENOENT is ERROR_PATH_NOT_FOUND when the parent directory is missing too. */
static DWORD path_error(const char *path, int e)
{
	char copy[4096];
	struct stat st;

	snprintf(copy, sizeof(copy), "%s", path);
	if (e == ENOENT && stat(dirname(copy), &st) != 0) return ERROR_PATH_NOT_FOUND;
	return stub_errno(e);
}

static BOOL path_fail(const char *path)
{
	return stub_fail(path_error(path, errno));
}

static BOOL stat_path(const char *path, struct stat *st)
{
	return stat(path, st) == 0 || path_fail(path);
}

static DWORD attributes_of(const char *path, const struct stat *st)
{
	const char *base = strrchr(path, '/') ? strrchr(path, '/') + 1 : path;
	struct remembered *r;
	DWORD a;

	pthread_mutex_lock(&lock);
	a = (r = remember(st, FALSE)) ? r->attributes : 0;
	pthread_mutex_unlock(&lock);
	if (S_ISDIR(st->st_mode)) a |= FILE_ATTRIBUTE_DIRECTORY;
	if (!(st->st_mode & S_IWUSR)) a |= FILE_ATTRIBUTE_READONLY;
	if (base[0] == '.' && strcmp(base, ".") && strcmp(base, "..")) a |= FILE_ATTRIBUTE_HIDDEN;
	return a ? a : FILE_ATTRIBUTE_NORMAL;
}

/* Creation is the birth time where the file system keeps one, else the change time. */
static FILETIME creation_of(const char *path, int fd, const struct stat *st)
{
	struct statx sx;
	struct remembered *r;
	FILETIME ft;
	struct timespec t = st->st_ctim;

	pthread_mutex_lock(&lock);
	r = remember(st, FALSE);
	if (r && r->has_creation) ft = r->creation;
	pthread_mutex_unlock(&lock);
	if (r && r->has_creation) return ft;
	if (statx(fd >= 0 ? fd : AT_FDCWD, fd >= 0 ? "" : path, fd >= 0 ? AT_EMPTY_PATH : 0, STATX_BTIME, &sx) == 0 && (sx.stx_mask & STATX_BTIME)) {
		t.tv_sec = sx.stx_btime.tv_sec;
		t.tv_nsec = sx.stx_btime.tv_nsec;
	}
	return filetime(t);
}

DWORD WINAPI GetFileAttributesA(LPCSTR name)
{
	const char *path = stub_path(name);
	struct stat st;

	if (!stat_path(path, &st)) return INVALID_FILE_ATTRIBUTES;
	return attributes_of(path, &st);
}

BOOL WINAPI SetFileAttributesA(LPCSTR name, DWORD attributes)
{
	const char *path = stub_path(name);
	struct stat st;
	mode_t mode;

	if (!stat_path(path, &st)) return FALSE;
	mode = (attributes & FILE_ATTRIBUTE_READONLY) ? st.st_mode & ~(S_IWUSR | S_IWGRP | S_IWOTH) : st.st_mode | S_IWUSR;
	if (chmod(path, mode & 07777) != 0) return path_fail(path);
	pthread_mutex_lock(&lock);
	remember(&st, TRUE)->attributes = attributes & ~(FILE_ATTRIBUTE_READONLY | FILE_ATTRIBUTE_HIDDEN | FILE_ATTRIBUTE_DIRECTORY | FILE_ATTRIBUTE_NORMAL);
	pthread_mutex_unlock(&lock);
	return TRUE;
}

static DWORD copy_string(const char *s, LPSTR buffer, DWORD size)
{
	DWORD n = strlen(s);

	if (n >= size || !buffer) return n + 1;
	memcpy(buffer, s, n + 1);
	return n;
}

/* This host keeps no 8.3 names: an existing path comes back as it is. */
DWORD WINAPI GetShortPathNameA(LPCSTR path, LPSTR buffer, DWORD size)
{
	struct stat st;

	return stat_path(stub_path(path), &st) ? copy_string(path, buffer, size) : 0;
}

DWORD WINAPI GetLongPathNameA(LPCSTR path, LPSTR buffer, DWORD size)
{
	return GetShortPathNameA(path, buffer, size);
}

DWORD WINAPI GetCompressedFileSizeA(LPCSTR name, LPDWORD high)
{
	struct stat st;
	ULONGLONG n;

	if (!stat_path(stub_path(name), &st)) return INVALID_FILE_SIZE;
	n = (ULONGLONG)st.st_blocks * 512;
	if (n > (ULONGLONG)st.st_size) n = st.st_size;
	if (high) *high = (DWORD)(n >> 32);
	SetLastError(NO_ERROR);
	return (DWORD)n;
}

typedef struct { int fd; char *path; } file;

/* Opens an existing file or directory (OPEN_EXISTING with FILE_FLAG_BACKUP_SEMANTICS, as the library asks). */
HANDLE WINAPI CreateFileA(LPCSTR name, DWORD access, DWORD share, LPSECURITY_ATTRIBUTES sa, DWORD disposition, DWORD flags, HANDLE template_file)
{
	const char *path = stub_path(name);
	struct stat st;
	file *f;
	int fd, mode = (access & GENERIC_WRITE) ? ((access & GENERIC_READ) ? O_RDWR : O_WRONLY) : O_RDONLY;

	if (stat(path, &st) == 0 && S_ISDIR(st.st_mode)) mode = O_RDONLY | O_DIRECTORY;
	if ((fd = open(path, mode | O_NONBLOCK | O_CLOEXEC)) < 0) {
		SetLastError(path_error(path, errno));
		return INVALID_HANDLE_VALUE;
	}
	fcntl(fd, F_SETFL, fcntl(fd, F_GETFL) & ~O_NONBLOCK);
	f = malloc(sizeof(file));
	f->fd = fd;
	f->path = strdup(path);
	return stub_handle_new(H_FILE, f);
}

static file *file_of(HANDLE h, struct stat *st)
{
	file *f = stub_handle_data(h, H_FILE);

	if (f && fstat(f->fd, st) != 0) return (file *)(INT_PTR)stub_fail(stub_errno(errno));
	return f;
}

DWORD WINAPI GetFileType(HANDLE h)
{
	struct stat st;

	if (!file_of(h, &st)) return FILE_TYPE_UNKNOWN;
	SetLastError(NO_ERROR);
	if (S_ISREG(st.st_mode) || S_ISDIR(st.st_mode) || S_ISBLK(st.st_mode)) return FILE_TYPE_DISK;
	if (S_ISCHR(st.st_mode)) return FILE_TYPE_CHAR;
	if (S_ISFIFO(st.st_mode) || S_ISSOCK(st.st_mode)) return FILE_TYPE_PIPE;
	return FILE_TYPE_UNKNOWN;
}

BOOL WINAPI GetFileSizeEx(HANDLE h, PLARGE_INTEGER size)
{
	struct stat st;

	if (!file_of(h, &st)) return FALSE;
	size->QuadPart = st.st_size;
	return TRUE;
}

BOOL WINAPI GetFileInformationByHandle(HANDLE h, LPBY_HANDLE_FILE_INFORMATION info)
{
	struct stat st;
	struct statvfs s;
	file *f = file_of(h, &st);

	if (!f) return FALSE;
	info->dwFileAttributes = attributes_of(f->path, &st);
	info->ftCreationTime = creation_of(f->path, f->fd, &st);
	info->ftLastAccessTime = filetime(st.st_atim);
	info->ftLastWriteTime = filetime(st.st_mtim);
	info->dwVolumeSerialNumber = fstatvfs(f->fd, &s) == 0 ? (DWORD)s.f_fsid : 0;
	info->nFileSizeHigh = (DWORD)((ULONGLONG)st.st_size >> 32);
	info->nFileSizeLow = (DWORD)st.st_size;
	info->nNumberOfLinks = st.st_nlink;
	info->nFileIndexHigh = (DWORD)((ULONGLONG)st.st_ino >> 32);
	info->nFileIndexLow = (DWORD)st.st_ino;
	return TRUE;
}

BOOL WINAPI GetFileTime(HANDLE h, LPFILETIME creation, LPFILETIME access, LPFILETIME write)
{
	struct stat st;
	file *f = file_of(h, &st);

	if (!f) return FALSE;
	if (creation) *creation = creation_of(f->path, f->fd, &st);
	if (access) *access = filetime(st.st_atim);
	if (write) *write = filetime(st.st_mtim);
	return TRUE;
}

BOOL WINAPI SetFileTime(HANDLE h, const FILETIME *creation, const FILETIME *access, const FILETIME *write)
{
	struct stat st;
	struct timespec t[2] = { { 0, UTIME_OMIT }, { 0, UTIME_OMIT } };
	file *f = file_of(h, &st);

	if (!f) return FALSE;
	if (access) t[0] = timespec_of(access);
	if (write) t[1] = timespec_of(write);
	if ((access || write) && utimensat(AT_FDCWD, f->path, t, 0) != 0) return stub_fail(stub_errno(errno));
	if (creation) {
		pthread_mutex_lock(&lock);
		remember(&st, TRUE)->has_creation = TRUE;
		remember(&st, TRUE)->creation = *creation;
		pthread_mutex_unlock(&lock);
	}
	return TRUE;
}

/* The mount points of /proc/self/mounts, with each one's file system type. */
static int mounts(char points[][256], char types[][64], int max)
{
	FILE *m = fopen("/proc/self/mounts", "r");
	char line[4096], point[4096], type[256], *src, *dst;
	int n = 0, i;

	while (m && n < max && fgets(line, sizeof(line), m)) {
		if (sscanf(line, "%*s %4095s %255s", point, type) != 2) continue;
		for (src = dst = point; *src; dst++)
			if (src[0] == '\\' && src[1] >= '0' && src[1] <= '7') {
				*dst = (char)strtol(src + 1, NULL, 8);
				src += 4;
			}
			else *dst = *src++;
		*dst = 0;
		for (i = 0; i < n && strcmp(points[i], point); i++)
			;
		if (i < n) strcpy(types[i], type);
		else {
			snprintf(points[n], 256, "%.255s", point);
			snprintf(types[n++], 64, "%.63s", type);
		}
	}
	if (m) fclose(m);
	return n;
}

/* The type of the mount at root, or NULL when root is no mount point. */
static const char *mount_type(LPCSTR root, char *point)
{
	static __thread char types[512][64];
	char points[512][256];
	int n = mounts(points, types, 512), i;
	size_t len;

	snprintf(point, 256, "%s", root ? stub_path(root) : "/");
	for (len = strlen(point); len > 1 && point[len - 1] == '/'; len--) point[len - 1] = 0;
	for (i = n - 1; i >= 0; i--)
		if (strcmp(points[i], point) == 0) return types[i];
	return NULL;
}

DWORD WINAPI GetLogicalDriveStringsA(DWORD size, LPSTR buffer)
{
	static char points[512][256], types[512][64];
	DWORD len = 0;
	int n, i;

	pthread_mutex_lock(&lock);
	n = mounts(points, types, 512);
	for (i = 0; i < n; i++) len += strlen(points[i]) + 1;
	if (len < size) {
		for (i = 0, len = 0; i < n; i++) {
			strcpy(buffer + len, points[i]);
			len += strlen(points[i]) + 1;
		}
		buffer[len] = 0;
	}
	else len++;
	pthread_mutex_unlock(&lock);
	return len;
}

static BOOL type_is(const char *type, const char *list)
{
	char buf[256], *t, *save;

	snprintf(buf, sizeof(buf), "%s", list);
	for (t = strtok_r(buf, " ", &save); t; t = strtok_r(NULL, " ", &save))
		if (strcmp(t, type) == 0) return TRUE;
	return FALSE;
}

UINT WINAPI GetDriveTypeA(LPCSTR root)
{
	char point[256];
	const char *type = mount_type(root, point);

	if (!type) return DRIVE_NO_ROOT_DIR;
	if (type_is(type, "nfs nfs4 cifs smb3 smbfs sshfs fuse.sshfs")) return DRIVE_REMOTE;
	if (type_is(type, "iso9660 udf")) return DRIVE_CDROM;
	if (type_is(type, "tmpfs ramfs")) return DRIVE_RAMDISK;
	return DRIVE_FIXED;
}

BOOL WINAPI GetDiskFreeSpaceA(LPCSTR root, LPDWORD sectors_per_cluster, LPDWORD bytes_per_sector, LPDWORD free_clusters, LPDWORD total_clusters)
{
	struct statvfs s;

	if (statvfs(root ? stub_path(root) : ".", &s) != 0) return path_fail(stub_path(root));
	*bytes_per_sector = 512;
	*sectors_per_cluster = s.f_frsize >= 512 ? s.f_frsize / 512 : 1;
	*free_clusters = (DWORD)s.f_bavail;
	*total_clusters = (DWORD)s.f_blocks;
	return TRUE;
}

BOOL WINAPI GetDiskFreeSpaceExA(LPCSTR root, PULARGE_INTEGER available, PULARGE_INTEGER total, PULARGE_INTEGER free_bytes)
{
	struct statvfs s;

	if (statvfs(root ? stub_path(root) : ".", &s) != 0) return path_fail(stub_path(root));
	if (available) available->QuadPart = (ULONGLONG)s.f_bavail * s.f_frsize;
	if (total) total->QuadPart = (ULONGLONG)s.f_blocks * s.f_frsize;
	if (free_bytes) free_bytes->QuadPart = (ULONGLONG)s.f_bfree * s.f_frsize;
	return TRUE;
}

static struct { char point[256], label[256]; } labels[32];
static int label_count;

BOOL WINAPI GetVolumeInformationA(LPCSTR root, LPSTR name, DWORD name_size, LPDWORD serial, LPDWORD max_component,
	LPDWORD flags, LPSTR fs_name, DWORD fs_name_size)
{
	char point[256], upper[64];
	const char *type = mount_type(root, point);
	struct statvfs s;
	int i;

	if (!type) return stub_fail(ERROR_DIR_NOT_ROOT);
	if (statvfs(point, &s) != 0) return path_fail(point);
	if (serial) *serial = (DWORD)s.f_fsid;
	if (max_component) *max_component = s.f_namemax;
	if (flags) {
		*flags = FS_CASE_SENSITIVE | FS_CASE_IS_PRESERVED | FS_UNICODE_STORED_ON_DISK;
		if (s.f_flag & ST_RDONLY) *flags |= FILE_READ_ONLY_VOLUME;
		if (type_is(type, "ext2 ext3 ext4 xfs btrfs tmpfs")) *flags |= FS_PERSISTENT_ACLS | FILE_SUPPORTS_SPARSE_FILES;
		if (type_is(type, "btrfs")) *flags |= FS_FILE_COMPRESSION;
	}
	for (i = 0; type[i] && i < 63; i++) upper[i] = type[i] >= 'a' && type[i] <= 'z' ? type[i] - 32 : type[i];
	upper[i] = 0;
	if (fs_name && copy_string(upper, fs_name, fs_name_size) > strlen(upper)) return stub_fail(ERROR_BAD_LENGTH);
	pthread_mutex_lock(&lock);
	for (i = 0; i < label_count && strcmp(labels[i].point, point); i++)
		;
	if (name && copy_string(i < label_count ? labels[i].label : "", name, name_size) >= name_size) i = -1;
	pthread_mutex_unlock(&lock);
	return i >= 0 || stub_fail(ERROR_BAD_LENGTH);
}

BOOL WINAPI SetVolumeLabelA(LPCSTR root, LPCSTR name)
{
	char point[256];
	int i;

	if (!mount_type(root, point)) return stub_fail(ERROR_DIR_NOT_ROOT);
	pthread_mutex_lock(&lock);
	for (i = 0; i < label_count && strcmp(labels[i].point, point); i++)
		;
	if (i == label_count && label_count < 32) strcpy(labels[label_count++].point, point);
	if (i < 32) snprintf(labels[i].label, sizeof(labels[i].label), "%s", name ? name : "");
	pthread_mutex_unlock(&lock);
	return i < 32 || stub_fail(ERROR_NOT_ENOUGH_MEMORY);
}

DWORD WINAPI GetCurrentDirectoryA(DWORD size, LPSTR buffer)
{
	char cwd[4096];

	if (!getcwd(cwd, sizeof(cwd))) return stub_fail(stub_errno(errno));
	return copy_string(cwd, buffer, size);
}

BOOL WINAPI SetCurrentDirectoryA(LPCSTR path)
{
	return chdir(stub_path(path)) == 0 || path_fail(stub_path(path));
}

BOOL WINAPI CopyFileA(LPCSTR from, LPCSTR to, BOOL fail_if_exists)
{
	char src[4096], buf[65536];
	struct stat st, target;
	struct timespec t[2];
	int in, out;
	ssize_t n = 0;

	snprintf(src, sizeof(src), "%s", stub_path(from));
	if (!stat_path(src, &st)) return FALSE;
	if (S_ISDIR(st.st_mode)) return stub_fail(ERROR_ACCESS_DENIED);
	if (!fail_if_exists && stat(stub_path(to), &target) == 0 && target.st_dev == st.st_dev && target.st_ino == st.st_ino)
		return stub_fail(ERROR_SHARING_VIOLATION);
	if ((in = open(src, O_RDONLY | O_CLOEXEC)) < 0) return path_fail(src);
	if ((out = open(stub_path(to), O_WRONLY | O_CREAT | O_TRUNC | O_CLOEXEC | (fail_if_exists ? O_EXCL : 0), st.st_mode & 07777)) < 0) {
		close(in);
		return stub_fail(errno == EEXIST ? ERROR_FILE_EXISTS : path_error(stub_path(to), errno));
	}
	while ((n = read(in, buf, sizeof(buf))) > 0 && write(out, buf, n) == n)
		;
	t[0] = st.st_atim;
	t[1] = st.st_mtim;
	futimens(out, t);
	close(in);
	return (close(out) == 0 && n == 0) || stub_fail(stub_errno(errno));
}

/* Removes a name with rm (unlink or rmdir), forgetting its file when that was its last name. */
static BOOL remove_name(const char *path, int (*rm)(const char *))
{
	struct stat st;
	BOOL known = lstat(path, &st) == 0;

	if (rm(path) != 0) return path_fail(path);
	if (known) forget(&st);
	return TRUE;
}

BOOL WINAPI MoveFileExA(LPCSTR from, LPCSTR to, DWORD flags)
{
	char src[4096], dst[4096];
	struct stat st, old;
	BOOL replacing;

	if (flags & (MOVEFILE_DELAY_UNTIL_REBOOT | MOVEFILE_FAIL_IF_NOT_TRACKABLE)) return stub_fail(ERROR_NOT_SUPPORTED);
	snprintf(src, sizeof(src), "%s", stub_path(from));
	snprintf(dst, sizeof(dst), "%s", stub_path(to));
	if (!stat_path(src, &st)) return FALSE;
	if ((replacing = lstat(dst, &old) == 0)) {
		if (!(flags & MOVEFILE_REPLACE_EXISTING)) return stub_fail(ERROR_ALREADY_EXISTS);
		if (flags & MOVEFILE_CREATE_HARDLINK) unlink(dst);
	}
	if (flags & MOVEFILE_CREATE_HARDLINK) {
		if (link(src, dst) != 0) return stub_fail(errno == EXDEV ? ERROR_NOT_SAME_DEVICE : path_error(dst, errno));
	}
	else if (rename(src, dst) != 0) {
		if (errno != EXDEV) return stub_fail(path_error(dst, errno));
		if (!(flags & MOVEFILE_COPY_ALLOWED)) return stub_fail(ERROR_NOT_SAME_DEVICE);
		if (!CopyFileA(src, dst, FALSE) || !remove_name(src, unlink)) return FALSE;
	}
	if (replacing && (old.st_dev != st.st_dev || old.st_ino != st.st_ino)) forget(&old);
	if (flags & MOVEFILE_WRITE_THROUGH) sync();
	return TRUE;
}

BOOL WINAPI DeleteFileA(LPCSTR name)
{
	const char *path = stub_path(name);
	struct stat st;

	if (!stat_path(path, &st)) return FALSE;
	if (S_ISDIR(st.st_mode) || !(st.st_mode & S_IWUSR)) return stub_fail(ERROR_ACCESS_DENIED);
	return remove_name(path, unlink);
}

DWORD WINAPI GetTempPathA(DWORD size, LPSTR buffer)
{
	char path[4096];
	const char *t = getenv("TMP");

	if (!t || !*t) t = getenv("TEMP");
	if (!t || !*t) t = "/tmp/";
	snprintf(path, sizeof(path) - 1, "%s", stub_path(t));
	if (path[strlen(path) - 1] != '/') strcat(path, "/");
	return copy_string(path, buffer, size);
}

UINT WINAPI GetWindowsDirectoryA(LPSTR buffer, UINT size)
{
	return copy_string(WINDOWS_DIRECTORY, buffer, size);
}

UINT WINAPI GetSystemDirectoryA(LPSTR buffer, UINT size)
{
	return copy_string(SYSTEM_DIRECTORY, buffer, size);
}

/* <path><up to three characters of prefix><hex>.tmp; with unique 0, an unused number's empty file. */
UINT WINAPI GetTempFileNameA(LPCSTR path, LPCSTR prefix, UINT unique, LPSTR buffer)
{
	char dir[4096];
	UINT n = unique ? unique : ((UINT)getpid() ^ (UINT)time(NULL)) & 0xFFFF, tries;
	int fd;

	snprintf(dir, sizeof(dir) - 1, "%s", stub_path(path));
	if (*dir && dir[strlen(dir) - 1] != '/') strcat(dir, "/");
	for (tries = 0; tries < 0x10000; tries++, n = (n + 1) & 0xFFFF) {
		if (!n) n = 1;
		snprintf(buffer, MAX_PATH, "%s%.3s%X.tmp", dir, prefix ? prefix : "", unique ? unique : n);
		if (unique) return unique;
		if ((fd = open(buffer, O_WRONLY | O_CREAT | O_EXCL | O_CLOEXEC, 0666)) >= 0) {
			close(fd);
			return n;
		}
		if (errno != EEXIST) return path_fail(buffer);
	}
	return stub_fail(ERROR_FILE_EXISTS);
}

BOOL WINAPI CreateDirectoryA(LPCSTR path, LPSECURITY_ATTRIBUTES sa)
{
	const char *p = stub_path(path);

	if (mkdir(p, 0777) == 0) return TRUE;
	return stub_fail(errno == EEXIST ? ERROR_ALREADY_EXISTS : errno == ENOENT ? ERROR_PATH_NOT_FOUND : stub_errno(errno));
}

BOOL WINAPI RemoveDirectoryA(LPCSTR path)
{
	return remove_name(stub_path(path), rmdir);
}

typedef struct { char dir[4096]; int count, next; char **names; } find;

static int by_name(const void *a, const void *b)
{
	return strcasecmp(*(char *const *)a, *(char *const *)b);
}

static BOOL find_fill(find *f, LPWIN32_FIND_DATAA data)
{
	char path[8192];
	const char *name;
	struct stat st;

	if (f->next >= f->count) return stub_fail(ERROR_NO_MORE_FILES);
	name = f->names[f->next++];
	snprintf(path, sizeof(path), "%s/%s", f->dir, name);
	memset(data, 0, sizeof(*data));
	if (stat(path, &st) == 0 || lstat(path, &st) == 0) {
		data->dwFileAttributes = attributes_of(name, &st);
		data->ftCreationTime = creation_of(path, -1, &st);
		data->ftLastAccessTime = filetime(st.st_atim);
		data->ftLastWriteTime = filetime(st.st_mtim);
		if (!S_ISDIR(st.st_mode)) {
			data->nFileSizeHigh = (DWORD)((ULONGLONG)st.st_size >> 32);
			data->nFileSizeLow = (DWORD)st.st_size;
		}
	}
	snprintf(data->cFileName, MAX_PATH, "%s", name);
	return TRUE;
}

/* * and ? in the last path component, where *.* is every name; . and .. as Windows lists them, but not at the root. */
HANDLE WINAPI FindFirstFileA(LPCSTR pattern, LPWIN32_FIND_DATAA data)
{
	char copy[4096], *slash, *mask;
	find *f = calloc(1, sizeof(find));
	DIR *d;
	struct dirent *e;

	snprintf(copy, sizeof(copy), "%s", stub_path(pattern));
	if ((slash = strrchr(copy, '/'))) {
		*slash = 0;
		snprintf(f->dir, sizeof(f->dir), "%s", slash == copy ? "/" : copy);
		mask = slash + 1;
	}
	else {
		strcpy(f->dir, ".");
		mask = copy;
	}
	if (strcmp(mask, "*.*") == 0) mask[1] = 0;
	if (!(d = opendir(f->dir))) {
		SetLastError(errno == ENOENT || errno == ENOTDIR ? ERROR_PATH_NOT_FOUND : stub_errno(errno));
		free(f);
		return INVALID_HANDLE_VALUE;
	}
	while ((e = readdir(d))) {
		if (strcmp(f->dir, "/") == 0 && (strcmp(e->d_name, ".") == 0 || strcmp(e->d_name, "..") == 0)) continue;
		if (fnmatch(mask, e->d_name, FNM_CASEFOLD) != 0) continue;
		f->names = realloc(f->names, (f->count + 1) * sizeof(char *));
		f->names[f->count++] = strdup(e->d_name);
	}
	closedir(d);
	qsort(f->names, f->count, sizeof(char *), by_name);
	if (!find_fill(f, data)) {
		free(f->names);
		free(f);
		SetLastError(ERROR_FILE_NOT_FOUND);
		return INVALID_HANDLE_VALUE;
	}
	return stub_handle_new(H_FIND, f);
}

BOOL WINAPI FindNextFileA(HANDLE h, LPWIN32_FIND_DATAA data)
{
	find *f = stub_handle_data(h, H_FIND);

	return f && find_fill(f, data);
}

BOOL WINAPI FindClose(HANDLE h)
{
	find *f = stub_handle_free(h, H_FIND);
	int i;

	if (!f) return FALSE;
	for (i = 0; i < f->count; i++) free(f->names[i]);
	free(f->names);
	free(f);
	return TRUE;
}

/* A change notification over inotify; signalled while it has matching events pending. dirs holds each watch's path. */
typedef struct { int fd; DWORD filter; BOOL signalled, subtree; char **dirs; int dir_count; } notify;
static __thread notify *walking;

static int watch_directory(const char *path, const struct stat *st, int type, struct FTW *ftw)
{
	int wd;

	if (type != FTW_D || (wd = inotify_add_watch(walking->fd, path, IN_CREATE | IN_DELETE | IN_MOVED_FROM | IN_MOVED_TO | IN_ATTRIB | IN_MODIFY | IN_CLOSE_WRITE)) < 0)
		return 0;
	if (wd >= walking->dir_count) {
		walking->dirs = realloc(walking->dirs, (wd + 1) * sizeof(char *));
		memset(walking->dirs + walking->dir_count, 0, (wd + 1 - walking->dir_count) * sizeof(char *));
		walking->dir_count = wd + 1;
	}
	free(walking->dirs[wd]);
	walking->dirs[wd] = strdup(path);
	return 0;
}

HANDLE WINAPI FindFirstChangeNotificationA(LPCSTR path, BOOL subtree, DWORD filter)
{
	const char *p = stub_path(path);
	struct stat st;
	notify *n;

	if (!stat_path(p, &st)) return INVALID_HANDLE_VALUE;
	if (!S_ISDIR(st.st_mode)) return SetLastError(ERROR_DIRECTORY), INVALID_HANDLE_VALUE;
	n = calloc(1, sizeof(notify));
	n->fd = inotify_init1(IN_NONBLOCK | IN_CLOEXEC);
	n->filter = filter;
	n->subtree = subtree;
	walking = n;
	if (subtree) nftw(p, watch_directory, 16, FTW_PHYS);
	else watch_directory(p, &st, FTW_D, NULL);
	return stub_handle_new(H_NOTIFY, n);
}

static BOOL matches(DWORD filter, const struct inotify_event *e)
{
	if (e->mask & (IN_CREATE | IN_DELETE | IN_MOVED_FROM | IN_MOVED_TO))
		return (filter & ((e->mask & IN_ISDIR) ? FILE_NOTIFY_CHANGE_DIR_NAME : FILE_NOTIFY_CHANGE_FILE_NAME)) != 0;
	if (e->mask & IN_ATTRIB) return (filter & (FILE_NOTIFY_CHANGE_ATTRIBUTES | FILE_NOTIFY_CHANGE_SECURITY)) != 0;
	if (e->mask & (IN_MODIFY | IN_CLOSE_WRITE)) return (filter & (FILE_NOTIFY_CHANGE_SIZE | FILE_NOTIFY_CHANGE_LAST_WRITE)) != 0;
	return FALSE;
}

/* Reads what is pending, watching directories that come into a watched tree; returns whether the handle is signalled. */
static BOOL poll_notify(notify *n)
{
	char buf[8192] __attribute__((aligned(8))), path[8192];
	ssize_t len, i;
	struct inotify_event *e;

	while ((len = read(n->fd, buf, sizeof(buf))) > 0)
		for (i = 0; i < len; i += sizeof(struct inotify_event) + e->len) {
			e = (struct inotify_event *)(buf + i);
			if (matches(n->filter, e)) n->signalled = TRUE;
			if (n->subtree && (e->mask & IN_ISDIR) && (e->mask & (IN_CREATE | IN_MOVED_TO)) && e->wd < n->dir_count && n->dirs[e->wd]) {
				snprintf(path, sizeof(path), "%s/%s", n->dirs[e->wd], e->name);
				walking = n;
				nftw(path, watch_directory, 16, FTW_PHYS);
			}
		}
	return n->signalled;
}

/* What happened since the last wait stays pending, so the next wait returns at once. */
BOOL WINAPI FindNextChangeNotification(HANDLE h)
{
	notify *n = stub_handle_data(h, H_NOTIFY);

	if (!n) return FALSE;
	n->signalled = FALSE;
	return TRUE;
}

BOOL WINAPI FindCloseChangeNotification(HANDLE h)
{
	notify *n = stub_handle_free(h, H_NOTIFY);

	if (!n) return FALSE;
	close(n->fd);
	while (n->dir_count > 0) free(n->dirs[--n->dir_count]);
	free(n->dirs);
	free(n);
	return TRUE;
}

DWORD WINAPI WaitForMultipleObjects(DWORD count, const HANDLE *handles, BOOL wait_all, DWORD milliseconds)
{
	struct pollfd fds[64];
	notify *n;
	struct timespec start, now;
	long left = milliseconds;
	DWORD i;

	if (count == 0 || count > 64 || wait_all) return stub_fail(ERROR_INVALID_PARAMETER), WAIT_FAILED;
	clock_gettime(CLOCK_MONOTONIC, &start);
	for (;;) {
		for (i = 0; i < count; i++) {
			if (!(n = stub_handle_data(handles[i], H_NOTIFY))) return WAIT_FAILED;
			if (poll_notify(n)) return WAIT_OBJECT_0 + i;
			fds[i].fd = n->fd;
			fds[i].events = POLLIN;
		}
		if (milliseconds != INFINITE) {
			clock_gettime(CLOCK_MONOTONIC, &now);
			left = milliseconds - ((now.tv_sec - start.tv_sec) * 1000 + (now.tv_nsec - start.tv_nsec) / 1000000);
			if (left <= 0) return WAIT_TIMEOUT;
		}
		poll(fds, count, milliseconds == INFINITE ? -1 : left);
	}
}

BOOL WINAPI CloseHandle(HANDLE h)
{
	file *f;

	if (stub_handle_free(h, H_TOKEN)) return TRUE;
	if (!(f = stub_handle_free(h, H_FILE))) return FALSE;
	close(f->fd);
	free(f->path);
	free(f);
	return TRUE;
}
