package com.torvatec.psdz.api.exceptions;

import com.torvatec.psdz.api.exceptions.context.ExecutionContext;
import com.torvatec.psdz.common.base.codes.PSdZCode;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * This exception is thrown if the communication to the vehicle failed.
 * 
 *
 */
public class PSdZVehicleException extends PSdZRuntimeException {

	/**
	 * Fixed serial id; keep it stable for serialized instances.
	 */
	private static final long serialVersionUID = -321030478147686693L;

	/**
	 * Instantiates a new vehicle communication exception.
	 * 
	 * @param pErrorCode the error category specific error code
	 */
	public PSdZVehicleException(final @Nonnull PSdZCode pErrorCode) {
		// Gets a fresh, empty context and no message arguments.
		super(pErrorCode);
	}

	/**
	 * Instantiates a new vehicle communication exception.
	 * 
	 * @param pErrorCode the error category specific error code
	 * @param pArgs      the arguments required to assemble the exception message
	 */
	public PSdZVehicleException(final @Nonnull PSdZCode pErrorCode, final @Nullable Object... pArgs) {
		super(pErrorCode, pArgs);
	}

	/**
	 * Instantiates a new vehicle communication exception.
	 * 
	 * @param pErrorCode the error category specific error code
	 * @param pThrowable the throwable that triggered the communication error or was
	 *                   caught
	 * @param pArgs      the arguments required to assemble the exception message
	 */
	public PSdZVehicleException(final @Nonnull PSdZCode pErrorCode, final @Nonnull Throwable pThrowable,
		final @Nullable Object... pArgs) {
		// pThrowable is marked non-null, but the base constructor also accepts null.
		super(pErrorCode, pThrowable, pArgs);
	}

	/**
	 * Instantiates a new vehicle communication exception.
	 *
	 * @param pErrorCode        the error category specific error code
	 * @param pExecutionContext the exception context
	 */
	public PSdZVehicleException(final @Nonnull PSdZCode pErrorCode,
		final @Nullable ExecutionContext pExecutionContext) {
		super(pErrorCode, pExecutionContext);
	}

	/**
	 * Instantiates a new vehicle communication exception.
	 * 
	 * @param pErrorCode           the error category specific error code
	 * @param pExecutionContext    the exception context
	 * @param pArgs                the arguments required to assemble the exception
	 *                             message
	 */
	public PSdZVehicleException(final @Nonnull PSdZCode pErrorCode, final @Nullable ExecutionContext pExecutionContext,
		final @Nonnull Object... pArgs) {
		// pArgs is marked non-null here, although the base constructor turns null into an empty
		// list.
		super(pErrorCode, pExecutionContext, pArgs);
	}

	/**
	 * Instantiates a new vehicle communication exception.
	 * 
	 * @param pErrorCode        the error category specific error code
	 * @param pExecutionContext the exception context
	 * @param pThrowable        the throwable that triggered the communication error
	 *                          or was caught
	 */
	public PSdZVehicleException(final @Nonnull PSdZCode pErrorCode, final @Nullable ExecutionContext pExecutionContext,
		final @Nonnull Throwable pThrowable) {
		// The throwable becomes the cause, and a null context is replaced by an empty one.
		super(pErrorCode, pExecutionContext, pThrowable);
	}

}
