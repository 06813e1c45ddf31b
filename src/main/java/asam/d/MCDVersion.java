/*
 * Type with no members, since MCDObject declares none.
 */
package asam.d;

public abstract interface MCDVersion
  extends MCDObject
{
}
