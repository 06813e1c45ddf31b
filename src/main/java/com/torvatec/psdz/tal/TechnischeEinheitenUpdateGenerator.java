/*
 * Computes, for a sequence of ECUs, which SGBMIDs of one process class need an update and which
 * SGBMIDs of given process classes are expected beforehand, then hands the result to a subclass
 * through doAdd. add replaces the skip set, generate builds a TechnischeEinheitenUpdate, and doAdd
 * writes it into the TAL. The process class, category and expected classes are not set in this
 * class and must hold values before add runs.
 */
package com.torvatec.psdz.tal;

import com.torvatec.psdz.api.data.ProcessClass;
import com.torvatec.psdz.api.data.SGBMID;
import com.torvatec.psdz.api.data.ecu.ECU;
import com.torvatec.psdz.api.data.ecu.ECUIdentifier;
import com.torvatec.psdz.api.data.tal.TACategories;
import com.torvatec.psdz.api.data.tal.TAL;
import com.torvatec.psdz.api.data.tal.talfilter.TALFilter;
import com.torvatec.psdz.common.base.Precondition;

import java.util.HashSet;
import java.util.Set;

/**
 * The TechnischeEinheitenUpdateGenerator calculates the content in technische Einheiten per ECU along with the
 * technische Einheiten which are expected before an update.
 */
abstract class TechnischeEinheitenUpdateGenerator {

    ProcessClass mForProcessClass;
    TACategories mForCategory;
    /**
     * Process classes whose SGBMIDs are recorded as expected before the update; if it is empty, no
     * expected entries are produced.
     */
    final Set<ProcessClass> mExpectedClassesOnECUPriorToUpdate = new HashSet<>();

    /**
     * Replaced on each add call, so skips from an earlier call do not carry over.
     */
    private final Set<ECUIdentifier> mToBeSkipped = new HashSet<>();
    private final TALFilter mTALFilter;
    private final SVTDiff mSVTDiff;

    TechnischeEinheitenUpdateGenerator(SVTDiff pSVTDiff, TALFilter pTALFilter) {
        Precondition.notNull(pSVTDiff, "pSVTDiff");
        Precondition.notNull(pTALFilter, "pTALFilter");
        mSVTDiff = pSVTDiff;
        mTALFilter = pTALFilter;
    }

    TechnischeEinheitenUpdate generate(Iterable<ECU> pFor) {
        TechnischeEinheitenUpdate result = new TechnischeEinheitenUpdate();
        for (ECU currECU : pFor) {
            // ECUs are matched against the skip set by primary key.
            ECUIdentifier currID = currECU.getPrimaryKey();
            if (mToBeSkipped.contains(currID)) {
                continue;
            }
            result.addTechnischeEinheitenUpdate(currID, determineUpdatedTechEinheiten(currECU));
            result.addExpectedTechnischeEinheiten(currID, filterTechnischeEinheitenByProcessClass(
                    currECU, mExpectedClassesOnECUPriorToUpdate));
        }

        return result;
    }

    private static Set<SGBMID> filterTechnischeEinheitenByProcessClass(ECU pOn, Set<ProcessClass> pAccepted) {
        Set<SGBMID> result = new HashSet<>();
        for (SGBMID sgbmid : pOn.getSVK().getSGBMIDs()) {
            if (pAccepted.contains(sgbmid.getProcessClass())) {
                result.add(sgbmid);
            }
        }
        return result;
    }

    private Set<SGBMID> determineUpdatedTechEinheiten(ECU pFor) {
        Set<SGBMID> result = new HashSet<>();
        // Example: unit A is in both SVTs and unit B only in the Soll SVT; a forcing filter gives
        // {A, B}, an allowing one gives {B}, and otherwise the result is empty.
        for (SGBMID currTechnEinheitOfProcessClass : pFor.getSVK().getSGBMIDsByProcessClass(mForProcessClass)) {
            // add if it is essentiell for the specified category
            if (mustBeGenerated(pFor)) {
                result.add(currTechnEinheitOfProcessClass);
                continue;
            }
            // add if it only is in SOLL
            if (isAllowed(pFor) && mSVTDiff.isOnlyInSoll(pFor, currTechnEinheitOfProcessClass)) {
                result.add(currTechnEinheitOfProcessClass);
            }
        }

        return result;
    }

    /**
     * The filter is asked per ECU and category only, with a null TA and null process classes.
     */
    private boolean isAllowed(ECU currECU) {
        return mTALFilter.isAllowed(currECU.getPrimaryDiagAddress(), mForCategory, null, null);
    }

    private boolean mustBeGenerated(ECU currECU) {
        return mTALFilter.mustBeGenerated(currECU.getPrimaryDiagAddress(), mForCategory, null, null);
    }

    public void add(TAL pTo, Iterable<ECU> pFor, Set<ECUIdentifier> pSkip) {
        mToBeSkipped.clear();
        mToBeSkipped.addAll(pSkip);
        doAdd(pTo, generate(pFor));
    }

    protected abstract void doAdd(TAL talToUpdate, TechnischeEinheitenUpdate update);
}
