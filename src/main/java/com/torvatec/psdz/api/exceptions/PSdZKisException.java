/*
 * Runtime exception for KIS failures. Forms with a cause leave the context to the superclass,
 * while the form without a cause attaches a context of category KIS.
 */
package com.torvatec.psdz.api.exceptions;

import com.torvatec.psdz.api.exceptions.context.ContextCategory;
import com.torvatec.psdz.api.exceptions.context.ExecutionContext;
import com.torvatec.psdz.common.base.codes.PSdZCode;

@SuppressWarnings("serial")
public class PSdZKisException extends PSdZRuntimeException {

    /**
     * @param pPSdZCode
     * @param pCause
     */
    public PSdZKisException(PSdZCode pPSdZCode, Throwable pCause) {
        super(pPSdZCode, pCause);
    }


    /**
     * @param pPSdZCode
     * @param pCause
     * @param pMessageParams
     */
    public PSdZKisException(PSdZCode pPSdZCode, Throwable pCause, Object... pMessageParams) {
        super(pPSdZCode, pCause, pMessageParams);
    }

    /**
     * @param pPSdZCode
     * @param pMessageParams
     */
    public PSdZKisException(PSdZCode pPSdZCode, Object... pMessageParams) {
        // A call with only a code also resolves here with an empty parameter array, so it too gets
        // a KIS context.
        super(pPSdZCode, new ExecutionContext(ContextCategory.KIS), pMessageParams);
    }
}
