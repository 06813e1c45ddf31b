/*
 * Asks the vehicle connection whether programming power is approved for the rest of a TAL run.
 * check() turns the time left until the TAL's planned end into whole minutes, limits that to 1 to
 * 255, and passes it with the INITIAL programming status to checkProgrammingPower, returning that
 * call's result.
 */
package com.torvatec.psdz.talexecutor;

import com.torvatec.psdz.api.data.tal.TAL;
import com.torvatec.psdz.event.spec.EventManagerInternal;
import com.torvatec.psdz.jobs.api.AEPProgrammingStatus;
import com.torvatec.psdz.talexecutor.data.TALExecutionCompanionBCI;
import com.torvatec.psdz.vehicle.connection.bci.TalSystemFunctionBCI;
import com.torvatec.psdz.vehicle.connection.data.ApprovalChargingState;

public class AEPChecker {
	private final TALExecutionCompanionBCI mExecCompanion;
	private final TAL mGetPlannedEndTimeFrom;
	private final EventManagerInternal mEventManagerInternal;
	private final TalSystemFunctionBCI mTalSystemFunctionBCI;

	public AEPChecker(TALExecutionCompanionBCI pExecCompanion, TAL pGetPlannedTimeFrom,
			EventManagerInternal pEventManagerInternal, TalSystemFunctionBCI pTalSystemFunctionBCI) {
		this.mExecCompanion = pExecCompanion;
		this.mGetPlannedEndTimeFrom = pGetPlannedTimeFrom;
		this.mEventManagerInternal = pEventManagerInternal;
		this.mTalSystemFunctionBCI = pTalSystemFunctionBCI;
	}

	public ApprovalChargingState check() {
        int estimatedRemainingDuration = 0;

        // Milliseconds still left, which is negative once the planned end time has passed.
        long pEndTimeMilis = mGetPlannedEndTimeFrom.getExecutionTime().getPlannedEndTime() - System.currentTimeMillis();
        // Integer division truncates toward zero, so 119,999 ms gives 1 minute and 59,999 ms gives
        // 0.
        estimatedRemainingDuration = (int) (pEndTimeMilis / 1000 / 60);
        // A run that is overdue or under a minute from its end asks for 1, and one many hours away
        // asks for 255.
        if (estimatedRemainingDuration < 1) {
            estimatedRemainingDuration = 1;
        } else if (estimatedRemainingDuration > 255) {
            estimatedRemainingDuration = 255;
        }

        return mTalSystemFunctionBCI.checkProgrammingPower(estimatedRemainingDuration, AEPProgrammingStatus.INITIAL);
	}
}
