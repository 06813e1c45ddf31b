/*
 * Checked exception that also reports its object type and attached MCDError.
 */
package asam.d;

public abstract
class MCDException extends Exception implements MCDObject
{
  public abstract int getObjectType() throws MCDException;
  public abstract MCDError getError();
}
