/*
 * Turns KIS technical units into SGBM IDs. It also collects the IDs of every technical unit of
 * every programmable SWE in a query result, flattened in array order.
 */
package com.torvatec.psdz.kis.adapter.util;

import com.torvatec.kis.v4.export.ErgebnisAbfrageSWEs;
import com.torvatec.kis.v4.export.Systemverbaukennung;
import com.torvatec.kis.v4.export.TechnischeEinheit;
import com.torvatec.psdz.api.data.ProcessClass;
import com.torvatec.psdz.api.data.SGBMID;

import java.util.ArrayList;
import java.util.List;

public class KISTE {

	public static SGBMID createSGBMID(TechnischeEinheit pTE) {
        // The number is parsed in base 16, so "1A2B" gives 6699, and a string that is not hex
        // makes Long.parseLong throw NumberFormatException.
        ProcessClass processClass = ProcessClass.parse(pTE.getProzessKlasse());
        // the number is given as a hex string
        long id = Long.parseLong(pTE.getNummer(), 16);

		return new SGBMID(processClass, id, pTE.getHauptVersion(), pTE.getUnterVersion(), pTE.getPatchVersion());
	}

	public static List<SGBMID> extractAllSgbmIDs(ErgebnisAbfrageSWEs pErgebinsAbfrageSWEs) {
        List<SGBMID> result = new ArrayList<>();

        Systemverbaukennung[] svk = pErgebinsAbfrageSWEs.getProgrammierbareSWEs();
        // Duplicate IDs are kept, and an SWE with no technical units adds nothing.
        for (Systemverbaukennung element : svk) {
            TechnischeEinheit[] te = element.getTechnischeEinheiten();
            for (TechnischeEinheit einheit : te) {
                result.add(createSGBMID(einheit));
			}
		}

		return result;
	}

}
