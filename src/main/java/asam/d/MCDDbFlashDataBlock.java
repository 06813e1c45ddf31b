/*
 * Database description of one flash data block. It holds its address offset and type string, and
 * links to the flash data, filters, segments, identifiers, securities and special data. Segments
 * can come from the database view or be loaded from a named file.
 */
package asam.d;

public abstract interface MCDDbFlashDataBlock
  extends MCDDbObject
{
  public abstract long getAddressOffset()
    throws MCDException;
  
  public abstract String getDataBlockType()
    throws MCDException;
  
  public abstract MCDDbFlashData getDbFlashData()
    throws MCDException;
  
  public abstract MCDDbFlashFilters getDbFlashFilters()
    throws MCDException;
  
  public abstract MCDDbFlashSegments getDbFlashSegments()
    throws MCDException;
  
  public abstract MCDDbFlashIdents getDbOwnIdents()
    throws MCDException;
  
  public abstract MCDDbSpecialDataGroups getDbSDGs()
    throws MCDException;
  
  public abstract MCDDbFlashIdents getDbSecurities()
    throws MCDException;
  
  /**
   * Unlike getDbFlashSegments, this method takes a file name, so the segments it returns may
   * differ from the stored ones.
   */
  public abstract MCDDbFlashSegments loadSegments(String fileName)
    throws MCDException;
}
