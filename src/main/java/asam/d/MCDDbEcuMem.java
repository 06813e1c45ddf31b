/*
 * Database entry that bundles base variants, variants and flash sessions, each returned as a typed
 * collection.
 */
package asam.d;

public abstract interface MCDDbEcuMem
  extends MCDDbObject
{
  public abstract MCDDbEcuBaseVariants getBaseVariants()
    throws MCDException;
  
  public abstract MCDDbFlashSessions getFlashSessions()
    throws MCDException;
  
  public abstract MCDDbEcuVariants getVariants()
    throws MCDException;
}
