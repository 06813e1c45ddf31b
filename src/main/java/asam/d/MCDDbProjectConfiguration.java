package asam.d;

/**
 * Database view of all projects; a loaded project stays open until close.
 */
public abstract interface MCDDbProjectConfiguration
  extends MCDObject
{
  /**
   * Call this after the last use of any project returned by load.
   */
  public abstract void close()
    throws MCDException;
  
  public abstract MCDDbProject load(String projectName)
    throws MCDException;
}
