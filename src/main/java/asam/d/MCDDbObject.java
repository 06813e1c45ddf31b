package asam.d;

/**
 * Root of the database (ODX) object types.
 */
public abstract interface MCDDbObject
  extends MCDNamedObject
{
}
