package stec.sfc.Win32;

/**
 * This class is used to represent an ODBC data source.
 */
public final class OdbcDataSource
{
  private String name;
  private String driver;
  private String type;
  /**
   * These are the values getType() is documented to return. type is stored exactly as passed, so
   * compare it with equals rather than ==.
   */
  public static final String SYSTEM = "System";
  public static final String USER = "User";
  public static final String FILE = "File";

  /**
   * Package-private, so only code in this package creates instances. Arguments are stored without
   * null checks.
   */
  OdbcDataSource(String name,String driver,String type)
  {
    this.name = name;
    this.driver = driver;
    this.type = type;
  }

  /**
   * Returns the name of this ODBC data source.
   */
  public final String getName() 
  {
    return name;
  }

  /**
   * Returns the name of the ODBC driver
   * set for this data source.
   */
  public final String getDriver() 
  {
    return driver;
  }

  /**
   * Returns the type of this ODBC data source.
   * Values are:
   * <ul>
   *   <li>System - system data source
   *   <li>User - user data source
   *   <li>File - file data source
   * </ul>
   */
  public final String getType()
  {
    return type;
  }
}
