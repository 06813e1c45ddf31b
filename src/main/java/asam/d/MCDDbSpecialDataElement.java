/*
 * Leaf special data entry holding content, semantic information and a text ID, all as strings.
 */
package asam.d;

public abstract interface MCDDbSpecialDataElement
  extends MCDDbSpecialData
{
  public abstract String getContent()
    throws MCDException;
  
  public abstract String getSemanticInformation()
    throws MCDException;
  
  public abstract String getTextID()
    throws MCDException;
}
