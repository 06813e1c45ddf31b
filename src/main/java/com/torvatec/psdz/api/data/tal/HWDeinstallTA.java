/*
 * A hardware deinstall transaction that checks the SGBMID's process class before storing the
 * SGBMID through TA's setter.
 */
package com.torvatec.psdz.api.data.tal;

import com.torvatec.psdz.api.data.ProcessClass;
import com.torvatec.psdz.api.data.SGBMID;
import com.torvatec.psdz.api.exceptions.PSdZArgumentException;
import com.torvatec.psdz.common.base.Precondition;
import com.torvatec.psdz.common.base.codes.PSdZErrorCodes;

public class HWDeinstallTA extends TA {
	public HWDeinstallTA() {
	}

	public HWDeinstallTA(HWDeinstallTA pOther) {
		super(pOther);
	}

	public void setSGBMID(SGBMID pSGBMID) {
		Precondition.notNull(pSGBMID, "pSGBMID");
		// Accepts PC_HWAP, PC_HWEL, PC_HWFR, or any process class whose isUnknown() is true. Any
		// other class throws PSdZArgumentException before super.setSGBMID is reached; a null
		// SGBMID is already rejected by notNull.
		if ((pSGBMID.getProcessClass() != ProcessClass.PC_HWAP)
				&& (pSGBMID.getProcessClass() != ProcessClass.PC_HWEL)
				&& (pSGBMID.getProcessClass() != ProcessClass.PC_HWFR) && (!pSGBMID.getProcessClass().isUnknown())) {
			throw new PSdZArgumentException(PSdZErrorCodes.SGBMID__IS_NOT_A_HWAP_OR_HWEL, new Object[] { pSGBMID });
		}
		super.setSGBMID(pSGBMID);
	}

	public TA getCopyTA() {
		return new HWDeinstallTA(this);
	}
}
