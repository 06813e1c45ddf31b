/*
 * Primitive type that adds no members to MCDDiagComPrimitive.
 */
package asam.d;

public abstract interface MCDControlPrimitive
  extends MCDDiagComPrimitive
{
}
