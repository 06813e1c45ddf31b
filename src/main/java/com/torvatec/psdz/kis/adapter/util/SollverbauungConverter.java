/*
 * Translates a KIS target-installation calculation result into PSdZ Sollverbauung objects, one per
 * KIS entry and in the same order. For each entry the SVT is built first through the
 * SoftwarelogisticBCI, because the order-list conversion links variant instances to that SVT's
 * ECUs and handleCombinedECUs then works on both. The FSC table, result quality and installation
 * errors are converted alongside. Each installation error becomes a ConfigError whose details come
 * from known keys in the KIS error-info map.
 */
package com.torvatec.psdz.kis.adapter.util;

import com.torvatec.kis.v4.export.BestellListe;
import com.torvatec.kis.v4.export.ErgebnisSollverbauungsberechnung;
import com.torvatec.kis.v4.export.FSCTabelle;
import com.torvatec.kis.v4.export.Systemverbautabelle;
import com.torvatec.kis.v4.export.TechnischeEinheit;
import com.torvatec.kis.v4.export.VerbauungsFehler;
import com.torvatec.psdz.api.data.SVT;
import com.torvatec.psdz.api.data.ecu.DiagAddress;
import com.torvatec.psdz.api.data.svb.Bestelliste;
import com.torvatec.psdz.api.data.svb.ConfigError;
import com.torvatec.psdz.api.data.svb.FSCTable;
import com.torvatec.psdz.api.data.svb.Sollverbauung;
import com.torvatec.psdz.api.impl.connection.ConnectionSessionData;
import com.torvatec.psdz.common.base.LoggerFactory;
import com.torvatec.psdz.kis.adapter.spec.SoftwarelogisticBCI;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class SollverbauungConverter {

	private static final Logger S_LOGGER = LoggerFactory.create();

    public static Sollverbauung[] createSollverbauung(ErgebnisSollverbauungsberechnung pErg,
            ConnectionSessionData pConnectionSessionData, SoftwarelogisticBCI pSoftwarelogisticBCI) {
        com.torvatec.kis.v4.export.Sollverbauung[] kissvb = pErg.getSollverbauungen();

        // The result array matches the KIS array length, so an empty input gives an empty array.
        Sollverbauung[] res = new Sollverbauung[kissvb.length];
        for (int i = 0; i < kissvb.length; i++) {
            com.torvatec.kis.v4.export.Sollverbauung kisSollverbauung = kissvb[i];

            Systemverbautabelle kissvt = kisSollverbauung.getSystemverbautabelle();
            BestellListe kisbl = kisSollverbauung.getBestellListe();
            FSCTabelle kisfsc = kisSollverbauung.getFSCTabelle();
            // This must run before the order-list conversion, which resolves each instance's ECU
            // by diagnosis address in this SVT.
            SVT svt = pSoftwarelogisticBCI.createSvtFromKisSvt(kissvt);
            Bestelliste bl = BestelllisteConverter.kis2Psdz(kisbl, svt);
            bl = Bestelliste.handleCombinedECUs(bl, svt);
            // A missing KIS FSC table yields an empty FSCTable here, not null.
            FSCTable fscTable = KISFSC.kis2Psdz(kisfsc);
            int quality = kisSollverbauung.getErgebnisQualitaet();
            Sollverbauung psdzSollverbauung = new Sollverbauung(bl, fscTable, quality, svt);
            psdzSollverbauung.setResultQuality(kisSollverbauung.getErgebnisQualitaet());
			VerbauungsFehler[] vfs = kisSollverbauung.getVerbauungsFehler();
            for (VerbauungsFehler vf : vfs) {
				ConfigError ce = new ConfigError();
                ce.setErrorCode(vf.getFehlerCode());
                ce.setErrorText(vf.getFehlerText());
                ce.setDiagAddress(new DiagAddress(vf.getDiagnoseAdresse().getDiagnoseadresse()));
                // The keys are checked independently, so one error can carry config terms, SGBM
                // IDs and a part number together.
                Map<?, ?> mp = vf.getFehlerInfo();
				if (mp.containsKey("KONFIGTERME")) {
                    // The value is cast to a list whose elements are cast to String, so any other
                    // type throws ClassCastException.
                    List<?> cts = (List<?>) mp.get("KONFIGTERME");
                    for (Object object : cts) {
                        String ct = (String) object;
                        ce.addConfigTerm(ct);
					}
				}
				if (mp.containsKey("TES")) {
                    // Each element is cast to a KIS technical unit and becomes one SGBM ID through
                    // KISTE, which also parses its number as hex.
                    Collection<?> cts = (Collection<?>) mp.get("TES");
                    for (Object object : cts) {
                        TechnischeEinheit ct = (TechnischeEinheit) object;
                        ce.addSGBMID(KISTE.createSGBMID(ct));
					}
				}

				if (mp.containsKey("SNR")) {
					String ct = (String) mp.get("SNR");
					ce.addSNR(ct);
				}

				// An FA entry is only logged as a warning, and nothing from it goes into the
				// ConfigError.
				if (mp.containsKey("FA")) {
					// No handler for FAs known...
					S_LOGGER.warn("KIS notified error in FA");
				}

				// Every error is added, even when none of the known keys is present, in which case
				// it holds only its code, text and diagnosis address.
				psdzSollverbauung.addConfigError(ce);

			}

			res[i] = psdzSollverbauung;
		}
		return res;
	}
}
