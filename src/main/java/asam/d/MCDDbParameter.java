/*
 * Database description of one parameter. It covers its position (bit and byte), lengths, value
 * interval, default, display and formatting settings, an int type code, and nested parameters for
 * structures and tables.
 */
package asam.d;

public abstract interface MCDDbParameter
  extends MCDDbObject
{
  /**
   * The bit position is a short and the byte position and length are longs, so callers combine the
   * two widths themselves when computing an offset.
   */
  public abstract short getBitPos()
    throws MCDException;
  
  public abstract long getByteLength()
    throws MCDException;
  
  public abstract long getBytePos()
    throws MCDException;
  
  public abstract MCDDbParameters getDbParameters()
    throws MCDException;
  
  public abstract MCDDbTable getDbTable()
    throws MCDException;
  
  public abstract MCDDbParameter getDbTableKeyParam()
    throws MCDException;
  
  public abstract MCDDbParameters getDbTableStructParams()
    throws MCDException;
  
  public abstract int getDecimalPlaces()
    throws MCDException;
  
  public abstract MCDValue getDefaultValue()
    throws MCDException;
  
  public abstract long getDisplayLevel()
    throws MCDException;
  
  public abstract MCDInterval getInterval()
    throws MCDException;
  
  /**
   * The maximum, minimum and dynamic minimum lengths are ints, while getByteLength returns a long.
   */
  public abstract int getMaxLength()
    throws MCDException;
  
  public abstract int getMinLength()
    throws MCDException;
  
  public abstract int getDynamicMinByteLength()
    throws MCDException;
  
  public abstract int getParameterType()
    throws MCDException;
  
  public abstract int getRadix()
    throws MCDException;
  
  /**
   * This is the only method here with no throws clause.
   */
  public abstract String getSemantic();
  
  public abstract String getUnit()
    throws MCDException;
  
  public abstract boolean isConstant()
    throws MCDException;
}
