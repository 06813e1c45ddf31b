/*
 * TACategory subclass that accepts only BLFlashTA entries; checkTA throws PSdZArgumentException
 * carrying the rejected object for anything else, null included.
 */
package com.torvatec.psdz.api.data.tal;

import com.torvatec.psdz.api.exceptions.PSdZArgumentException;
import com.torvatec.psdz.common.base.codes.PSdZErrorCodes;

public class BLFlash extends TACategory
{
	public BLFlash()
	{
		super();
	}

	public BLFlash(final BLFlash pBLFlash)
	{
		super(pBLFlash);
	}

	@Override
	protected void checkTA(final Object pObject)
	{
		if (!(pObject instanceof BLFlashTA))
		{
			throw new PSdZArgumentException(
					PSdZErrorCodes.__IS_NOT_A_BLFLASH_TA, new Object[]
					{ pObject });
		}
	}
}
