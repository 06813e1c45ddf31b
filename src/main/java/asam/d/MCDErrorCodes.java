/*
 * Integer error codes for the MCD API, one public static final int per error, plus eNO_ERROR as
 * zero. Names share a prefix per area (eCOM_, eDB_, ePAR_, eRT_, eSHARE_, eSYSTEM_), and in the
 * shown values each prefix has its own second byte: 0xea, 0xe0, 0xc0, 0xd0, 0xf0 and 0xe5. Every
 * value fits in 16 bits, so each is a positive int. These are compile-time constants, so Java
 * copies them into every class that reads them, and changing a value means recompiling those
 * classes.
 */
package asam.d;

/**
 * Declared abstract and holding only static members, so it is not instantiated; codes are read as
 * MCDErrorCodes.eXXX and, being constant ints, can serve as switch case labels.
 */
public abstract class MCDErrorCodes
{
  /**
   * Connection codes span 0xea10 to 0xea14; for example eCOM_BUS_ERROR is 0xea14, which a log
   * printing the int in decimal shows as 59924.
   */
  public static final int eCOM_BUS_ERROR                       = 0x0000ea14;
  public static final int eCOM_CONNECTION_FAILED               = 0x0000ea12;
  public static final int eCOM_CONNECTION_INTERRUPTED          = 0x0000ea11;
  public static final int eCOM_DISCONNECTION_FAILED            = 0x0000ea13;
  public static final int eCOM_NO_CONNECTION                   = 0x0000ea10;
  /**
   * Database codes span 0xe010 to 0xe017. eDB_ELEMENT_NOT_AVAILABLE is not
   * eRT_ELEMENT_NOT_AVAILABLE (0xe012 against 0xd059), so a check must name the exact prefixed
   * constant, not just the suffix.
   */
  public static final int eDB_ELEMENT_NOT_AVAILABLE            = 0x0000e012;
  public static final int eDB_INCONSISTENT_DATABASE            = 0x0000e017;
  public static final int eDB_MCD2_DATA_ACCESS_IMPOSSIBLE      = 0x0000e010;
  public static final int eDB_NO_DEFAULT_VALUE                 = 0x0000e016;
  public static final int eDB_NO_LENGTH_INFORMATION            = 0x0000e014;
  public static final int eDB_NO_MIN_OR_MAX_VALUE              = 0x0000e015;
  public static final int eDB_OBJECT_NOT_FOUND                 = 0x0000e013;
  public static final int eDB_PARSE_ERROR                      = 0x0000e011;
  /**
   * This is the only zero value here and every other code is nonzero, so a test against eNO_ERROR
   * separates success from each listed error.
   */
  public static final int eNO_ERROR                            = 0;
  /**
   * Parameter codes span 0xc010 to 0xc033, which is 49168 to 49203 in decimal. Declarations are
   * ordered by name, so neighbouring lines are not neighbouring values, as with 0xc01d followed by
   * 0xc015.
   */
  public static final int ePAR_CHAR_INDEX_OUT_OF_RANGE         = 0x0000c01d;
  public static final int ePAR_COL_WRONG_BUFFER_ID             = 0x0000c015;
  public static final int ePAR_COL_WRONG_FORMAT_IDENTIFIER     = 0x0000c016;
  public static final int ePAR_COL_WRONG_STORAGE_TYPE          = 0x0000c017;
  public static final int ePAR_COL_WRONG_TIMER_RESOLUTION      = 0x0000c018;
  /**
   * The access key codes run 0xc021 to 0xc026, one for each part of a key that can be invalid: the
   * key as a whole, protocol, functional group, base variant, variant and multiple ECU job.
   */
  public static final int ePAR_DB_INVALID_ACCESSKEY            = 0x0000c021;
  public static final int ePAR_DIAGCOMPRIMITIVE_TYPE_INVALID   = 0x0000c01a;
  public static final int ePAR_INCOMPLETE_PARAMETERIZATION     = 0x0000c032;
  public static final int ePAR_INCONSISTENT_VALUE_LIST         = 0x0000c01e;
  public static final int ePAR_INDEX_OUT_OF_RANGE              = 0x0000c01f;
  public static final int ePAR_INVALID_BASE_VARIANT_IN_ACCESSKEY = 0x0000c024;
  public static final int ePAR_INVALID_DB_OBJECT               = 0x0000c013;
  public static final int ePAR_INVALID_FUNCTIONAL_GROUP_IN_ACCESSKEY = 0x0000c023;
  public static final int ePAR_INVALID_MULTIPLE_ECU_JOB_IN_ACCESSKEY = 0x0000c026;
  public static final int ePAR_INVALID_OBJECTTYPE              = 0x0000c011;
  public static final int ePAR_INVALID_OBJECTTYPE_FOR_DIAGCOMPRIMITIVES = 0x0000c012;
  public static final int ePAR_INVALID_PROTOCOL_IN_ACCESSKEY   = 0x0000c022;
  public static final int ePAR_INVALID_TYPE                    = 0x0000c010;
  public static final int ePAR_INVALID_VALUE                   = 0x0000c033;
  public static final int ePAR_INVALID_VARIANT_IN_ACCESSKEY    = 0x0000c025;
  public static final int ePAR_ITEM_NOT_FOUND                  = 0x0000c020;
  public static final int ePAR_MCD_NO_DYNAMIC_FIELD            = 0x0000c030;
  public static final int ePAR_REP_TYPE_ECU_NOT_SUPPORTED      = 0x0000c01c;
  public static final int ePAR_SHORTNAME_INVALID               = 0x0000c019;
  public static final int ePAR_STRING_CONVERSION_ERROR         = 0x0000c031;
  /**
   * ePAR_VALUE_OUT_OF_RANGE (0xc014) is one of four VALUE_OUT_OF_RANGE codes. The others are eRT_
   * at 0xd057, eSYSTEM_ at 0xe515 and eSYSTEM_INTERNAL_ at 0xe518, and no two of them are equal.
   */
  public static final int ePAR_VALUE_OUT_OF_RANGE              = 0x0000c014;
  public static final int ePAR_WRONG_MEM_PAGE                  = 0x0000c01b;
  /**
   * Runtime codes span 0xd010 to 0xd05b, which is 53264 to 53339 in decimal, the widest block in
   * the class.
   */
  public static final int eRT_CHAR_CREATION_FAILED             = 0x0000d034;
  public static final int eRT_CHAR_NOT_SUPPORTED               = 0x0000d035;
  public static final int eRT_CHAR_READ_FAILED                 = 0x0000d036;
  public static final int eRT_CHAR_WRITE_FAILED                = 0x0000d037;
  /**
   * The eRT_COL_ codes give one failure per collection operation, from creation at 0xd021 through
   * 0xd02c, with eRT_COL_STOP_REQUIRED set apart at 0xd051.
   */
  public static final int eRT_COL_ACTIVATE_FAILED              = 0x0000d025;
  public static final int eRT_COL_BUFFER_OVERFLOW              = 0x0000d023;
  public static final int eRT_COL_CHANGE_FAILED                = 0x0000d029;
  public static final int eRT_COL_CHAR_NOT_SUPPORTED           = 0x0000d02b;
  public static final int eRT_COL_CHECK_FAILED                 = 0x0000d024;
  public static final int eRT_COL_COLLECTED_OBJECT_CREATION_FAILED = 0x0000d022;
  public static final int eRT_COL_CREATION_FAILED              = 0x0000d021;
  public static final int eRT_COL_CURVE_MAP_NOT_SUPPORTED      = 0x0000d02c;
  public static final int eRT_COL_DEACTIVATE_FAILED            = 0x0000d028;
  public static final int eRT_COL_DELETE_FAILED                = 0x0000d02a;
  public static final int eRT_COL_START_FAILED                 = 0x0000d026;
  public static final int eRT_COL_STOP_FAILED                  = 0x0000d027;
  public static final int eRT_COL_STOP_REQUIRED                = 0x0000d051;
  public static final int eRT_DELETION_NOT_POSSIBLE_SUBOBJECTS_IN_USE = 0x0000d017;
  public static final int eRT_DYNID_ALREADY_USED               = 0x0000d05b;
  public static final int eRT_ELEMENT_NOT_AVAILABLE            = 0x0000d059;
  public static final int eRT_FLASHJOB_REPEATED_NOT_ALLOWED    = 0x0000d056;
  public static final int eRT_INTERNAL_ERROR                   = 0x0000d043;
  public static final int eRT_INVALID_OPERATION                = 0x0000d05a;
  public static final int eRT_INVALID_PARENT                   = 0x0000d040;
  public static final int eRT_INVALID_RESPONSE                 = 0x0000d058;
  public static final int eRT_INVALID_RUNTIME_MODE             = 0x0000d04e;
  public static final int eRT_INVALID_TRANSMISSION_MODE        = 0x0000d04d;
  public static final int eRT_LL_CREATION_FAILED               = 0x0000d015;
  public static final int eRT_LL_QUEUE_FULL                    = 0x0000d016;
  public static final int eRT_MODULE_IS_OFFLINE                = 0x0000d03f;
  public static final int eRT_NO_ACTIVE_OBJECT                 = 0x0000d041;
  public static final int eRT_NO_DATA_COM_PRIMITIVE            = 0x0000d048;
  public static final int eRT_NO_DYNAMIC_MODE                  = 0x0000d044;
  public static final int eRT_NO_EXTERNAL_ACCESS_METHOD        = 0x0000d047;
  public static final int eRT_NO_FILTER_MODE                   = 0x0000d045;
  public static final int eRT_NO_REQUEST_PARAMETER_AVAILABLE   = 0x0000d03e;
  public static final int eRT_NO_RESPONSE_PARAMETER_AVAILABLE  = 0x0000d03d;
  public static final int eRT_NO_UNIQUE_ELEMENT                = 0x0000d052;
  public static final int eRT_NO_UNIQUE_SEMANTIC_ATTRIBUTE     = 0x0000d046;
  /**
   * State guard codes come in sets, one per state machine: activity states 0xd04a to 0xd04c,
   * collection states 0xd031 to 0xd033, link states 0xd018 to 0xd01b, service states 0xd01d to
   * 0xd020 and system states 0xd010 to 0xd013.
   */
  public static final int eRT_NOT_ALLOWED_IN_ACTIVITIY_STATE_SUSPENDED = 0x0000d04c;
  public static final int eRT_NOT_ALLOWED_IN_ACTIVITY_STATE_IDLE = 0x0000d04a;
  public static final int eRT_NOT_ALLOWED_IN_ACTIVITY_STATE_RUNNING = 0x0000d04b;
  public static final int eRT_NOT_ALLOWED_IN_COL_STATE_ACTIVATED = 0x0000d031;
  public static final int eRT_NOT_ALLOWED_IN_COL_STATE_CONFIGURED = 0x0000d032;
  public static final int eRT_NOT_ALLOWED_IN_COL_STATE_STARTED = 0x0000d033;
  public static final int eRT_NOT_ALLOWED_IN_LL_STATE_COMMUNICATION = 0x0000d01b;
  public static final int eRT_NOT_ALLOWED_IN_LL_STATE_CREATED  = 0x0000d018;
  public static final int eRT_NOT_ALLOWED_IN_LL_STATE_OFFLINE  = 0x0000d019;
  public static final int eRT_NOT_ALLOWED_IN_LL_STATE_ONLINE   = 0x0000d01a;
  public static final int eRT_NOT_ALLOWED_IN_SERVICE_STATE_IDLE = 0x0000d01d;
  public static final int eRT_NOT_ALLOWED_IN_SERVICE_STATE_NOT_REPEATING = 0x0000d01f;
  public static final int eRT_NOT_ALLOWED_IN_SERVICE_STATE_PENDING = 0x0000d01e;
  public static final int eRT_NOT_ALLOWED_IN_SERVICE_STATE_REPEATING = 0x0000d020;
  public static final int eRT_NOT_ALLOWED_IN_STATE_DBPROJECT_CONFIGURATION = 0x0000d013;
  public static final int eRT_NOT_ALLOWED_IN_STATE_INITIALIZED = 0x0000d010;
  public static final int eRT_NOT_ALLOWED_IN_STATE_LOGICALLY_CONNECTED = 0x0000d012;
  public static final int eRT_NOT_ALLOWED_IN_STATE_PROJECT_SELECTED = 0x0000d011;
  public static final int eRT_OBJECT_DISCONNECTED              = 0x0000d042;
  public static final int eRT_OBJECT_IS_MEMBER                 = 0x0000d02d;
  /**
   * The ONLY_ALLOWED codes 0xd02e to 0xd030 pair with the NOT_ALLOWED collection codes 0xd031 to
   * 0xd033, one pair for each of the activated, configured and started states.
   */
  public static final int eRT_ONLY_ALLOWED_IN_COL_STATE_ACTIVATED = 0x0000d02e;
  public static final int eRT_ONLY_ALLOWED_IN_COL_STATE_CONFIGURED = 0x0000d02f;
  public static final int eRT_ONLY_ALLOWED_IN_COL_STATE_STARTED = 0x0000d030;
  public static final int eRT_PRJ_CREATION_FAILED              = 0x0000d014;
  public static final int eRT_PROTOCOLPARAMETERSET_FAILED      = 0x0000d054;
  public static final int eRT_RESULT_INCOMLETE                 = 0x0000d050;
  public static final int eRT_SERVICE_ASYNC_NOT_ALLOWED        = 0x0000d039;
  public static final int eRT_SERVICE_EXECUTION_FAILED         = 0x0000d04f;
  public static final int eRT_SERVICE_NOT_CANCELED             = 0x0000d03c;
  public static final int eRT_SERVICE_REPEATED_NOT_ALLOWED     = 0x0000d03a;
  public static final int eRT_SERVICE_REPEATED_NOT_STOPPED     = 0x0000d03b;
  public static final int eRT_SERVICE_RUNNING                  = 0x0000d053;
  public static final int eRT_SERVICE_SYNC_NOT_ALLOWED         = 0x0000d038;
  public static final int eRT_VALUE_OUT_OF_RANGE               = 0x0000d057;
  public static final int eRT_WRONG_SEQUENCE                   = 0x0000d055;
  /**
   * Lock codes come in two sets of three. Link locks are 0xf011 to 0xf013 and system locks are
   * 0xf010, 0xf014 and 0xf015, and each set gives locked by another object, locked by this object
   * and unlocked.
   */
  public static final int eSHARE_LL_LOCKED_BY_ANOTHER_OBJECT   = 0x0000f011;
  public static final int eSHARE_LL_LOCKED_BY_THIS_OBJECT      = 0x0000f012;
  public static final int eSHARE_LL_UNLOCKED                   = 0x0000f013;
  public static final int eSHARE_SYSTEM_LOCKED_BY_ANOTHER_OBJECT = 0x0000f010;
  public static final int eSHARE_SYSTEM_LOCKED_BY_THIS_OBJECT  = 0x0000f014;
  public static final int eSHARE_SYSTEM_UNLOCKED               = 0x0000f015;
  /**
   * System codes span 0xe510 to 0xe519, which is 58640 to 58649 in decimal, and each of these ten
   * values appears once.
   */
  public static final int eSYSTEM_COMPU_METHOD_FAILED          = 0x0000e519;
  public static final int eSYSTEM_DIVISION_BY_ZERO             = 0x0000e517;
  public static final int eSYSTEM_INTERFACE_NOT_SUPPORTED      = 0x0000e512;
  public static final int eSYSTEM_INTERNAL_VALUE_OUT_OF_RANGE  = 0x0000e518;
  public static final int eSYSTEM_METHOD_NOT_SUPPORTED         = 0x0000e513;
  public static final int eSYSTEM_NO_MULTI_CLIENT              = 0x0000e511;
  public static final int eSYSTEM_OVERFLOW                     = 0x0000e516;
  public static final int eSYSTEM_RESOURCE_OVERLOAD            = 0x0000e510;
  public static final int eSYSTEM_TIMEOUT                      = 0x0000e514;
  public static final int eSYSTEM_VALUE_OUT_OF_RANGE           = 0x0000e515;
}
