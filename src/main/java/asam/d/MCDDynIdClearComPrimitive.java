/*
 * Runtime service that adds read and write access to a dynamic identifier value.
 */
package asam.d;

public abstract interface MCDDynIdClearComPrimitive
  extends MCDDiagService
{
  public abstract MCDValue getDynId()
    throws MCDException;
  
  public abstract void setDynId(MCDValue dynId)
    throws MCDException;
}
