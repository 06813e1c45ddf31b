/*
 * Gives every PSdZ event a fixed numeric id and a message template whose placeholders %0, %1, …
 * are numbered from zero. Each constant gets its message from one of two constructors: an explicit
 * string, or createMessage turning the constant's name into text, with each "__" becoming the next
 * placeholder. Callers go from an id back to a constant with valueOf(int), which falls back to
 * UNKNOWN_PSDZ_CODE. getNumArgs counts the "__" markers in the name, not the placeholders in the
 * stored message. Nothing changes after the constants are built, so all state is fixed at class
 * load.
 */
package com.torvatec.psdz.common.base.codes;

/**
 * PSdZ event codes with their ids and messages.
 * <p>
 * Parameters in a constant's name are delimited by __ and are numbered from zero.
 */
public enum PSdZEventCodes implements PSdZEventCode {
	/**
	 * The name is just one "__" and the message is only "%0", so the whole text comes from
	 * argument 0, and getNumArgs returns 1 for this constant.
	 */
	__(370, "%0"),
	REQUEST_SWTSTATUS_STARTED(943, "requestSWTStatus started"),
	REQUEST_SWTSTATUS_FINISHED(944, "requestSWTStatus finished"),
	FINALIZE_TALEXECUTION_STARTED(951, "finalizeTALExecution started"),
	FINALIZE_TALEXECUTION_FINISHED(952, "finalizeTALExecution finished"),
	INSTALL_ECUBL_STARTED(956, "installECUBL started"),
	INSTALL_ECUBL_FINISHED(957, "installECUBL finished"),
	FINALIZE_ECUBLUPDATE_STARTED(958, "finalizeECUBLUpdate started"),
	FINALIZE_ECUBLUPDATE_FINISHED(959, "finalizeECUBLUpdate finished"),
	PREPARE_ECUFOR_BLUPDATE_STARTED(960, "prepareECUforBLUpdate started"),
	PREPARE_ECUFOR_BLUPDATE_FINISHED(961, "prepareECUforBLUpdate finished"),
	AUTHENTICATE_ECUFOR_BLUPDATE_STARTED(962, "authenticateECUforBLUpdate started"),
	AUTHENTICATE_ECUFOR_BLUPDATE_FINISHED(963, "authenticateECUforBLUpdate finished"),
	PREPARE_ECUFOR_CODING_STARTED(965, "prepareECUforCoding started"),
	FINALIZE_ECUCODING_STARTED(966, "finalizeECUCoding started"),
	FINALIZE_ECUCODING_FINISHED(967, "finalizeECUCoding finished"),
	AUTHENTICATE_ECUFOR_CODING_STARTED(968, "authenticateECUforCoding started"),
	AUTHENTICATE_ECUFOR_CODING_FINISHED(969, "authenticateECUforCoding finished"),
	FINALIZE_VEHICLE_FLASH_STARTED(972, "finalizeVehicleFlash started"),
	FINALIZE_VEHICLE_FLASH_FINISHED(973, "finalizeVehicleFlash finished"),
	FINALIZE_VEHICLE_HDDUPDATE_STARTED(974, "finalizeVehicleHDDUPdate started"),
	FINALIZE_VEHICLE_HDDUPDATE_FINISHED(975, "finalizeVehicleHDDUPdate finished"),
	FINALIZE_ECUFLASH_STARTED(976, "finalizeECUFlash started"),
	FINALIZE_ECUFLASH_FINISHED(977, "finalizeECUFlash finished"),
	PREPARE_ECUFOR_FLASH_STARTED(978, "prepareECUforFlash started"),
	PREPARE_ECUFOR_FLASH_FINISHED(979, "prepareECUforFlash finished"),
	AUTHENTICATE_ECUFOR_FLASH_STARTED(980, "authenticateECUforFlash started"),
	AUTHENTICATE_ECUFOR_FLASH_FINISHED(981, "authenticateECUforFlash finished"),
	FINALIZE_ECUFSCBACKUP_STARTED(982, "finalizeECUFSCBackup started"),
	FINALIZE_ECUFSCBACKUP_FINISHED(983, "finalizeECUFSCBackup finished"),
	PREPARE_ECUFSCBACKUP_STARTED(984, "prepareECUFSCBackup started"),
	AUTHENTICATE_ECUFSCBACKUP_STARTED(985, "authenticateECUFSCBackup started"),
	AUTHENTICATE_ECUFSCBACKUP_FINISHED(986, "authenticateECUFSCBackup finished"),
	HDDUPDATE_TA_STARTED(991, "HDDUpdateTA started"),
	HDDUPDATE_TA_STOPPED(992, "HDDUpdateTA stopped"),
	HDDUPDATE_TA_FINISHED(993, "HDDUpdateTA finished"),
	FINALIZE_ECUHDDUPDATE_STARTED(994, "finalizeECUHDDUpdate started"),
	PREPARE_ECUFOR_HDDUPDATE_STARTED(996, "prepareECUforHDDUpdate started"),
	PREPARE_ECUFOR_HDDUPDATE_FINISHED(997, "prepareECUforHDDUpdate finished"),
	AUTHENTICATE_ECUFOR_HDDUPDATE_STARTED(998, "authenticateECUforHDDUpdate started"),
	AUTHENTICATE_ECUFOR_HDDUPDATE_FINISHED(999, "authenticateECUforHDDUpdate finished"),
	FINALIZE_ECUID_BACKUP_RESTORE_DELETE_STARTED(1000, "finalizeECUIdBackupRestoreDelete started"),
	FINALIZE_ECUID_BACKUP_RESTORE_DELETE_FINISHED(1001, "finalizeECUIdBackupRestoreDelete finished"),
	PREPARE_ECUID_BACKUP_RESTORE_DELETE_STARTED(1002, "prepareECUIdBackupRestoreDelete started"),
	PREPARE_ECUID_BACKUP_RESTORE_DELETE_FINISHED(1003, "prepareECUIdBackupRestoreDelete finished"),
	PREPARE_VEHICLE_FOR_FLASH_STARTED(1004, "prepareVehicleForFlash started"),
	PREPARE_VEHICLE_FOR_FLASH_FINISHED(1005, "prepareVehicleForFlash finished"),
	PREPARE_VEHICLE_FOR_HDDUPDATE_STARTED(1006, "prepareVehicleForHDDUpdate started"),
	PREPARE_VEHICLE_FOR_HDDUPDATE_FINISHED(1007, "prepareVehicleForHDDUpdate finished"),
	TAL_EXECUTION_FINISHED(1079, "TAL execution finished"),
	INSTALL_ECUBL_ERROR(1080, "installECUBL error"),
	FINALIZE_ECUBLUPDATE_ERROR(1081, "finalizeECUBLUpdate error"),
	PREPARE_ECUFOR_BLUPDATE_FINISHED_WITH_ERROR(1082, "prepareECUforBLUpdate finished with error"),
	AUTHENTICATE_ECUFOR_BLUPDATE_FINISHED_WITH_ERROR(1083, "authenticateECUforBLUpdate finished with error"),
	PREPARE_ECUFOR_CODING_FINISHED(1084, "prepareECUforCoding finished"),
	PREPARE_ECUFOR_CODING_ERROR(1085, "prepareECUforCoding error"),
	FINALIZE_ECUCODING_ERROR(1086, "finalizeECUCoding error"),
	FINALIZE_ECUFLASH_ERROR(1089, "finalizeECUFlash error"),
	PREPARE_ECUFOR_FLASH_ERROR(1090, "prepareECUforFlash error"),
	AUTHENTICATE_ECUFOR_FLASH_ERROR_SEED_EMPTY_OR_NOT_AVAILABLE(1091, "authenticateECUforFlash error: seed empty or not available"),
	PREPARE_ECUFSCBACKUP_FINISHED(1093, "prepareECUFSCBackup finished"),
	HDDUPDATE_TA_ERROR_HDDUPDATE_URL_IS_NOT_SET(1100, "HDDUpdateTA error: HDDUpdateURL is not set"),
	HDDUPDATE_TA_ERROR_UNEXPECTED_STATE(1101, "HDDUpdateTA error: unexpected state"),
	PREPARE_ECUFOR_HDDUPDATE_ERROR(1104, "prepareECUforHDDUpdate error"),
	AUTHENTICATE_ECUFOR_HDDUPDATE_ERROR(1105, "authenticateECUforHDDUpdate error"),
	FINALIZE_ECUID_BACKUP_RESTORE_DELETE_ERROR(1106, "finalizeECUIdBackupRestoreDelete error"),
	PREPARE_ECUID_BACKUP_RESTORE_DELETE_ERROR(1107, "prepareECUIdBackupRestoreDelete error"),
	PREPARE_TALEXECUTION_STARTED(1108, "prepareTALExecution started"),
	PREPARE_TALEXECUTION_FINISHED(1109, "prepareTALExecution finished"),
	REQUEST_SWTSTATUS_FINISHED_WITH_ERROR(1190, "requestSWTStatus finished with error"),

	/**
	 * Three "__" markers (after FOR, ZBNR and PRG_REF) line up with %0, %1 and %2 in the explicit
	 * message, so getNumArgs gives 3 here.
	 */
	DEACTIVATED_SWDEPLOY_FOR__AS_AIFCONTENTS_ARE_BROKEN_NOTE_CHECK_MAPPING_FILES_ZBNR__PRG_REF__(1329, "deactivated SWDeploy for %0 as AIFContents are broken (Note: check mapping files: zbnr=%1, prgRef=%2)"),
	ERROR_WHILE_RETRIEVING_FLASH_ERASE_ROUTINES_RETURN_FLASH_ERASE_ROUTINE_INFO_NULL_NULL(1331, "error while retrieving Flash/Erase routines: return FlashEraseRoutineInfo = (null, null)"),
	CREATE_FINGERPRINT_FAILED_WITH_EXCEPTION_USING_DEFAULT_VALUE__(1617, "createFingerprint failed with exception, using default value %0"),
	CANNOT_RETRIEVE_AEP_STATUS_BECAUSE_AN_OLD_JOB_VERSION_IS_USED(1625, "cannot retrieve AEP status because an old job version is used"),
	WRONG_KWP_INFORMATION_IN_MVT(1628, "wrong KWP information in MVT"),
	IGNORE_UNEXPECTED_SVK_ENTRY_FOR_0X__(1629, "ignore unexpected SVK entry for 0x%0"),
	COULD_NOT_PARSE_SVK_ENTRY_FOR_0X__CREATING_EMPTY_ENTRY_FOR__(1630, "could not parse SVK entry for 0x%0. Creating empty entry for %1"),
	EXECUTE_FSCDEPLOY_FAILED(1631, "executeFSCDeploy failed"),
	CHECK_PROGRAMMING_POWER_FAILED_DURING_TAL_EXECUTION(1632, "checkProgrammingPower failed during TAL execution"),
	FINALIZATION_OF_TAL_EXECUTION_FAILED_WITH_EXCEPTION(1633, "Finalization of TAL execution failed with exception"),
	USE_DEFAULT_TIMING_PARAMETERS_AS_AN_EXCEPTION_OCCURED(1639, "use default timing parameters as an exception occured"),
	TESTER_PRESENT_ACTIVATION_FAILED_DUE_TO_EXCEPTION(1640, "tester present activation failed due to exception"),
	/**
	 * Each "__" marks where an argument goes: FOR_DIAG_ADDRESS_0X__ matches "0x%0" and
	 * WITH_EXCEPTION__ matches "%1", giving two arguments.
	 */
	FILL_ECU_FAILED_FOR_DIAG_ADDRESS_0X__WITH_EXCEPTION__(1657, "fillECU failed for diag address 0x%0 with exception: %1"),
	GET_ECUCONNECTED_BUSSES_FAILED_FOR_DIAG_ADDRESS__OFFSET_WITH_EXCEPTION__(1658, "getECUConnectedBusses failed for diag address %0 with exception: %1"),
	ERROR_IN_MAPPING_SVK_IN_MVT_TO_SVT_CHOOSE_DEFAULT_VALUE__(1668, "error in mapping svk in MVT to SVT; choose default value: %0"),
	/**
	 * Five "__" markers give getNumArgs 5, matching %0 to %4. The id 1685 comes before 1671 in
	 * this list, which is fine because valueOf(int) checks every constant and does not depend on
	 * id order.
	 */
	MCD_EVENT_ID__JOB__SERVICE__DESCRIPTION__LINK__(1685, "MCDDiagService<id=%0, job=%1, service=%2, description=%3, link=%4>"),
	REQUEST_SWTSTATUS_FOR_ECU_FAILED_FOR(1671, "requestSWTStatusForECU failed for"),
	PDX_IMPORT_PROGRESS__(1677, "%0"),
	BASE_VARIANT_IDENTIFICATION_FAILED_FOR_DIAG_ADDRESS(1678, "base variant identification failed for diag address"),
	BASE_VARIANT_IDENTIFICATION_FAILED(1679, "base variant identification failed"),
	NO_APPLICATION_DATA_LIST_AVAILABLE_FOR__(1680, "no application data list available for %0"),
	REQUEST_ECUVARIANT_NAME_FAILED_WITH_EXCEPTION_FOR(1687, "requestECUVariantName failed with exception for"),
	COULD_NOT_EXTRACT_ECU_VARIANT_FOR__(1688, "could not extract ecu variant for %0"),
	DEACTIVATED_TALLINE_SINCE_AN_ERROR_OCCURED_IN_MVB_MAPPING(1714, "deactivated talline since an error occured in MVB mapping"),
	MAPPING_OF__TO_HWREF_FAILED_FOR_ECU__WITH_ADDRESS_0X__CHECK_MAPPING_IN__(1720, "mapping of %0 to HWRef failed for ECU %1 with address 0x%2; check mapping in '%3'"),
	MAPPING_OF__TO_HWREF_FAILED_FOR_ECU__WITH_ADDRESS_0X__(1721, "mapping of %0 to HWRef failed for ECU %1 with address 0x%2"),
	MAPPING_TO_PROGRAM_REFERENCE_FAILED_FOR_ECU__WITH_ADDRESS_0X__CHECK_MAPPING_IN__(1722, "mapping to program reference failed for ECU %0 with address 0x%1; check mapping in '%2'"),
	MAPPING_TO_ZB_NUMBER_FAILED_FOR_ECU__WITH_ADDRESS_0X__CHECK_MAPPING_IN__(1723, "mapping to ZB number failed for ECU %0 with address 0x%1; check mapping in '%2'"),
	MAPPING_TO_DATA_REFERENCE_FAILED_FOR_ECU__WITH_ADDRESS_0X__CHECK_MAPPING_IN__(1724, "mapping to data reference failed for ECU %0 with address 0x%1; check mapping in '%2'"),
	CANNOT_RETRIEVE_ECU_PROGRAMMING_STATE_SO_PROCEED_DEFAULT_FLOW(1726, "cannot retrieve ecu programming state; so proceed default flow"),
	TAL_LINES__FOR_ECU__WERE_SET_TO_NOTEXECUTABLE_BECAUSE_A_NECESSARY_BL_UPDATE_IS_NOTEXECUTABLE(1727, "TAL-Lines %0 for ECU %1 were set to NOTEXECUTABLE because a necessary BL-Update is NOTEXECUTABLE"),
	CANNOT_RETAIN_FE_TRA_FLA_MODE_BECAUSE_AN_OLD_JOB_VERSION_IS_USED(1733, "cannot retain FeTraFla mode because an old job version is used"),
	KISWB_SIGNATURE_IS_INVALID(1737, "KISWB signature is invalid"),
	COULD_NOT_CLOSE_ZIP_FILE__(1738, "could not close ZIP file %0"),
	COULD_NOT_COPY_FILE_TO_FOLDER_TEMP_ROLLBACKINFO(1739, "could not copy file to folder temp/rollbackinfo"),
	CANNOT_RETRIEVE_FLASH_DEPENDENCIES_BECAUSE_AN_OLD_JOB_VERSION_IS_USED(1745, "cannot retrieve flash dependencies because an old job version is used"),
	CANNOT_RETAIN_REPORT_FLASHPREREQS_BECAUSE_AN_OLD_JOB_VERSION_IS_USED(1754, "cannot retain REPORT_FLASHPREREQS because an old job version is used"),
	POSSIBLE_TIMING_VIOLATION_DETECTED_DURING_EXECUTION_OF_SERVICE__(1759, "possible timing violation detected during execution of service %0"),
	CANNOT_EXECUTE_JOB__CHECK_IF_AN_OLD_JOB_LIBRARY_IS_USED(1765, "Cannot execute job %0. Check if an old job library is used."),
	SKIP_EMPTY_DATA_FIELD_FOR_DATA_IDENTIFIER_0X__IN__(1767, "skip empty data field for data identifier 0x%0 in %1"),
	PARAM__NOT_IN_RESPONSE_POLLING_TIMEOUT_REACHED(1769, "Param %0 not in response. Polling timeout reached"),
	FINALIZE_ECUFSCDEPLOY_STARTED(1774, "finalizeECUFSCDeploy started"),
	FINALIZE_ECUFSCDEPLOY_FINISHED(1775, "finalizeECUFSCDeploy finished"),
	FINALIZE_ECUFSCDEPLOY_ERROR(1776, "finalizeECUFSCDeploy error"),
	PREPARE_ECUFOR_FSCDEPLOY_STARTED(1777, "prepareECUforFSCDeploy started"),
	PREPARE_ECUFOR_FSCDEPLOY_FINISHED(1778, "prepareECUforFSCDeploy finished"),
	PREPARE_ECUFOR_FSCDEPLOY_ERROR(1779, "prepareECUforFSCDeploy error"),
	AUTHENTICATE_ECUFSCDEPLOY_FINISHED(1780, "authenticateECUFSCDeploy finished"),
	AUTHENTICATE_ECUFSCDEPLOY_ERROR(1781, "authenticateECUFSCDeploy error"),
	AUTHENTICATE_ECUFSCDEPLOY_STARTED(1782, "authenticateECUFSCDeploy started"),
	AUTHENTICATE_ECUFOR_FLASH_ERROR(1804, "authenticateECUforFlash error"),
	TRANSACTION__NOT_ALLOWED_FOR_ECU__WITH_ADDRESS_0X__(1812, "transaction %0 not allowed for ECU %1 with address 0x%2"),
	COULD_NOT_PERFORM_IDBACKUP(1830, "Could not perform IDBackup"),
	COULD_NOT_PERFORM_IDRESTORE(1831, "Could not perform IDRestore"),
	COULD_NOT_READ_COM_PARAM__MAYBE_THE_TEMPLATE_IS_TOO_OLD(1834, "Could not read ComParam '%0'. Maybe the template is too old."),
	NO_LOGICAL_LINK_FOUND_IN_ODX_PROJECT_FOR_NAME__(1850, "no logical link found in ODX project for name %0"),
	FINALIZE_VEHICLE_CODING_STARTED(1891, "finalizeVehicleCoding started"),
	FINALIZE_VEHICLE_CODING_FINISHED(1892, "finalizeVehicleCoding finished"),
	PREPARE_VEHICLE_FOR_CODING_STARTED(1893, "prepareVehicleForCoding started"),
	PREPARE_VEHICLE_FOR_CODING_FINISHED(1894, "prepareVehicleForCoding finished"),
	TA_STARTED(1903, "TA started"),
	TA_FINISHED(1904, "TA finished"),
	/**
	 * The "%" right after %0 and after %2 is literal text, not a placeholder. The four "__"
	 * markers in the name (after PROGRESS, ECU, AND and SGBMID) match the four placeholders %0 to
	 * %3.
	 */
	TRANSACTION_PROGRESS__PERCENT_OF_ECU__AND__PERCENT_OF_SGBMID__(1915, "%0% progress on %1 [%2% of %3]"),
	/**
	 * These five constants have only an id, so their message comes from the name. For example,
	 * this one becomes "prepare vehicle for gateway table deploy started". Their names contain no
	 * "__", so the messages have no placeholders.
	 */
	PREPARE_VEHICLE_FOR_GATEWAY_TABLE_DEPLOY_STARTED(1916),
	PREPARE_VEHICLE_FOR_GATEWAY_TABLE_DEPLOY_FINISHED(1917),
	/**
	 * Derived message: "failed prepare vehicle for gateway table deploy", which keeps the word
	 * order of the name.
	 */
	FAILED_PREPARE_VEHICLE_FOR_GATEWAY_TABLE_DEPLOY(1918),
	FINALIZE_VEHICLE_GATEWAY_TABLE_DEPLOY_STARTED(1919),
	FINALIZE_VEHICLE_GATEWAY_TABLE_DEPLOY_FINISHED(1920),
	ECUS_ARE_NOT_ACCESSIBLE__(1926, "The following ECUs are not accessible: %0"),
	INSTALLED_KIS__IS_OLDER_THAN_REQUIRED__(1945, "Installed KIS %0 is older than minimum required %1 ."),
	MSM_DOES_NOT_SUPPORT_FUNCTION(1951, "The MSM does not support this function: %0"),
	MSM_OK(1953, "MSM processing was OK."),
	MSM_ERROR_FROM_MSM(1954, "MSM reports error, result 1: '%0',  result 2: '%1'"),
	MSM_ERROR_FROM_FS_CSM(1955, "FsCSM reports error, result 1: '%0',  result 2: '%1'"),
	FS_CSM_OK(1956, "FsCSM processing was OK."),
	FS_CSM_FROM_SVT_MISSING__(1957, "The following FsCSM contained in the SVT did not answer at all and is therefore left out of processing: %0"),
	MSM_NO_TSL(1958, "MSM does not have a TSL."),
	MSM_TSL_INVALID(1959, "MSM has an invalid TSL."),
	NO_FSCSMS_TO_TREAT(1960, "There are no FsCSMs present."),
	GENERATING_HW_TA_FOR_ECU_ON_BESTELLLISTE__(1974, "Will generate HW transactions, because ECU is contained in the Bestelliste of the Sollverbauung: %0"),
	PERFORM_ECU_FLASH_STARTED_WITH_PROTOCOL__(1984, "performEcuFlash started with protocol %0"),
	PERFORM_ECU_BLUPDATE_STARTED_WITH_PROTOCOL__(1985, "performECUBLUpdate started with protocol %0"),
	HTTP_PORT_NOT_ALLOWED(1986, "The http server-port %0 is not allowed. Default port %1 is set. For further information see LH http-Update."),
	COULD_NOT_COPY_FILE_TO_FOLDER_TEMP_IMPORTEDCONTAINERS(1996, "could not copy file to folder temp/importedContainers"),
	GENERATED_ALL_PROGRAMMING_ACTIONS_PROG_DEP_CHECKED(1998, "All possible transactions have been created for ECU %0_%1, because ProgDepChecked value was not ok (!= 1) and no transactions could be calculated based on SVT comparison."),
	COULD_NOT_CREATE_FILE__TO_FOLDER__(2019, "could not create file %0 to folder %1."),
	JOB_PARAM_NOT_FOUND__MAYBE_THE_TEMPLATE_IS_TOO_OLD(2025, "Job parameter %0 does not exist. Maybe the template is too old."),
	BOOTLOADER_TAL_LINE_HAS_BEEN_SET_NOT_EXECUTABLE_BECAUSE_BEGU_MAP_FOR_ECU_AVAILABLE_BUT_ECU_NOT_IN_SVT__(2030, "Bootloader flash TALLine has been set to NotExecutable for ECU %0 because the bootloader map (blumap file) does exist for this ECU, but the ECU is not contained in SVT_ist."),
	BOOTLOADER_TAL_LINE_HAS_BEEN_SET_NOT_EXECUTABLE_BECAUSE_BEGU_MAP_FOR_ECU_AVAILABLE_BUT_NO_BOOTLOADER_IN_SVT__(2031, "Bootloader flash TALLine has been set to NotExecutable for ECU %0 because the bootloader map (blumap file) does exist for this ECU, but no bootloader is contained in SVT_ist."),
	REPEAT_WARNING(2032, "A step is repeated after: %0"),
	/**
	 * Fallback returned by valueOf(int) when no id matches. Its id is -1 and its message is null,
	 * so callers of getMessage() on it get null. The trailing comma before the semicolon is legal
	 * Java.
	 */
	UNKNOWN_PSDZ_CODE(-1, null),;

	/**
	 * Numeric event id. It is fixed for each constant and is the key that valueOf(int) searches
	 * on.
	 */
	private final int mId;
	/**
	 * Message template with %n placeholders. It is either given explicitly or built from the name,
	 * and it is null only for UNKNOWN_PSDZ_CODE.
	 */
	private final String mMessage;
	/**
	 * Because this field is a compile-time constant, the compiler inlines it. That lets
	 * createMessage use it while the enum constants are still being built, before the other static
	 * fields are set. If it were computed at run time, it would still be null during constant
	 * construction and indexOf would fail.
	 */
	private static final String ARG_PLACEHOLDER = "__";

	//build message from name, args start at 0 and are separated from normal text by two successive underscores
	PSdZEventCodes(int pId) {
		// name() can be used here because the Enum superclass constructor has already stored the
		// name before this constructor body runs.
		mId = pId;
		mMessage = createMessage(name());
	}

	//use explicit message
	PSdZEventCodes(int pId, String pMessage) {
		// The message is stored exactly as given, including null. No check is made that its
		// placeholders match the "__" markers in the name.
		mId = pId;
		mMessage = pMessage;
	}

	@Override
	public int getId() {
		return mId;
	}

	@Override
	public String getMessage() {
		// Returns the explicit or name-derived template with placeholders still unfilled. It
		// returns null for UNKNOWN_PSDZ_CODE.
		return mMessage;
	}

	//use ENUM name for message value: each __ becomes a %n placeholder, single underscores become spaces, all lower case
	static String createMessage(String pName) {
		// Builds the text piece by piece, in order: the text before each "__", then " %n ", with n
		// counting up from 0. After that, underscores become spaces, everything is lower-cased and
		// the edges are trimmed. Example: COULD_NOT_CLOSE_ZIP_FILE__ gives
		// "COULD_NOT_CLOSE_ZIP_FILE %0 ", then "could not close zip file %0".
		final StringBuilder result = new StringBuilder();
		int numArgs = 0;
		int from = 0;
		int placeHolderPos = 0;
		// indexOf starts at from, which is always past the last marker found. A later search never
		// rereads characters already used, so "____" counts as two markers.
		while ((placeHolderPos = pName.indexOf(ARG_PLACEHOLDER, from)) != -1) {
			// The spaces around "%n" keep it apart from the next word, since the neighboring
			// underscores are only turned into spaces later. A marker at the very start or end
			// leaves an outer space that the final trim removes; for example, "__" becomes " %0 "
			// and then "%0".
			result.append(pName.substring(from, placeHolderPos)).append(" %").append(numArgs).append(" ");
			// Moves past both underscores so they are not copied into the output. getNumArgs steps
			// forward the same way, so both methods count the same markers for the same name.
			from = placeHolderPos + ARG_PLACEHOLDER.length();
			++numArgs;
		}
		// When the name ends with "__", from equals the length and there is no remaining text to
		// append.
		if (from < pName.length()) {
			result.append(pName.substring(from));
		}
		//replace single underscores with spaces, lower case and trim
		return result.toString().replace('_', ' ').toLowerCase().trim();
	}

	//reverse mapping from int back to PSdZEventCode, UNKNOWN_PSDZ_CODE if no id matches
	public static PSdZEventCodes valueOf(int pId) {
		// A linear search through values(), returning the first constant in declaration order
		// whose id equals pId. This overloads the implicit valueOf(String) that the enum has for
		// lookup by name.
		for (PSdZEventCodes value : values()) {
			if (value.getId() == pId) {
				return value;
			}
		}
		// Used for any id that no constant has. Since UNKNOWN_PSDZ_CODE has id -1, valueOf(-1)
		// also ends up returning this constant.
		return UNKNOWN_PSDZ_CODE;
	}

	/**
	 * Counts the "__" markers in the constant's name() and does not look at getMessage(). For
	 * constants with an explicit message, the result only equals the number of placeholders when
	 * the name follows the "__" convention. For example,
	 * MCD_EVENT_ID__JOB__SERVICE__DESCRIPTION__LINK__ gives 5.
	 */
	public int getNumArgs() {
		int numArgs = 0;
		int index = 0;
		// The search starts at index, which has already moved past the previous marker, so
		// overlapping underscores are not counted twice. A name with no "__" returns 0.
		while ((index = name().indexOf(ARG_PLACEHOLDER, index)) != -1) {
			index += ARG_PLACEHOLDER.length();
			++numArgs;
		}
		return numArgs;
	}
}
