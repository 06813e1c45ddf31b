/*
 * Request template: its parameters, a default PDU value and int bounds on PDU length.
 */
package asam.d;

public abstract interface MCDDbRequest
  extends MCDDbObject
{
  public abstract MCDDbRequestParameters getDbRequestParameters()
    throws MCDException;
  
  public abstract MCDValue getDefaultPDU()
    throws MCDException;
  
  public abstract int getPDUMaxLength()
    throws MCDException;
  
  public abstract int getPDUMinLength()
    throws MCDException;
}
