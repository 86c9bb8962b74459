/*
 * Manages ODBC data sources of three kinds: user and system ones through native calls, and file
 * ones as .dsn files in a directory. Adding or removing a user or system source builds an
 * attribute block with encode and passes it to configDataSource with a mode and a system flag. The
 * native listings return look-ahead enumerations over a native handle that is freed in finalize.
 * The file listing reads the directory once and parses each file with Properties when it is
 * requested. The directory is shared static state: it is read from the registry at class load, can
 * be replaced by the setter, and is used by every file data-source method.
 */
package stec.sfc.Win32;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.NoSuchElementException;
import java.util.Properties;

public final class OdbcManager {
	/**
	 * Shared by every file data-source method and enumeration. It is set at class load and can
	 * later be changed only through setFileDataSourceDirectory, which checks that the path is an
	 * existing directory.
	 */
	private static String FILE_DATA_SOURCE_DIRECTORY;
	
	static {
		// Called ahead of any registry access or native call made by this class.
		sfc.init();
		
		// Any failure here, such as a missing key, a missing DefaultDSNDir value or a value that
		// is not a string, falls through to the fixed default path in the catch.
		try {
			RegistryKey key = new RegistryKey(RegistryKey.LOCAL_MACHINE, "SOFTWARE\\ODBC\\ODBC.INI\\ODBC File DSN");
			
			try {
				FILE_DATA_SOURCE_DIRECTORY = key.getString("DefaultDSNDir");
			}
			finally {
				// Runs whether or not getString succeeded, so the opened key is released before
				// any failure reaches the catch.
				key.close();
			}
		}
		catch (Exception ex) {
			FILE_DATA_SOURCE_DIRECTORY = "C:\\Program Files\\Common Files\\ODBC\\Data Sources\\";
		}
	}
	
	/**
	 * The constructor fetches the first data source in advance, so hasMoreElements only tests for
	 * null. Each nextElement returns the held item after fetching the one after it, and a null
	 * from nextDataSource marks the end.
	 */
	static final class DataSourceEnumeration implements Enumeration {
		int handle;
		boolean system;
		OdbcDataSource next_data_source;
		
		DataSourceEnumeration(boolean system) throws Win32Exception {
			this.system = system;
			this.handle = allocEnumeration();
			this.next_data_source = nextDataSource(handle, system, true);
		}
		
		public final Object nextElement() throws NoSuchElementException {
			if (next_data_source == null) {
				throw new NoSuchElementException();
			}
			
			OdbcDataSource data_source = next_data_source;
			
			try {
				// If this throws, the held item is not returned and next_data_source still refers
				// to it; the caller sees only an unchecked exception carrying the native message.
				next_data_source = nextDataSource(handle, system, false);
			}
			catch (Win32Exception ex) {
				throw new RuntimeException(ex.getMessage());
			}
			
			return data_source;
		}
		
		public final boolean hasMoreElements() {
			return next_data_source != null;
		}
		
		/**
		 * The native handle is released only here, when the enumeration is collected. Zeroing the
		 * handle and dropping the look-ahead item happen even if freeEnumeration throws.
		 */
		protected final void finalize() throws Win32Exception {
			try {
				freeEnumeration(handle);
			}
			finally {
				handle = 0;
				next_data_source = null;
			}
		}
	}
	
	static final class FileDataSourceFilenameFilter implements FilenameFilter {
		public final boolean accept(File dir, String name) {
			// Matching ignores case, so both "a.dsn" and "A.DSN" are accepted.
			return name.toLowerCase().endsWith(DSN_FILE_EXTENSION);
		}
	}
	
	static final class FileDataSourceEnumeration implements Enumeration {
		String[] files;
		int i;
		
		FileDataSourceEnumeration() throws Win32Exception {
			// The list of matching names is taken once here; files added later are not seen by
			// this enumeration. A directory that can't be read lists nothing.
			files = new File(FILE_DATA_SOURCE_DIRECTORY).list(new FileDataSourceFilenameFilter());
			if (files == null) files = new String[0];
		}
		
		public final boolean hasMoreElements() {
			return i < files.length;
		}
		
		public final Object nextElement() throws NoSuchElementException {
			if (hasMoreElements()) {
				// i advances before the file is read, so a later call moves past a file that
				// failed to load instead of retrying it.
				String file = files[i++];
				Properties properties = new Properties();
				
				try {
					BufferedInputStream stream = new BufferedInputStream(new FileInputStream(new File(FILE_DATA_SOURCE_DIRECTORY, file)));
					
					try {
						properties.load(stream);
					}
					finally {
						stream.close();
					}
				}
				catch (IOException ex) {
					throw new RuntimeException(ex.getMessage());
				}
				
				// Drops the last four characters whatever their case, so "Sales.DSN" becomes
				// "Sales". The driver is null when the file has no key spelled exactly DRIVER; the
				// "[ODBC]" header line is loaded as an ordinary key.
				return new OdbcDataSource(file.substring(0, file.length() - DSN_FILE_EXTENSION.length()), (String)properties.get("DRIVER"), "File");
			}
			else {
				throw new NoSuchElementException();
			}
		}
	}
	
	/**
	 * Uses the same look-ahead pattern as DataSourceEnumeration, over installed drivers, with its
	 * own native handle.
	 */
	static final class DriverEnumeration implements Enumeration {
		int handle;
		OdbcDriver next_driver;
		
		DriverEnumeration() throws Win32Exception {
			handle = allocEnumeration();
			next_driver = nextDriver(handle, true);
		}
		
		public final Object nextElement() throws NoSuchElementException {
			if (next_driver == null) {
				throw new NoSuchElementException();
			}
			
			OdbcDriver driver = next_driver;
			
			try {
				next_driver = nextDriver(handle, false);
			}
			catch (Win32Exception ex) {
				throw new RuntimeException(ex.getMessage());
			}
			
			return driver;
		}
		
		public final boolean hasMoreElements() {
			return next_driver != null;
		}
		
		protected final void finalize() throws Win32Exception {
			try {
				freeEnumeration(handle);
			}
			finally {
				handle = 0;
				next_driver = null;
			}
		}
	}
	
	private static final native void configDataSource(String driver_name, byte[] configuration, int mode, boolean system) throws Win32Exception;
	
	private static final native int allocEnumeration() throws Win32Exception;
	private static final native void freeEnumeration(int handle) throws Win32Exception;
	private static final native OdbcDataSource nextDataSource(int handle, boolean system, boolean first) throws Win32Exception;
	private static final native OdbcDriver nextDriver(int handle, boolean first) throws Win32Exception;
	
	public static final String getFileDataSourceDirectory() {
		return FILE_DATA_SOURCE_DIRECTORY;
	}
	
	public static final void setFileDataSourceDirectory(String directory) throws IllegalArgumentException {
		File file = new File(directory);
		
		if (!file.exists()) {
			throw new IllegalArgumentException("Path does not exist: " + directory);
		}
		
		if (!file.isDirectory()) {
			throw new IllegalArgumentException("Path does not a directory: " + directory);
		}
		
		FILE_DATA_SOURCE_DIRECTORY = directory;
	}
	
	/**
	 * Builds a block of NUL-terminated key=value entries followed by one extra NUL. For name
	 * "Sales" and {"UID":"u1"} the bytes are DSN=Sales\0UID=u1\0\0, and with null properties they
	 * are DSN=Sales\0\0. Keys and values must be Strings, entries follow the Hashtable's order,
	 * and text uses the platform default charset.
	 */
	private static final byte[] encode(String name, Hashtable properties) throws IOException {
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		
		stream.write("DSN=".getBytes());
		stream.write(name.getBytes());
		stream.write(0);
		
		if (properties != null) {
			for (Enumeration names = properties.keys(); names.hasMoreElements();) {
				Object elem = names.nextElement();
				
				stream.write(((String)elem).getBytes());
				stream.write('=');
				stream.write(((String)properties.get(elem)).getBytes());
				stream.write(0);
			}
		}
		
		stream.write(0);
		
		return stream.toByteArray();
	}
	
	public static final void addUserDataSource(String name, String driver_name, Hashtable properties) throws IOException, Win32Exception {
		// The last argument selects the list: false for the current user's data sources, true for
		// system ones.
		configDataSource(driver_name, encode(name, properties), ODBC_ADD_DSN, false);
	}
	
	public static final void addSystemDataSource(String name, String driver_name, Hashtable properties) throws IOException, Win32Exception{
		configDataSource(driver_name, encode(name, properties), ODBC_ADD_DSN, true);
	}
	
	public static final void addFileDataSource(String name, Hashtable properties) throws IOException, FileNotFoundException, Win32Exception{
		// FileWriter replaces any existing file of that name. Unlike encode, this method needs
		// properties to be non-null, because it enumerates the keys directly.
		PrintWriter writer = new PrintWriter(new BufferedWriter(new FileWriter(new File(FILE_DATA_SOURCE_DIRECTORY, name + DSN_FILE_EXTENSION))));
		
		try {
			writer.println("[ODBC]");
			
			for (Enumeration keys = properties.keys(); keys.hasMoreElements();) {
				Object elem = keys.nextElement();
				
				writer.print(elem);
				writer.print('=');
				writer.println(properties.get(elem));
			}
		}
		finally {
			writer.close();
		}
	}
	
	public static final void removeUserDataSource(String name, String driver_name) throws IOException, Win32Exception {
		// Removal sends only the DSN=name entry; driver_name still selects which driver receives
		// the request.
		configDataSource(driver_name, encode(name, null), ODBC_REMOVE_DSN, false);
	}
	
	public static final void removeSystemDataSource(String name, String driver_name) throws IOException, Win32Exception {
		configDataSource(driver_name, encode(name, null), ODBC_REMOVE_DSN, true);
	}
	
	public static final boolean removeFileDataSource(String name) {
		// Returns false both when the file is missing and when it cannot be deleted.
		return new File(FILE_DATA_SOURCE_DIRECTORY, name + DSN_FILE_EXTENSION).delete();
	}
	
	public static final boolean existsFileDataSource(String name) {
		return new File(FILE_DATA_SOURCE_DIRECTORY, name + DSN_FILE_EXTENSION).exists();
	}
	
	public static final Enumeration getUserDataSources() throws Win32Exception {
		return new DataSourceEnumeration(false);
	}
	
	public static final Enumeration getSystemDataSources() throws Win32Exception {
		return new DataSourceEnumeration(true);
	}
	
	/**
	 * Never returns null: a missing or unreadable directory gives an enumeration with no elements.
	 */
	public static final Enumeration getFileDataSources() throws Win32Exception {
		return new FileDataSourceEnumeration();
	}
	
	public static final Enumeration getDrivers() throws Win32Exception {
		return new DriverEnumeration();
	}
	
	private static final String DSN_FILE_EXTENSION = ".dsn";
	
	// modes passed to configDataSource
	private static final int ODBC_ADD_DSN = 1;
	private static final int ODBC_REMOVE_DSN = -1;
}
