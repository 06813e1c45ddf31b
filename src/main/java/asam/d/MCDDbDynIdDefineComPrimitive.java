/*
 * Marker interface with no members of its own, grouping this database service under
 * MCDDbDiagService.
 */
package asam.d;

public abstract interface MCDDbDynIdDefineComPrimitive
  extends MCDDbDiagService
{}
