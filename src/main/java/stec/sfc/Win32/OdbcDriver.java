package stec.sfc.Win32;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * This class is used to represent an ODBC driver.
 */
public final class OdbcDriver
{
  private String name;
  private Hashtable attributes;

  /**
   * attribute_bytes holds zero-terminated name=value entries. For example, the bytes of "A=1\0B\0"
   * give A mapped to "1" and B mapped to "". Bytes after the last zero are dropped, a repeated
   * name replaces the earlier value, and text is decoded with the platform default charset.
   */
  OdbcDriver(String name,byte[] attribute_bytes)
  {
    int start;

    this.name = name;
    attributes = new Hashtable();

    start = 0;
    for (int i=0,length=attribute_bytes.length;i<length;i++)
    {
      if (attribute_bytes[i] != 0) continue;
      String attribute_definition = new String(attribute_bytes,start,i-start);
      // Splits at the first '=', so a value may itself contain '='. Two zeros in a row add an
      // empty name with an empty value.
      int separator_index = attribute_definition.indexOf('=');
      String attribute_name,value;
      if (separator_index == -1)
      {
        attribute_name = attribute_definition;
        value = "";
      }
      else
      {
        attribute_name = attribute_definition.substring(0,separator_index);
        value = attribute_definition.substring(separator_index+1);
      }
      attributes.put(attribute_name,value);
      start = i+1;
    }
  }

  /**
   * Returns the name of this ODBC driver.
   */
  public final String getName() 
  {
    return name;
  }

  /**
   * Returns an enumeration of attribute names 
   * set for this driver.
   */
  public final Enumeration getAttributeNames() 
  {
    return attributes.keys();
  }

  /**
   * Returns the value of the specified ODBC
   * driver attribute if set, otherwise null.
   */
  public final String getAttributeValue(String attribute_name) 
  {
    return (String) attributes.get(attribute_name);
  }
}
