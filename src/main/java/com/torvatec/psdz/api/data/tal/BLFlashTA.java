/*
 * Transaction entry for a bootloader flash step that carries a contained bootloader SGBMID and a
 * preferred and an actual Protocol. setSGBMID runs checkSGBMID before storing through TA, so only
 * four bootloader or updater process classes are accepted there. The no-arg constructor leaves all
 * three fields null, and getCopyTA builds its copy through the copy constructor.
 */
package com.torvatec.psdz.api.data.tal;

import com.torvatec.psdz.api.data.ProcessClass;
import com.torvatec.psdz.api.data.Protocol;
import com.torvatec.psdz.api.data.SGBMID;
import com.torvatec.psdz.api.exceptions.PSdZArgumentException;
import com.torvatec.psdz.common.base.Precondition;
import com.torvatec.psdz.common.base.codes.PSdZErrorCodes;

public class BLFlashTA extends TA
{
	private SGBMID mContainedBootloaderSGBMID;
	private Protocol mPreferredProtocol;
	private Protocol mActualProtocol;

	public BLFlashTA()
	{
		super();
	}

	public BLFlashTA(final BLFlashTA pBLFlashTA)
	{
		super(pBLFlashTA);
		// The copy takes the same SGBMID and Protocol references as the source, not new instances.
		this.mContainedBootloaderSGBMID = pBLFlashTA
			.getContainedBootloaderSGBMID();
		this.mPreferredProtocol = pBLFlashTA.mPreferredProtocol;
		this.mActualProtocol = pBLFlashTA.mActualProtocol;
	}

	/**
	 * Rejects null via Precondition.notNull, then throws unless the process class is PC_BTLD,
	 * PC_BLUP, PC_FLSL or PC_FLUP; an SGBMID of class PC_CAFD, for example, fails here.
	 */
	private static void checkSGBMID(final SGBMID pSGBMID)
	{
		Precondition.notNull(pSGBMID, "pSGBMID");
		if ((pSGBMID.getProcessClass() != ProcessClass.PC_BTLD)
				&& (pSGBMID.getProcessClass() != ProcessClass.PC_BLUP)
				&& (pSGBMID.getProcessClass() != ProcessClass.PC_FLSL)
				&& (pSGBMID.getProcessClass() != ProcessClass.PC_FLUP))
		{
			throw new PSdZArgumentException(
					PSdZErrorCodes.SGBMID__IS_NOT_A_BOOTLOADER_OR_UPDATER, new Object[]
					{ pSGBMID });
		}
	}

	public Protocol getActualProtocol()
	{
		return mActualProtocol;
	}
	public SGBMID getContainedBootloaderSGBMID()
	{
		return mContainedBootloaderSGBMID;
	}

	public Protocol getPreferredProtocol()
	{
		return mPreferredProtocol;
	}

	public void setActualProtocol(final Protocol pActualProtocol)
	{
		mActualProtocol = pActualProtocol;
	}

	public void setContainedBootloaderSGBMID(
			final SGBMID pContainedBootloaderSGBMID)
	{
		this.mContainedBootloaderSGBMID = pContainedBootloaderSGBMID;
	}

	public void setPreferredProtocol(final Protocol pPreferredProtocol)
	{
		this.mPreferredProtocol = pPreferredProtocol;
	}

	/**
	 * Initializes the <code>BLFlashTA</code> object by the given
	 * {@link SGBMID}.
	 * <p>
	 * If the specified {@link SGBMID} does not have the process class PC_BTLD or
	 * PC_BLUP, or PC_FLSL, or PC_FLUP a {@link PSdZArgumentException} will be
	 * thrown.
	 * 
	 * @param pSGBMID
	 *            The used {@link SGBMID}.
	 * @see SGBMID#getProcessClass()
	 */
	@Override
	public void setSGBMID(final SGBMID pSGBMID)
	{
		// Validation comes first, so a rejected SGBMID leaves the previously stored one unchanged.
		checkSGBMID(pSGBMID);
		super.setSGBMID(pSGBMID);
	}

	@Override
	public TA getCopyTA()
	{
		return new BLFlashTA(this);
	}
}
