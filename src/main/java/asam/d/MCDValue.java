/*
 * Holds one value whose type code, from getDataType, picks the matching typed getter or setter.
 * getValueAsString and setValueAsString pass the value as text in place of a typed Java value.
 */
package asam.d;

/**
 * A typed value. getDataType returns the type code (1 ascii string, 3 byte field, 10 uint16, 11
 * uint32, 13 uint8, 14 unicode string, ...); each getter and setter applies to its own type only.
 */
public abstract interface MCDValue
  extends MCDObject
{
  public abstract int getDataType()
    throws MCDException;
  
  public abstract String getAsciistring()
    throws MCDException;
  
  public abstract byte[] getBitfield()
    throws MCDException;
  
  public abstract boolean getBoolean()
    throws MCDException;
  
  public abstract byte[] getBytefield()
    throws MCDException;
  
  public abstract float getFloat32()
    throws MCDException;
  
  public abstract double getFloat64()
    throws MCDException;
  
  public abstract byte getInt8()
    throws MCDException;
  
  public abstract short getInt16()
    throws MCDException;
  
  public abstract int getInt32()
    throws MCDException;
  
  /**
   * Returns short, not byte, so a uint8 stays positive: 200 reads as 200, not -56.
   */
  public abstract short getUint8()
    throws MCDException;
  
  /**
   * Returns int because a uint16 can reach 65535, above the short limit of 32767.
   */
  public abstract int getUint16()
    throws MCDException;
  
  /**
   * Returns long because a uint32 can reach 4294967295, above the int limit.
   */
  public abstract long getUint32()
    throws MCDException;
  
  public abstract String getUnicode2string()
    throws MCDException;
  
  public abstract String getValueAsString()
    throws MCDException;
  
  public abstract void setAsciistring(String value)
    throws MCDException;
  
  public abstract void setBytefield(byte[] value)
    throws MCDException;
  
  public abstract void setFloat32(float value)
    throws MCDException;
  
  public abstract void setFloat64(double value)
    throws MCDException;
  
  public abstract void setInt32(int value)
    throws MCDException;
  
  /**
   * Takes int, like getUint16, so values above 32767 can be passed.
   */
  public abstract void setUint16(int value)
    throws MCDException;
  
  /**
   * Takes long, like getUint32, so values above 2147483647 can be passed.
   */
  public abstract void setUint32(long value)
    throws MCDException;
  
  public abstract void setUnicode2string(String value)
    throws MCDException;
  
  public abstract void setValueAsString(String value)
    throws MCDException;
}
