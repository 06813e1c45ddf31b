package com.torvatec.psdz.api.exceptions;

import com.torvatec.psdz.api.data.ecu.ECUIdentifier;
import com.torvatec.psdz.api.exceptions.context.ExecutionContext;
import com.torvatec.psdz.api.localization.LanguageMapper;
import com.torvatec.psdz.api.localization.LocalizableMessage;
import com.torvatec.psdz.common.base.LoggerFactory;
import com.torvatec.psdz.common.base.StringUtil;
import com.torvatec.psdz.common.base.codes.PSdZCode;
import com.torvatec.psdz.common.base.exceptions.ClassAndPackageDataBean;
import com.torvatec.psdz.common.registry.Registry;

import java.util.Date;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.apache.log4j.Logger;

/**
 * This is the base class for all {@link RuntimeException}s thrown by the PSdZ
 * Project.
 *
 */
public class PSdZRuntimeException extends RuntimeException implements LocalizableMessage {

    /**
     * Shared empty array so that a null argument list never leaves mArgs null; getArgs clones it,
     * so callers cannot alter it.
     */
    private static final Object[] NO_ARGS = new Object[0];
    private static final long serialVersionUID = 1L;
    private static final Logger SLOGGER = LoggerFactory.create();

    private Object[] mArgs = null;
    private String mClassName;
    /**
     * Replaced by the constructor; every constructor funnels into the timestamp constructor, which
     * always assigns a non-null context.
     */
    private ExecutionContext mExecutionContext = new ExecutionContext();
    private boolean mHandled = false;
    /** The exception code. */
    protected int mId;
    private String mPackageName;
    private String mSessionId = null;
    private final long mTimestamp;

    /**
     * Creates a new exception.
     * 
     * @param pPSdZCode the PSdZ error code
     */
    public PSdZRuntimeException(final @Nonnull PSdZCode pPSdZCode) {
        // The explicit null cast is not needed here: the four-argument call with two nulls
        // resolves to the Throwable and Object[] overload.
        this(pPSdZCode, new ExecutionContext(), null, null);
    }

    /**
     * Creates a new exception.
     * 
     * @param pPSdZCode        the PSdZ error code
     * @param pExecutionContext the exception context containing additional
     *                          information of the error
     */
    public PSdZRuntimeException(final @Nonnull PSdZCode pPSdZCode,
            final @Nullable ExecutionContext pExecutionContext) {
        this(pPSdZCode, pExecutionContext, null, null);
    }

    /**
     * Creates a new exception.
     * 
     * @param pPSdZCode        the PSdZ error code
     * @param pExecutionContext the exception context containing additional
     *                          information of the error
     * @param pArgs            the arguments required to assemble the
     *                          exception message
     */
    public PSdZRuntimeException(final @Nonnull PSdZCode pPSdZCode, final @Nullable ExecutionContext pExecutionContext,
            final @Nullable Object... pArgs) {
        // Routes the varargs form to the cause-and-args constructor with a null cause, so an array
        // passed as pArgs is kept as is rather than wrapped.
        this(pPSdZCode, pExecutionContext, null, pArgs);
    }

    /**
     * Creates a new exception.
     * 
     * @param pPSdZCode        the PSdZ error code
     * @param pExecutionContext the exception context containing additional
     *                          information of the error
     * @param pCause        the cause of the exception
     */
    public PSdZRuntimeException(final @Nonnull PSdZCode pPSdZCode, final @Nullable ExecutionContext pExecutionContext,
            final @Nullable Throwable pCause) {
        this(pPSdZCode, pExecutionContext, pCause, null);
    }

    /**
     * Creates a new exception.
     * 
     * @param pPSdZCode        the PSdZ error code
     * @param pExecutionContext the exception context containing additional
     *                          information of the error
     * @param pCause        the cause of the exception
     * @param pArgs            the arguments required to assemble the exception
     *                          message
     */
    public PSdZRuntimeException(final @Nonnull PSdZCode pPSdZCode, final @Nullable ExecutionContext pExecutionContext,
            final @Nullable Throwable pCause, final @Nullable Object[] pArgs) {
        this(pPSdZCode, pExecutionContext, pCause, pArgs, null);
    }

    /**
     * Creates a new exception.
     * 
     * @param pPSdZCode           the PSdZ error code
     * @param pExecutionContext    the exception context containing additional
     *                             information of the error
     * @param pCause           the cause of the exception
     * @param pArgs               the arguments required to assemble the
     *                             exception message
     * @param pMessageArg         an alternative message to the code. Will only be
     *                             used if the code has no text
     */
    public PSdZRuntimeException(final @Nonnull PSdZCode pPSdZCode, final @Nullable ExecutionContext pExecutionContext,
            final @Nullable Throwable pCause, final @Nullable Object[] pArgs, final @Nullable String pMessageArg) {
        // The timestamp is taken at construction, not when the exception is thrown or logged.
        this(pPSdZCode, System.currentTimeMillis(), pExecutionContext, pCause, pArgs, pMessageArg);
    }

    /**
     * Creates a new exception.
     * 
     * @param pPSdZCode           the PSdZ error code
     * @param pTimestamp       the timestamp of the exception
     * @param pExecutionContext    the exception context containing additional
     *                             information of the error
     * @param pCause           the cause of the exception
     * @param pArgs               the arguments required to assemble the
     *                             exception message
     * @param pMessageArg         an alternative message to the code. Will only be
     *                             used if the code has no text
     */
    public PSdZRuntimeException(final @Nonnull PSdZCode pPSdZCode, final long pTimestamp,
            final @Nullable ExecutionContext pExecutionContext, final @Nullable Throwable pCause,
            final @Nullable Object[] pArgs, final @Nullable String pMessageArg) {
        // The code's text takes precedence; pMessageArg only fills in when the code has no
        // message, and then may itself be null.
        super((pPSdZCode.getMessage() == null) ? pMessageArg : pPSdZCode.getMessage(), pCause);
        mTimestamp = pTimestamp;
        mId = pPSdZCode.getId();
        // A null argument array becomes the shared empty array, so message formatting and getArgs
        // never see null.
        mArgs = (pArgs == null) ? NO_ARGS : pArgs;
        mExecutionContext = (pExecutionContext != null ? pExecutionContext : new ExecutionContext());
        // Must run after super(...) has filled in the stack trace, because the caller is found
        // from getStackTrace().
        initClassAndPackageName();
    }

    /**
     * @param pPSdZCode the PSdZ error code
     * @param pArgs     the arguments required to assemble the exception message
     */
    public PSdZRuntimeException(final @Nonnull PSdZCode pPSdZCode, final @Nullable Object[] pArgs) {
        this(pPSdZCode, null, null, pArgs);
    }

    /**
     * Creates an error instance based on the given cause.
     * 
     * @param pPSdZCode the PSdZ error code
     * @param pCause    the cause of the exception
     */
    public PSdZRuntimeException(final @Nonnull PSdZCode pPSdZCode, final @Nullable Throwable pCause) {
        // Uses a fresh context rather than null; both end up non-null, as the main constructor
        // replaces null anyway.
        this(pPSdZCode, new ExecutionContext(), pCause, null);
    }

    /**
     * Creates an error instance based on the given cause.
     * 
     * @param pPSdZCode the PSdZ error code
     * @param pCause    the cause of the exception
     * @param pArgs     the arguments required to assemble the exception message
     */
    public PSdZRuntimeException(final @Nonnull PSdZCode pPSdZCode, final @Nullable Throwable pCause,
            final @Nullable Object... pArgs) {
        this(pPSdZCode, new ExecutionContext(), pCause, pArgs);
    }

    public Object[] getArgs() {
        // Returns a copy so callers cannot change the arguments used for later message formatting.
        return mArgs.clone();
    }

    public @Nonnull String getBasisVariant() {
        return mExecutionContext.getBaseVariant();
    }

    public @Nonnull ECUIdentifier getEcuIdentifier() {
        return mExecutionContext.getEcuIdentifier();
    }

    /**
     * Class name from where the error was thrown
     * 
     * @return The class name
     */
    public @Nonnull String getClassName() {
        return mClassName;
    }

    public int getDiagnosticAdress() {
        return mExecutionContext.getDiagAddress();
    }

    /**
     * The exception context containing additional information of the error
     * 
     * @return exceptionContext the exception context containing additional
     *         information of the error
     */
    public @Nonnull ExecutionContext getExecutionContext() {
        return mExecutionContext;
    }

    @Override
    public @Nullable String getLocalizedMessage(final @Nullable String pLanguageID) {
        // Default resort is null; only the language and this exception's id select the text.
        return getLocalizedMessage(null, pLanguageID, getMessageId());
    }

    protected @Nullable String getLocalizedMessage(final @Nullable String pRessortID, final @Nullable String pLanguageID,
            final int pMessageId) {
        // The mapper is looked up on every call, so a mapper registered after construction is
        // still used.
        final LanguageMapper languageMapper = Registry.getInstance().get(LanguageMapper.class);
        if (languageMapper == null) {
            SLOGGER.info("could not instantiate language mapper");
        } else {
            // A non-null mapped text wins over the built-in message, even if it is empty.
            final String message = languageMapper.map(pLanguageID, pMessageId, mArgs, mPackageName, mClassName);
            if ((message != null)) {
                return message;
            }
        }
        // Fallback: the raw message with its "%" placeholders replaced by mArgs. An empty result
        // is reported as null, unlike getMessage.
        final String text = StringUtil.replaceSignWithArguments(super.getMessage(), mArgs, "%");
        if ((text != null) && !text.isEmpty()) {
            return text;
        }
        return null;
    }

    @Override
    public @Nullable String getLocalizedMessageInDefaultLanguage() {
        return getLocalizedMessage(null, null, getMessageId());
    }

    @Override
    public @Nullable String getMessage() {
        String message = super.getMessage();
        // A null base message becomes "" so getMessage never hands null to the placeholder
        // replacement.
        if (super.getMessage() == null) {
            message = "";
        }
        return StringUtil.replaceSignWithArguments(message, mArgs, "%");
    }

    @Override
    public int getMessageId() {
        return mId;
    }

    /**
     * Package name from where the error was thrown
     * 
     * @return the package name
     */
    public @Nonnull String getPackageName() {
        return mPackageName;
    }

    /**
     * Returns the sessionId.
     * 
     * @return the sessionId
     */
    public @Nullable String getSessionId() {
        return mSessionId;
    }

    /**
     * Retrieves the operation timestamp.
     * 
     * @return errorTimestamp The exception timestamp
     * @category Getters
     */
    public long getTimestamp() {
        return mTimestamp;
    }

    private void initClassAndPackageName() {
        // The class and package are taken from the stack at construction; the setters below can
        // override them later.
        final ClassAndPackageDataBean callerData = com.torvatec.psdz.common.base.exceptions.ExceptionHandler
                .extractClassAndPackageOfCaller(getStackTrace());
        mClassName = callerData.getClassName();
        mPackageName = callerData.getPackage();
    }

    /**
     * Checks if the exception has been handled. This marker can be set to true in
     * case one exception wraps another to avoid double error handling
     * 
     * @return <code>true</code> if the exception was handled, <code>false</code>
     *         otherwise
     */
    public boolean isHandled() {
        // Set by whoever handles the exception; nothing in this class sets it.
        return mHandled;
    }

    /**
     * Set the className
     * 
     * @param pClassName the className to set
     */
    public void setClassName(final @Nonnull String pClassName) {
        mClassName = pClassName;
    }

    /**
     * Marks the exception as handled
     * 
     * @param pHandled <code>true</code> if the exception was handled,
     *                 <code>false</code> otherwise
     */
    public void setHandled(final boolean pHandled) {
        mHandled = pHandled;
    }

    /**
     * Set the packageName
     * 
     * @param pPackageName the packageName to set
     */
    public void setPackageName(final @Nonnull String pPackageName) {
        mPackageName = pPackageName;
    }

    /**
     * Sets the sessionId.
     * 
     * @param pSessionId the sessionId to set
     */
    public void setSessionId(final @Nullable String pSessionId) {
        mSessionId = pSessionId;
    }

    @Override
    public String toString() {
        final StringBuilder buf = new StringBuilder();
        // getMessage already substitutes the arguments; the text goes through the replacement a
        // second time here.
        buf.append(StringUtil.replaceSignWithArguments(getMessage(), mArgs, "%")).append('\n');
        // Printed in the default time zone and locale of the JVM.
        buf.append("Timestamp: ").append(new Date(mTimestamp)).append('\n');
        if (mSessionId != null) {
            buf.append("SessionId: ").append(mSessionId).append('\n');
        }
        buf.append(" ID: ").append(getMessageId()).append('\n');
        // Package and class are joined with a dot, assuming the class name is unqualified.
        buf.append("Class: ").append(getPackageName()).append('.').append(getClassName()).append('\n');
        buf.append(mExecutionContext.toString());
        return buf.toString();
    }

}
