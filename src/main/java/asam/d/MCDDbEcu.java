/*
 * Adds no members to MCDDbObject; both MCDDbEcuBaseVariant and MCDDbEcuVariant extend it.
 */
package asam.d;

public abstract interface MCDDbEcu
  extends MCDDbObject
{
}
