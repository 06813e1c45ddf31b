/*
 * Describes flash content: a data file name, an int format code, an encryption or compression
 * method as an MCDValue, and a late-bound flag.
 */
package asam.d;

public abstract interface MCDDbFlashData
  extends MCDDbObject
{
  public abstract String getDataFileName()
    throws MCDException;
  
  public abstract int getDataFormat()
    throws MCDException;
  
  public abstract MCDValue getEncryptionCompressionMethod()
    throws MCDException;
  
  public abstract boolean isLateBound()
    throws MCDException;
}
