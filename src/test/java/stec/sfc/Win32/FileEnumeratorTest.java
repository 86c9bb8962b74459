/*
 * Checks FileEnumerator's wildcard matching, per-entry data, end of listing, closing and errors
 * over a temporary directory.
 */
package stec.sfc.Win32;

import static org.junit.Assert.*;

import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileEnumeratorTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void listsTheEntriesThatMatchAPattern() throws Exception {
		Files.write(tmp.newFile("a.txt").toPath(), "12345".getBytes());
		tmp.newFile("B.TXT");
		tmp.newFile("c.log");
		tmp.newFolder("dir.txt");
		// "*.txt" matches without regard to case and includes the directory dir.txt. Only a.txt
		// holds data, and native2java turns its native write time into Java milliseconds.
		FileEnumerator e = new FileEnumerator(tmp.getRoot() + "/*.txt");
		List<String> names = new ArrayList<String>();
		for (; e.hasMoreFiles(); e.getNextFile()) {
			names.add(e.getName());
			if (e.getName().equals("a.txt")) {
				assertEquals(5, e.getSize());
				assertEquals(FileAttribute.NORMAL, e.getAttributes());
				assertEquals(new java.io.File(tmp.getRoot(), "a.txt").lastModified(), File.native2java(e.getLastModifiedTime()));
				assertTrue(e.getCreationTime() > 0 && e.getLastAccessedTime() > 0);
			}
			if (e.getName().equals("dir.txt")) assertEquals(FileAttribute.DIRECTORY, e.getAttributes());
		}
		assertEquals(Arrays.asList("a.txt", "B.TXT", "dir.txt"), names);
		e.close();
		// Closing an enumerator that is already closed throws IOException.
		try {
			e.close();
			fail();
		}
		catch (IOException expected) {
		}
		e = new FileEnumerator(tmp.getRoot() + "/?.log");
		assertEquals("c.log", e.getName());
		e.getNextFile();
		assertFalse(e.hasMoreFiles());
		e.close();
		// A backslash separator is accepted, and "*" lists "." first.
		e = new FileEnumerator(tmp.getRoot() + "\\*");
		assertEquals(".", e.getName());
		e.close();
		tmp.newFile("noext");
		names.clear();
		// "*.*" also matches a name that has no dot.
		for (e = new FileEnumerator(tmp.getRoot() + "/*.*"); e.hasMoreFiles(); e.getNextFile()) names.add(e.getName());
		e.close();
		assertTrue(names.toString(), names.contains("noext"));
	}

	@Test
	public void noMatchIsNoEntryAndAMissingDirectoryFails() throws Exception {
		FileEnumerator e = new FileEnumerator(tmp.getRoot() + "/*.none");
		assertFalse(e.hasMoreFiles());
		e.close();
		try {
			// A missing directory fails in the constructor with an IOException whose message ends
			// in ": 3".
			new FileEnumerator(tmp.getRoot() + "/missing/*");
			fail();
		}
		catch (IOException ex) {
			assertTrue(ex.getMessage(), ex.getMessage().endsWith(": 3"));
		}
	}
}
