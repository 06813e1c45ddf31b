/*
 * Database job type that adds no members to MCDDbJob.
 */
package asam.d;

public abstract interface MCDDbFlashJob
  extends MCDDbJob
{
}
