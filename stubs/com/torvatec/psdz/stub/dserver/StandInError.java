/* Stand-in for the MCD-3D diagnostic server host: its errors and the exceptions that carry them. */
package com.torvatec.psdz.stub.dserver;

import asam.d.MCDError;
import asam.d.MCDErrorCodes;
import asam.d.MCDException;
import asam.d.MCDObjectType;
import asam.d.MCDProgramViolationException;

/**
 * An error the stand-in server reports, in a result, a response or an exception.
 */
final class StandInError implements MCDError {

    /** The addressed ECU gave no answer in time (also: no variant could be identified). */
    static final int NO_RESPONSE = 58640;
    /** A primitive is still attached to the logical link that is to be removed. */
    static final int SUBOBJECTS_IN_USE = MCDErrorCodes.eRT_DELETION_NOT_POSSIBLE_SUBOBJECTS_IN_USE;
    /** No object of that name or index in the database or a collection. */
    static final int NOT_FOUND = MCDErrorCodes.eDB_OBJECT_NOT_FOUND;
    /** The call is not allowed in the current state of the system or link. */
    static final int WRONG_SEQUENCE = MCDErrorCodes.eRT_WRONG_SEQUENCE;
    /** A value of another type or range than the parameter takes. */
    static final int INVALID_VALUE = MCDErrorCodes.ePAR_INVALID_VALUE;
    /** A member of the server the stand-in does not offer. */
    static final int NOT_SIMULATED = MCDErrorCodes.eSYSTEM_METHOD_NOT_SUPPORTED;

    private static final int SEVERITY_ERROR = 3;

    private final int mCode;
    private final String mDescription;
    private final int mVendorCode;
    private final String mVendorDescription;

    StandInError(int pCode, String pDescription) {
        this(pCode, pDescription, 0, pDescription);
    }

    StandInError(int pCode, String pDescription, int pVendorCode, String pVendorDescription) {
        mCode = pCode;
        mDescription = pDescription;
        mVendorCode = pVendorCode;
        mVendorDescription = pVendorDescription;
    }

    @Override
    public int getCode() {
        return mCode;
    }

    @Override
    public String getCodeDescription() {
        return mDescription;
    }

    @Override
    public int getSeverity() {
        return SEVERITY_ERROR;
    }

    @Override
    public int getVendorCode() {
        return mVendorCode;
    }

    @Override
    public String getVendorCodeDescription() {
        return mVendorDescription;
    }

    StandInException exception() {
        return new StandInException(this);
    }

    ProgramViolation programViolation() {
        return new ProgramViolation(this);
    }

    @Override
    public String toString() {
        return "[ErrorCode=" + mCode + "][ErrorCodeDescription=" + mDescription + "][VendorCode=" + mVendorCode
                + "][VendorCodeDescription=" + mVendorDescription + "]";
    }

    static final class StandInException extends MCDException {
        private static final long serialVersionUID = 1L;
        private final StandInError mError;

        StandInException(StandInError pError) {
            mError = pError;
        }

        @Override
        public int getObjectType() {
            return MCDObjectType.eMCDEXCEPTION;
        }

        @Override
        public MCDError getError() {
            return mError;
        }

        @Override
        public String getMessage() {
            return mError.toString();
        }
    }

    /**
     * Thrown where a call breaks the rules of use, e.g. a configuration key that cannot be
     * written.
     */
    static final class ProgramViolation extends MCDProgramViolationException {
        private static final long serialVersionUID = 1L;
        private final StandInError mError;

        ProgramViolation(StandInError pError) {
            mError = pError;
        }

        @Override
        public int getObjectType() {
            return MCDObjectType.eMCDPROGRAMVIOLATIONEXCEPTION;
        }

        @Override
        public MCDError getError() {
            return mError;
        }

        @Override
        public String getMessage() {
            return mError.toString();
        }
    }
}
