/*
 * Database object that leads to its logical links as an MCDDbLogicalLinks collection.
 */
package asam.d;

public abstract interface MCDDbVehicleInformation
  extends MCDDbObject
{
  public abstract MCDDbLogicalLinks getDbLogicalLinks()
    throws MCDException;
}
