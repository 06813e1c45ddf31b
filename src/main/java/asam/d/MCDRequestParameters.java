/*
 * Parameters from MCDRequest.getRequestParameters, typed as MCDRequestParameter and found by long
 * index or name.
 */
package asam.d;

public abstract interface MCDRequestParameters
  extends MCDNamedCollection
{
  public abstract MCDRequestParameter getItemByIndex(long index)
    throws MCDException;
  
  public abstract MCDRequestParameter getItemByName(String name)
    throws MCDException;
}
