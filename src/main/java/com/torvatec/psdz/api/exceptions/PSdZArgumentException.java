/*
 * Runtime exception for invalid arguments, whose constructors only forward to PSdZRuntimeException
 * with a code, an optional execution context, an optional cause and optional message arguments. No
 * state is added here.
 */
package com.torvatec.psdz.api.exceptions;

import com.torvatec.psdz.api.exceptions.context.ExecutionContext;
import com.torvatec.psdz.common.base.codes.PSdZCode;
import com.torvatec.psdz.common.base.codes.PSdZErrorCodes;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

@SuppressWarnings("serial")
public class PSdZArgumentException extends PSdZRuntimeException {

    public PSdZArgumentException(@Nonnull PSdZCode pPSdZCode, @Nullable ExecutionContext pContext, @Nullable Throwable pCause,
                                 @Nullable Object... pArgs) {
        super(pPSdZCode, pContext, pCause, pArgs);
    }

    public PSdZArgumentException(@Nonnull PSdZCode pPSdZCode, @Nullable ExecutionContext pContext, @Nullable Object... pArgs) {
        super(pPSdZCode, pContext, pArgs);
    }

    /**
     * Cause and message arguments are both passed as null explicitly when only a context is given.
     */
    public PSdZArgumentException(@Nonnull PSdZCode pPSdZCode, @Nullable ExecutionContext pContext) {
        super(pPSdZCode, pContext, null, null);
    }

    /**
     * When a cause is given without a context, a new ExecutionContext is created here instead of
     * passing null, so these forms always carry a context object.
     */
    public PSdZArgumentException(@Nonnull PSdZCode pPSdZCode, @Nullable Throwable pCause, @Nullable Object... pArgs) {
        super(pPSdZCode, new ExecutionContext(), pCause, pArgs);
    }

    public PSdZArgumentException(@Nonnull PSdZCode pPSdZCode, @Nullable Throwable pCause) {
        super(pPSdZCode, new ExecutionContext(), pCause, null);
    }

    /**
     * Forms with only a code, with or without arguments, leave the choice of context to the
     * superclass.
     */
    public PSdZArgumentException(@Nonnull PSdZCode pPSdZCode, @Nullable Object... pArgs) {
        super(pPSdZCode, pArgs);
    }

    public PSdZArgumentException(@Nonnull PSdZCode pPSdZCode) {
        super(pPSdZCode);
    }

    public PSdZArgumentException(PSdZErrorCodes pErrorCode) {
        super(pErrorCode);
    }

    public PSdZArgumentException(PSdZErrorCodes pErrorCode, ExecutionContext executionContext) {
        super(pErrorCode, executionContext);
    }

}
