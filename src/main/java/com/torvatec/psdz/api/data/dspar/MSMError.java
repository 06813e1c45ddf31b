package com.torvatec.psdz.api.data.dspar;

import com.torvatec.psdz.api.data.ecu.DiagAddress;

import javax.annotation.Nonnull;

/**
 * Pairs an ECU diag address with the MSM error code reported for it; both references are kept as
 * given and never replaced.
 */
public class MSMError {

    private final DiagAddress mDiagAddress;

    private final MSMErrorCode mMSMErrorCode;

    /**
     * Creates {@link MSMError}.
     *
     * @param pDiagAddress
     *            the diag address of the ECU
     * @param pMSMErrorCode
     *            the MSMErrorCode
     */
    public MSMError(@Nonnull DiagAddress pDiagAddress, @Nonnull MSMErrorCode pMSMErrorCode) {
        // The Nonnull annotations are not enforced here; a null passed in is stored and returned
        // by the getters.
        mDiagAddress = pDiagAddress;
        mMSMErrorCode = pMSMErrorCode;
    }

    /**
     * Gets the ECU diag address.
     *
     * @return the diag address.
     */
    public DiagAddress getDiagAddress() {
        return mDiagAddress;
    }

    /**
     * Gets the MSMErrorCode.
     *
     * @return the MSMErrorCode
     */
    public MSMErrorCode getMSMErrorCode() {
        return mMSMErrorCode;
    }

}
