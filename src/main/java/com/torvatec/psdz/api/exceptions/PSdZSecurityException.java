package com.torvatec.psdz.api.exceptions;

import com.torvatec.psdz.api.exceptions.context.ExecutionContext;
import com.torvatec.psdz.common.base.codes.PSdZCode;
import com.torvatec.psdz.common.base.codes.PSdZErrorCode;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * This is the base class for all {@link RuntimeException}s caused by a security
 * violation.
 *
 */
public class PSdZSecurityException extends PSdZRuntimeException {

    /**
     * Instantiates a new security exception.
     * 
     * @param pErrorCode           the error category specific error code
     * @param pExceptionContext    the exception context
     * @param pCause            the causing throwable, is optional
     */
    public PSdZSecurityException(final @Nonnull PSdZErrorCode pErrorCode,
        final @Nullable ExecutionContext pExceptionContext, final @Nullable Throwable pCause) {
        // Delegates with null args; the cast-free null resolves to the Object[] overload of this
        // class.
        this(pErrorCode, pExceptionContext, pCause, null);
    }

    /**
     * Instantiates a new security exception.
     * 
     * @param pErrorCode        the error category specific error code
     * @param pExceptionContext the exception context
     */
    public PSdZSecurityException(final @Nonnull PSdZErrorCode pErrorCode,
        final @Nullable ExecutionContext pExceptionContext) {
        // Passes a null context straight through; the base constructor replaces it with an empty
        // one.
        super(pErrorCode, pExceptionContext, null, null);
    }

    /**
     * Instantiates a new security exception.
     *
     * @param pErrorCode the error code
     * @param pArgs      the arguments required to assemble the exception message
     */
    public PSdZSecurityException(final @Nonnull PSdZCode pErrorCode, final @Nullable Object... pArgs) {
        // Accepts any PSdZCode, whereas most other constructors here require a PSdZErrorCode.
        super(pErrorCode, pArgs);
    }

    /**
     * Instantiates a new security exception.
     *
     * @param pErrorCode the error category specific error code
     * @param pArgs      the arguments required to assemble the exception message
     */
    public PSdZSecurityException(final @Nonnull PSdZErrorCode pErrorCode, final @Nullable Object... pArgs) {
        // When called with a PSdZErrorCode this overload is chosen over the PSdZCode one as the
        // more specific.
        super(pErrorCode, pArgs);
    }

    /**
     * Instantiates a new security exception.
     *
     * @param pErrorCode        the error category specific error code
     * @param pExecutionContext the exception context
     * @param pArgs             the arguments required to assemble the exception
     *                          message
     */
    public PSdZSecurityException(final @Nonnull PSdZErrorCode pErrorCode,
        final @Nullable ExecutionContext pExecutionContext, final @Nullable Object... pArgs) {
        super(pErrorCode, pExecutionContext, null, pArgs);
    }

    /**
     * Instantiates a new security exception.
     * 
     * @param pErrorCode           the error category specific error code
     * @param pExecutionContext    the exception context
     * @param pCause            the causing throwable, is optional
     * @param pArgs                the arguments required to assemble the exception
     *                             message
     */
    public PSdZSecurityException(final @Nonnull PSdZErrorCode pErrorCode,
        final @Nullable ExecutionContext pExecutionContext, final @Nullable Throwable pCause,
        final @Nullable Object... pArgs) {
        super(pErrorCode, pExecutionContext, pCause, pArgs);
    }

    /**
     * Instantiates a new security exception.
     * 
     * @param pErrorCode        the error category specific error code
     * @param pCause            the causing throwable, is optional
     */
    public PSdZSecurityException(final @Nonnull PSdZErrorCode pErrorCode, final @Nullable Throwable pCause) {
        // A fresh context is supplied because this overload carries no context of its own.
        this(pErrorCode, new ExecutionContext(), pCause, null);
    }

    /**
     * Instantiates a new security exception.
     *
     * @param pErrorCode the error category specific error code
     */
    public PSdZSecurityException(final @Nonnull PSdZErrorCode pErrorCode) {
        super(pErrorCode);
    }

    /**
     * Instantiates a new security exception.
     * 
     * @param pErrorCode        the error category specific error code
     * @param pCause            the causing throwable, is optional
     * @param pArgs             the arguments required to assemble the exception
     *                          message
     */
    public PSdZSecurityException(final @Nonnull PSdZErrorCode pErrorCode, final @Nullable Throwable pCause,
        final @Nullable Object... pArgs) {
        // Like the cause-only form, but with message arguments; the context is always a fresh,
        // empty one.
        this(pErrorCode, new ExecutionContext(), pCause, pArgs);
    }

}
