package com.torvatec.psdz.api.exceptions;

import com.torvatec.psdz.api.exceptions.context.ExecutionContext;
import com.torvatec.psdz.api.iconf.InterfaceConfigurator;
import com.torvatec.psdz.common.base.LoggerFactory;
import com.torvatec.psdz.common.base.codes.PSdZCode;
import com.torvatec.psdz.common.base.codes.PSdZErrorCodes;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.annotation.Nullable;

import org.apache.log4j.Logger;

/**
 * This exception is thrown if a PStww MCD-relevant error occurs.
 *
 */
@SuppressWarnings({
        "serial", "javadoc"
})
public class PSdZMCDErrorException extends PSdZCommunicationException {

    private static final Logger SLOGGER = LoggerFactory.create();
    // Equals 0x7F000000; or-ed with the vendor code to form the message id looked up in
    // getTextForVendorCode.
    private static final int ERROR_CODE_MASK = 2130706432;
    private static final int COMMUNICATION_ERROR_CODE_MASK = 0xea00;
    private static final Pattern EC_PATTERN = Pattern
            .compile("\\[ErrorCode=([0-9]+?)\\]");
    private static final Pattern ECD_PATTERN = Pattern
            .compile("\\[ErrorCodeDescription=(.*?)\\]");
    private static final Pattern VC_PATTERN = Pattern
            .compile("\\[VendorCode=([0-9]+?)\\]");
    private static final Pattern VCD_PATTERN = Pattern
            .compile("\\[VendorCodeDescription=(.*?)\\]");

    // When true, getMessageId returns the superclass id without or-ing in the MCD error code.
    private boolean manualSetId = false;
    private int mErrorCode;
    private String mCodeDescription;
    private int mVendorCode;
    private String mVendorCodeDescription;
    private final String mMessage;

    /**
     * Constructor
     *
     * @param pMessage
     * @param pContext
     * @param pErrorCode
     * @param pTimestamp
     * @param pCodeDescription
     * @param pVendorCode
     * @param pVendorCodeDescription
     */
    public PSdZMCDErrorException(@Nullable String pMessage, @Nullable ExecutionContext pContext,
                                 int pErrorCode, long pTimestamp, @Nullable String pCodeDescription, int pVendorCode,
                                 @Nullable String pVendorCodeDescription) {
        // Uses the timestamp-carrying superclass constructor with an empty argument array rather
        // than null.
        super(PSdZErrorCodes.MCD_ERROR, pTimestamp, pContext, new Object[0]);
        mMessage = pMessage;
        mErrorCode = pErrorCode;
        mCodeDescription = pCodeDescription;
        mVendorCode = pVendorCode;
        mVendorCodeDescription = pVendorCodeDescription;
    }

    /**
     * Constructor
     *
     * @param pMessage
     * @param pContext
     * @param pErrorCode
     * @param pCodeDescription
     * @param pVendorCode
     * @param pVendorCodeDescription
     * @param pE
     */
    public PSdZMCDErrorException(@Nullable String pMessage,
                                 @Nullable ExecutionContext pContext, int pErrorCode,
                                 @Nullable String pCodeDescription, int pVendorCode,
                                 @Nullable String pVendorCodeDescription, @Nullable Exception pE) {
        super(PSdZErrorCodes.MCD_ERROR, pContext, pE);
        mMessage = pMessage;
        mErrorCode = pErrorCode;
        mCodeDescription = pCodeDescription;
        mVendorCode = pVendorCode;
        mVendorCodeDescription = pVendorCodeDescription;
    }

    /**
     * Constructor
     *
     * @param pMessage
     * @param pContext
     * @param pErrorCode
     * @param pCodeDescription
     * @param pVendorCode
     * @param pVendorCodeDescription
     * @param pE
     * @param pArgs
     */
    public PSdZMCDErrorException(@Nullable String pMessage,
                                 @Nullable ExecutionContext pContext, int pErrorCode,
                                 @Nullable String pCodeDescription, int pVendorCode,
                                 @Nullable String pVendorCodeDescription, @Nullable Exception pE, @Nullable Object[] pArgs) {
        super(PSdZErrorCodes.MCD_ERROR, pContext, pE, pArgs);
        mMessage = pMessage;
        mErrorCode = pErrorCode;
        mCodeDescription = pCodeDescription;
        mVendorCode = pVendorCode;
        mVendorCodeDescription = pVendorCodeDescription;
    }

    /**
     * Constructor, we parse the arguments out of the error string
     * <p>
     * if not present an specific exception for the corresponding ec will thrown.
     *
     * @param pMessage
     * @param pErrorDescription
     * @param pContext
     */
    public PSdZMCDErrorException(@Nullable String pMessage,
                                 @Nullable String pErrorDescription, @Nullable ExecutionContext pContext) {
        // Parses codes out of pErrorDescription; a null description causes a NullPointerException
        // in the matcher, and digits beyond int range cause a NumberFormatException.
        super(PSdZErrorCodes.MCD_ERROR, pContext, null, null);
        mMessage = pMessage;
        Matcher ecMatcher = EC_PATTERN.matcher(pErrorDescription);
        // The error code is required; without it a PSdZStateException is thrown instead, so no
        // instance is returned.
        if (ecMatcher.find() && ecMatcher.groupCount() > 0) {
            mErrorCode = Integer.parseInt(ecMatcher.group(1));
            Matcher ecdMatcher = ECD_PATTERN.matcher(pErrorDescription);
            // The code description is optional and stays null when absent.
            if (ecdMatcher.find() && ecdMatcher.groupCount() > 0) {
                mCodeDescription = ecdMatcher.group(1);
            }
            Matcher vcMatcher = VC_PATTERN.matcher(pErrorDescription);
            // The vendor code is also required once an error code is found; its description stays
            // null when absent.
            if (vcMatcher.find() && vcMatcher.groupCount() > 0) {
                mVendorCode = Integer.parseInt(vcMatcher.group(1));
                Matcher vcdMatcher = VCD_PATTERN.matcher(pErrorDescription);
                if (vcdMatcher.find() && vcdMatcher.groupCount() > 0) {
                    mVendorCodeDescription = vcdMatcher.group(1);
                }
            } else {
                SLOGGER.warn(
                        "unable to parse vendor code from D-Server, "
                                + "setting variables to default, parsed string was: '"
                                + pErrorDescription + "'");
                // Throwing from the constructor hands the caller a PSdZStateException rather than
                // this exception.
                throw new PSdZStateException(
                        PSdZErrorCodes.NO_VENDOR_CODE_FOUND_IN_EXCEPTION_STRING,
                        pContext);
            }
        } else {
            SLOGGER.warn(
                    "unable to parse error code from job response parameters, maybe the error is not an MCDException, setting variables to default, parsed string was: '"
                            + pErrorDescription + "'");
            throw new PSdZStateException(
                    PSdZErrorCodes.NO_ERROR_CODE_FOUND_IN_EXCEPTION_STRING,
                    pContext);
        }
    }

    /**
     * Constructor
     *
     * @param pMessage
     * @param pErrorCode
     * @param pCodeDescription
     * @param pVendorCode
     * @param pVendorCodeDescription
     * @param pContext
     * @param pCause
     * @param pArgs
     */
    public PSdZMCDErrorException(@Nullable String pMessage, int pErrorCode,
                                 @Nullable String pCodeDescription, int pVendorCode,
                                 @Nullable String pVendorCodeDescription, @Nullable ExecutionContext pContext,
                                 @Nullable Throwable pCause, @Nullable Object[] pArgs) {
        super(PSdZErrorCodes.MCD_ERROR, pContext, pCause, pArgs);
        mMessage = pMessage;
        mErrorCode = pErrorCode;
        mCodeDescription = pCodeDescription;
        mVendorCode = pVendorCode;
        mVendorCodeDescription = pVendorCodeDescription;
    }

    /**
     * Constructor
     *
     * @param pMessage
     * @param pErrorCode
     * @param pCodeDescription
     * @param pVendorCode
     * @param pVendorCodeDescription
     * @param pContext
     * @param pCause
     * @param pArgs
     * @param psdzErrorCode
     */
    public PSdZMCDErrorException(@Nullable String pMessage, int pErrorCode,
                                 @Nullable String pCodeDescription, int pVendorCode,
                                 @Nullable String pVendorCodeDescription, @Nullable ExecutionContext pContext,
                                 @Nullable Throwable pCause, @Nullable Object[] pArgs, PSdZCode psdzErrorCode) {
        super(psdzErrorCode, pContext, pCause, pArgs);
        mMessage = pMessage;
        mErrorCode = pErrorCode;
        mCodeDescription = pCodeDescription;
        mVendorCode = pVendorCode;
        mVendorCodeDescription = pVendorCodeDescription;
        // The id supplied by psdzErrorCode is kept as-is by getMessageId.
        manualSetId = true;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public String getCodeDescription() {
        return mCodeDescription;
    }

    public int getVendorCode() {
        return mVendorCode;
    }

    /**
     * Returns the message id for this exception
     * <p>
     * Unless the id was set manually, the MCD error code is or-ed into the message id.
     *
     * @return the message id for this exception
     */
    @Override
    public int getMessageId() {
        if (manualSetId) {
            return super.getMessageId();
        }

        // Or-ing keeps the base id's bits and adds the MCD code, e.g. base 0x100000 with code 0x12
        // gives 0x100012.
        return super.getMessageId() | mErrorCode;
    }

    /**
     * Returns a message for the current exception
     * <p>
     * The current message will appear in the following manner:
     * <p>
     * <code>super.getMessage() + &quot;: &quot; + mMessage</code>
     * <p>
     * Example:
     *
     * <pre>
     * super.getMessage():      SIA empty was empty in exception
     * mMessage:                telegram to long
     * getMessage() returns in this case:
     * <p>
     * SIA empty was empty in exception: telegram to long
     * </pre>
     *
     * @see java.lang.Throwable#getMessage()
     */
    @Override
    public String getMessage() {
        // The separator is added only when the superclass message is non-empty; a null mMessage
        // adds nothing.
        return super.getMessage() + (super.getMessage().length() > 0 ? ": " : "")
                + (mMessage != null ? mMessage : "");
    }

    /**
     * Returns a message for this exception related to the given ressortID, language ID and the given exceptionID
     *
     * @param pRessortID  Ressort-ID
     * @param pLanguageID Language-ID
     * @param pMessageId  Message-Id (=ExceptionID)
     * @return a message for this exception related to the given ressortID, language ID and the given exceptionID
     */
    @Override
    protected String getLocalizedMessage(String pRessortID, String pLanguageID, int pMessageId) {
        // Falls back to the raw mMessage when no localized text exists for the id.
        String text = super.getLocalizedMessage(pRessortID, pLanguageID, pMessageId);
        if (text != null) {
            return text;
        }
        return mMessage;
    }

    /**
     * @return the vendor code description or null
     */
    public String getVendorCodeDescription() {
        return mVendorCodeDescription;
    }

    /**
     * @return the localized text for the vendor code or the vendor code description
     */
    public String getTextForVendorCode() {
        return this.getTextForVendorCode(null, null);
    }

    /**
     * @param pLanguageID
     * @return the localized text for the vendor code or the vendor code description
     */
    public String getTextForVendorCodeForLanguageID(@Nullable String pLanguageID) {
        return this.getTextForVendorCode(null, pLanguageID);
    }

    /**
     * @param pRessortID
     * @return the localized text for the vendor code or the vendor code description
     */
    public String getTextForVendorCodeForRessort(@Nullable String pRessortID) {
        return this.getTextForVendorCode(pRessortID, null);
    }

    /**
     * @param pRessortID
     * @param pLanguageID
     * @return the localized text for the vendor code or the vendor code description
     */
    public String getTextForVendorCode(@Nullable String pRessortID, @Nullable String pLanguageID) {
        // A vendor code of 5 looks up id 0x7F000005.
        String text = this.getLocalizedMessage(pRessortID, pLanguageID, ERROR_CODE_MASK | mVendorCode);
        // Matching getMessage() means no distinct vendor text was found, so the raw vendor
        // description is used; a null text fails here with a NullPointerException.
        if (!getMessage().equals(text)) {
            return text;
        }
        return mVendorCodeDescription;
    }

    /**
     * @return error code offset
     */
    public static int getErrorCodeOffset() {
        return ERROR_CODE_MASK;
    }

    /**
     * @return the interface error code parsed from the end of the vendor code description, or 0
     */
    public int getInterfaceErrorCode() {
        int errorCode = 0;
        // Only vendor code 32768 (0x8000) carries an interface error code, taken as the last
        // space-separated word of the description.
        if (mVendorCode == 32768 && mVendorCodeDescription != null) {
            int index = mVendorCodeDescription.lastIndexOf(' ');
            if (index >= 0) {
                String errorCodeText = mVendorCodeDescription.substring(index + 1);
                if (errorCodeText != null) {
                    try {
                        // A last word that is not a number leaves the result at 0.
                        errorCode = Integer.parseInt(errorCodeText);
                    } catch (NumberFormatException e) {
                        //nothing to do
                    }
                }
            }
        }
        return errorCode;
    }

    /**
     * @return the localized error code description for the vendor code (0x8000)
     */
    public String getInterfaceErrorCodeDescription() {
        return this.getInterfaceErrorCodeDescription(null);
    }

    /**
     * @param pInterfaceConfigurator
     * @return the localized error code description for the vendor code (0x8000)
     */
    public String getInterfaceErrorCodeDescription(@Nullable InterfaceConfigurator pInterfaceConfigurator) {
        // Any other vendor code reports "OK"; without a configurator only a generic text is given.
        if (mVendorCode == 32768) {
            if (pInterfaceConfigurator != null) {
                return pInterfaceConfigurator.getErrorDescription(getInterfaceErrorCode());
            }
            return "HW-Interface Error";
        }
        return "OK";
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(super.toString());
        // The sections are appended with no separators between them.
        sb.append("MCD Error Code: 0x").append(Integer.toHexString(mErrorCode));
        sb.append("MCD Error Code Description: ").append(mCodeDescription);
        sb.append("Vendor Code: 0x").append(Integer.toHexString(mVendorCode));
        sb.append("Vendor Code Description: ").append(mVendorCodeDescription);
        return sb.toString();
    }
}
