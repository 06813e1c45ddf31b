/*
 * Describes a trouble code entry: the numeric code and level as long values, a display string, a
 * text and special data groups.
 */
package asam.d;

public abstract interface MCDDbDiagTroubleCode
  extends MCDDbObject
{
  public abstract MCDDbSpecialDataGroups getDbSDGs()
    throws MCDException;
  
  public abstract String getDisplayTroubleCode()
    throws MCDException;
  
  public abstract String getDTCText()
    throws MCDException;
  
  public abstract long getLevel()
    throws MCDException;
  
  public abstract long getTroubleCode()
    throws MCDException;
}
