/*
 * Collection type adding nothing to MCDCollection beyond its inherited getCount.
 */
package asam.d;

public abstract interface MCDAccessKeys
  extends MCDCollection
{
}
