/*
 * Central database node for one location. It holds its access key and ECU, and exposes the
 * primitives, services, jobs, variables, tables, trouble codes, flash sessions, memories and unit
 * groups defined there. Several collections also come in filtered form, by int type, semantic
 * string, level range, trouble code or definition mode.
 */
package asam.d;

public abstract interface MCDDbLocation
  extends MCDDbObject
{
  public abstract MCDAccessKey getAccessKey()
    throws MCDException;
  
  public abstract MCDDatatypeAsciiStrings getAuthorizationMethods()
    throws MCDException;
  
  public abstract MCDDbControlPrimitives getDbControlPrimitives()
    throws MCDException;
  
  public abstract MCDDbDataPrimitives getDbDataPrimitives()
    throws MCDException;
  
  public abstract MCDDbDiagComPrimitives getDbDiagComPrimitives()
    throws MCDException;
  
  /**
   * type is an int code, which narrows the set that getDbDiagComPrimitives returns.
   */
  public abstract MCDDbDiagComPrimitives getDbDiagComPrimitivesByType(int type)
    throws MCDException;
  
  public abstract MCDDbDiagServices getDbDiagServices()
    throws MCDException;
  
  public abstract MCDDbDiagVariables getDbDiagVariables()
    throws MCDException;
  
  /**
   * The level bounds are plain ints, and the interface defines no check on their order.
   */
  public abstract MCDDbDiagTroubleCodes getDbDTCs(int fromLevel, int toLevel)
    throws MCDException;
  
  /**
   * Dynamically defined spec tables are reached in three ways. This method maps a definition mode
   * to a name, getDbDynDefinedSpecTableByName resolves a name to a response parameter, and
   * getDbDynDefinedSpecTables lists the names.
   */
  public abstract String getDbDynDefinedSpecTableByDefinitionMode(String definitionMode)
    throws MCDException;
  
  public abstract MCDDbResponseParameter getDbDynDefinedSpecTableByName(String name)
    throws MCDException;
  
  public abstract MCDDatatypeAsciiStrings getDbDynDefinedSpecTables()
    throws MCDException;
  
  public abstract MCDDbEcu getDbECU()
    throws MCDException;
  
  /**
   * This has no throws clause, unlike most methods here. troubleCode is a long, matching
   * MCDDbDiagTroubleCode.getTroubleCode.
   */
  public abstract MCDDbResponseParameters getDbEnvDataByTroubleCode(long troubleCode);
  
  public abstract MCDDbFlashSessionClasses getDbFlashSessionClasses()
    throws MCDException;
  
  public abstract MCDDbFlashSessions getDbFlashSessions()
    throws MCDException;
  
  public abstract MCDDbFunctionalClasses getDbFunctionalClasses()
    throws MCDException;
  
  public abstract MCDDbJobs getDbJobs()
    throws MCDException;
  
  public abstract MCDDbPhysicalMemories getDbPhysicalMemories()
    throws MCDException;
  
  public abstract MCDDbServices getDbServices()
    throws MCDException;
  
  public abstract MCDDbTables getDbTables()
    throws MCDException;
  
  public abstract MCDDbTables getDbTablesBySemanticAttribute(String semantic)
    throws MCDException;
  
  public abstract MCDDbServices getDbServicesBySemanticAttribute(String semantic)
    throws MCDException;
  
  /**
   * Takes the same definition mode string as getDbDynDefinedSpecTableByDefinitionMode.
   */
  public abstract MCDValues getSupportedDynIds(String definitionMode)
    throws MCDException;
  
  public abstract int getType()
    throws MCDException;
  
  public abstract MCDDbUnitGroups getUnitGroups()
    throws MCDException;
}
