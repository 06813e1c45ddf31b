/*
 * Type with no members at all, since MCDObject declares none either.
 */
package asam.d;

public abstract interface MCDInterval
  extends MCDObject
{
}
