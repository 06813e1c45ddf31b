/*
 * Database data primitive type that adds no members to MCDDbDataPrimitive.
 */
package asam.d;

public abstract interface MCDDbDiagService
  extends MCDDbDataPrimitive
{
}
