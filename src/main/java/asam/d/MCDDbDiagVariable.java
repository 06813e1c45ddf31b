/*
 * Database view of a diagnostic variable: its relation type names, an int value type and a
 * read-before-write flag.
 */
package asam.d;

public abstract interface MCDDbDiagVariable
  extends MCDDbObject
{
  public abstract MCDDatatypeAsciiStrings getDbRelationTypes()
    throws MCDException;
  
  public abstract int getValueType()
    throws MCDException;
  
  public abstract boolean isReadBeforeWrite()
    throws MCDException;
}
