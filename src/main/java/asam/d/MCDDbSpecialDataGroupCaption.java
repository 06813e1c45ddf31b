/*
 * Database object type that adds no members to MCDDbObject.
 */
package asam.d;

public abstract interface MCDDbSpecialDataGroupCaption
  extends MCDDbObject
{
}
