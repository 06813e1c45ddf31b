package asam.d;

public abstract
class MCDLocationType
{
  /**
   * Location types use the values 0x0101 to 0x0106.
   */
  public static final int eECU_BASE_VARIANT      = 0x0101;
  public static final int eECU_VARIANT           = 0x0102;
  public static final int eFUNCTIONAL_GROUP      = 0x0103;
  /**
   * eMODULE has the highest value, 0x0106, although it is listed before eMULTIPLE_ECU_JOB (0x0104)
   * and ePROTOCOL (0x0105).
   */
  public static final int eMODULE                = 0x0106;
  public static final int eMULTIPLE_ECU_JOB      = 0x0104;
  public static final int ePROTOCOL              = 0x0105;
}
