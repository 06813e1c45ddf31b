/*
 * Vehicle informations as typed items, found by long index or name; each leads to its logical
 * links.
 */
package asam.d;

public abstract interface MCDDbVehicleInformations
  extends MCDNamedCollection
{
  public abstract MCDDbVehicleInformation getItemByIndex(long index)
    throws MCDException;
  
  public abstract MCDDbVehicleInformation getItemByName(String name)
    throws MCDException;
}
