/*
 * Reacts to progress and transaction events while software is being flashed to an ECU. It returns
 * the next shared state from States, or itself when the event changes nothing.
 */
package com.torvatec.psdz.api.ecustatus.states;

import com.torvatec.psdz.api.events.PSdZProgrammingStatus;
import com.torvatec.psdz.api.events.PSdZProgressEvent;
import com.torvatec.psdz.api.events.PSdZTransactionEvent;
import com.torvatec.psdz.api.events.ProgressInfo;
import com.torvatec.psdz.api.events.TransactionInfo;

import javax.annotation.Nonnull;

public class StateSWDeployRunning extends State
{

	@Override
	protected State handleProgressEvent(@Nonnull PSdZProgressEvent pEvent)
	{
		PSdZProgrammingStatus status = pEvent.getStatus();
		ProgressInfo action = pEvent.getAction();
		// A successful finish of the finalize step ends the deploy and moves on to
		// APPLICATION_OFF. A successful finish of any other step keeps this state.
		if (status == PSdZProgrammingStatus.finalizeECUFlash && action == ProgressInfo.ACTION_FINISHED)
		{
			return States.APPLICATION_OFF;
		}
		else if ((status == PSdZProgrammingStatus.prepareECUforFlash
				|| status == PSdZProgrammingStatus.authenticateECUforFlash
				|| status == PSdZProgrammingStatus.finalizeECUFlash)
				&& action == ProgressInfo.ACTION_FINISHED_WITH_ERROR)
		{
			// An error in prepare, authenticate or finalize fails the deploy. Errors reported with
			// any other status fall through and keep this state.
			return States.SWDEPLOY_ERROR;
		}
		return this;
	}

	@Override
	protected State handleTransactionEvent(@Nonnull PSdZTransactionEvent pEvent)
	{
		// A repeating transaction moves to the repeating state and an erroneous one to the error
		// state. Any other transaction info leaves the state unchanged.
		if (pEvent.getTAInfo() == TransactionInfo.ACTION_REPEATING)
		{
			return States.SWDEPLOY_REPEATING;
		}
		else if (pEvent.getTAInfo() == TransactionInfo.ACTION_FINISHED_WITH_ERROR)
		{
			return States.SWDEPLOY_ERROR;
		}
		return this;

	}
}
