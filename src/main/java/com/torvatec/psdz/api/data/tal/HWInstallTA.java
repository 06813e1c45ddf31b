/*
 * A hardware install transaction that restricts its SGBMID to hardware process classes and carries
 * a String array, mLieferumfaenge, and a String, mSachNrTais. The array is copied on set, get and
 * copy, so callers never hold the instance's own array. Unlike the FSC byte arrays, null is kept
 * as null and returned as null. getCopyTA builds a new instance through the copy constructor.
 */
package com.torvatec.psdz.api.data.tal;

import com.torvatec.psdz.api.data.ProcessClass;
import com.torvatec.psdz.api.data.SGBMID;
import com.torvatec.psdz.api.exceptions.PSdZArgumentException;
import com.torvatec.psdz.common.base.Precondition;
import com.torvatec.psdz.common.base.codes.PSdZErrorCodes;

public class HWInstallTA extends TA {
	/**
	 * Null until set; getLieferumfaenge then returns null rather than an empty array.
	 */
	private String[] mLieferumfaenge;
	private String mSachNrTais;

	public HWInstallTA() {
	}

	public HWInstallTA(HWInstallTA pHWInstallTA) {
		super(pHWInstallTA);
		this.mSachNrTais = pHWInstallTA.getSachNrTais();
		// The getter already returns a clone, which is copied again into a fresh array. A null
		// source leaves the field null.
		if (pHWInstallTA.getLieferumfaenge() != null) {
			this.mLieferumfaenge = new String[pHWInstallTA.getLieferumfaenge().length];
			System.arraycopy(pHWInstallTA.getLieferumfaenge(), 0, this.mLieferumfaenge,
					0, pHWInstallTA.getLieferumfaenge().length);
		}
	}

	public void setSGBMID(SGBMID pSGBMID) {
		Precondition.notNull(pSGBMID, "pSGBMID");
		// Uses the same process class rule as HWDeinstallTA: PC_HWAP, PC_HWEL, PC_HWFR or an
		// unknown class passes, and anything else throws.
		if ((pSGBMID.getProcessClass() != ProcessClass.PC_HWAP)
				&& (pSGBMID.getProcessClass() != ProcessClass.PC_HWEL)
				&& (pSGBMID.getProcessClass() != ProcessClass.PC_HWFR) && (!pSGBMID.getProcessClass().isUnknown())) {
			throw new PSdZArgumentException(PSdZErrorCodes.SGBMID__IS_NOT_A_HWAP_OR_HWEL, new Object[] { pSGBMID });
		}
		super.setSGBMID(pSGBMID);
	}

	public String[] getLieferumfaenge() {
		if (this.mLieferumfaenge == null) {
			return null;
		}
		return this.mLieferumfaenge.clone();
	}

	public String getSachNrTais() {
		return this.mSachNrTais;
	}

	public void setLieferumfaenge(String[] pLieferumfaenge) {
		if (pLieferumfaenge == null) {
			this.mLieferumfaenge = null;
		} else {
			// clone copies only the array, but String elements cannot be changed, so the stored
			// content still stays independent of the caller's array.
			this.mLieferumfaenge = pLieferumfaenge.clone();
		}
	}

	public void setSachNrTais(String pSachNrTais) {
		this.mSachNrTais = pSachNrTais;
	}

	public TA getCopyTA() {
		return new HWInstallTA(this);
	}
}
