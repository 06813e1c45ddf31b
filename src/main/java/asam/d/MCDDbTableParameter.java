/*
 * Table row parameter that adds a key value to the parameter view.
 */
package asam.d;

public abstract interface MCDDbTableParameter
  extends MCDDbParameter
{
  public abstract MCDValue getKey()
    throws MCDException;
}
