/*
 * Named collection type that adds no members to MCDNamedCollection.
 */
package asam.d;

public abstract interface MCDDbRequestParameters
  extends MCDNamedCollection
{
}
