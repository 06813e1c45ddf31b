/*
 * Transaction entry holding an NCD, whose SGBMID must have process class PC_CAFD; getCopyTA
 * returns a copy via the copy constructor.
 */
package com.torvatec.psdz.api.data.tal;

import com.torvatec.psdz.api.data.ProcessClass;
import com.torvatec.psdz.api.data.SGBMID;
import com.torvatec.psdz.api.data.caf.NCD;
import com.torvatec.psdz.api.exceptions.PSdZArgumentException;
import com.torvatec.psdz.common.base.Precondition;
import com.torvatec.psdz.common.base.codes.PSdZErrorCodes;

public class CDDeployTA extends TA
{
	private NCD mNCD;

	public CDDeployTA()
	{
		super();
		// Starts with an empty NCD, so getNCD does not return null before setNCD is called.
		this.mNCD = new NCD();
	}

	public CDDeployTA(final CDDeployTA pCDDeployTA)
	{
		super(pCDDeployTA);
		// Builds a new NCD from the source's, so the copy and the original do not hold the same
		// NCD instance.
		this.mNCD = new NCD(pCDDeployTA.mNCD);
	}

	public NCD getNCD()
	{
		return mNCD;
	}

	public void setNCD(final NCD pNCD)
	{
		Precondition.notNull(pNCD, "pNCD");
		this.mNCD = pNCD;
	}

	@Override
	public void setSGBMID(final SGBMID pSGBMID)
	{
		Precondition.notNull(pSGBMID, "pSGBMID");
		if (pSGBMID.getProcessClass() != ProcessClass.PC_CAFD)
		{
			throw new PSdZArgumentException(
					PSdZErrorCodes.SGBMID__IS_NOT_A_CAFD, new Object[]
					{ pSGBMID });
		}
		super.setSGBMID(pSGBMID);
	}

	@Override
	public TA getCopyTA()
	{
		return new CDDeployTA(this);
	}
}
