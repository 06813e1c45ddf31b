/*
 * Logical links from MCDDbVehicleInformation.getDbLogicalLinks, typed and looked up by long index
 * or name.
 */
package asam.d;

public abstract interface MCDDbLogicalLinks
  extends MCDNamedCollection
{
  public abstract MCDDbLogicalLink getItemByIndex(long index)
    throws MCDException;
  
  public abstract MCDDbLogicalLink getItemByName(String name)
    throws MCDException;
}
