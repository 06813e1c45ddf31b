/*
 * Wraps one SGBMID as a KIS technical unit and converts KIS units back into SGBMIDs. The getters
 * read the process class id, the number and the three version parts from the wrapped SGBMID.
 * createSGBMID reverses this, and extractAllSgbmIDs flattens every programmable SVK's units into
 * one list.
 */
package com.torvatec.psdz.kis.adapter.mapping;

import com.torvatec.kis.v4.export.ErgebnisAbfrageSWEs;
import com.torvatec.kis.v4.export.Systemverbaukennung;
import com.torvatec.kis.v4.export.TechnischeEinheit;
import com.torvatec.psdz.api.data.ProcessClass;
import com.torvatec.psdz.api.data.SGBMID;
import com.torvatec.psdz.common.base.Precondition;

import java.util.ArrayList;
import java.util.List;

/**
 * Converts data between KIS and PSdZ <br>
 * Thread safe: Yes. All content is final.
 */
public class KisTechnischeEinheit implements TechnischeEinheit {

    private final SGBMID mSGBMID;

    public KisTechnischeEinheit(SGBMID pSGBMID) {
        Precondition.notNull(pSGBMID, "pSGBMID");
        this.mSGBMID = pSGBMID; // TODO Make a deep copy of this argument?
    }
    
    public static SGBMID createSGBMID(TechnischeEinheit pTE) {
    	ProcessClass processClass = ProcessClass.parse(pTE.getProzessKlasse());
        // The number is read as base 16, so "1A" gives 26; a non-hex string makes Long.parseLong
        // throw NumberFormatException.
        long id = Long.parseLong(pTE.getNummer(), 16);
        return new SGBMID(processClass, id,
        		pTE.getHauptVersion(), pTE.getUnterVersion(), pTE.getPatchVersion());
    }
    
    /**
     * Result order follows SVK order, then unit order within each SVK; duplicates are kept.
     */
    public static List<SGBMID> extractAllSgbmIDs(ErgebnisAbfrageSWEs pErgebinsAbfrageSWEs) {
    	List<SGBMID> result = new ArrayList<>();
    	for(Systemverbaukennung svk : pErgebinsAbfrageSWEs.getProgrammierbareSWEs()) {
    		for(TechnischeEinheit TEH : svk.getTechnischeEinheiten()) {
    			result.add(createSGBMID(TEH));
    		}
    	}
    	return result;
    }

    @Override
    public int getHauptVersion() {
        return mSGBMID.getMainVersionAsInt();
    }

    public String getName() {
        // Always returns null; only the number, process class and versions are mapped.
        return null;
    }

    @Override
    public String getNummer() {
        // createSGBMID parses this field as hex when converting back.
        return this.mSGBMID.getID();
    }

    @Override
    public int getPatchVersion() {
        return this.mSGBMID.getPatchVersionAsInt();
    }

    @Override
    public int getProzessKlasse() {
    	return mSGBMID.getProcessClass().getId();
    }

    @Override
    public int getUnterVersion() {
        return this.mSGBMID.getSubVersionAsInt();
    }
}
