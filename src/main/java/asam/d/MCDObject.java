package asam.d;

/**
 * Root of the MCD object types.
 */
public abstract interface MCDObject
{
}
