/*
 * Collection type that adds no members to MCDCollection, leaving only getCount.
 */
package asam.d;

public abstract interface MCDDatatypeAsciiStrings
  extends MCDCollection
{
}
