/*
 * Database table with its rows, keys and semantic string, plus its primitives either as a
 * collection or selected by connector semantic.
 */
package asam.d;

public abstract interface MCDDbTable
  extends MCDDbObject
{
  public abstract MCDDbDiagComPrimitive getDbDiagComPrimitiveByConnectorSemantic(String connectorSemantic)
    throws MCDException;
  
  public abstract MCDDbDiagComPrimitives getDbDiagComPrimitives()
    throws MCDException;
  
  public abstract MCDDbTableParameters getDbTableRows()
    throws MCDException;
  
  /**
   * getKeys declares no exception, unlike the other methods here.
   */
  public abstract MCDValues getKeys();
  
  public abstract String getSemantic()
    throws MCDException;
}
