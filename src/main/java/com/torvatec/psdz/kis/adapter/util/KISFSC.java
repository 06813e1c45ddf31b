/*
 * Converts a KIS FSC table into a PSdZ FSCTable with one FSCECU per on-board network participant,
 * keyed by its diagnosis address and holding that participant's FSCs. Each FSC pairs an SGBM ID,
 * built by KISTE from the technical unit, with order info that createFSC fills from the FSC parts'
 * part numbers.
 */
package com.torvatec.psdz.kis.adapter.util;

import com.torvatec.kis.v4.export.FSC;
import com.torvatec.kis.v4.export.FSCBordnetzteilnehmer;
import com.torvatec.kis.v4.export.FSCTabelle;
import com.torvatec.kis.v4.export.FSCTeil;
import com.torvatec.psdz.api.data.ecu.DiagAddress;
import com.torvatec.psdz.api.data.svb.FSCBestellInfo;
import com.torvatec.psdz.api.data.svb.FSCECU;
import com.torvatec.psdz.api.data.svb.FSCTable;

public final class KISFSC {

	private KISFSC() {

	}

	public static FSCBestellInfo createFSC(FSCTeil[] pTeile) {
		FSCBestellInfo res = new FSCBestellInfo();
		// Part numbers are appended in array order, and an empty array yields order info with an
		// empty list.
		for (int i = 0; i < pTeile.length; i++) {
			FSCTeil fscTeil = pTeile[i];
			res.getSachNrTAIS().add(fscTeil.getSachnummerTAIS());
		}
		return res;
	}

	public static FSCTable kis2Psdz(FSCTabelle pFscTableKis) {
		FSCTable result = null;
		if (pFscTableKis != null) {
			result = new FSCTable();
            FSCBordnetzteilnehmer[] fscbntn = pFscTableKis.getFSCBordnetzteilnehmer();
            // The output arrays have the same sizes as the input arrays, so indices j and k line
            // up one to one with the KIS entries.
            FSCECU[] ecus = new FSCECU[fscbntn.length];
            for (int j = 0; j < fscbntn.length; j++) {
                FSCBordnetzteilnehmer bntn = fscbntn[j];
                FSC[] fscs = bntn.getFSCs();
                com.torvatec.psdz.api.data.svb.FSC[] fsc = new com.torvatec.psdz.api.data.svb.FSC[fscs.length];
                for (int k = 0; k < fscs.length; k++) {
                    FSC kfsc = fscs[k];
                    fsc[k] = new com.torvatec.psdz.api.data.svb.FSC(KISTE.createSGBMID(kfsc.getTechnischeEinheit()),
                            KISFSC.createFSC(kfsc.getFSCTeile()));
				}
				ecus[j] = new FSCECU(new DiagAddress(bntn.getDiagnoseadresse().getDiagnoseadresse()), fsc);
			}
			result.setFSCECUs(ecus);
		} else {
			// A null KIS table gives an empty FSCTable rather than null, with no FSCECUs set.
			result = new FSCTable();
		}
		return result;
	}

}
