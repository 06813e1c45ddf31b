/*
 * Static helpers that check results and responses of diagnostic jobs from the asam.d MCD API and
 * turn failures into this program's exceptions. getPositiveResponseOrTerminateOnError is the
 * strict path: it checks the result for an error, then takes the first response, checks that for
 * an error and finally for a negative state, throwing on the first failure found. A negative
 * response whose error description matches a flash-file-not-found pattern becomes a resource
 * exception naming the missing file; other negative responses end in failJob. The public
 * predicates let callers test for errors, timeouts and negative responses without throwing.
 */
package com.torvatec.psdz.vehicle.connection.util;

import asam.d.MCDException;
import asam.d.MCDResponse;
import asam.d.MCDResponseParameters;
import asam.d.MCDResponses;
import asam.d.MCDResult;

import com.torvatec.psdz.api.exceptions.PSdZCommunicationException;
import com.torvatec.psdz.api.exceptions.PSdZMCDErrorException;
import com.torvatec.psdz.api.exceptions.PSdZResourceException;
import com.torvatec.psdz.api.exceptions.PSdZStateException;
import com.torvatec.psdz.api.exceptions.context.ExecutionContext;
import com.torvatec.psdz.common.base.LogLevel;
import com.torvatec.psdz.common.base.LoggerFactory;
import com.torvatec.psdz.common.base.codes.PSdZErrorCodes;

import org.apache.log4j.Logger;

public final class ResultUtil {
    private static final String RETURN_CODE = "RC";
    private static final Logger sLogger = LoggerFactory.create();

    private ResultUtil() {
    }

    /**
     * Throws the exception built from the response's own error, so its MCD error code travels with
     * it; a response without an error passes untouched.
     */
    private static void checkNoErrors(MCDResponse pToCheck, ExecutionContext pContext) throws MCDException {
        if (pToCheck.hasError()) {
            String terminateMessage = "error in job response: " + MCDErrorHandling.buildErrorMessage(pToCheck.getError());
            throw MCDErrorHandling.createPSdZMCDErrorException(pToCheck.getError(), terminateMessage, pContext);
        }
    }

    /**
     * Same check for the whole result; getPositiveResponseOrTerminateOnError runs it before
     * reading any response.
     */
    private static void checkNoErrors(MCDResult pToCheck, ExecutionContext pContext) throws MCDException {
        if (pToCheck.hasError()) {
            String terminateMessage = "error in job result with " + MCDErrorHandling.buildErrorMessage(pToCheck.getError());
            throw MCDErrorHandling.createPSdZMCDErrorException(pToCheck.getError(), terminateMessage, pContext);
        }
    }

    /**
     * Does nothing unless the response state marks it negative. Otherwise it always ends in a
     * throw: a resource exception for a missing flash file, else failJob with a prepared MCD error
     * exception or, when that is null, a communication exception carrying terminateMessage.
     */
    private static void checkResponsePositive(MCDResponse pToCheck, ExecutionContext pContext) throws MCDException {
        if (isNegativeResponse(pToCheck)) {
            String terminateMessage = "negative response error: ";
            PSdZMCDErrorException exn = null;
            MCDResponseParameters respParams = pToCheck.getResponseParameters();
            try {
                // ERROR_DESC is read first because both the flash-file test and the detailed
                // message need it; if this read or the ERROR_CODE or ERROR_SEVERITY reads throw an
                // MCDException, the catch below replaces the message with the RC value alone.
                String errorDescription = respParams.getItemByName("ERROR_DESC").getValue().getValueAsString();
                if (isFlashFileNotFoundErrorDescription(errorDescription)) {
                    String vendorCodeDescription = extractVendorCodeDescription(errorDescription);
                    String directory = extractDirectory(vendorCodeDescription);
                    String filename = extractFilename(vendorCodeDescription);
                    // Example: directory C:\flash and file x_1.abc.2 give the path
                    // C:\flash\x_1.abc.2, and the regex below replaces the dot-wrapped three
                    // lowercase letters with a dash, giving x_1-2.
                    String path = directory + "\\" + filename;
                    String sgbmid = filename.replaceAll("\\.[a-z]{3}\\.", "-");
                    throw new PSdZResourceException(PSdZErrorCodes.FILE__FOR_SGBMID__NOT_FOUND, path, sgbmid);
                }
                terminateMessage = terminateMessage + "\n code: " + respParams.getItemByName("ERROR_CODE").getValue().getValueAsString() + "\n description: " + errorDescription + "\n severity: " + respParams.getItemByName("ERROR_SEVERITY").getValue().getValueAsString() + "\n";
                try {
                    // If building the MCD error exception throws a state exception, exn stays null
                    // and failJob falls back to a communication exception with the same message.
                    exn = new PSdZMCDErrorException(terminateMessage, errorDescription, pContext);
                } catch (PSdZStateException e) {
                    exn = null;
                }
            } catch (MCDException e2) {
                terminateMessage = "responseCode: " + respParams.getItemByName("RC").getValue().getUnicode2string();
            }
            failJob(exn, terminateMessage, pContext);
        }
    }

    /**
     * Returns the description from the vendor code description tag onward, so the file and
     * directory searches start inside that block. The tag must be present: otherwise indexOf gives
     * -1 and substring(-1) throws.
     */
    private static String extractVendorCodeDescription(String pErrorDescription) {
        String vendorCodeDescriptionStartTag = "[VendorCodeDescription=";
        int indexOfVendorCodeDescription = pErrorDescription.indexOf(vendorCodeDescriptionStartTag);
        return pErrorDescription.substring(indexOfVendorCodeDescription);
    }

    /**
     * Takes the text after file= up to the next comma; for file=x_1.abc.2,directory=C:\flash] it
     * gives x_1.abc.2.
     */
    private static String extractFilename(String pVendorCodeDescription) {
        String filenameStartTag = "file=";
        String filenameEndTag = ",";
        int indexOfFilename = pVendorCodeDescription.indexOf(filenameStartTag);
        indexOfFilename += filenameStartTag.length();
        return pVendorCodeDescription.substring(indexOfFilename, pVendorCodeDescription.indexOf(filenameEndTag, indexOfFilename));
    }

    /**
     * Takes the text after directory= up to the next closing bracket; on the same example it gives
     * C:\flash.
     */
    private static String extractDirectory(String pVendorCodeDescription) {
        String directoryStartTag = "directory=";
        String directoryEndTag = "]";
        int indexOfDirectory = pVendorCodeDescription.indexOf(directoryStartTag);
        indexOfDirectory += directoryStartTag.length();
        return pVendorCodeDescription.substring(indexOfDirectory, pVendorCodeDescription.indexOf(directoryEndTag, indexOfDirectory));
    }

    /**
     * Both markers must appear somewhere in the description; their order and position are not
     * checked.
     */
    private static boolean isFlashFileNotFoundErrorDescription(String pErrorDescription) {
        String expectedErrorDescriptionIndicator1 = "[VendorCode=30]";
        String expectedErrorDescriptionIndicator2 = "[ErrorCode=57363]";
        return pErrorDescription.contains(expectedErrorDescriptionIndicator1) && pErrorDescription.contains(expectedErrorDescriptionIndicator2);
    }

    /**
     * Logs at warn and always throws, so its return value is never produced; a non-null prepared
     * exception takes precedence over the generic communication exception.
     */
    private static MCDResponse failJob(PSdZMCDErrorException toThrow, String terminateMessage, ExecutionContext pContext) {
        sLogger.warn("---Job Failure:  " + terminateMessage);
        if (toThrow != null) {
            throw toThrow;
        }
        throw new PSdZCommunicationException(PSdZErrorCodes.JOB_FAILED_WITH__, pContext, null, new Object[]{terminateMessage});
    }

    /**
     * Returns null for a response that is not negative, otherwise the RC parameter as a string;
     * isRequestSequenceError depends on that null.
     */
    public static String getNegativeResponseCode(MCDResponse pResponse) throws MCDException {
        String responseCode = null;
        if (isNegativeResponse(pResponse)) {
            responseCode = pResponse.getResponseParameters().getItemByName("RC").getValue().getUnicode2string();
        }
        return responseCode;
    }

    /**
     * Only the response at index 0 is checked and returned; further responses are ignored. Result
     * errors are reported before response errors, which come before negative-response handling.
     */
    public static MCDResponse getPositiveResponseOrTerminateOnError(MCDResult pResult, ExecutionContext pContext) throws MCDException {
        checkNoErrors(pResult, pContext);
        MCDResponse response = pResult.getResponses().getItemByIndex(0L);
        checkNoErrors(response, pContext);
        checkResponsePositive(response, pContext);
        return response;
    }

    /**
     * Scans responses in order and stops at the first negative one. A null result or one with zero
     * responses also counts as negative.
     */
    public static boolean hasNegativeResponse(MCDResult pResult) throws MCDException {
        boolean negResponse = false;
        if (pResult != null) {
            MCDResponses responses = pResult.getResponses();
            long countResponses = responses.getCount();
            if (countResponses > 0) {
                int i = 0;
                while (true) {
                    if (i >= countResponses) {
                        break;
                    } else if (isNegativeResponse(responses.getItemByIndex(i))) {
                        negResponse = true;
                        break;
                    } else {
                        i++;
                    }
                }
            } else {
                negResponse = true;
            }
        } else {
            negResponse = true;
        }
        return negResponse;
    }

    public static boolean hasTimeout(MCDResult pResult) throws MCDException {
        // True only when the result has an error whose code equals 58640; without an error,
        // getError is never called.
        return pResult.hasError() && pResult.getError().getCode() == 58640;
    }

    public static boolean isNegativeResponse(MCDResponse pResponse) throws MCDException {
        // Negative is decided solely by the response state equalling 26626.
        return pResponse.getState() == 26626;
    }

    public static boolean isRequestSequenceError(MCDResponse pResponse) throws MCDException {
        String negativeResponseCode = getNegativeResponseCode(pResponse);
        return negativeResponseCode != null && "requestSequenceError".equals(negativeResponseCode);
    }

    /**
     * Never throws: a null result gives false, and an MCDException from hasError is logged at
     * deep-trace level and also gives false.
     */
    public static boolean resultHasError(MCDResult pResult) {
        boolean hasError = false;
        try {
            if (pResult != null && pResult.hasError()) {
                hasError = true;
            }
        } catch (MCDException e) {
            sLogger.log(LogLevel.DEEP_TRACE, "caught exception: " + e);
        }
        return hasError;
    }

    /**
     * Same contract for a single response, logging a swallowed MCDException at trace level.
     */
    public static boolean responseHasError(MCDResponse pResponse) {
        boolean hasError = false;
        try {
            if (pResponse != null && pResponse.hasError()) {
                hasError = true;
            }
        } catch (MCDException e) {
            sLogger.trace("caught exception: " + e);
        }
        return hasError;
    }
}
