/*
 * Checks OdbcManager against the installed ODBC setup. It covers the driver list, user and system
 * data sources with their ini files, refusal of an unknown driver, and file data sources in a
 * chosen directory.
 */
package stec.sfc.Win32;

import static org.junit.Assert.*;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Enumeration;
import java.util.Hashtable;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class OdbcManagerTest {
	static final String DRIVER = "SFC Test Driver";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Uses up the enumeration and returns the first source with that name, or null.
	 */
	static OdbcDataSource find(Enumeration sources, String name) {
		while (sources.hasMoreElements()) {
			OdbcDataSource s = (OdbcDataSource) sources.nextElement();
			if (s.getName().equals(name)) return s;
		}
		return null;
	}

	@Test
	public void listsTheInstalledDriversWithTheirAttributes() throws Exception {
		OdbcDriver found = null;
		for (Enumeration e = OdbcManager.getDrivers(); e.hasMoreElements();) {
			OdbcDriver d = (OdbcDriver) e.nextElement();
			if (d.getName().equals(DRIVER)) found = d;
		}
		assertNotNull(found);
		assertTrue(found.getAttributeValue("Setup").endsWith("/libsfc_odbcsetup.so"));
		assertEquals("Driver whose setup library is the stand-in of stubs/odbc", found.getAttributeValue("Description"));
	}

	/**
	 * One body serves both kinds. The source must appear in its own list with the matching type
	 * and be absent from the other list. Its property must be written to the ini file as
	 * key=value, and it must disappear on removal.
	 */
	void addsFindsAndRemoves(boolean system, String ini) throws Exception {
		Hashtable properties = new Hashtable();
		properties.put("Database", "/tmp/sfc.db");
		String name = system ? "SfcSystem" : "SfcUser";
		if (system) OdbcManager.addSystemDataSource(name, DRIVER, properties);
		else OdbcManager.addUserDataSource(name, DRIVER, properties);
		OdbcDataSource s = find(system ? OdbcManager.getSystemDataSources() : OdbcManager.getUserDataSources(), name);
		assertEquals(DRIVER, s.getDriver());
		assertEquals(system ? OdbcDataSource.SYSTEM : OdbcDataSource.USER, s.getType());
		assertNull(find(system ? OdbcManager.getUserDataSources() : OdbcManager.getSystemDataSources(), name));
		assertTrue(new String(Files.readAllBytes(Paths.get(ini))).contains("Database=/tmp/sfc.db"));
		if (system) OdbcManager.removeSystemDataSource(name, DRIVER);
		else OdbcManager.removeUserDataSource(name, DRIVER);
		assertNull(find(system ? OdbcManager.getSystemDataSources() : OdbcManager.getUserDataSources(), name));
	}

	@Test
	public void addsAndRemovesUserAndSystemDataSources() throws Exception {
		// The user ini file is the path in ODBCINI, and the system one is odbc.ini inside the
		// ODBCSYSINI directory.
		addsFindsAndRemoves(false, java.lang.System.getenv("ODBCINI"));
		addsFindsAndRemoves(true, java.lang.System.getenv("ODBCSYSINI") + "/odbc.ini");
	}

	@Test
	public void aDriverThatIsNotInstalledFails() throws Exception {
		try {
			OdbcManager.addUserDataSource("SfcNone", "No Such Driver", new Hashtable());
			fail();
		}
		catch (Win32Exception e) {
			assertTrue(e.getErrorCode() > 0);
		}
	}

	@Test
	public void fileDataSources() throws Exception {
		// Saves the current directory so finally can put it back.
		String old = OdbcManager.getFileDataSourceDirectory();
		OdbcManager.setFileDataSourceDirectory(tmp.getRoot().getPath());
		try {
			Hashtable properties = new Hashtable();
			properties.put("DRIVER", DRIVER);
			// A file data source names its driver through the DRIVER property.
			OdbcManager.addFileDataSource("SfcFile", properties);
			assertTrue(OdbcManager.existsFileDataSource("SfcFile"));
			OdbcDataSource s = find(OdbcManager.getFileDataSources(), "SfcFile");
			assertEquals(DRIVER, s.getDriver());
			assertEquals(OdbcDataSource.FILE, s.getType());
			assertTrue(OdbcManager.removeFileDataSource("SfcFile"));
			assertFalse(OdbcManager.existsFileDataSource("SfcFile"));
			// A directory deleted after being set gives an empty listing, not an error. Setting a
			// missing path or a plain file is refused at once with IllegalArgumentException.
			java.io.File gone = tmp.newFolder("gone");
			OdbcManager.setFileDataSourceDirectory(gone.getPath());
			gone.delete();
			assertFalse(OdbcManager.getFileDataSources().hasMoreElements());
			for (String bad : new String[] { tmp.getRoot() + "/missing", tmp.newFile("plain").getPath() }) {
				try {
					OdbcManager.setFileDataSourceDirectory(bad);
					fail(bad);
				}
				catch (IllegalArgumentException expected) {
				}
			}
		}
		finally {
			// Restores the old directory only if it is still a directory, since setting anything
			// else throws and would hide the test's own outcome.
			if (new java.io.File(old).isDirectory()) OdbcManager.setFileDataSourceDirectory(old);
		}
	}
}
