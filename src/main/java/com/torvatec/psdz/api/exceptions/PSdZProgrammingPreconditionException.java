package com.torvatec.psdz.api.exceptions;

import com.torvatec.psdz.api.exceptions.context.ExecutionContext;
import com.torvatec.psdz.common.base.codes.PSdZErrorCode;

import javax.annotation.Nonnull;

/**
 * Exception thrown if a check regarding preconditions for programming fails
 *
 */
public class PSdZProgrammingPreconditionException extends PSdZRuntimeException {

    /**
     * Explicit serial version keeps serialized forms compatible when the class changes.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Constructor
     *
     * @param pPSdZCode
     * @param pContext
     * @param pArgs
     */
    public PSdZProgrammingPreconditionException(@Nonnull PSdZErrorCode pPSdZCode, ExecutionContext pContext,
                                                @Nonnull Object... pArgs) {
        // The context may be null despite lacking an annotation; the arguments must be non-null.
        super(pPSdZCode, pContext, pArgs);
    }

}
