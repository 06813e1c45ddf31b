/*
 * Typed response parameters found by long index or by name, in the same way as
 * MCDRequestParameters.
 */
package asam.d;

public abstract interface MCDResponseParameters
  extends MCDNamedCollection
{
  public abstract MCDResponseParameter getItemByIndex(long index)
    throws MCDException;
  
  public abstract MCDResponseParameter getItemByName(String name)
    throws MCDException;
}
