/*
 * Carries the ECUs that failed during ROE activation; the list is stored and returned as the same
 * reference, so null or later changes by the caller pass straight through.
 */
package com.torvatec.psdz.vehicle.connection.data;

import com.torvatec.psdz.api.data.ecu.ECUIdentifier;

import java.util.List;

public class FinalizeTALExecutionResult {

    private final List<ECUIdentifier> mFailedEcusDuringRoeActivation;

    public FinalizeTALExecutionResult(List<ECUIdentifier> pFailedEcusDuringRoeActivation) {
        mFailedEcusDuringRoeActivation = pFailedEcusDuringRoeActivation;
    }

    public List<ECUIdentifier> getFailedEcusDuringRoeActivation() {
        return mFailedEcusDuringRoeActivation;
    }
}
