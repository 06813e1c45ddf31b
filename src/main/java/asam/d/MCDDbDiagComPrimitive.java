/*
 * Read-only database description of a diagnostic primitive. It gives access to its request, its
 * responses, functional classes, a semantic string, an int transmission mode and two boolean
 * flags.
 */
package asam.d;

public abstract interface MCDDbDiagComPrimitive
  extends MCDDbObject
{
  public abstract MCDDbFunctionalClasses getDbFunctionalClasses()
    throws MCDException;
  
  public abstract MCDDbRequest getDbRequest()
    throws MCDException;
  
  public abstract MCDDbResponses getDbResponses()
    throws MCDException;
  
  /**
   * This is the only method here with no throws clause. responseType is an int code that selects a
   * subset of the responses.
   */
  public abstract MCDDbResponses getDbResponsesByType(int responseType);
  
  public abstract String getSemantic()
    throws MCDException;
  
  public abstract int getTransmissionMode()
    throws MCDException;
  
  public abstract boolean isApiExecutable()
    throws MCDException;
  
  public abstract boolean isNoOperation()
    throws MCDException;
}
