/*
 * Groups I-level strings by the BRV that each parsed KisIStufe reports and returns a map from BRV
 * to its parsed levels.
 */
package com.torvatec.psdz.kis.adapter.util;

import com.torvatec.psdz.kis.adapter.mapping.KisIStufe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class KisIStufen {

    private KisIStufen() {
    }

    public static Map<String, List<KisIStufe>> mapByBaureihenverband(String[] pIStufen) {
        Map<String, List<KisIStufe>> iStufenByBrv = new HashMap<>();

        for (String element : pIStufen) {
            KisIStufe kisIStufe = new KisIStufe(element);
            List<KisIStufe> iStufen = iStufenByBrv.get(kisIStufe.getBRV());
            // The first level of a BRV creates that BRV's list and later levels append to it, so
            // input order and duplicates are kept within each list. The key order of the HashMap
            // is unspecified.
            if (iStufen == null) {
                iStufen = new ArrayList<>();
                iStufenByBrv.put(kisIStufe.getBRV(), iStufen);
            }
            iStufen.add(kisIStufe);
        }

        return iStufenByBrv;
    }
}
