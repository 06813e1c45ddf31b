/*
 * Runtime exception for interface errors that accepts only PSdZErrorCode codes. Each constructor
 * forwards to PSdZRuntimeException: forms with a cause, or with the code alone, create a fresh
 * ExecutionContext, while the arguments-only form leaves the context to the superclass.
 */
package com.torvatec.psdz.api.exceptions;

import com.torvatec.psdz.api.exceptions.context.ExecutionContext;
import com.torvatec.psdz.common.base.codes.PSdZErrorCode;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

@SuppressWarnings("serial")
public class PSdZInterfaceException extends PSdZRuntimeException {

    /**
     * Constructor
     *
     * @param pPSdZCode
     * @param pContext
     * @param pCause
     * @param pArgs
     */
    public PSdZInterfaceException(@Nonnull PSdZErrorCode pPSdZCode, @Nullable ExecutionContext pContext,
                                  @Nullable Throwable pCause, @Nullable Object... pArgs) {
        super(pPSdZCode, pContext, pCause, pArgs);
    }

    /**
     * Constructor
     *
     * @param pPSdZCode
     * @param pArgs
     */
    public PSdZInterfaceException(@Nonnull PSdZErrorCode pPSdZCode, @Nullable Object... pArgs) {
        // No context or cause is passed here, so both are decided by the superclass constructor.
        super(pPSdZCode, pArgs);
    }

    /**
     * Constructor
     *
     * @param pPSdZCode
     * @param pCause
     */
    public PSdZInterfaceException(@Nonnull PSdZErrorCode pPSdZCode, @Nullable Throwable pCause) {
        // A fresh ExecutionContext is built for each exception, so contexts are never shared
        // between instances.
        super(pPSdZCode, new ExecutionContext(), pCause, null);
    }

    /**
     * Constructor
     *
     * @param pPSdZCode
     */
    public PSdZInterfaceException(@Nonnull PSdZErrorCode pPSdZCode) {
        super(pPSdZCode, new ExecutionContext(), null, null);
    }

    /**
     * Constructor
     *
     * @param pPSdZCode
     * @param pContext
     * @param pArgs
     */
    public PSdZInterfaceException(@Nonnull PSdZErrorCode pPSdZCode, @Nullable ExecutionContext pContext,
                                  @Nullable Object... pArgs) {
        // The given context, which may be null, is passed on unchanged.
        super(pPSdZCode, pContext, pArgs);
    }

}
