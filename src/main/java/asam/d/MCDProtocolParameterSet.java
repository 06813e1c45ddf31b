package asam.d;

/**
 * Primitive of type 1193 whose request parameters are the communication parameters of its logical
 * link.
 */
public abstract interface MCDProtocolParameterSet
  extends MCDDiagComPrimitive
{
  /**
   * Takes one parameter name per call, so several parameters need one call each.
   */
  public abstract void fetchValueFromInterface(String parameterName)
    throws MCDException;
}
