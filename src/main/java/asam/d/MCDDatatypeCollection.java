/*
 * Declares a count query that may throw MCDException and a removeAll that declares no exception.
 */
package asam.d;

public abstract interface MCDDatatypeCollection
{
  public abstract int getCount()
    throws MCDException;
  
  public abstract void removeAll();
}
