/*
 * Exception type adding no members to MCDException; being abstract, it cannot be created directly.
 */
package asam.d;

public abstract class MCDProgramViolationException extends MCDException
{
}
