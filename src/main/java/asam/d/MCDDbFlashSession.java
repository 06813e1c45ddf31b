/*
 * Database description of a flash session. It links checksums, data blocks, expected identifiers,
 * the flash job, session classes, securities and special data, and holds a key string, a long
 * priority and a download flag.
 */
package asam.d;

public abstract interface MCDDbFlashSession
  extends MCDDbObject
{
  public abstract MCDDbFlashChecksums getChecksums()
    throws MCDException;
  
  public abstract MCDDbFlashDataBlocks getDbDataBlocks()
    throws MCDException;
  
  public abstract MCDDbFlashIdents getDbExpectedIdents()
    throws MCDException;
  
  public abstract MCDDbFlashJob getDbFlashJob()
    throws MCDException;
  
  /**
   * The method name is used as declared. It returns the same collection type as
   * MCDDbLocation.getDbFlashSessionClasses.
   */
  public abstract MCDDbFlashSessionClasses getDbFlashSessionsClasses()
    throws MCDException;
  
  public abstract MCDDbSpecialDataGroups getDbSDGs()
    throws MCDException;
  
  /**
   * This returns MCDDbFlashSecurities, while MCDDbFlashDataBlock.getDbSecurities returns
   * MCDDbFlashIdents.
   */
  public abstract MCDDbFlashSecurities getDbSecurities()
    throws MCDException;
  
  public abstract String getFlashKey()
    throws MCDException;
  
  public abstract long getPriority()
    throws MCDException;
  
  public abstract boolean isDownload()
    throws MCDException;
}
