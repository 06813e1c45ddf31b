/*
 * Builds PSdZCommunicationException objects in one of two ways: from any exception plus its
 * execution context, or from a job error code plus an optional cause whose ASAM error details are
 * added to the message.
 */
package com.torvatec.psdz.programmer.helper;

import asam.d.MCDError;
import asam.d.MCDException;

import com.torvatec.psdz.api.exceptions.PSdZCommunicationException;
import com.torvatec.psdz.api.exceptions.context.ExecutionContext;
import com.torvatec.psdz.common.base.codes.PSdZErrorCodes;
import com.torvatec.psdz.jobs.api.JobErrorCode;

public final class PSdZCommunicationExceptionFactory {
    private PSdZCommunicationExceptionFactory() {
    }

    /**
     * The exception's toString text becomes the single message argument, and the exception itself
     * is kept as the cause.
     */
    public static PSdZCommunicationException createPSdZCommunicationException(Exception pException,
            ExecutionContext pContext) {
        String arg = pException.toString();
        return new PSdZCommunicationException(PSdZErrorCodes.EXCEPTION_OCCURRED__, pContext, pException,
                new Object[] {arg});
    }

    /**
     * No execution context is built here. The message starts with the code's description, and " -
     * MCDException: " plus the error details is appended only for an MCDException cause, so a null
     * or other cause gives the bare description.
     */
    public static PSdZCommunicationException createPSdZCommunicationException(JobErrorCode errorCode, Throwable pCause) {
        String message = errorCode.getDescription();
        if (pCause instanceof MCDException) {
            MCDException me = ((MCDException) pCause);
            message += " - MCDException: " + getErrorDescription(me.getError());
        }
        return new PSdZCommunicationException(PSdZErrorCodes.__, pCause, new Object[] {message});
    }

    /**
     * Produces text of the form "(code) description - (vendorCode) vendorDescription".
     */
    private static String getErrorDescription(MCDError e) {
        return "(" + e.getCode() + ") " + e.getCodeDescription() + " - (" + e.getVendorCode() + ") "
                + e.getVendorCodeDescription();
    }
}
