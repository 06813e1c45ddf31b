/*
 * Holds a KIS fragment built from a PSdZ diagnostic address, a software flag and a list of
 * SGBMIDs, converting each input once in the constructor so the getters only return stored values.
 */
package com.torvatec.psdz.kis.adapter.mapping;

import com.torvatec.kis.v4.export.BNTNFragment;
import com.torvatec.kis.v4.export.Diagnoseadresse;
import com.torvatec.kis.v4.export.TechnischeEinheit;
import com.torvatec.psdz.api.data.SGBMID;
import com.torvatec.psdz.api.data.ecu.DiagAddress;

import java.util.List;

public class KISBNTNFragment implements BNTNFragment {

	private final Diagnoseadresse mDA;
	private final TechnischeEinheit[] mIDs;
	private final int mFragmentType;

	public KISBNTNFragment(DiagAddress pDA, boolean pSoftware, List<SGBMID> pSGBMIDs) {
		this.mDA = new KISDiagAdr(pDA.getOffsetAsInt());
		// Fragment type is 1 when pSoftware is true, else 0.
		this.mFragmentType = pSoftware ? 1 : 0;
		// One KisTechnischeEinheit per SGBMID, kept in list order; an empty list gives an empty
		// array.
		this.mIDs = new TechnischeEinheit[pSGBMIDs.size()];
		for(int i=0;i<pSGBMIDs.size();i++){
			SGBMID sgbmid = pSGBMIDs.get(i);
			mIDs[i] = new KisTechnischeEinheit(sgbmid);
		}
	}

	public Diagnoseadresse getDiagnoseadresse() {
		return mDA;
	}

	public int getFragmentart() {
		return mFragmentType;
	}

	public TechnischeEinheit[] getTechnischeEinheiten() {
		return mIDs;
	}
}
