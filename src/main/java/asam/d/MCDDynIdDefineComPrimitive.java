/*
 * Runtime service that holds a dynamic identifier value and takes the parameter names to include,
 * given as strings.
 */
package asam.d;

public abstract interface MCDDynIdDefineComPrimitive
  extends MCDDiagService
{
  public abstract MCDValue getDynId()
    throws MCDException;
  
  public abstract void setDynId(MCDValue dynId)
    throws MCDException;
  
  public abstract void setDynIdParams(MCDDatatypeAsciiStrings dynIdParams)
    throws MCDException;
}
