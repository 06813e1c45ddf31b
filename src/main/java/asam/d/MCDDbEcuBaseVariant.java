/*
 * Base variant that leads to its variants; MCDDbEcuVariant.getDbEcuBaseVariant leads back again.
 */
package asam.d;

public abstract interface MCDDbEcuBaseVariant
  extends MCDDbEcu
{
  public abstract MCDDbEcuVariants getDbEcuVariants()
    throws MCDException;
}
