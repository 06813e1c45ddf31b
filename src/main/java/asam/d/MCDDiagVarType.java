package asam.d;

public abstract class MCDDiagVarType
{
  /**
   * Four consecutive codes from 27649 to 27652. By value the order is eCURRENT, eSTORED, eSTATIC,
   * eSUBSTITUTE, which differs from the order declared here.
   */
  public static final int eCURRENT = 27649;
  public static final int eSTATIC = 27651;
  public static final int eSTORED = 27650;
  public static final int eSUBSTITUTE = 27652;
}
