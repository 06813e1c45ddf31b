/*
 * Adds getShortName to MCDObject; the database types inherit it through MCDDbObject.
 */
package asam.d;

public abstract interface MCDNamedObject
  extends MCDObject
{
  public abstract String getShortName()
    throws MCDException;
}
