package com.torvatec.psdz.api.exceptions;

import com.torvatec.psdz.api.exceptions.context.ExecutionContext;
import com.torvatec.psdz.common.base.codes.PSdZErrorCode;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Exception to indicate that a resource could not be accessed or processed
 *
 */
public class PSdZResourceException extends PSdZRuntimeException {

    private static final long serialVersionUID = -8859723673311327712L;

    /**
     * Constructor
     *
     * @param pPSdZCode
     * @param pArgs
     */
    public PSdZResourceException(@Nonnull PSdZErrorCode pPSdZCode, @Nullable Object... pArgs) {
        // With no varargs given, Java selects the single-argument constructor below instead.
        super(pPSdZCode, pArgs);
    }

    /**
     * Constructor
     *
     * @param pPSdZCode
     */
    public PSdZResourceException(@Nonnull PSdZErrorCode pPSdZCode) {
        super(pPSdZCode);
    }

    /**
     * Constructor
     *
     * @param pPSdZCode
     * @param pContext
     * @param pCause
     * @param pArgs
     */
    public PSdZResourceException(@Nonnull PSdZErrorCode pPSdZCode, @Nullable ExecutionContext pContext,
                                 @Nullable Throwable pCause, @Nullable Object... pArgs) {
        super(pPSdZCode, pContext, pCause, pArgs);
    }

    /**
     * Constructor
     *
     * @param pPSdZCode
     * @param pCause
     * @param pArgs
     */
    public PSdZResourceException(@Nonnull PSdZErrorCode pPSdZCode, @Nullable Throwable pCause, @Nullable Object... pArgs) {
        // A fresh ExecutionContext is created because the caller supplied none.
        super(pPSdZCode, new ExecutionContext(), pCause, pArgs);
    }

    /**
     * Constructor
     *
     * @param pPSdZCode
     * @param pContext
     */
    public PSdZResourceException(@Nonnull PSdZErrorCode pPSdZCode, @Nullable ExecutionContext pContext) {
        super(pPSdZCode, pContext);
    }

}
