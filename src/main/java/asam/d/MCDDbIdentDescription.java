/*
 * Links an identifier description to the data primitive and the request parameter that carry it.
 */
package asam.d;

public abstract interface MCDDbIdentDescription
  extends MCDObject
{
  public abstract MCDDbDataPrimitive getDbDataPrimitive()
    throws MCDException;
  
  public abstract MCDDbRequestParameter getDbRequestParameter()
    throws MCDException;
}
