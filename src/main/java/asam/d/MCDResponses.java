/*
 * Collection of responses with a typed getter by long index but none by name.
 */
package asam.d;

public abstract interface MCDResponses
  extends MCDCollection
{
  public abstract MCDResponse getItemByIndex(long index)
    throws MCDException;
}
