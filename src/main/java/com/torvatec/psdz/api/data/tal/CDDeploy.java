/*
 * TACategory that accepts only CDDeployTA entries and throws PSdZArgumentException for any other
 * object.
 */
package com.torvatec.psdz.api.data.tal;

import com.torvatec.psdz.api.exceptions.PSdZArgumentException;
import com.torvatec.psdz.common.base.codes.PSdZErrorCodes;

public class CDDeploy extends TACategory
{
	public CDDeploy()
	{
		super();
	}

	public CDDeploy(final CDDeploy pCDDeploy)
	{
		super(pCDDeploy);
	}

	@Override
	protected void checkTA(final Object pObject)
	{
		if (!(pObject instanceof CDDeployTA))
		{
			throw new PSdZArgumentException(
					PSdZErrorCodes.__IS_NOT_A_CDDEPLOY_TA, new Object[]
					{ pObject });
		}
	}

	/**
	 * Sets every TA returned by getTAs() to EXECUTABLE whatever its current status, including TAs
	 * that are already finished.
	 */
	@Override
	protected void resetNotFinishedTAs()
	{
		for (final TA ta : this.getTAs())
		{
			ta.setStatus(ExecutionStatus.EXECUTABLE);
		}
	}
}
