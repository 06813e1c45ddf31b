/*
 * Copies each KIS logistic part's part number, name, type and text reference into a new PSdZ
 * LogistischesTeil, keeping array order.
 */
package com.torvatec.psdz.kis.adapter.util;

import com.torvatec.kis.v4.export.LogistischesTeil;

import java.util.ArrayList;
import java.util.List;

public class LogistischesTeilConverter {

    public static List<com.torvatec.psdz.api.data.svb.LogistischesTeil> kis2Psdz(LogistischesTeil[] pLogistischeTeileKis) {
        // A new mutable list is always returned, and an empty array gives an empty list, which is
        // how BestellTeilConverter gets its empty sample list.
        List<com.torvatec.psdz.api.data.svb.LogistischesTeil> result = new ArrayList<>();
        for (LogistischesTeil teil : pLogistischeTeileKis) {
            com.torvatec.psdz.api.data.svb.LogistischesTeil lt = new com.torvatec.psdz.api.data.svb.LogistischesTeil(teil.getSachnummerTAIS(),
                    teil.getNameTAIS(), teil.getTyp(), teil.getZusatzTextRef());
            result.add(lt);
        }
        return result;
    }

}
