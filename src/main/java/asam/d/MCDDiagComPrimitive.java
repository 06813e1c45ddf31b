/*
 * Runtime diagnostic primitive. It can be executed synchronously, or simulated from given response
 * bytes, and cancelled. It exposes its database object, parent, request, errors and an int state,
 * and parameters can be reset to their defaults one by one or all at once.
 */
package asam.d;

public abstract interface MCDDiagComPrimitive
  extends MCDObject
{
  public abstract void cancel()
    throws MCDException;
  
  public abstract MCDResult executeSync()
    throws MCDException;
  
  /**
   * Takes raw response bytes in place of a live exchange and returns a result in the same form as
   * executeSync.
   */
  public abstract MCDResult executeSimulation(byte[] responseData)
    throws MCDException;
  
  public abstract MCDDbDiagComPrimitive getDbObject()
    throws MCDException;
  
  public abstract MCDErrors getErrors()
    throws MCDException;
  
  public abstract MCDObject getParent()
    throws MCDException;
  
  public abstract MCDRequest getRequest()
    throws MCDException;
  
  public abstract int getState()
    throws MCDException;
  
  /**
   * handlerId is the long that setEventHandler returns, so handlers are released by that ID rather
   * than by object.
   */
  public abstract void releaseEventHandler(long handlerId)
    throws MCDException;
  
  public abstract void resetToDefaultValue(String parameterName)
    throws MCDException;
  
  public abstract void resetToDefaultValues()
    throws MCDException;
  
  public abstract long setEventHandler(MCDEventHandler eventHandler)
    throws MCDException;
}
