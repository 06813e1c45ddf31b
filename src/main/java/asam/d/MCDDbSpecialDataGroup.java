/*
 * Special data group with a caption and indexed items. Because items are typed as
 * MCDDbSpecialData, a group may hold elements or other groups.
 */
package asam.d;

public abstract interface MCDDbSpecialDataGroup
  extends MCDDbSpecialData
{
  public abstract long getCount()
    throws MCDException;
  
  public abstract MCDDbSpecialData getItemByIndex(long index)
    throws MCDException;
  
  public abstract MCDDbSpecialDataGroupCaption getCaption()
    throws MCDException;
}
