/*
 * Collection returned by MCDDbEcuBaseVariant.getDbEcuVariants; it adds no members of its own.
 */
package asam.d;

public abstract interface MCDDbEcuVariants
  extends MCDNamedCollection
{
}
