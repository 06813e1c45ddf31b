/*
 * Named request that hands out its parameters as a typed MCDRequestParameters collection.
 */
package asam.d;

public abstract interface MCDRequest
  extends MCDNamedObject
{
  public abstract MCDRequestParameters getRequestParameters()
    throws MCDException;
}
