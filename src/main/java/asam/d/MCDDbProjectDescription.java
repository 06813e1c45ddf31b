/*
 * Database object type with no added members; MCDDbProjectDescriptions holds it.
 */
package asam.d;

public abstract interface MCDDbProjectDescription
  extends MCDDbObject
{
}
