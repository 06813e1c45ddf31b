/*
 * TACategory that admits only FSCDeployTA entries; checkTA throws PSdZArgumentException carrying
 * the rejected object, null included, for anything else.
 */
package com.torvatec.psdz.api.data.tal;

import com.torvatec.psdz.api.exceptions.PSdZArgumentException;
import com.torvatec.psdz.common.base.codes.PSdZErrorCodes;

public class FSCDeploy extends TACategory
{
	public FSCDeploy()
	{
		super();
	}

	public FSCDeploy(final FSCDeploy pFSCDeploy)
	{
		super(pFSCDeploy);
	}

	@Override
	protected void checkTA(final Object pObject)
	{
		if (!(pObject instanceof FSCDeployTA))
		{
			throw new PSdZArgumentException(
					PSdZErrorCodes.__IS_NOT_AN_FSCDEPLOY_TA, new Object[]
					{ pObject });
		}
	}
}
