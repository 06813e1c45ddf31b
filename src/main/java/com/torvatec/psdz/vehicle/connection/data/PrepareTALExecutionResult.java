/*
 * Collects what TAL preparation reports back: whether programming may continue, the flash
 * prerequisite pairs, the FeTraFla ECUs, the ECUs that failed during ROE deactivation, and an
 * execution context. The lists are stored by reference without copies or null checks, while the
 * execution context is never null.
 */
package com.torvatec.psdz.vehicle.connection.data;

import com.torvatec.psdz.api.data.ecu.ECUIdentifier;
import com.torvatec.psdz.api.exceptions.context.ExecutionContext;

import java.util.List;

public class PrepareTALExecutionResult {

    private final boolean mContinueProgramming;
    private final List<ECUPrerequisite> mFlashPreRequisites;
    private final List<FeTraFlaECU> mFeTraFlaECUs;
    private final List<ECUIdentifier> mFailedEcusDuringRoeDeactivation;
    private final ExecutionContext mExecContext;

    public PrepareTALExecutionResult(boolean pContinueProgramming,
            List<ECUPrerequisite> pFlashPreRequisites, List<FeTraFlaECU> pFeTraFlaECUs,
            ExecutionContext pExecContext, List<ECUIdentifier> pNonRespondingECUsToRoeControl) {
        mContinueProgramming = pContinueProgramming;
        mFlashPreRequisites = pFlashPreRequisites;
        mFeTraFlaECUs = pFeTraFlaECUs;
        // A null context is replaced by a fresh ExecutionContext, so getExecContext never returns
        // null.
        mExecContext = pExecContext == null ? new ExecutionContext() : pExecContext;
        // The constructor's last argument, named for ECUs not responding to ROE control, is what
        // getFailedEcusDuringRoeDeactivation returns.
        mFailedEcusDuringRoeDeactivation = pNonRespondingECUsToRoeControl;
    }

    public List<ECUPrerequisite> getFlashPreRequisites() {
        return mFlashPreRequisites;
    }

    public List<FeTraFlaECU> getFeTraFlaECUs() {
        return mFeTraFlaECUs;
    }

    public boolean isContinueProgramming() {
        return mContinueProgramming;
    }

    public ExecutionContext getExecContext() {
        return mExecContext;
    }

    public List<ECUIdentifier> getFailedEcusDuringRoeDeactivation() {
        return mFailedEcusDuringRoeDeactivation;
    }
}
