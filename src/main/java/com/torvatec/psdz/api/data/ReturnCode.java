package com.torvatec.psdz.api.data;

/**
 * Outcome class of a {@link ReturnValue}: only OK counts as success.
 */
public enum ReturnCode {
    /** The function ran and succeeded. */
    OK,

    /** The function ran and reported an error. */
    ERROR,

    /** The function was not run because the MSM or the job template does not support it. */
    FUNCTION_NOT_SUPPORTED;
}
