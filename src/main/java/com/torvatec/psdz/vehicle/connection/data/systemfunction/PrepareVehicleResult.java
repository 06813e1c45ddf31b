/*
 * Collects the outcome of preparing a vehicle: a charging-approval state and the list of
 * preconditions that failed. Callers fill it in through the setter and the add methods.
 */
package com.torvatec.psdz.vehicle.connection.data.systemfunction;

import com.torvatec.psdz.vehicle.connection.data.ApprovalChargingState;

import java.util.ArrayList;
import java.util.List;

public class PrepareVehicleResult {
	private ApprovalChargingState mApprovalChargingState = ApprovalChargingState.OK_noExternalPowerRequired;

	private final List<PreConditionError> mFailedPreConditions = new ArrayList<>();

	public void setApprovalChargingState(ApprovalChargingState pApprovalChargingState) {
		mApprovalChargingState = pApprovalChargingState;
	}

	public ApprovalChargingState getApprovalChargingState() {
		return mApprovalChargingState;
	}

	public void addPreconditionErrors(List<PreConditionError> pPreConditionErrors) {
		mFailedPreConditions.addAll(pPreConditionErrors);
	}

	public void addPreconditionError(PreConditionError pPreConditionErrors) {
		mFailedPreConditions.add(pPreConditionErrors);
	}

	public List<PreConditionError> getFailedPreConditions() {
		// Returns the internal list itself, so changes the caller makes to it appear in this
		// result.
		return mFailedPreConditions;
	}

}
