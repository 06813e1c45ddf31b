/*
 * Request parameter that adds a length key parameter, an item count limit, text table entries and
 * a variable-length flag.
 */
package asam.d;

public abstract interface MCDDbRequestParameter
  extends MCDDbParameter
{
  public abstract MCDDbRequestParameter getLengthKey()
    throws MCDException;
  
  /**
   * Returns a long and, unlike the other methods here, declares no exception.
   */
  public abstract long getMaxNumberOfItems();
  
  public abstract MCDTextTableElements getTextTableElements()
    throws MCDException;
  
  public abstract boolean isVariableLength()
    throws MCDException;
}
