package com.torvatec.psdz.api.exceptions;

import com.torvatec.psdz.api.exceptions.context.ExecutionContext;
import com.torvatec.psdz.common.base.codes.PSdZErrorCode;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * This exception is used if the response content does not match the request
 * parameters.
 *
 */
public class PSdZVehicleResponseWrongException extends PSdZRuntimeException {

    /**
     * Fixed serial id; keep it stable for serialized instances.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Instantiates this exception
     *
     * @param pErrorCode error category specific error code
     */
    public PSdZVehicleResponseWrongException(final @Nonnull PSdZErrorCode pErrorCode) {
        // Always starts with an empty context and no arguments, so the message is the code's text
        // as it stands.
        super(pErrorCode, new ExecutionContext(), null, null);
    }

    /**
     * Instantiates this exception
     *
     * @param pErrorCode error category specific error code
     * @param pThrowable throwable that caused this exception
     */
    public PSdZVehicleResponseWrongException(final @Nonnull PSdZErrorCode pErrorCode,
        final @Nullable Throwable pThrowable) {
        // Same as above, with the given throwable, possibly null, as the cause.
        super(pErrorCode, new ExecutionContext(), pThrowable, null);
    }
}
