/*
 * Collection of primitives; it declares a typed getter by long index but none by name.
 */
package asam.d;

public abstract interface MCDDiagComPrimitives
  extends MCDCollection
{
  public abstract MCDDiagComPrimitive getItemByIndex(long index)
    throws MCDException;
}
