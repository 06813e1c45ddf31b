/*
 * Marker interface with no members of its own, typing response parameters as parameters.
 */
package asam.d;

public abstract interface MCDDbResponseParameter
  extends MCDDbParameter
{}
