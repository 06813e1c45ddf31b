/*
 * Typed named collection of diagnostic variables, read by long index or by name.
 */
package asam.d;

public abstract interface MCDDbDiagVariables
  extends MCDNamedCollection
{
  public abstract MCDDbDiagVariable getItemByIndex(long index)
    throws MCDException;
  
  public abstract MCDDbDiagVariable getItemByName(String name)
    throws MCDException;
}
