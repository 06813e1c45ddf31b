package com.torvatec.psdz.jobs.api;

/**
 * Holder of the string keys under which job parameters and results are stored and read. Only the
 * string value acts as the key. Two fields with equal values address the same entry, and matching
 * is case-sensitive. Several values differ from their field names, so code or data that spells a
 * key as a literal must use the value. The type notes above some keys (String, byte [], int,
 * Boolean) tell readers what to cast the value to, but nothing in this class checks them. The
 * final fields are compile-time constants and are inlined into calling classes. Changing a value
 * therefore needs those callers recompiled, and any stored data keyed by the old text stops
 * matching.
 */
public class ParamKey {

    /** String */
    public static final String ERROR_CODE = "ERROR_CODE";
    /**
     * The stored key is "ERROR_DESC", not the field name. PPC_ERROR_DESCRIPTION follows the same
     * pattern with "PPC_ERROR_DESC", and the two are separate entries.
     */
    public static final String ERROR_DESCRIPTION = "ERROR_DESC";
    public static final String ERROR_SEVERITY = "ERROR_SEVERITY";
    public static final String POS_RESP_MESSAGE = "POS_RESP_MESSAGE";

    /** String (0x00, 0x01 or 0x02) */
    public static final String CONTINUE_FLAG = "CF";

    /** byte [] */
    public static final String DATA_IDENTIFIER_PLAIN = "DIP";

    /** byte [] */
    public static final String DATA = "DATA";

    /** byte [] */
    public static final String KEY = "KEY";

    /** byte [] */
    public static final String FINGER_PRINT = "FP";

    /** String */
    public static final String VIN = "VIN";

    /** String */
    public static final String CPS = "CPS";

    /** String */
    public static final String SEED_TYPE = "SEEDTYPE";

    /** byte [] */
    public static final String SEED = "SEED";

    /** String */
    public static final String TESTER_ID = "TESTERID";

    /** String */
    public static final String IDENT = "IDENTIFIER";

    /** byte [] */
    public static final String ADDRESSES = "ADDRESSES";

    /** byte [] */
    public static final String SIZES = "SIZES";

    /** byte [] */
    public static final String NUMBERS_OF_SEGMENTS = "NOS";

    /** byte [] */
    public static final String BLOCK_ADDRESS = "BA";

    /** String */
    public static final String ISTUFE = "ISTUFE";

    /** String */
    public static final String ISTUFE_CURRENT = "IS_CU";

    /** String */
    public static final String ISTUFE_LAST = "IS_LA";

    /** String */
    public static final String ISTUFE_SHIP = "IS_SH";

    /** int */
    public static final String DURATION = "DURATION";

    /** Boolean */
    public static final String AEP_PROGSTATUS = "AEP_PROGSTATUS";

    /** Boolean (0x00 or 0x01) */
    public static final String PROG_POWER_OK = "PPO";

    /** integer - flashing counter value of ECU */
    public static final String PROG_COUNTER = "PROGC";

    /**
     * Flag to indicate if the flashing of an ECU base layer has finished successfully. (0x00 or
     * 0x01) This parameter needs to be set platform neutral also when using a downgrade mode.
     */
    public static final String INSTALL_ECUBL_SUCCEEDED = "IECUBLS";

    /**
     * generic key for any kind of version
     */
    public static final String VERSION = "VERSION";

    /**
     * generic key for any text data
     */
    public static final String TEXT_DATA = "TEXTDATA";

    /**
     * name of the erase routine
     */
    public static final String ERASE_ROUTINE_NAME = "ERN";

    /**
     * version of the erase routine
     */
    public static final String ERASE_ROUTINE_VERSION = "ERV";

    /**
     * name of the programming routine
     */
    public static final String PROG_ROUTINE_NAME = "PRN";

    /**
     * version of the programming routine
     */
    public static final String PROG_ROUTINE_VERSION = "PRV";

    /**
     * name of the SWE CBS
     */
    public static final String SWE_NAME = "SWENAME";

    /**
     * version of the SWE CBS
     */
    public static final String SWE_VERSION = "SWEVERSION";

    /**
     * optional: a start address to filterByPriority the logfile
     */
    public static final String FILTER_START_ADDRESS = "FSA";

    /**
     * optional: an end address to filterByPriority the logfile
     */
    public static final String FILTER_END_ADDRESS = "FEA";

    /**
     * for programming supportMap on different TargetSystems we might give a list of ISTAP-SVKs for all nodes
     */
    public static final String SVKS = "SVKs";

    /**
     * for programming supportMap on different TargetSystems we might give a list of BaseVariants of all SG which are present
     */
    public static final String BASE_VARIANTS = "BaseVariants";

    /**
     * for introducing the InstallableECUCollectorContainer
     */
    public static final String DIAG_ADDRESSES = "DIAG_ADDRESSES";

    /**
     * Flag to indicate in the RET jobs that errors shouldnt imply a stop of the whole job sequence but should only prepare unleashing a PPC exception.
     * This is necessary to handle errors in GWECUs who are mostly disconnected midjob and thus an exception on these errors and termination of the job sequence
     * cant be communicated to the swxui
     */
    public static final String IGNORE_ERRORS_FLAG = "IEF";

    /**
     * Flag to indicate whether the FLA is carried out in FETRAFLA-Mode or not
     */
    public static final String FLA_MODE_FLAG = "FLAMODE";

    /**
     * For commit to multiple base variants
     */
    public static final String COMPARAM_KEY = "CPK";
    /**
     * Used together with COMPARAM_KEY. "CPK" and "CPV" are distinct from "CP"
     * (COMMUNICATION_PARAMS) and "CPC", so a one-letter slip in a literal silently reads a
     * different entry.
     */
    public static final String COMPARAM_VALUE = "CPV";

    /**
     * For BapDeviceJobs
     */
    public static final String DIAG_ADDRESS = "DIAG_ADDRESS";
    /**
     * The singular key "BV" is separate from BASE_VARIANTS ("BaseVariants"), BV_GW and BV_PARENT.
     * DIAG_ADDRESS and DIAG_ADDRESSES are likewise two different entries.
     */
    public static final String BASE_VARIANT = "BV";

    /**
     * This is the key used to retrieve the text describing the specific CALID (used for displaying in the ShowCalIdResult-Widget)
     */
    public static final String CALID_TEXT = "CALID_TEXT";

    /**
     * String for SVK
     */
    public static final String SVK = "SVK";

    /**
     * Flag for success in mass flash
     */
    public static final String WROTE_ALL_FLAG = "WAF";

    /**
     * BUS Name
     */
    public static final String BUS_NAME = "BUSNAME";

    /**
     * for reading com params in MessageAnalyser
     */
    public static final String COMMUNICATION_PARAMS = "CP";


    /**
     * for mapping installed ecus to hx, etc
     */
    public static final String INSTALLED_ECU_LIST = "IEL";
    public static final String FLASHED_ECU_LIST = "FEL";
    public static final String SVK_DA_BV_LIST = "SVK_DiagAddress_BaseVariant_List";
    public static final String BF_MVT = "BfMVT";
    public static final String MEM_OBJ_ID = "MemoryObjectIdentifier";
    public static final String CHECK_PROGRAMMMING_COUNTER = "CPC";

    /**
     * FA Objects
     */
    public static final String FA = "FA";
    public static final String FA1 = "FA1";
    public static final String FA2 = "FA2";

    /**
     * For Flash analysis
     */
    public static final String IDENT_CHECK_RESULT = "ICR";
    public static final String PROGRAMMING_STATE = "PROG_STATE";
    public static final String ECU_STATUS_LIST = "ECUStatusList";

    /**
     * Parameters used to get the info SGBM-ids and vcm- state dates information
     */
    public static final String CAF_SUB_VERSION = "CAFSubVersion";
    public static final String CAF_PATCH_VERSION = "CAFPatchVersion";
    public static final String PROG_DATE_YEAR = "PDY";
    public static final String PROG_DATE_MONTH = "PDM";
    public static final String PROG_DATE_DAY = "PDD";
    /**
     * Case matters here: the keys are "P2max" and "P2Star", not the upper-case form most other
     * keys use.
     */
    public static final String P2MAX = "P2max";
    public static final String P2STAR = "P2Star";
    public static final String RESET_WAITTIME = "RESET_WAITTIME";
    public static final String CLEAR_DTC = "CLEAR_DTC";

    public static final String ZBNR = "ZBNR";
    public static final String SWNR = "SWNR";

    public static final String TYPE_NUMBER = "TYPENUMBER";
    public static final String PLANT_DEALER_SUPPLIER_ID = "PDOSID";
    public static final String PROG_DEVICE_TYPE = "PDT";
    public static final String PROG_DEVICE_SRN = "PDSN";
    public static final String KM_STAND = "KMSTAND";

    /**
     * Used for cross references to versions
     */
    public static final String PROG_REF = "PROGREF";
    public static final String CHANGE_INDEX = "CHANGE_IDX";
    /**
     * HWNR and HWREF store under the short keys "HN" and "HR", not under their field names.
     */
    public static final String HWNR = "HN";
    public static final String HWREF = "HR";
    public static final String CODING_INDEX = "COD_IDX";
    /**
     * PRG_REF ("PRGREF") and PROG_REF ("PROGREF") are two separate keys despite the similar names.
     */
    public static final String PRG_REF = "PRGREF";
    public static final String DATAREF_DATAVERSION = "DATAREF_DATAVERSION";
    public static final String DATAREF_PROGVERSIONAUTHOR = "DATAREF_PROGVERSIONAUTHOR";
    public static final String DATAREF_PRGREF_PRGVERSION = "DATAREF_PRGREF_PRGVERSION";
    public static final String DATAREF_PRGREF_PROJECTVARIANT = "DATAREF_PRGREF_PROJECTVARIANT";
    public static final String DATAREF_PRGREF_HWREF_HWSUPPLIER = "DATAREF_PRGREF_HWREF_HWSUPPLIER";
    public static final String DATAREF_PRGREF_HWREF_HWVERSION = "DATAREF_PRGREF_HWREF_HWVERSION";

    /**
     * The Params used for svk MessageAnalyser
     */
    public static final String SVK_ITEMS = "SVKItems";
    public static final String L6_DIAG_ADDRESSES = "L6DiagAddresses";
    public static final String ECU_IDENT_ITEMS = "ECUIdentItems";
    public static final String BN2000_DIAG_ADDRESSES = "BN2000DiagAddresses";
    public static final String L6_SG_INFO_FLAGS = "L6SGInfoFlags";
    public static final String BN2000_SG_INFO_FLAGS = "BN2000SGInfoFlags";
    /**
     * "APN" and "UI" are separate entries from APPLICATION_NUMBER, SWID_APPLICATION_NUMBER,
     * UPGRADE_INDEX and SWID_UPGRADE_INDEX. Writing one of these does not fill the others.
     */
    public static final String APP_NUM = "APN";
    public static final String UPGRADE_IDX = "UI";

    /**
     * FSC Certificates for ZgwTransmitFscCertsJob
     */
    public static final String FSC_CERT = "FSCC";
    public static final String SWT_CERT = "SWTC";

    /**
     * FSC
     */
    public static final String FSC = "F";

    /**
     * Currently no special value the identifies the periodical check.
     */
    public static final String PERIODICAL_CHECK = "PERIODC";
    public static final String IS_GET_FSC_ENABLED = "IS_GET_FSC_ENABLED";

    /**
     * SLR
     */
    public static final String SLR = "SLR";

    /**
     * LH number
     */
    public static final String LH_NUMBER = "LH_NUMBER";

    /**
     * SWT library version
     */
    public static final String SWT_LIB_VERSION = "SWT_LIB_VERSION";

    /**
     * The stored key is "SWT_APP_SIG_STATUS_LIST", which differs from the field name. It is also a
     * separate entry from SW_SIG_STATUS.
     */
    public static final String SWT_STATUS_SW_SIG = "SWT_APP_SIG_STATUS_LIST";

    public static final String EXTENDED_AUTH_VALUE = "EAV";
    public static final String NEEDS_AUTH_FLAG = "NAF";

    /**
     * Signature
     */
    public static final String SIGNATURE = "SIGNATURE";

    /**
     * to get connection state
     */
    public static final String CONNECTION_READY = "CR";

    /**
     * returns if an connected unit is a simulator
     */
    public static final String IS_SIMULATOR = "IS_SIMULATOR";

    public static final String SWE_METADATA_BYTES = "SWE_METADATA_BYTES";

    /**
     * Represents the SGBD base variant plus diagnostic address of the ECU that is
     * used for general ZGW-ECU routines like F10/Lock routine
     */
    public static final String ZGW_DIAG_ADDRESS = "ZGWDiagAddress";
    public static final String ZGW_BASE_VARIANT = "ZGWBaseVariant";

    // Common parameters
    public static final String EMT = "EMT";
    public static final String CMT = "CMT";
    public static final String AT = "AT";
    /**
     * RT stores under "RESETTIME". That is a different key from RESET_WAITTIME, so the two are
     * never interchangeable.
     */
    public static final String RT = "RESETTIME";
    public static final String BIT = "BIT";
    public static final String TD_TIME = "TD_TIME";
    public static final String LOG_LEVEL = "LOG_LEVEL";
    public static final String VIN_SYNC_STATUS = "VINSS";

    // URL to identify the override url in DirectLink jobs
    public static final String URL = "URL";
    public static final String DIRECT_LINK = "DIRECTLINK";

    // HDDUPDATE downloadStatus parameters
    public static final String HDDUPDATE_DATA_SGBMID = "HDDU_DSGBMID";
    public static final String HDDUPDATE_DOWNLOAD_STATUS = "HDDU_DS";
    public static final String HDDUPDATE_S2C = "HDDU_STC";

    // NCD entries(address, protectedData) for an ECU
    public static final String NCD_ENTRIES = "NCDENTRIES";
    public static final String NCD_ENTRY_BLOCK_ADDRESS = "NCDEBA";
    public static final String NCD_ENTRY_DATA = "NCDED";

    public static final String SIGNATURE_BLOCK_ADDRESS = "SBA";
    public static final String SIGNATURE_DATA = "SD";

    /**
     * execution status of (S)VCM operations VCM_BACKUP_SPECIFICATION, VCM_RESTORE_SPECIFICATION,
     * VCM_ACTIVATION_SPECIFICATION
     */
    public static final String VCM_EXECUTION_STATUS = "ES";

    // SWT Software verifier

    /**
     * SGBMID processing class<br/>
     * expected value: "LIVE", "PROG", "DLDIR" or "DLADR"
     */
    public static final String SGBMID_PC = "SGBMID_PRC";

    /**
     * SGBMID (as HEX-String)
     */
    public static final String SGBMID_ID = "SGBMID_ID";

    /**
     * SGBMID main version
     */
    public static final String SGBMID_MAINVERSION = "SGBMID_MV";

    /**
     * SGBMID sub version
     */
    public static final String SGBMID_SUBVERSION = "SGBMID_SV";

    /**
     * SGBMID patch version
     */
    public static final String SGBMID_PATCHVERSION = "SGBMID_PV";

    /**
     * SGBMID development info (i.e.: "B")
     */
    public static final String DEVELOPMENT_INFO = "DI";

    /**
     * SVK version
     */
    public static final String SVK_VERSION = "SVKVERSION";

    /**
     * parameter to define a list of tuples of PPC errors to be send back to SWXUI in every
     * succeeding gateway CB result (list of {PPC_ERROR_SEVERITY, PPC_ERROR_CODE, PPC_ERROR_ID,
     * PPC_ERROR_DESCRIPTION})
     */
    public static final String PPC_ERRORS = "PPC_ERRORS";

    /**
     * parameter for the ppc error code to be displayed
     */
    public static final String PPC_ERROR_CODE = "PPC_ERROR_CODE";

    /**
     * parameter fro the ppc error id to be display
     */
    public static final String PPC_ERROR_ID = "PPC_ERROR_ID";

    /**
     * parameter for the ppc error description
     */
    public static final String PPC_ERROR_DESCRIPTION = "PPC_ERROR_DESC";

    /**
     * new String analyser
     */
    public static final String UDS_ITEMS = "UDSITEMS";
    public static final String KWP_ITEMS = "KWPITEMS";
    public static final String RESPONDED_TO_SVK_READ = "RTSVKR";
    public static final String CONTAINED_IN_SVT = "CISVT";

    public static final String ECU_IDENT_PARAM = "ECUIP";
    /**
     * These generic version parts are separate from the SGBMID parts, which use "SGBMID_MV",
     * "SGBMID_SV" and "SGBMID_PV".
     */
    public static final String MAJOR_VERSION = "MAJOR";
    public static final String MINOR_VERSION = "MINOR";
    public static final String PATCH_VERSION = "PATCH";

    public static final String DATE = "DATE";

    /**
     * Serial Number
     */
    public static final String SERIAL_NUMBER = "SN";

    /**
     * Used for Mass flash Job.
     */
    public static final String CHECK_AEP = "CHECK_AEP";
    public static final String CODING_SUCCESSFULL = "CS";

    public static final String SGBD_ID = "SGBDID";

    /**
     * Used for BL PUSH
     */
    public static final String IS_BLU = "IS_BLU";

    /**
     *  BRV
     */
    public static final String BRV = "BRV";

    /**
     *  T2MAX
     */
    public static final String T2MAX = "TXACK_MAX";

    public static final String SUPPORTS_SOFTWARE_DELETE = "SUPPORTS_SOFTWARE_DELETE";

    public static final String STATUS = "STATUS";
    public static final String CVN_WERT ="CVN_WERT";

    /**
     * Maximum Number of attempts that will be made when a message times out after the
     * initial one or will run 0 times if the first one fails.
     */
    public static final String P2_MAX_REPEAT = "MAX_REPEAT_ON_TIMEOUTP2";
    public static final String BN2000_ERRORS_LIST = "BN2000_ERRORS_LIST";
    public static final String GWZ_ABS_RAM = "GWZ_ABS_RAM";
    public static final String GWZ_ABS_EEPROM = "GWZ_ABS_EEPROM";
    public static final String GWZ_OFFSET = "GWZ_OFFSET";
    public static final String SERIAL_NUMBERS = "SERIAL_NUMBERS";
    public static final String SERIAL = "SERIAL";
    public static final String VCM_BACKUP_RESOLVEABLE = "VCM_BACKUP_RESOLVEABLE";
    /**
     * The CONTEXTINFO_ keys are separate entries from the unprefixed PROG_COUNTER ("PROGC"),
     * SERIAL_NUMBER ("SN"), SGBD_ID, MANUFACTURING_DATE and the other plain keys further down.
     * Filling one set does not fill the other.
     */
    public static final String CONTEXTINFO_PROG_COUNTER = "CONTEXTINFO_PROG_COUNTER";
    public static final String CONTEXTINFO_SERIAL_NUMBER = "CONTEXTINFO_SERIAL_NUMBER";
    public static final String CONTEXTINFO_SGBDID = "CONTEXTINFO_SGBDID";
    public static final String CONTEXTINFO_FTP = "CONTEXTINFO_FTP";
    public static final String CONTEXTINFO_MANUFACTURER = "CONTEXTINFO_MANUFACTURER";
    public static final String CONTEXTINFO_MANUFACTURING_DATE = "CONTEXTINFO_MANUFACTURING_DATE";
    public static final String CONTEXTINFO_LAST_PROGRAMMING_DATE = "CONTEXTINFO_LAST_PROGRAMMING_DATE";
    public static final String CONTEXTINFO_PERFORMED_FLASH_CYCLES = "CONTEXTINFO_PERFORMED_FLASH_CYCLES";
    public static final String CONTEXTINFO_REMAINING_FLASH_CYCLES = "CONTEXTINFO_REMAINING_FLASH_CYCLES";
    public static final String CONTEXTINFO_FINGERPRINT = "CONTEXTINFO_FINGERPRINT";
    /**
     * The plural key is distinct from every single CONTEXTINFO_ key above it.
     */
    public static final String CONTEXTINFOS = "CONTEXTINFOS";
    public static final String IS_TA_REPETITION = "IS_TA_REPETITION";

    /**
     * POLL After Reset
     */
    public static final String SUPPORTS_POLL_AFTER_ZGW_RESET = "SUPPORTS_POLL_AFTER_ZGW_RESET";

    /**
     * Prerequisites
     */

    public static final String REPORT_FLASHPREREQS = "REPORT_FLASHPREREQS";
    public static final String FLASHPREREQS = "FLASHPREREQS";
    public static final String ECU = "ECU";
    public static final String PREREQ_ECU = "PREREQ_ECU";
    public static final String PRG_STATE_CODE = "PRG_STATE_CODE";
    public static final String PRG_STATE_ISDUAL = "PRG_STATE_ISDUAL";
    public static final String EXPECTED_BTLD = "EXPECTED_BTLD";
    public static final String CHECK_FETRAFLA_MODE = "CHECK_FETRAFLA_MODE";
    /**
     * The stored key is "FETRAFLAEL". CHECK_FETRAFLA_MODE, FETRAFLA_MODE and FLA_MODE_FLAG
     * ("FLAMODE") are separate keys as well, so each must be read under its own key.
     */
    public static final String FETRAFLA_ECUS = "FETRAFLAEL";

    public static final String ENERGY_MODE = "EM";

    /**
     * indicates the current flash mode,
     * possible values (uds/fetra)
     */
    public static final String FETRAFLA_MODE = "FETRAFLA_MODE";

    public static final String RESET_GATEWAY = "RESET_GATEWAY";
    
    /**
     * This parameter is used to get important IP-configurations from backend modules
     */
    public static final String IP_CONFIG_LIST = "IP_CONFIG_LIST";
    public static final String DO_ACT_DEFAULT_BUS = "DO_ACT_DBUS";
    public static final String GW_CONFIG = "GW_CONFIG";
    public static final String ECU_LIST = "ECU_LIST";
    public static final String PORT_MAPPING = "PORT_MAPPING";
    public static final String TCPIP_ADDR = "TCPIP_Address";
    public static final String TCPIP_PORT = "TCPIP_Port";
    
    public static final String PRIORITY = "PRIORITY";

    /**
     * DID list
     */
    public static final String DIDS = "DIDS";
    public static final String DRECS = "DRECS";

    public static final String MAX_BLOCKSIZE_APPMODE = "MAX_BLOCKSIZE_APPMODE";
    
    /**
     * Generic String MAJOR_VERSION-MINOR_VERSION-PATCH_VERSION version of the object.
     */
    public static final String SVT_VERSION = "SVT_VERSION"; 

    /**
     * These are separate from the CONTEXTINFO_ keys of the same meaning. See
     * CONTEXTINFO_PROG_COUNTER.
     */
    public static final String MANUFACTURER_ID = "MANUFACTURER_ID";
    public static final String MANUFACTURING_DATE = "MANUFACTURING_DATE";
    public static final String LAST_PROGRAMMING_DATE = "LAST_PROGRAMMING_DATE";
    public static final String PERFORMED_FLASH_CYCLES = "PERFORMED_FLASH_CYCLES";
    public static final String REMAINING_FLASH_CYCLES = "REMAINING_FLASH_CYCLES";

    /**
     * This is a separate flag from SUPPORTS_POLL_AFTER_ZGW_RESET, and the two are read under
     * different keys.
     */
    public static final String SUPPORTS_POLL_AFTER_RESET = "SUPPORTS_POLL_AFTER_RESET";

    /**
     * DTC Data Structure defined as a map (key, value)
     * Where the key is a dtcdata byte array 
     * and the value is the JSON string that represents the
     * DTC Data.
     */
    public static final String DTC_DATA_BYTE = "DTC_DATA_BYTE";
    /**
     * Byte arrays inherit equals and hashCode from Object. In a hash-based map keyed by
     * DTC_DATA_BYTE arrays, a lookup therefore only matches the very same array instance, not an
     * array with equal content.
     */
    public static final String DTC_DATA_STRING = "DTC_DATA_STRING";

    public static final String FAILED_PRECONDITIONS = "FAILED_PRECONDITIONS";

    public static final String SGBMID = "SGBMID";
	 /**
	  * FP repeats the value "FP" of FINGER_PRINT, so both fields address the same entry. A write
	  * through either name replaces what the other wrote.
	  */
	 public static final String FP = "FP";
	 public static final String PROTOCOL = "PROTOCOL";
	 public static final String SESSION = "SESSION";

    /**
     * DiagJobs parameter(s)
     */
    public static final String REQUEST_PDU = "REQUEST_PDU";
    public static final String RESPONSE_PDU = "RESPONSE_PDU";
    public static final String ACTIVATED_ECU_LIST = "ACTIVATED_ECU_LIST";
    /**
     * MAX_BLOCKSIZE, MAX_BLOCKSIZE_APPMODE and BLOCK_SIZE_LIMIT_BY_GATEWAY are three independent
     * keys.
     */
    public static final String MAX_BLOCKSIZE = "MAX_BLOCKSIZE";

	//Hdd update params
	public static final String HTTP_TIMEOUT = "HTTP_TIMEOUT";
	public static final String HTTP_CONNECTION_STATUS = "HTTP_CONNECTION_STATUS";
	public static final String HTTP_RESPONSE_CODE = "HTTP_RESPONSE_CODE";
	// HDDUpdate Taimanager specific parameters
    public static final String CANCEL_TAL_ENABLED = "CANCEL_TAL_ENABLED";
    public static final String INDEX_OF_ENTRY = "INDEX_OF_ENTRY";
    public static final String DOWNLOAD_PRE_PROCESSING_TIME = "DOWNLOAD_PRE_PROCESSING_TIME";
    public static final String DOWNLOAD_POST_PROCESSING_TIME = "DOWNLOAD_POST_PROCESSING_TIME";
    public static final String UPLOAD_PRE_PROCESSING_TIME = "UPLOAD_PRE_PROCESSING_TIME";
    public static final String UPLOAD_POST_PROCESSING_TIME = "UPLOAD_POST_PROCESSING_TIME";
    public static final String MEMORY_SIZE_LENGTH = "MEMORY_SIZE_LENGTH";
    public static final String MEMORY_OBJ_IDENTIFIER_AFID = "MEMORY_OBJ_IDENTIFIER_AFID";
    public static final String MAX_EXECUTION_TIME = "MAX_EXECUTION_TIME";
    public static final String LENGTH_FORMAT_IDENTIFIER = "LENGTH_FORMAT_IDENTIFIER";
    public static final String BLOCK_SIZE_LIMIT_BY_GATEWAY = "BLOCK_SIZE_LIMIT_BY_GATEWAY";

    // TP Control Service Parameters
    public static final String CONTROL_ID = "CONTROL_ID";
    /**
     * MEMORY_SIZE is a separate key from MEMORY_SIZE_LENGTH.
     */
    public static final String MEMORY_SIZE = "MEMORY_SIZE";
    public static final String APPLICATION_SPECIFIC_PARAMETER = "APPLICATION_SPECIFIC_PARAMETER";
    public static final String TRANSFER_REQUEST_PARAMETER_RECORD = "TRANSFER_REQUEST_PARAMETER_RECORD";
    public static final String STATUS_OF_ENTRY = "STATUS_OF_ENTRY";
    public static final String READ_METHOD = "READ_METHOD";
    public static final String DATA_PROCESSING_TYPE = "DATA_PROCESSING_TYPE";
    public static final String FILE_PATH = "FILE_PATH";

    public static final String BAUISTUFE = "BAUISTUFE";
    public static final String EBR = "EBR";
    
    public static final String TSL_CERT = "TSLCERT";
    public static final String ENABLE_FERTIGUNGSMODUS = "ENABLE_FERTIGUNGSMODUS";
    public static final String MSM_VERSION = "MSM_VERSION";
    public static final String CERT_MSM = "CERT_MSM";
    public static final String TSL_STATE = "TSL_STATE";
    public static final String BE_AUTH = "BE_AUTH";
    public static final String TIME_START_SW_CHECK = "TIME_START_SW_CHECK";
    public static final String NUMBER_OF_CLIENTS = "NUMBER_OF_CLIENTS";
    public static final String F11_DATA_FSCSM = "F11_DATA_FSCSM";

    /**
     * From here on, several keys are declared without final. They are still read like the others,
     * but they are not compile-time constants: callers read the field at run time instead of
     * inlining the text. They cannot serve as switch case labels or annotation values. Any
     * assignment to one changes the key for every later lookup made through that field.
     */
    public static String FSCSM_ECU_LIST = "FSCSM_ECU_LIST";
    public static String TSL = "TSL";
    public static String MODUL_VERSION = "MODUL_VERSION";
    public static String MSM_ERC = "MSM_ERC";
    public static String ERROR_CODE_LIST = "ERROR_CODE_LIST";


	/**
     * Parameter keys for BroadCastJobs of parallel flash modes.
     */
    public static String ECU_RESULT_PROG_DEP = "ECU_RESULT_PROG_DEP";
    /**
     * These keys are also non-final, with the same consequences as FSCSM_ECU_LIST.
     */
    public static String DIAG_ADDRESS_GW = "DIAG_ADDRESS_GW";
    public static String BV_GW = "BV_GW";
    public static String RESULT_PROG_DEP = "RESULT_PROG_DEP";
    public static String DELAYED_RESET_ECU_LIST = "DELAYED_RESET_ECU_LIST";
    public static String ECU_RESET_ENABLED = "ECU_RESET_ENABLED";
    public static String MODE = "MODE";
    public static String PARALLEL_FLASH_MODE_TYPE = "PARALLEL_FLASH_MODE_TYPE";
    public static String MODE_CHANGE_PARENT = "MODE_CHANGE_PARENT";
    public static String DIAG_ADDRESS_PARENT = "DIAG_ADDRESS_PARENT";
    /**
     * The stored key is "BV_PARENT", built on the short "BV" of BASE_VARIANT rather than on the
     * field name.
     */
    public static String BASE_VARIANT_PARENT = "BV_PARENT";
    /**
     * The stored key is "OBDEL", in the same short list style as "IEL", "FEL" and "FETRAFLAEL".
     */
    public static String OBD_ECU_LIST = "OBDEL";
    public static String OBD_CONFIG_LIST = "OBD_CONFIG_LIST";

    /**
     * Parameter keys for CAN gateway.
     */
    public static final String TP_CONTROL = "TP_CONTROL";
    public static final String DISABLE_ALL = "DISABLE_ALL";
    public static final String DISABLE_LINKS = "DISABLE_LINKS";
    public static final String ENABLE_LINKS = "ENABLE_LINKS";
    /**
     * LOGICAL_LINK_NAME and GATEWAY_ECU store under "LL_NAME" and "GW_ECU".
     */
    public static final String LOGICAL_LINK_NAME = "LL_NAME";
    public static final String GATEWAY_ECU = "GW_ECU";
    public static final String RESET_ECU = "RESET_ECU";
    public static final String SWITCH_ECU = "SWITCH_ECU";
    
    public static final String ECU_DATA = "ECU_DATA";
    public static final String FSC_DATA = "FSC_DATA";
    public static final String ROUTINE_STATUS = "ROUTINE_STATUS";

    //Fsc read certificate fields
    public static final String ROOT_CERT_STATUS = "ROOT_CERT_STATUS";
    public static final String SW_SIG_STATUS = "SW_SIG_STATUS";
    public static final String FSCS_FIELD = "FSCS_FIELD";
    public static final String FSCS_CERT_STATUS = "FSCS_CERT_STATUS";
    public static final String FSC_STATUS = "FSC_STATUS";
    public static final String FSC_TYP = "FSC_TYP";
    public static final String SWID_APPLICATION_NUMBER = "SWID_APPLICATION_NUMBER";
    public static final String SWID_UPGRADE_INDEX = "SWID_UPGRADE_INDEX";
    public static final String APPLICATION_NUMBER = "APPLICATION_NUMBER";
    public static final String UPGRADE_INDEX = "UPGRADE_INDEX";
    public static final String SIGNING_CERTIFICATE_ID = "SIGNING_CERTIFICATE_ID";
    public static final String CERTIFICATE_TYPE = "CERTIFICATE_TYPE";
    public static final String CERTIFICATE_DATA = "CERTIFICATE_DATA";
    /**
     * This is separate from DATA_IDENTIFIER_PLAIN, which stores under "DIP".
     */
    public static final String DATA_IDENTIFIER = "DATA_IDENTIFIER";
    public static final String DATA_RECORD = "DATA_RECORD";

    // SGID specific parameter keys
    public static final String SGID_LIST = "SGID_LIST";
    public static final String SGID = "SGID";
    public static final String LIST_OF_SWIDS = "LIST_OF_SWIDS";
    public static final String SGID_ROUTINE_STATUS = "SGID_ROUTINE_STATUS";
    public static final String STATUS_REQUEST_LIST_ENTRY = "STATUS_REQUEST_LIST_ENTRY";
    public static final String LIST_ENTRIES = "LIST_ENTRIES";
    
    public static final String PARALLEL_FLASH_MODE_TYPE_4_ENABLED = "PARALLEL_FLASH_MODE_TYPE_4_ENABLED";
    
    public static final String ETHERNET_TOPOLOGY_LIST = "ETHERNET_TOPOLOGY_LIST";
    
    public static final String IS_MANAGE_ROE_ENABLED = "IS_MANAGE_ROE_ENABLED";
    public static final String ENABLE_TEMPORARY_ROE_DEACTIVATION = "ENABLE_TEMPORARY_ROE_DEACTIVATION";
    public static final String FAILED_ECU_LIST = "FAILED_ECU_LIST";

    /**
     * The constructor is private and empty, so no instances can be created from outside. The
     * fields are only used statically.
     */
    private ParamKey() {
    }
}
