/*
 * Builds a PSdZ order list from a KIS BestellListe by converting each BNTN variant instance and
 * linking it to an ECU of a given SVT. kis2Psdz drives the loop, and getECURef matches each
 * instance's system installation identifier against the SVT by diagnosis address. The SVT must
 * therefore already hold the ECUs being ordered.
 */
package com.torvatec.psdz.kis.adapter.util;

import com.torvatec.kis.v4.export.BNTNVarianteInstanz;
import com.torvatec.kis.v4.export.BestellListe;
import com.torvatec.kis.v4.export.Systemverbaukennung;
import com.torvatec.psdz.api.data.SVT;
import com.torvatec.psdz.api.data.ecu.DiagAddress;
import com.torvatec.psdz.api.data.ecu.ECU;
import com.torvatec.psdz.api.data.svb.BestellTeil;
import com.torvatec.psdz.api.data.svb.Bestelliste;
import com.torvatec.psdz.api.data.svb.ECUVariantInstance;

import java.util.ArrayList;
import java.util.List;

public class BestelllisteConverter {

    public static Bestelliste kis2Psdz(BestellListe pBestellListeKis, SVT pSVT) {
		Bestelliste result = new Bestelliste();

        List<ECUVariantInstance> bntniv = new ArrayList<>();
        BNTNVarianteInstanz[] kisvi = pBestellListeKis.getBNTNVarianteInstanzen();
		// The unit count is the number of KIS variant instances and is set before conversion, so
		// it also counts instances that find no matching ECU.
		result.setAnzahlEinheiten(kisvi.length);

        for (BNTNVarianteInstanz instanz : kisvi) {
            BestellTeil bteil = BestellTeilConverter.kis2Psdz(instanz.getBestellbaresTeil());

            ECUVariantInstance vi = new ECUVariantInstance(instanz.getSachnummerTAIS(), instanz.getNameTAIS(),
					instanz.getTyp(), instanz.getZusatzTextRef());
			vi.setBestellbaresTeil(bteil);

            Systemverbaukennung ksvk = instanz.getSystemverbaukennung();
            // This is null when no SVT ECU carries the instance's diagnosis address, and the
            // instance is still added to the list.
            ECU ecu = getECURef(ksvk, pSVT);
			vi.setECU(ecu);
			bntniv.add(vi);
		}

        result.setBNTNVarianteInstanzen(bntniv);

		return result;
	}

	// Finds the ECU in the SVT whose diagnosis addresses include the one of the given SVK
	private static ECU getECURef(Systemverbaukennung pKISSVK, SVT pSVT) {
        int da = pKISSVK.getDiagnoseadresse().getDiagnoseadresse();
        List<ECU> ecus = pSVT.getECUList();
		for (ECU ecu : ecus) {
            List<DiagAddress> das = ecu.getDiagAddresses();
			for (DiagAddress diagAdr : das) {
				// Addresses are compared as integer offsets, and the first ECU in SVT list order
				// with a match wins, so a duplicated address resolves to the earlier ECU.
				if (diagAdr.getOffsetAsInt() == da) {
					return ecu;
				}
			}
		}

		// When no ECU has a matching address, the method returns null instead of throwing.
		return null;
	}
}
