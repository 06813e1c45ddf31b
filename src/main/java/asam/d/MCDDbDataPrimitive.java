/*
 * Extends the database view of a diagnostic primitive with an access level, special data groups,
 * related primitives selected by a relation type string, and an int repetition mode.
 */
package asam.d;

public abstract interface MCDDbDataPrimitive
  extends MCDDbDiagComPrimitive
{
  public abstract MCDDbAccessLevel getAccessLevel()
    throws MCDException;
  
  public abstract MCDDbSpecialDataGroups getDbSDGs()
    throws MCDException;
  
  public abstract MCDDbDataPrimitives getRelatedDataPrimitives(String relationType)
    throws MCDException;
  
  public abstract int getRepetitionMode()
    throws MCDException;
}
