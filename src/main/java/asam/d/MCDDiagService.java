/*
 * Data primitive type that adds no members to MCDDataPrimitive.
 */
package asam.d;

public abstract interface MCDDiagService
  extends MCDDataPrimitive
{
}
