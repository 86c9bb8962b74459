/*
 * Runs a FileSystemChangeListener over watches on a temporary directory and waits on latches or a
 * semaphore that the handlers signal. It checks which changes reach which handler and that
 * stopping closes the watch.
 */
package stec.sfc.Win32;

import static org.junit.Assert.*;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileSystemChangeListenerTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void callsTheHandlerOnAChangeUntilStopped() throws Exception {
		// The file-name watch covers subdirectories; the directory-name watch covers only the
		// root. "sub" is made before the listener starts, so it triggers nothing.
		final CountDownLatch files = new CountDownLatch(1), dirs = new CountDownLatch(1);
		java.io.File sub = tmp.newFolder("sub");
		FileSystemChangeNotification fileNames = new FileSystemChangeNotification(tmp.getRoot().getPath(), true,
			FileSystemChangeEvent.FILE_NAME, new FileSystemChangeHandler() {
				public void fileSystemChanged(FileSystemChangeNotification event) {
					files.countDown();
				}
			});
		FileSystemChangeNotification dirNames = new FileSystemChangeNotification(tmp.getRoot().getPath(), false,
			FileSystemChangeEvent.DIRECTORY_NAME, new FileSystemChangeHandler() {
				public void fileSystemChanged(FileSystemChangeNotification event) {
					dirs.countDown();
				}
			});
		FileSystemChangeListener listener = new FileSystemChangeListener(new FileSystemChangeNotification[] { fileNames, dirNames }, 100);
		new java.io.File(sub, "created").createNewFile();
		// A new file in sub reaches only the file-name handler. The directory handler still waits
		// until "other" appears at the root.
		assertTrue(files.await(5, TimeUnit.SECONDS));
		assertEquals(1, dirs.getCount());
		tmp.newFolder("other");
		assertTrue(dirs.await(5, TimeUnit.SECONDS));
		// isRunning is false right after stop. Once the thread ends, the watch handle is reset to
		// INVALID_HANDLE_VALUE.
		listener.stop();
		assertFalse(listener.isRunning());
		listener.listener_thread.join(5000);
		assertEquals(Win32Constants.INVALID_HANDLE_VALUE, fileNames.change_notification_handle);
	}

	@Test
	public void watchesASubdirectoryMadeAfterTheWatchStarted() throws Exception {
		final Semaphore calls = new Semaphore(0);
		// The semaphore counts every call, so two tryAcquire calls need two notifications: one for
		// making "made" and one for the file inside it. This shows the recursive watch covers a
		// directory created after it began.
		FileSystemChangeListener listener = new FileSystemChangeListener(new FileSystemChangeNotification(tmp.getRoot().getPath(), true,
			FileSystemChangeEvent.FILE_NAME | FileSystemChangeEvent.DIRECTORY_NAME, new FileSystemChangeHandler() {
				public void fileSystemChanged(FileSystemChangeNotification event) {
					calls.release();
				}
			}), 100);
		java.io.File made = tmp.newFolder("made");
		assertTrue(calls.tryAcquire(5, TimeUnit.SECONDS));
		new java.io.File(made, "f").createNewFile();
		assertTrue(calls.tryAcquire(5, TimeUnit.SECONDS));
		listener.stop();
	}
}
