/*
 * Database logical link joining a location with a physical vehicle link or interface. It also
 * holds gateway data: the links of gateways, an int gateway mode and a via-gateway flag.
 */
package asam.d;

public abstract interface MCDDbLogicalLink
  extends MCDDbObject
{
  public abstract MCDDbLocation getDbLocation()
    throws MCDException;
  
  public abstract MCDDbLogicalLinks getDbLogicalLinksOfGateways()
    throws MCDException;
  
  public abstract MCDDbPhysicalVehicleLinkOrInterface getDbPhysicalVehicleLinkOrInterface()
    throws MCDException;
  
  public abstract int getGatewayMode()
    throws MCDException;
  
  public abstract boolean isAccessedViaGateway()
    throws MCDException;
}
