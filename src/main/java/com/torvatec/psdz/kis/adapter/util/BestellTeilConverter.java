/*
 * Converts a KIS orderable part into a PSdZ BestellTeil, copying its part number, name, type and
 * text reference and translating its delivery scope through LogistischesTeilConverter.
 */
package com.torvatec.psdz.kis.adapter.util;

import com.torvatec.kis.v4.export.BestellbaresTeil;
import com.torvatec.psdz.api.data.svb.BestellTeil;
import com.torvatec.psdz.api.data.svb.LogistischesTeil;

import java.util.List;

public class BestellTeilConverter {

	public static BestellTeil kis2Psdz(BestellbaresTeil pBestellbaresTeilKis) {
        List<LogistischesTeil> lieferumfaenge = LogistischesTeilConverter
				.kis2Psdz(pBestellbaresTeilKis.getLieferumfaenge());
        // The sample list is always empty, because it comes from converting a zero-length array,
        // so the result gets an empty list rather than null.
        List<LogistischesTeil> muster = LogistischesTeilConverter.kis2Psdz(new com.torvatec.kis.v4.export.LogistischesTeil[0]);

		BestellTeil result = new BestellTeil(pBestellbaresTeilKis.getSachnummerTAIS(), pBestellbaresTeilKis.getNameTAIS(),
				pBestellbaresTeilKis.getTyp(), pBestellbaresTeilKis.getZusatzTextRef());
		result.setLieferumfaenge(lieferumfaenge);
		result.setMuster(muster);

		return result;
	}
}
