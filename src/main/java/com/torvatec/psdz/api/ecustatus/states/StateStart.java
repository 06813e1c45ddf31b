/*
 * Initial state of the ECU status machine: it waits until preparation of the TAL execution
 * finishes successfully, then moves to APPLICATION_ACTIVE. Every other progress event keeps it
 * here.
 */
package com.torvatec.psdz.api.ecustatus.states;

import com.torvatec.psdz.api.events.PSdZProgrammingStatus;
import com.torvatec.psdz.api.events.PSdZProgressEvent;
import com.torvatec.psdz.api.events.ProgressInfo;

import javax.annotation.Nonnull;

public class StateStart extends State
{
	@Override
	protected State handleProgressEvent(@Nonnull PSdZProgressEvent pEvent)
	{
		if (pEvent.getStatus() == PSdZProgrammingStatus.prepareTALExecution
				&& pEvent.getAction() == ProgressInfo.ACTION_FINISHED)
		{
			return States.APPLICATION_ACTIVE;
		}
		return this;
	}

}
