/*
 * Marks stop-communication control primitives; it adds no members to its parent interface.
 */
package asam.d;

public interface MCDStopCommunication extends MCDControlPrimitive {
}
