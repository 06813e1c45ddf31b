/*
 * Holds the single-ECU job names as public string constants, so callers share one spelling of each
 * name instead of writing the text inline. In most cases a constant's value is its own name, but
 * where the two differ, the value is the string that is used. The class is final and cannot be
 * instantiated, so it serves only as a holder for these constants.
 */
package com.torvatec.psdz.vehicle.connection.wrapper;

public final class JobNameSingleECU {

    /**
     * The //$NON-NLS-1$ marker on this and every following line tells Eclipse's string
     * externalization check that the first literal on the line is not text for translation.
     */
    public static final String AUTH_ECU_FOR_FLASH = "AUTH_ECU_FOR_FLASH"; //$NON-NLS-1$

    public static final String CHECK_HTTP_CONNECTION = "CHECK_HTTP_CONNECTION"; //$NON-NLS-1$

    /**
     * The value has a PERFORM_ prefix that the constant name lacks, so text matching against
     * "DELETE_SWE" will not find this job.
     */
    public static final String DELETE_SWE = "PERFORM_DELETE_SWE"; //$NON-NLS-1$

    /**
     * This is a separate job name from DELETE_SWE, and its value has no PERFORM_ prefix.
     */
    public static final String ECU_SUPPORTS_DELETE_SWE = "ECU_SUPPORTS_DELETE_SWE"; //$NON-NLS-1$

    /**
     * PERFORM_DOWNLOAD_IDR and PERFORM_UPLOAD_IDR are two distinct strings that differ only in
     * their direction word.
     */
    public static final String PERFORM_DOWNLOAD_IDR = "PERFORM_DOWNLOAD_IDR"; //$NON-NLS-1$

    /**
     * This is a separate name from PERFORM_ECU_FLASH, so the two cannot be used in place of each
     * other.
     */
    public static final String PERFORM_ECU_FLASH_HTTP = "PERFORM_ECU_FLASH_HTTP"; //$NON-NLS-1$

    public static final String PERFORM_UPLOAD_IDR = "PERFORM_UPLOAD_IDR"; //$NON-NLS-1$

    /**
     * The PREPARE_, PERFORM_ and FINALIZE_ flash names are three separate strings, and nothing in
     * this class fixes an order among them.
     */
    public static final String PREPARE_ECU_FOR_FLASH = "PREPARE_ECU_FOR_FLASH"; //$NON-NLS-1$

    public static final String PERFORM_ECU_FLASH = "PERFORM_ECU_FLASH"; //$NON-NLS-1$

    public static final String FINALIZE_ECU_FLASH = "FINALIZE_ECU_FLASH"; //$NON-NLS-1$

    public static final String FINALIZE_ECU_HDDUPDATE = "FINALIZE_ECU_HDDUPDATE"; //$NON-NLS-1$

    public static final String PROCESS_APPLICATION_DATA = "PROCESS_APPLICATION_DATA"; //$NON-NLS-1$

    public static final String READ_PROGRAMMING_STATE = "READ_PROGRAMMING_STATE"; //$NON-NLS-1$

    public static final String REQUEST_LISTENTRY_BY_OBJECT_ID = "REQUEST_LISTENTRY_BY_OBJECT_ID"; //$NON-NLS-1$

    public static final String REQUEST_PREFERRED_PROTOCOL = "REQUEST_PREFERRED_PROTOCOL"; //$NON-NLS-1$

    public static final String VERIFY_CERTIFICATE = "VERIFY_CERTIFICATE"; //$NON-NLS-1$

    public static final String STORE_CERTIFICATE = "STORE_CERTIFICATE"; //$NON-NLS-1$

    public static final String READ_CERTIFICATE = "READ_CERTIFICATE"; //$NON-NLS-1$

    public static final String WRITE_FSC = "WRITE_FSC"; //$NON-NLS-1$

    public static final String WRITE_DATA_BY_IDENTIFIER = "WRITE_DATA_BY_IDENTIFIER"; //$NON-NLS-1$

    public static final String CONTROL_END_SECURITY_ACCESS = "CONTROL_END_SECURITY_ACCESS"; //$NON-NLS-1$

    public static final String READ_KEY_FACTOR = "READ_KEY_FACTOR"; //$NON-NLS-1$

    public static final String READ_STATUS = "READ_STATUS"; //$NON-NLS-1$

    public static final String CONTROL_CANCEL_FSC = "CONTROL_CANCEL_FSC"; //$NON-NLS-1$

    public static final String CONTROL_READ_FSC = "CONTROL_READ_FSC"; //$NON-NLS-1$

    public static final String PERIODICAL_CHECK = "PERIODICAL_CHECK"; //$NON-NLS-1$

    public static final String READ_SOFTWARE_SIGNATURE = "READ_SOFTWARE_SIGNATURE"; //$NON-NLS-1$

    public static final String VERIFY_FSC = "VERIFY_FSC"; //$NON-NLS-1$

    /**
     * READ_VIN_FROM_ECU and READ_VIN hold different strings, so one cannot be used in place of the
     * other.
     */
    public static final String READ_VIN_FROM_ECU = "READ_VIN_FROM_ECU"; //$NON-NLS-1$

    public static final String REQUEST_LIST_ENTRIES = "REQUEST_LIST_ENTRIES"; //$NON-NLS-1$

    public static final String SWT_PREPARE_ECU = "SWT_PREPARE_ECU"; //$NON-NLS-1$

    public static final String FINALIZE_ECU_FSC_DEPLOY = "FINALIZE_ECU_FSC_DEPLOY"; //$NON-NLS-1$

    public static final String PERFORM_ECU_CODING = "PERFORM_ECU_CODING"; //$NON-NLS-1$

    public static final String CHECK_CONNECTION_SINGLE_ECU = "CHECK_CONNECTION_SINGLE_ECU"; //$NON-NLS-1$

    /**
     * The value SWT_WRITE_VIN differs from the constant name PERFORM_WRITE_VIN, so a search for
     * the value will not turn up the name.
     */
    public static final String PERFORM_WRITE_VIN = "SWT_WRITE_VIN"; //$NON-NLS-1$

    public static final String READ_DEVELOPMENT_INFO = "READ_DEVELOPMENT_INFO"; //$NON-NLS-1$

    /**
     * WRITE_FA_TO_VCMBACKUP differs from WRITE_FA_TO_VCM only in its suffix, which makes the two
     * easy to confuse.
     */
    public static final String WRITE_FA_TO_VCMBACKUP = "WRITE_FA_TO_VCMBACKUP"; //$NON-NLS-1$

    public static final String WRITE_ISTUFE_TO_VCM = "WRITE_ISTUFE_TO_VCM"; //$NON-NLS-1$

    public static final String UPDATE_VIN_FROM_MASTER = "UPDATE_VIN_FROM_MASTER"; //$NON-NLS-1$

    public static final String REQUEST_GWSZ = "REQUEST_GWSZ"; //$NON-NLS-1$

    public static final String REQUEST_CONTEXT_INFO_FROM_VEHICLE = "REQUEST_CONTEXT_INFO_FROM_VEHICLE"; //$NON-NLS-1$

    /**
     * READ_ISTUFE_FROM_VCM and READ_ISTUFEN_FROM_VCM_FUNCTIONAL are distinct values, and the first
     * has no trailing N.
     */
    public static final String READ_ISTUFE_FROM_VCM = "READ_ISTUFE_FROM_VCM"; //$NON-NLS-1$

    public static final String READ_ISTUFEN_FROM_VCM_FUNCTIONAL = "READ_ISTUFEN_FROM_VCM_FUNCTIONAL"; //$NON-NLS-1$

    public static final String REQUEST_SWT_STATUS = "REQUEST_SWT_STATUS"; //$NON-NLS-1$

    public static final String AUTH_ECU_FOR_FSC_DEPLOY = "AUTH_ECU_FOR_FSC_DEPLOY"; //$NON-NLS-1$

    public static final String WRITE_INDIV_DATA = "WRITE_INDIV_DATA"; //$NON-NLS-1$

    public static final String READ_INDIV_DATA = "READ_INDIV_DATA"; //$NON-NLS-1$
    
    /**
     * The PREPARE_ and FINALIZE_ names on these two lines share the same
     * ECU_ID_BACKUP_RESTORE_DELETE suffix.
     */
    public static final String PREPARE_ECU_ID_BACKUP_RESTORE_DELETE = "PREPARE_ECU_ID_BACKUP_RESTORE_DELETE"; //$NON-NLS-1$

    public static final String FINALIZE_ECU_ID_BACKUP_RESTORE_DELETE = "FINALIZE_ECU_ID_BACKUP_RESTORE_DELETE"; //$NON-NLS-1$

    public static final String READ_FINGERPRINT_LONG = "READ_FINGERPRINT_LONG"; //$NON-NLS-1$

    public static final String READ_REMAINING_FLASH_CYCLES = "READ_REMAINING_FLASH_CYCLES"; //$NON-NLS-1$

    public static final String READ_PERFORMED_FLASH_CYCLES = "READ_PERFORMED_FLASH_CYCLES"; //$NON-NLS-1$

    public static final String READ_LAST_PROGRAMMING_DATE = "READ_LAST_PROGRAMMING_DATE"; //$NON-NLS-1$

    public static final String READ_MANUFACTURING_DATE = "READ_MANUFACTURING_DATE"; //$NON-NLS-1$

    public static final String READ_MANUFACTURER = "READ_MANUFACTURER"; //$NON-NLS-1$

    /**
     * EXTRACT_SGBDID and EXTRACT_SERIAL_NUMBER are used exactly as written.
     */
    public static final String EXTRACT_SGBDID = "EXTRACT_SGBDID"; //$NON-NLS-1$
    
    public static final String EXTRACT_SERIAL_NUMBER = "EXTRACT_SERIAL_NUMBER"; //$NON-NLS-1$
    
    /**
     * PREPARE_ECU_FOR_CODING, PERFORM_ECU_CODING and FINALIZE_ECU_CODING share the word CODING,
     * but none of their values follows a common pattern.
     */
    public static final String PREPARE_ECU_FOR_CODING = "PREPARE_ECU_FOR_CODING"; //$NON-NLS-1$

    public static final String GENERATE_LIST_OF_SERIAL_NUMBERS = "GENERATE_LIST_OF_SERIAL_NUMBERS"; //$NON-NLS-1$

    public static final String DOWNLOAD_TO_VCM = "DOWNLOAD_TO_VCM"; //$NON-NLS-1$

    public static final String READ_SVT_VERSION_FROM_VCM = "READ_SVT_VERSION_FROM_VCM"; //$NON-NLS-1$
    
    /**
     * The CONFIG_ECU and VCM write names come in near-identical pairs, and only the target suffix
     * tells them apart.
     */
    public static final String WRITE_ISTUFE_TO_CONFIG_ECU = "WRITE_ISTUFE_TO_CONFIG_ECU"; //$NON-NLS-1$
    
    public static final String WRITE_FP_TO_VCM = "WRITE_FP_TO_VCM"; //$NON-NLS-1$
    
    public static final String WRITE_FA_TO_CONFIG_ECU = "WRITE_FA_TO_CONFIG_ECU"; //$NON-NLS-1$
    
    public static final String WRITE_FA_TO_VCM = "WRITE_FA_TO_VCM"; //$NON-NLS-1$
    
    public static final String READ_VIN = "READ_VIN"; //$NON-NLS-1$    
    
    public static final String READ_ISTUFE_FROM_CONFIG_ECU = "READ_ISTUFE_FROM_CONFIG_ECU"; //$NON-NLS-1$    

    public static final String READ_FA_FROM_CONFIG_ECU = "READ_FA_FROM_CONFIG_ECU"; //$NON-NLS-1$    
      
    public static final String FINALIZE_ECU_CODING = "FINALIZE_ECU_CODING"; //$NON-NLS-1$

	/**
	 * The private constructor, together with the final class, prevents any instance or subclass.
	 * The empty body has nothing to initialise.
	 */
	private JobNameSingleECU() {
        // empty
    }
}
