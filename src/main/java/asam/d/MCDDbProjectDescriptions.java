/*
 * Named collection of MCDDbProjectDescription items, read through a typed getter by long index.
 */
package asam.d;

public abstract interface MCDDbProjectDescriptions
  extends MCDNamedCollection
{
  public abstract MCDDbProjectDescription getItemByIndex(long index)
    throws MCDException;
}
