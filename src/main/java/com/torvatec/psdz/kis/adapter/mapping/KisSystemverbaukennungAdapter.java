/*
 * Exposes a PSdZ ECU to KIS as a system installation identifier, and a static factory builds an
 * ECU back from one. The getters build fresh KIS objects on each call from the wrapped ECU's
 * primary diagnostic address, base variant and SVK entries. The reverse path copies the address,
 * BNTN name and each technical unit as an SGBMID.
 */
package com.torvatec.psdz.kis.adapter.mapping;

import com.torvatec.kis.v4.export.Diagnoseadresse;
import com.torvatec.kis.v4.export.Systemverbaukennung;
import com.torvatec.kis.v4.export.TechnischeEinheit;
import com.torvatec.psdz.api.data.SGBMID;
import com.torvatec.psdz.api.data.ecu.DiagAddress;
import com.torvatec.psdz.api.data.ecu.ECU;
import com.torvatec.psdz.common.base.Precondition;

import java.util.List;

/**
 * Converts data from PSdZ to KIS. Thread safe: No. Usage:
 * <ul>
 * <li>Nearly exclusively read access to the data.</li>
 * </ul>
 */
public class KisSystemverbaukennungAdapter implements Systemverbaukennung {
	
    private final ECU mECU;

	public KisSystemverbaukennungAdapter(ECU pECU) {
		Precondition.notNull(pECU, "pECU");
	    this.mECU = pECU; // TODO Make a deep copy of this argument?
	}
	
	/**
	 * Package-private and used by KisSystemverbautabelleAdapter.createPSdZSVTPlain; the ECU gets
	 * exactly one diagnostic address and no base variant.
	 */
	static ECU createPSdZECUWithoutBaseVariant(Systemverbaukennung pSvk) {
		ECU ecu = new ECU();
		DiagAddress da = new DiagAddress(pSvk.getDiagnoseadresse().getDiagnoseadresse());
		ecu.getDiagAddresses().add(da);
		ecu.setBNTNName(pSvk.getNameBNTN());
		
		TechnischeEinheit[] tes = pSvk.getTechnischeEinheiten();
		for (TechnischeEinheit te : tes) {
			// Each unit's number is parsed as hex by KisTechnischeEinheit.createSGBMID.
			SGBMID sgbmid = KisTechnischeEinheit.createSGBMID(te);
			ecu.getSVK().add(sgbmid);
		}
		return ecu;
	}

	@Override
	public Diagnoseadresse getDiagnoseadresse() {
		// Local class, so each call returns a new wrapper holding the primary address offset.
		final class WrapAnInt implements Diagnoseadresse {
			private final int mInt;
			WrapAnInt(int pInt) {
				this.mInt = pInt;
			}
			@Override
			public int getDiagnoseadresse() {
				return this.mInt;
			}
		};
		return new WrapAnInt(mECU.getPrimaryDiagAddress().getOffsetAsInt());
	}

	@Override
	public String getNameBNTN() {
		// The KIS BNTN name is the ECU base variant, while the reverse path stores it with
		// setBNTNName.
		return this.mECU.getBaseVariant();
	}

	@Override
	public TechnischeEinheit[] getTechnischeEinheiten() {
		List<SGBMID> sgbmids = mECU.getSVK().getSGBMIDs();
		int n = sgbmids.size();
		// One KisTechnischeEinheit per SGBMID in SVK order, in a new array on every call.
		TechnischeEinheit[] back = new KisTechnischeEinheit[n];
		for(int i = 0; i< sgbmids.size(); i++){
			SGBMID sgbmid = sgbmids.get(i);
			back[i] = new KisTechnischeEinheit(sgbmid);
		}
		return back;
	}
}
