/*
 * TACategory that admits only FSCBackupTA entries.
 */
package com.torvatec.psdz.api.data.tal;

import com.torvatec.psdz.api.exceptions.PSdZArgumentException;
import com.torvatec.psdz.common.base.codes.PSdZErrorCodes;

public class FSCBackup extends TACategory
{
	public FSCBackup()
	{
		super();
	}

	public FSCBackup(final FSCBackup pFSCBackup)
	{
		super(pFSCBackup);
	}

	@Override
	protected void checkTA(final Object pObject)
	{
		if (!(pObject instanceof FSCBackupTA))
		{
			// Passes pObject.toString() rather than the object, so a null entry raises
			// NullPointerException here instead of PSdZArgumentException.
			throw new PSdZArgumentException(
					PSdZErrorCodes.__IS_NOT_AN_FSCBACKUP_TA, new Object[]
					{ pObject.toString() });
		}
	}
}
