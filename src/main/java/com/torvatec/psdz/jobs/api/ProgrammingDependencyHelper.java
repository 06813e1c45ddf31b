/*
 * Turns a programming state into a one-byte dependency result code, reducing every outcome to
 * either success (1) or generic failure (2).
 */
package com.torvatec.psdz.jobs.api;

public class ProgrammingDependencyHelper {
    public static final byte PDC_SUCCESS = 1;
    public static final byte PDC_FAILED = 2;
    public static final byte PDC_FAILED_SWE_HWE = 3;
    public static final byte PDC_FAILED_SWE_SWE = 4;

    private ProgrammingDependencyHelper() {
    }

    public static byte getFromProgrammingState(ProgrammingState pProgrammingState) {
        // A null state throws NullPointerException here, since it is dereferenced without a check.
        if (pProgrammingState.programmingFinished()) {
            return PDC_SUCCESS;
        } else {
            return PDC_FAILED;
        }
    }
}
