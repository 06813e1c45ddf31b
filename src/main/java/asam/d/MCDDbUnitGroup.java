/*
 * Marker interface with no members of its own, typing a unit group as an MCDObject.
 */
package asam.d;

public abstract interface MCDDbUnitGroup
  extends MCDObject
{}
