package asam.d;

/**
 * Error of a primitive, result, response or exception. The accessors declare no MCDException, so an
 * error can be read inside a catch block without further handling.
 */
public abstract interface MCDError
  extends MCDObject
{
  /**
   * The standard code and the vendor code each have their own description getter.
   */
  public abstract int getCode();
  
  public abstract String getCodeDescription();
  
  public abstract int getSeverity();
  
  public abstract int getVendorCode();
  
  public abstract String getVendorCodeDescription();
}
