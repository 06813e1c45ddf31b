package com.torvatec.psdz.api.exceptions;

import com.torvatec.psdz.api.exceptions.context.ExecutionContext;
import com.torvatec.psdz.common.base.codes.PSdZCode;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * This class is used if a serious internal system error occurred which cannot
 * be handled normally.
 *
 */
public class PSdZSystemException extends PSdZRuntimeException {

	/**
	 * Fixed serial id; changing it breaks deserialization of instances written earlier.
	 */
	private static final long serialVersionUID = 3843781539640814764L;

	/**
	 * Instantiates a new system exception.
	 * 
	 * @param pErrorCode the error category specific error code
	 */
	public PSdZSystemException(final @Nonnull PSdZCode pErrorCode) {
		super(pErrorCode);
	}

	/**
	 * Instantiates a new system exception.
	 * 
	 * @param pErrorCode the error category specific error code
	 * @param pArgs      the arguments required to assemble the exception message
	 */
	public PSdZSystemException(final @Nonnull PSdZCode pErrorCode, final @Nullable Object... pArgs) {
		// A null argument array leaves the message placeholders without substitution.
		super(pErrorCode, pArgs);
	}

	/**
	 * Instantiates a new system exception.
	 * 
	 * @param pErrorCode the error category specific error code
	 * @param pCause     the causing throwable, is optional
	 */
	public PSdZSystemException(final @Nonnull PSdZCode pErrorCode, final @Nullable Throwable pCause) {
		// Gets a fresh context and no message arguments from the base constructor.
		super(pErrorCode, pCause);
	}

	/**
	 * Instantiates a new system exception.
	 * 
	 * @param pErrorCode           the error category specific error code
	 * @param pError               the error object that caused this error
	 * @param pArgs                the arguments required to assemble the exception
	 *                             message
	 */
	public PSdZSystemException(final @Nonnull PSdZCode pErrorCode, final @Nullable Throwable pError,
		@Nullable final Object... pArgs) {
		// pError is the cause; it goes to the base varargs constructor with the array as the
		// arguments.
		super(pErrorCode, pError, pArgs);
	}

	/**
	 * Instantiates a new system exception.
	 *
	 * @param pErrorCode        the error category specific error code
	 * @param pExecutionContext the exception context
	 */
	public PSdZSystemException(final @Nonnull PSdZCode pErrorCode, final @Nullable ExecutionContext pExecutionContext) {
		// A null context is replaced by an empty one in the base constructor.
		super(pErrorCode, pExecutionContext);
	}

	/**
	 * Instantiates a new system exception.
	 * 
	 * @param pErrorCode           the error category specific error code
	 * @param pExecutionContext    the exception context
	 * @param pArgs                the arguments required to assemble the exception
	 *                             message
	 */
	public PSdZSystemException(final @Nonnull PSdZCode pErrorCode,
		final @Nullable ExecutionContext pExecutionContext, final @Nullable Object... pArgs) {
		super(pErrorCode, pExecutionContext, pArgs);
	}

	/**
	 * Instantiates a new system exception.
	 * 
	 * @param pErrorCode        the error category specific error code
	 * @param pExecutionContext the exception context
	 * @param pCause            the causing throwable, is optional
	 */
	public PSdZSystemException(final @Nonnull PSdZCode pErrorCode,
		final @Nullable ExecutionContext pExecutionContext, final @Nullable Throwable pCause) {
		// A null cause is allowed; the exception then simply has no cause.
		super(pErrorCode, pExecutionContext, pCause);
	}

}
