package com.torvatec.psdz.api.exceptions;

import com.torvatec.psdz.api.exceptions.context.ExecutionContext;
import com.torvatec.psdz.common.base.codes.PSdZCode;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * This is used if the API internal state prevents from providing a valid result
 * to the API caller.
 *
 */
public class PSdZStateException extends PSdZRuntimeException {

    /**
     * Instantiates a new state exception.
     * 
     * @param pErrorCode the error category specific error code
     * @param pCause     the causing throwable, is optional
     */
    public PSdZStateException(final @Nonnull PSdZCode pErrorCode, final @Nullable Throwable pCause) {
        // The base constructor supplies a fresh empty context and no message arguments.
        super(pErrorCode, pCause);
    }

    /**
     * Instantiates a new state exception.
     * 
     * @param pErrorCode the error category specific error code
     * @param pCause     the causing throwable, is optional
     * @param pArgs      the arguments required to assemble the exception message
     */
    public PSdZStateException(final @Nonnull PSdZCode pErrorCode, final @Nullable Throwable pCause,
        final @Nullable Object... pArgs) {
        // Binds to the base varargs constructor, so an array passed here is used directly as the
        // argument list.
        super(pErrorCode, pCause, pArgs);
    }

    /**
     * Instantiates a new state exception.
     * 
     * @param pErrorCode the error category specific error code
     * @param pArgs      the arguments required to assemble the exception message
     */
    public PSdZStateException(final @Nonnull PSdZCode pErrorCode, final @Nullable Object... pArgs) {
        super(pErrorCode, pArgs);
    }

    /**
     * Instantiates a new state exception.
     * 
     * @param pErrorCode the error category specific error code
     */
    public PSdZStateException(final @Nonnull PSdZCode pErrorCode) {
        super(pErrorCode);
    }

    /**
     * Instantiates a new state exception.
     * 
     * @param pErrorCode           the error category specific error code
     * @param pExceptionContext    the exception context
     */
    public PSdZStateException(final @Nonnull PSdZCode pErrorCode, final @Nullable ExecutionContext pExceptionContext) {
        super(pErrorCode, pExceptionContext);
    }

    /**
     * Instantiates a new state exception.
     * 
     * @param pErrorCode the error category specific error code
     * @param pArgs elements of the exception message
     * @param pExceptionContext the exception context
     */
    public PSdZStateException(final @Nonnull PSdZCode pErrorCode, final @Nullable ExecutionContext pExceptionContext, final @Nullable Object... pArgs) {
        // Binds to the base varargs constructor with a null cause; a null context becomes an empty
        // one.
        super(pErrorCode, pExceptionContext, pArgs);
    }

    /**
     * Instantiates a new state exception.
     *
     * @param pErrorCode           the error category specific error code
     * @param pExceptionContext    the exception context
     * @param pCause            the causing throwable, is optional
     */
    public PSdZStateException(final @Nonnull PSdZCode pErrorCode,
        final @Nullable ExecutionContext pExceptionContext, final @Nullable Throwable pCause) {
        // With a null cause and args only, calls to this overload can be ambiguous against the
        // Object[] form.
        super(pErrorCode, pExceptionContext, pCause);
    }

    /**
     * Instantiates a new state exception.
     * 
     * @param pErrorCode           the error category specific error code
     * @param pExceptionContext    the exception context
     * @param pCause            the causing throwable, is optional
     * @param pArgs                the arguments required to assemble the exception
     *                             message
     */
    public PSdZStateException(final @Nonnull PSdZCode pErrorCode,
        final @Nullable ExecutionContext pExceptionContext, final @Nullable Throwable pCause,
        final @Nullable Object... pArgs) {
        // Full form: every other overload here is a shorthand for passing nulls to this one.
        super(pErrorCode, pExceptionContext, pCause, pArgs);
    }

}
