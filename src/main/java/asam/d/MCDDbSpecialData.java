/*
 * Common base type for special data elements and groups, with no members of its own.
 */
package asam.d;

public abstract interface MCDDbSpecialData
  extends MCDObject
{}
