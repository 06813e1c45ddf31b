/*
 * Base of the collections; its long count matches the long indexes that the getItemByIndex methods
 * take.
 */
package asam.d;

public abstract interface MCDCollection
  extends MCDObject
{
  public abstract long getCount()
    throws MCDException;
}
