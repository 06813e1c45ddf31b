/*
 * Marker interface with no members of its own, typing a physical segment as a database object.
 */
package asam.d;

public abstract interface MCDDbPhysicalSegment
  extends MCDDbObject
{}
