/*
 * Database job primitive that adds a version and a reduced-result flag to the data primitive view.
 */
package asam.d;

public abstract interface MCDDbJob
  extends MCDDbDataPrimitive
{
  public abstract MCDVersion getVersion()
    throws MCDException;
  
  public abstract boolean isReducedResultEnabled()
    throws MCDException;
}
