package asam.d;

/**
 * Access key of a location; getEcuVariant is only meaningful for a variant location (location type
 * 258).
 */
public abstract interface MCDAccessKey
  extends MCDObject
{
  public abstract String getEcuBaseVariant()
    throws MCDException;
  
  public abstract String getEcuVariant()
    throws MCDException;
  
  /**
   * getEcuVariant is meaningful only where this returns 258, so check it first.
   */
  public abstract int getLocationType()
    throws MCDException;
  
  public abstract String getProtocol()
    throws MCDException;
}
