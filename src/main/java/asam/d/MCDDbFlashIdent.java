/*
 * Flash identifier entry: its expected values plus the ident descriptions used for reading and for
 * writing it.
 */
package asam.d;

public abstract interface MCDDbFlashIdent
  extends MCDDbObject
{
  public abstract MCDValues getIdentValues()
    throws MCDException;
  
  public abstract MCDDbIdentDescription getReadDbIdentDescription()
    throws MCDException;
  
  public abstract MCDDbIdentDescription getWriteDbIdentDescription()
    throws MCDException;
}
