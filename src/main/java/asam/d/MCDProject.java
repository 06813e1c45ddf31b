/*
 * Declares project-level operations: creating logical links from a database link object, by name,
 * by variant name or by access key, and removing them. It also covers selecting vehicle
 * information, by object or by name, or deselecting it, and reading the database project, the
 * active vehicle information and a clamp's int state.
 */
package asam.d;

public interface MCDProject extends MCDNamedObject {
    MCDLogicalLink createLogicalLink(MCDDbLogicalLink logicalLink) throws MCDException;

    MCDLogicalLink createLogicalLinkByAccessKey(String exclusiveESalAccessKey, String logicalLinkName) throws MCDException;

    MCDLogicalLink createLogicalLinkByName(String logicalLinkName) throws MCDException;

    MCDLogicalLink createLogicalLinkByVariant(String variantName, String logicalLinkName) throws MCDException;

    void deselectVehicleInformation() throws MCDException;

    MCDDbVehicleInformation getActiveDbVehicleInformation() throws MCDException;

    int getClampState(String clampShortName) throws MCDException;

    MCDDbProject getDbProject() throws MCDException;

    void removeLogicalLink(MCDLogicalLink logicalLink) throws MCDException;

    void selectDbVehicleInformation(MCDDbVehicleInformation vehicleInformation) throws MCDException;

    MCDDbVehicleInformation selectDbVehicleInformationByName(String vehicleInformationName) throws MCDException;
}
