/*
 * Physical link or interface with its connector pins and a type given as a string.
 */
package asam.d;

public abstract interface MCDDbPhysicalVehicleLinkOrInterface
  extends MCDDbObject
{
  public abstract MCDDbVehicleConnectorPins getDbVehicleConnectorPins()
    throws MCDException;
  
  public abstract String getType()
    throws MCDException;
}
