/*
 * Presents a PSdZ FA to KIS as a vehicle order by passing each getter through to the wrapped FA,
 * mapping fields whose names differ between the two models.
 */
package com.torvatec.psdz.kis.adapter.mapping;

import com.torvatec.kis.v4.export.Fahrzeugauftrag;
import com.torvatec.psdz.api.data.FA;
import com.torvatec.psdz.common.base.Precondition;

import java.util.List;

import javax.annotation.concurrent.Immutable;

/**
 * Adapter classes to convert data from CBS to KIS. Thread safe: Yes. All content is final.
 */
@Immutable
public class KisFahrzeugauftrag implements Fahrzeugauftrag {

    private final FA mFA;

    /**
     * Zero-length array passed to toArray, so each call returns a new String[] of the list's exact
     * size.
     */
    private static final String[] STRING_ARRAY = new String[0];

    public KisFahrzeugauftrag(FA pFA) {
        Precondition.notNull(pFA, "pFA");
        this.mFA = pFA; // TODO Make a deep copy of this argument?
    }

    /**
     * Baustand is taken from the FA's time criterion.
     */
    public String getBaustand() {
        return mFA.getZeitkriterium();
    }

    public String getEntwicklungsbaureihe() {
        return mFA.getEntwicklungsbaureihe();
    }

    public String[] getEWorte() {
        List<String> eWords = mFA.getEWords();
        return eWords.toArray(STRING_ARRAY);
    }

    /**
     * KIS K-words are filled from the FA's HO words.
     */
    public String[] getKWorte() {
        List<String> hoWords = mFA.getHOWords();
        return hoWords.toArray(STRING_ARRAY);
    }

    public String getLackCode() {
        return mFA.getLackcode();
    }

    public String getPolsterCode() {
        return mFA.getPolstercode();
    }

    public String[] getSALAPA() {
        List<String> salapas = mFA.getSALAPAs();
        return salapas.toArray(STRING_ARRAY);
    }

    /**
     * The type key comes from FA.getType, and the long VIN from getVIN.
     */
    public String getTypschluessel() {
        return mFA.getType();
    }

    public String getVinLong() {
        return mFA.getVIN();
    }

    /**
     * Always returns null, so callers must use getVinLong.
     */
    public String getVinShort() {
        // No short VIN is provided
        return null;
    }

}
