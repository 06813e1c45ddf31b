/*
 * Closed catalogue of job outcome codes, each a shared instance pairing a short key with a
 * human-readable description. The private constructor means the public constants are the only
 * instances, so callers can compare codes by reference; no equals is defined, so == and equals
 * give the same answer. NO_ERROR marks success, and a few constants such as REPEAT and CANCEL_TAL
 * name an action rather than a failure. Most of the rest report a failed step of a diagnostic job,
 * often one specific service returning a negative response.
 */
package com.torvatec.psdz.jobs.api;

public class JobErrorCode {
	/**
	 * The one constant whose description reports success, so a caller checking a job's outcome can
	 * compare against this single instance.
	 */
	public static final JobErrorCode NO_ERROR = new JobErrorCode("NO_ERROR", "no error during job execution occured");

	/**
	 * Covers failures reading parameters on both the request and the response side, unlike the
	 * later codes that are tied to one named service.
	 */
	public static final JobErrorCode ERROR_READING_PARAM = new JobErrorCode("ERROR_READING_PARAM", "error while reading a request or response parameter");

	/**
	 * General code for a job that threw; the code object itself carries no detail of which step
	 * failed.
	 */
	public static final JobErrorCode EXCEPTION = new JobErrorCode("EXCEPTION", "exception in job");

	/**
	 * Two session codes: one for a missing or unusable session object, the next for a session that
	 * exists but is wrongly assigned.
	 */
	public static final JobErrorCode INVALID_SESSION_OBJECT = new JobErrorCode("INVALID_SESSION_OBJECT", "valid session object not available");

	public static final JobErrorCode INVALID_SESSION_ASG = new JobErrorCode("INVALID_SESSION_ASG", "invalid session assignment");

	/**
	 * Concerns the version of the I-Stufe, while ISTUFE_WRONG_LENGTH and INCORRECT_ISTUFE further
	 * down concern its length and characters.
	 */
	public static final JobErrorCode INVALID_ISTUFE_VERSION = new JobErrorCode("INVALID_ISTUFE_VERSION", "invalid version of the IStufe");

	/**
	 * Three codes for segmented data blocks follow: a wrong segment number, a wrong segment count,
	 * and a zero block length, so each layout check can report its own cause.
	 */
	public static final JobErrorCode WRONG_SEGMENT_NB = new JobErrorCode("WRONG_SEGMENT_NB", "wrong segment number in data block (ODX)");

	public static final JobErrorCode INVALID_SEGMENT = new JobErrorCode("INVALID_SEGMENT", "invalid number of segments in ODX data");

	public static final JobErrorCode INVALID_BLOCKLENGTH = new JobErrorCode("INVALID_BLOCKLENGTH", "block length is zero");

	public static final JobErrorCode INVALID_LIST_ENTRY = new JobErrorCode("INVALID_LIST_ENTRY", "the list entries are not valid");

	/**
	 * From here on, the _NEGRESP codes each tie a negative response to one named diagnostic
	 * service, so a caller can report which request the ECU rejected. GLOBAL_NEGRESP further down
	 * is the catch-all that names no service.
	 */
	public static final JobErrorCode ROUTINE_CONTROL_NEGRESP = new JobErrorCode("ROUTINE_CONTROL_NEGRESP",
			"RoutineControl returned negative response");

	/**
	 * Unlike ROUTINE_CONTROL_NEGRESP, here the service did answer, but the content of its result
	 * failed the check.
	 */
	public static final JobErrorCode RC_RESULT_NOT_CORRECT = new JobErrorCode("RC_RESULT_NOT_CORRECT",
			"result of the routine control service is not correct");

	/**
	 * The dependency-specific form of a routine control result check;
	 * INCORRECT_PROGRAMMING_DEPENDENCIES further down is a separate code for the same subject.
	 */
	public static final JobErrorCode RC_CPD_RESULT_NOT_CORRECT = new JobErrorCode("RC_CPD_RESULT_NOT_CORRECT", "the programming dependencies are not correct");

	/**
	 * readDataByIdentifier has several codes, one per kind of data read, so the failing read can
	 * be told apart; READ_DATA_BY_ID_NEGRESP is the general one.
	 */
	public static final JobErrorCode READ_DATA_BY_ID_CPS_NEGRESP = new JobErrorCode("READ_DATA_BY_ID_CPS_NEGRESP", "readDataByIdentifier Codierpruefstempel returned negative response");

	public static final JobErrorCode READ_DATA_BY_ID_NEGRESP = new JobErrorCode("READ_DATA_BY_ID_NEGRESP", "readDataByIdentifier returned negative response");

	public static final JobErrorCode READ_DATA_BY_ID_MEM_SEG_TABLE_NEGRESP = new JobErrorCode("READ_DATA_BY_ID_MEM_SEG_TABLE_NEGRESP", "readDataByIdentifier memory segmentation table returned negative response");

	public static final JobErrorCode READ_DATA_BY_ID_VIN_NEGRESP = new JobErrorCode("READ_DATA_BY_ID_VIN_NEGRESP", "readDataByIdentifierVIN returned negative response");

	public static final JobErrorCode READ_DATA_BY_ID_SVK_NEGRESP = new JobErrorCode("READ_DATA_BY_ID_SVK_NEGRESP", "readDataByIdentifierSVK returned negative response");

	public static final JobErrorCode WRITE_DATA_BY_ID_NEGRESP = new JobErrorCode("WRITE_DATA_BY_ID_NEGRESP", "writeDataByIdentifier returned negative response");

	/**
	 * Three session-control codes: the first for any session, the next two fixed to the default
	 * and the extended session.
	 */
	public static final JobErrorCode DIAG_SESSION_CONT_NEGRESP = new JobErrorCode("DIAG_SESSION_CONT_NEGRESP", "diagnosticSessionControl returned negative response");

	public static final JobErrorCode DEF_DIAG_SESSION_CONT_NEGRESP = new JobErrorCode("DEF_DIAG_SESSION_CONT_NEGRESP",
			"DiagnosticSessionControl(default) returned negative response");

	public static final JobErrorCode EXT_DIAG_SESSION_CONT_NEGRESP = new JobErrorCode("EXT_DIAG_SESSION_CONT_NEGRESP",
			"DiagnosticSessionControl(extended) returned negative response");

	public static final JobErrorCode ECU_RESET_NEGRESP = new JobErrorCode("ECU_RESET_NEGRESP", "ECUReset returned negative response");

	public static final JobErrorCode CL_DIAG_INFO_NEGRESP = new JobErrorCode("CL_DIAG_INFO_NEGRESP", "clearDiagnosticInformation returned negative response");

	/**
	 * Two VIN codes: this one for the VIN value itself, the next for a mismatch between the ECU's
	 * VIN and the one about to be written.
	 */
	public static final JobErrorCode INCORRECT_VIN = new JobErrorCode("INCORRECT_VIN", "VIN is not correct");

	public static final JobErrorCode INVALID_VIN = new JobErrorCode("INVALID_VIN", "VIN from ECU and VIN to write into the ECU are not identical");

	/**
	 * Transfer codes follow in the order a transfer runs: request download or upload, the transfer
	 * itself, then the transfer exit.
	 */
	public static final JobErrorCode REQ_DOWNL_NEGRESP = new JobErrorCode("REQ_DOWNL_NEGRESP", "requestDownload returned negative response");

	public static final JobErrorCode REQ_UPL_NEGRESP = new JobErrorCode("REQ_UPL_NEGRESP", "requestUpload returned negative response");

	public static final JobErrorCode UPLOAD_FAILED = new JobErrorCode("UPLOAD_FAILED", "upload data transfer failed");

	public static final JobErrorCode TR_DATA_TIMEOUT = new JobErrorCode("TR_DATA_TIMEOUT", "transferData returned negative response");

	public static final JobErrorCode REQ_TR_EXIT_NEGRESP = new JobErrorCode("REQ_TR_EXIT_NEGRESP", "requestTransferExit returned negative response");

	public static final JobErrorCode COM_CONT_NEGRESP = new JobErrorCode("COM_CONT_NEGRESP", "communicationControl returned negative response");

	public static final JobErrorCode CONT_DTC_SET_NEGRESP = new JobErrorCode("CONT_DTC_SET_NEGRESP", "controlDTCSetting returned negative response");

	/**
	 * Each step of security access has its own code: seed request, authentication start and key
	 * send. SEC_AT_MISMATCH further down covers a reply with an unexpected access type.
	 */
	public static final JobErrorCode SEC_AC_READSEED_NEGRESP = new JobErrorCode("SEC_AC_READSEED_NEGRESP", "securityAccessReadSeed returned negative response");

	public static final JobErrorCode SEC_AC_AUTH_FAILED = new JobErrorCode("SEC_AC_AUTH_FAILED", "AUTH_START returned negative result");

	public static final JobErrorCode SEC_AC_SENDKEY_NEGRESP = new JobErrorCode("SEC_AC_SENDKEY_NEGRESP", "securityAccessSendKey returned negative response");

	/**
	 * Paired codes for setting and for resetting the communication parameters around an ECU reset.
	 */
	public static final JobErrorCode COM_PARM_ECU_RESET_NEGRESP = new JobErrorCode("COM_PARM_ECU_RESET_NEGRESP", "setComParamForECUReset returned negative response");

	public static final JobErrorCode RES_COM_PARM_ECU_RESET_NEGRESP = new JobErrorCode("RES_COM_PARM_ECU_RESET_NEGRESP", "resetComParamForECUReset returned negative response");

	public static final JobErrorCode GLOBAL_NEGRESP = new JobErrorCode("GLOBAL_NEGRESP", "service returned global negative response");

	/**
	 * The PLAIN variants of the identifier services have codes separate from the general read and
	 * write codes above.
	 */
	public static final JobErrorCode RDBI_PLAIN_NEGRESP = new JobErrorCode("RDBI_PLAIN_NEGRESP", "readDataByIdentifierPLAIN returned negative response");

	public static final JobErrorCode WDBI_PLAIN_NEGRESP = new JobErrorCode("WDBI_PLAIN_NEGRESP", "writeDataByIdentifierPLAIN returned negative response");

	/**
	 * Two generic codes for a result that carries an error and for a bad value, used where no more
	 * specific code applies.
	 */
	public static final JobErrorCode RESULT_HAS_ERROR = new JobErrorCode("RESULT_HAS_ERROR", "the result contains an error");

	public static final JobErrorCode INVALID_VALUE = new JobErrorCode("INVALID_VALUE", "an invalid value appeared");

	/**
	 * Two programmability codes: the second is the stricter case where the ECU must be
	 * programmable several times.
	 */
	public static final JobErrorCode ECU_NOT_PROG = new JobErrorCode("ECU_NOT_PROG", "ECU is not programmable");

	public static final JobErrorCode ECU_NOT_PROG_BL = new JobErrorCode("ECU_NOT_PROG_BL", "ECU is not programmable several times - necessary for bootloader update");

	/**
	 * The I-Stufe and the Codierpruefstempel each get a length check and a content check, reported
	 * by separate codes.
	 */
	public static final JobErrorCode ISTUFE_WRONG_LENGTH = new JobErrorCode("ISTUFE_WRONG_LENGTH", "the length of the I-Stufe was not correct");

	public static final JobErrorCode INCORRECT_ISTUFE = new JobErrorCode("INCORRECT_ISTUFE", "I-Stufe contains invalid characters");

	public static final JobErrorCode CPS_WRONG_LENGTH = new JobErrorCode("CPS_WRONG_LENGTH", "the Codierpruefstempel has not the correct length");

	public static final JobErrorCode CPS_NOT_CORRECT = new JobErrorCode("CPS_NOT_CORRECT", "the written Codierpruefstempel is not correct");

	public static final JobErrorCode NO_NCD_DATA_BLOCK = new JobErrorCode("NO_NCD_DATA_BLOCK", "NCD data block was not available");

	public static final JobErrorCode WRONG_BTL_SESSION = new JobErrorCode("WRONG_BTL_SESSION", "ECU is not in correct session after bootloader update has been finished!");

	public static final JobErrorCode WRONG_CODING_SIG = new JobErrorCode("WRONG_CODING_SIG", "coding signature not correct");

	/**
	 * Programming checks follow in three codes: conditions before programming, dependencies, and
	 * the programming state afterwards.
	 */
	public static final JobErrorCode WRONG_PREPROGCONDITIONS = new JobErrorCode("WRONG_PREPROGCONDITIONS", "pre programming conditions are not fulfilled");

	public static final JobErrorCode INCORRECT_PROGRAMMING_DEPENDENCIES = new JobErrorCode("INCORRECT_PROGRAMMING_DEPENDENCIES",
			"programming dependenies are not correct");

	public static final JobErrorCode PROGRAMMING_FAILED = new JobErrorCode("PROGRAMMING_FAILED", "programming state suggests error");

	public static final JobErrorCode ERROR_IN_ODX = new JobErrorCode("ERROR_IN_ODX", "error in odx data");

	/**
	 * Three write-back codes, each for data read back after writing that does not match what was
	 * written: coding data, change index and cFG.
	 */
	public static final JobErrorCode CORRUPT_CODING_DATA = new JobErrorCode("CORRUPT_CODING_DATA", "written data does not match read data");

	public static final JobErrorCode CORRUPT_C_AEI = new JobErrorCode("CORRUPT_C_AEI", "written changeIndex does not match read change index");

	public static final JobErrorCode CORRUPT_C_FG = new JobErrorCode("CORRUPT_C_FG", "written cFG does not match read cFG");

	/**
	 * VCM download post-processing and pre-processing each report their own failure.
	 */
	public static final JobErrorCode VCM_DPOST_NOK = new JobErrorCode("VCM_DPOST_NOK", "VCM downloadPostProcessing failed");

	public static final JobErrorCode VCM_DPRE_NOK = new JobErrorCode("VCM_DPRE_NOK", "VCM downloadPreProcessing failed");

	/**
	 * Network address codes are spread through the list: this one, IP_0000 and
	 * SUBNETMASK_NOT_MATCHING.
	 */
	public static final JobErrorCode IPV6_NOT_SUPPORTED = new JobErrorCode("IPV6_NOT_SUPPORTED", "IPv6 not yet supported");

	public static final JobErrorCode ECU_PREP_FAILED = new JobErrorCode("ECU_PREP_FAILED", "ECU preparation failed");

	/**
	 * Both this code and CANCEL_TAL name an action to take, not a failed step.
	 */
	public static final JobErrorCode REPEAT = new JobErrorCode("REPEAT", "repeat job");

	public static final JobErrorCode CANCEL_TAL = new JobErrorCode("CANCEL_TAL", "cancel TAL execution");

	public static final JobErrorCode SEC_AT_MISMATCH = new JobErrorCode("SEC_AT_MISMATCH", "unexpected securityAccessType returned");

	public static final JobErrorCode SWT_WRITE_FSC_FAILED = new JobErrorCode("SWT_WRITE_FSC_FAILED", "write FSC failed");

	/**
	 * Cancel codes that carry a condition: this one requires finalising the ECU, and
	 * ABORTED_BY_REQUEST below reports an abort caused by cancelling the TAL.
	 */
	public static final JobErrorCode CANCEL_ECU_REQUIRES_FINALIZE = new JobErrorCode("CANCEL_ECU_REQUIRES_FINALIZE", "cancel ecu requires finalize");

	public static final JobErrorCode UNSUPPORTED_OPERATION = new JobErrorCode("UNSUPPORTED_OPERATION", "requested operation is not supported for the ecu");

	public static final JobErrorCode IP_0000 = new JobErrorCode("IP_0000", "IP 0.0.0.0 not valid");

	/**
	 * A response timeout, as opposed to the _NEGRESP codes, where the ECU did answer, but
	 * negatively.
	 */
	public static final JobErrorCode TIMEOUT = new JobErrorCode("TIMEOUT", "TIMEOUT P2/T2 occurred");

	/**
	 * Three DID codes: reading the DID list, reading one DID, and writing one DID.
	 */
	public static final JobErrorCode READ_DATA_BY_ID_IDIDT_NEGRESP = new JobErrorCode("READ_DATA_BY_ID_IDIDT_NEGRESP",
			"Was not able to read DID-List from ECU. Cancel IDR-Light");

	public static final JobErrorCode READ_DATA_BY_ID_IDID_NEGRESP = new JobErrorCode("READ_DATA_BY_ID_IDIDT_NEGRESP", "Was not able to read DID from ECU.");

	public static final JobErrorCode WRITE_DATA_BY_ID_IDID_NEGRESP = new JobErrorCode("WRITE_DATA_BY_ID_IDIDT_NEGRESP", "Was not able to write DID to ECU.");

	/**
	 * For functional requests, where silence from every ECU is itself the failure.
	 */
	public static final JobErrorCode NO_RESPONSES = new JobErrorCode("NO_RESPONSES", "no responses received for functional request");

	public static final JobErrorCode SUBNETMASK_NOT_MATCHING = new JobErrorCode("SUBNETMASK_NOT_MATCHING", "Subnet mask does not match with subnet mask of master gateway");

	/**
	 * Update codes for the HDD and HTTP paths, covering stopping, installing, switching session,
	 * updating, checking the connection and stopping.
	 */
	public static final JobErrorCode HDDUPDATE_STOP_FAILURE = new JobErrorCode("HDDUPDATE_STOP_FAILURE", "Stop of HDD Update failed. DownloadStatus did not switch to 'stopped'");

	public static final JobErrorCode BTLD_INSTALL_FAILURE = new JobErrorCode("BTLD_INSTALL_FAILURE",
			"After BTLD-Installation-Reset no ActiveDiagnosticSession can be read successfully");

	public static final JobErrorCode REQUEST_PDU_NULL = new JobErrorCode("REQUEST_PDU_NULL", "An empty request PDU is not allowed!");

	public static final JobErrorCode SESSION_SWITCH_FAILED = new JobErrorCode("SESSION_SWITCH_FAILED", "Switch to Programming-/HDDUpdate-Session failed!");

	public static final JobErrorCode HTTP_UPDATE_FAILED = new JobErrorCode("HTTP_UPDATE_FAILED", "Problem during HTTP softwareupdate occurred! Update failed");

	public static final JobErrorCode HTTP_CHECK_CONNECTION_FAILED = new JobErrorCode("HTTP_CHECK_CONNECTION_FAILED", "HTTP-Server is not reachable or not ready");

	public static final JobErrorCode STOP_HTTP_UPDATE_ERROR = new JobErrorCode("STOP_HTTP_UPDATE_ERROR", "ECU is not reachable or not ready");

	/**
	 * Erase and post-processing failures, separate from the update codes above.
	 */
	public static final JobErrorCode ERASING_FAILED = new JobErrorCode("ERASING_FAILED", "An erase of e.g. a GWTB failed");

	public static final JobErrorCode POSTPROCESSING_FAILED = new JobErrorCode("POSTPROCESSING_FAILED", "Postprocessing e.g. of an GWTB failed");

	public static final JobErrorCode STARTUP_APPLICATION_FAILED = new JobErrorCode("LOADING_APPLICATION_FAILED", "ECU could not startup in application, e.g. after successful Softwareupdate");

	public static final JobErrorCode FERTIGUNGSMODE_NOT_SET = new JobErrorCode("FERTIGUNGSMODE_NOT_SET", "Fertigungsmode was expected but is not set!");

	public static final JobErrorCode IDR_FILE_ACCESS_FAILED = new JobErrorCode("IDR_FILE_ACCESS_FAILED", "Individualdata File Access failed to given Path!");

	public static final JobErrorCode ABORTED_BY_REQUEST = new JobErrorCode("ABORTED_BY_REQUEST", "Aborted by Request, because of Cancel TAL!");

	public static final JobErrorCode VCM_BACKUP_NOT_RESOLVEABLE = new JobErrorCode("VCM_BACKUP_NOT_RESOLVEABLE", "VCM Backup not resolveable!");

	/**
	 * Key-related codes follow, one per exchange or verification step, each with its own failure
	 * code.
	 */
	public static final JobErrorCode TSL_UPDATE_ERROR = new JobErrorCode("TSL_UPDATE_ERROR", "Storing TSL failed!");
	public static final JobErrorCode SKE_ERROR = new JobErrorCode("SKE_ERROR", "KeyExchange F30 failed!");
	public static final JobErrorCode SFPE_ERROR = new JobErrorCode("SFPE_ERROR", "StartFingerprintExchange F40 failed!");
	public static final JobErrorCode ISKD_ERROR = new JobErrorCode("ISKD_ERROR", "InitSignalKeyDeployment F50 failed!");
	public static final JobErrorCode SKV_ERROR = new JobErrorCode("SKV_ERROR", "SignalKeyVerification F25 failed!");
	public static final JobErrorCode MSM_ACCESS_DENIED = new JobErrorCode("MSM_SECURITY_ACCESS_DENIED", "MSM Security Access Denied!");

	public static final JobErrorCode HDD_PROV_DB_RESTORE_FAILED = new JobErrorCode("HDD_PROV_DB_RESTORE_FAILED", "HDD Update Restore of Provisioning Database failed");
	/**
	 * Short identifier for the code; for most constants it equals the field name. This class
	 * offers no lookup from a key back to its constant.
	 */
	private final String mKey;
	/**
	 * Free text for people to read, such as log output; nothing in this class parses it.
	 */
	private final String mDescription;

	/**
	 * No validation: the key and the description are stored exactly as given.
	 */
	private JobErrorCode(String pKey, String pDescription) {
		this.mKey = pKey;
		this.mDescription = pDescription;
	}

	public String getKey() {
		return this.mKey;
	}

	public String getDescription() {
		return this.mDescription;
	}
}
