package com.torvatec.psdz.kis.adapter.mapping;

import com.torvatec.kis.v4.export.Systemverbaukennung;
import com.torvatec.kis.v4.export.Systemverbautabelle;
import com.torvatec.psdz.api.data.SVT;
import com.torvatec.psdz.api.data.ecu.ECU;
import com.torvatec.psdz.api.data.ecu.ECUStatusInfo;
import com.torvatec.psdz.common.base.LoggerFactory;
import com.torvatec.psdz.common.base.Precondition;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Adapter to expose a PSdZ SVT to KIS. Thread safe: No. Usage:
 * <ul>
 * <li>Nearly exclusively read access to the data.</li>
 * </ul>
 */
public class KisSystemverbautabelleAdapter implements Systemverbautabelle {
	
    private static final Logger sLogger = LoggerFactory.create();
    
    /**
     * A zero-length array reused as the type template for toArray.
     */
    private static final KisSystemverbaukennungAdapter[] NO_KIS_SVKS = new KisSystemverbaukennungAdapter[] {
    		// Intentionally empty array
    };

	private final SVT mSVT;

	public KisSystemverbautabelleAdapter(SVT pSVT) {
    	Precondition.notNull(pSVT, "pSVT");
        this.mSVT = pSVT; // TODO Make a deep copy of this argument?
    }
	
	/**
	 * Copies all SVKs into a new SVT without setting any base variants.
	 */
	public static SVT createPSdZSVTPlain(Systemverbautabelle pKISSVT) {
		// Ignores any answered flag, so every SVK received from KIS becomes an ECU.
		SVT back = new SVT();
		for (Systemverbaukennung svk : pKISSVT.getSystemverbaukennungen()) {
			ECU ecu = KisSystemverbaukennungAdapter.createPSdZECUWithoutBaseVariant(svk);
			// Sets the same BNTN name that the ECU created above already has.
			ecu.setBNTNName(svk.getNameBNTN());
			// The base variant is not set here
			
			back.addECU(ecu);
		}
		return back;
	}

	@Override
	public Systemverbaukennung[] getSystemverbaukennungen() {
		List<ECU> ecus = mSVT.getECUs();
		List<KisSystemverbaukennungAdapter> kisSVKs = new ArrayList<>();
		for (ECU ecu : ecus) {
			ECUStatusInfo statusInfo = ecu.getStatusInfo();
			
			// An ECU with no status info counts as answered and is included.
			boolean answered = true;
			if (statusInfo != null) {
				answered = statusInfo.isSVKReadAnswered();
			}
			// ECUs whose SVK read went unanswered are left out, so the result can be shorter than
			// the ECU list.
			if (answered) {
				kisSVKs.add(new KisSystemverbaukennungAdapter(ecu));
			}
		}
		Systemverbaukennung[] back = kisSVKs.toArray(NO_KIS_SVKS);
		return back;
	}
}
