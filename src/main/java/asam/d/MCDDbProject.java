/*
 * Root database view of a project. It exposes the access keys, ECU base variants and memories,
 * functional groups, protocol locations, vehicle data and version. Any element can be looked up by
 * its access key, and new ECU memory can be loaded by name.
 */
package asam.d;

public abstract interface MCDDbProject
  extends MCDDbObject
{
  public abstract MCDAccessKeys getAccessKeys()
    throws MCDException;
  
  public abstract MCDDbEcuBaseVariants getDbEcuBaseVariants()
    throws MCDException;
  
  public abstract MCDDbEcuMems getDbEcuMems()
    throws MCDException;
  
  public abstract MCDDbObject getDbElementByAccessKey(MCDAccessKey accessKey)
    throws MCDException;
  
  public abstract MCDDbFunctionalGroups getDbFunctionalGroups()
    throws MCDException;
  
  public abstract MCDDbLocation getDbMultipleEcuJobLocation()
    throws MCDException;
  
  public abstract MCDDbPhysicalVehicleLinkOrInterfaces getDbPhysicalVehicleLinkOrInterfaces()
    throws MCDException;
  
  public abstract MCDDbLocations getDbProtocolLocations()
    throws MCDException;
  
  public abstract MCDDbVehicleInformations getDbVehicleInformations()
    throws MCDException;
  
  public abstract MCDVersion getVersion()
    throws MCDException;
  
  /**
   * This returns nothing and declares no exception. The boolean selects whether the load is marked
   * permanent.
   */
  public abstract void loadNewECUMEM(String ecuMemName, boolean permanent);
}
