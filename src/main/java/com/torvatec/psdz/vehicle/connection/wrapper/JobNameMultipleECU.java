/*
 * Gathers job name strings as public constants so callers share one spelling of each name.
 */
package com.torvatec.psdz.vehicle.connection.wrapper;

public final class JobNameMultipleECU {

    public static final String ACTIVATE_PROG_MODE                = "ACTIVATE_PROG_MODE";
    public static final String DEACTIVATE_PROG_MODE              = "DEACTIVATE_PROG_MODE";
    public static final String GENERATE_ETHERNET_TOPOLOGY	     = "GENERATE_ETHERNET_TOPOLOGY";
    public static final String REQUEST_OBD_RELEVANT_DATA         = "REQUEST_OBD_RELEVANT_DATA";
    public static final String CHECK_CONNECTION_FUNCTIONAL       = "CHECK_CONNECTION_FUNCTIONAL";
    public static final String CHECK_CONNECTION                  = "CHECK_CONNECTION";
    public static final String PREPARE_BACKUP                    = "PREPARE_BACKUP";
    public static final String FINALIZE_BACKUP                   = "FINALIZE_BACKUP";
    public static final String PREPARE_ID_RESTORE                = "PREPARE_ID_RESTORE";
    public static final String FINALIZE_ID_RESTORE               = "FINALIZE_ID_RESTORE";
    /**
     * The constant name and its value differ: the job name sent is RESET_ECU_NEW.
     */
    public static final String RESET_ECU_MULTIPLE                = "RESET_ECU_NEW";
    /**
     * The value lacks the underscore between IP and ECU that the constant name has, so callers
     * must rely on the constant, not on its name.
     */
    public static final String SWITCH_IP_ECU_TO_PS               = "SWITCH_IPECU_TO_PS";
    public static final String DELAYED_RESET                     = "DELAYED_RESET";
    public static final String GET_SWID_FUNCTIONAL               = "GET_SWID_FUNCTIONAL";
    public static final String GET_JOB_LIB_VERSION               = "GET_JOB_LIB_VERSION";
    public static final String FINALIZE_VEHICLE_CODING           = "FINALIZE_VEHICLE_CODING";
    public static final String PREPARE_VEHICLE_FOR_CODING        = "PREPARE_VEHICLE_FOR_CODING";
    public static final String PREPARE_VEHICLE_FOR_FLASH         = "PREPARE_VEHICLE_FOR_FLASH";
    public static final String FINALIZE_TAL_EXECUTION            = "FINALIZE_TAL_EXECUTION";
    public static final String PREPARE_TAL_EXECUTION             = "PREPARE_TAL_EXECUTION";

    /**
     * The private constructor, together with the final class, keeps this holder of constants from
     * being instantiated or subclassed elsewhere.
     */
    private JobNameMultipleECU() {}
}
