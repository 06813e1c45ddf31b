package com.torvatec.psdz.api.exceptions;

import com.torvatec.psdz.api.exceptions.context.ExecutionContext;
import com.torvatec.psdz.common.base.codes.PSdZCode;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * An exception which states problems with communications
 *
 */
@SuppressWarnings("serial")
public class PSdZCommunicationException extends PSdZRuntimeException {

    /**
     * Constructor
     *
     * @param pPSdZCode
     * @param pContext
     * @param pCause
     * @param pArgs
     */
    public PSdZCommunicationException(@Nonnull PSdZCode pPSdZCode, @Nullable ExecutionContext pContext,
                                      @Nullable Throwable pCause, @Nullable Object... pArgs) {
        // The context may be null here; no default is substituted by this class.
        super(pPSdZCode, pContext, pCause, pArgs);
    }

    /**
     * Constructor
     *
     * @param pPSdZCode
     * @param pCause
     * @param pArgs
     */
    public PSdZCommunicationException(@Nonnull PSdZCode pPSdZCode, @Nullable Throwable pCause, @Nullable Object... pArgs) {
        super(pPSdZCode, pCause, pArgs);
    }

    /**
     * Constructor
     *
     * @param pPSdZCode
     * @param pCause
     */
    public PSdZCommunicationException(@Nonnull PSdZCode pPSdZCode, @Nullable Throwable pCause) {
        super(pPSdZCode, pCause);
    }

    /**
     * Constructor
     *
     * @param pPSdZCode
     * @param pContext
     * @param pCause
     */
    public PSdZCommunicationException(@Nonnull PSdZCode pPSdZCode, @Nullable ExecutionContext pContext,
                                      @Nullable Throwable pCause) {
        super(pPSdZCode, pContext, pCause, null);
    }

    /**
     * Constructor
     *
     * @param pPSdZCode
     * @param pTimestamp
     * @param pContext
     * @param pArgs
     */
    public PSdZCommunicationException(@Nonnull PSdZCode pPSdZCode, long pTimestamp, @Nullable ExecutionContext pContext,
                                      @Nullable Object... pArgs) {
        // The caller's timestamp is forwarded instead of the creation time, so a communication
        // error can carry the moment it happened.
        super(pPSdZCode, pTimestamp, pContext, null, pArgs, null);
    }

    /**
     * Constructor
     *
     * @param pPSdZCode
     * @param pContext
     * @param pArgs
     */
    public PSdZCommunicationException(@Nonnull PSdZCode pPSdZCode, @Nullable ExecutionContext pContext,
                                      @Nullable Object... pArgs) {
        // The trailing null fills the last superclass parameter, which the timestamp overload also
        // leaves null.
        super(pPSdZCode, pContext, null, pArgs, null);
    }

    /**
     * Constructor
     *
     * @param pPSdZCode
     */
    public PSdZCommunicationException(@Nonnull PSdZCode pPSdZCode) {
        // Unlike the single-argument PSdZArgumentException constructor, this one always creates an
        // empty ExecutionContext.
        super(pPSdZCode, new ExecutionContext(), null, null);
    }

    /**
     * Constructor
     *
     * @param pPSdZCode
     * @param pArgs
     */
    public PSdZCommunicationException(@Nonnull PSdZCode pPSdZCode, @Nullable Object... pArgs) {
        super(pPSdZCode, pArgs);
    }

    /**
     * Constructor
     *
     * @param pPSdZCode
     * @param pContext
     */
    public PSdZCommunicationException(@Nonnull PSdZCode pPSdZCode, @Nullable ExecutionContext pContext) {
        super(pPSdZCode, pContext, null, null);
    }

}
