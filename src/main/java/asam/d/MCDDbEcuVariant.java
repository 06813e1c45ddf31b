/*
 * Variant that leads back to its base variant, the reverse of getDbEcuVariants.
 */
package asam.d;

public abstract interface MCDDbEcuVariant
  extends MCDDbEcu
{
  public abstract MCDDbEcuBaseVariant getDbEcuBaseVariant()
    throws MCDException;
}
