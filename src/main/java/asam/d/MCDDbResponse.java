/*
 * Response template with its parameters and an int response type code.
 */
package asam.d;

public abstract interface MCDDbResponse
  extends MCDDbObject
{
  public abstract MCDDbResponseParameters getDbResponseParameters()
    throws MCDException;
  
  public abstract int getResponseType()
    throws MCDException;
}
