/*
 * Builds software deploy and delete transactions into a TAL by comparing an ECU's SVK units
 * against the Soll and Ist SVTs through an SVTDiff, asking the TAL filter per ECU and process
 * class. generateSWDeploy walks the Soll ECUs, adds deploy TAs for SWFK and SWFL units, and
 * attaches a flash/erase routine after a bootloader-relevant deploy. generateSWDelete walks the
 * Ist ECUs and adds delete TAs for SWFK units. Both methods append to the caller-supplied lists
 * and set held in the fields, and both set the ECU's pre-software-deploy SGBMIDs as expected
 * SGBMIDs on its SW_DEPLOY TAL line.
 */
package com.torvatec.psdz.tal;

import com.torvatec.psdz.api.data.ProcessClass;
import com.torvatec.psdz.api.data.SGBMID;
import com.torvatec.psdz.api.data.SVT;
import com.torvatec.psdz.api.data.StandardSVK;
import com.torvatec.psdz.api.data.ecu.DiagAddress;
import com.torvatec.psdz.api.data.ecu.ECU;
import com.torvatec.psdz.api.data.ecu.ECUIdentifier;
import com.torvatec.psdz.api.data.tal.FlashEraseRoutineInfo;
import com.torvatec.psdz.api.data.tal.SWDeleteTA;
import com.torvatec.psdz.api.data.tal.SWDeploy;
import com.torvatec.psdz.api.data.tal.SWDeployTA;
import com.torvatec.psdz.api.data.tal.TACategories;
import com.torvatec.psdz.api.data.tal.TAL;
import com.torvatec.psdz.api.data.tal.TALLine;
import com.torvatec.psdz.api.data.tal.talfilter.TALFilter;
import com.torvatec.psdz.api.impl.api.internal.LogicInternal;
import com.torvatec.psdz.api.impl.connection.ConnectionSessionData;
import com.torvatec.psdz.common.base.LoggerFactory;
import com.torvatec.psdz.common.registry.Registry;
import com.torvatec.psdz.core.common.data.SgbmIDs;
import com.torvatec.psdz.core.common.data.tal.BaseVariant;
import com.torvatec.psdz.core.common.data.tal.BaseVariants;
import com.torvatec.psdz.vehicle.connection.bci.FlashJobsBCI;
import com.google.common.collect.Sets;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

public class SwDeployGenerator {

    private static final Logger S_LOGGER = LoggerFactory.create();

    /**
     * Diagnostic addresses for which every allowed SWFK/SWFL unit in the Soll SVT is deployed,
     * even when the unit is already in the Ist SVT.
     */
    private final List<DiagAddress> mHasHWOrBtldUpdate;
    private final TALFilter mTalFilter;
    private final ConnectionSessionData mConnectionSessionData;
    /**
     * Caller-owned list that both generate methods append to; an address is added once per created
     * TA, so it can contain repeats.
     */
    private final List<DiagAddress> mListCDDeployAll;
    private final FlashJobsBCI mFlashJobs;
    /**
     * Caller-owned set that receives each ECU given at least one delete TA; the list below
     * receives each ECU given a deploy TA, at most once.
     */
    private final Set<ECUIdentifier> mListSWDeleteECUs;
    private final List<ECUIdentifier> mListSWDeployECUs;

    public SwDeployGenerator(List<DiagAddress> pHasHWOrBtldUpdate, TALFilter pTalFilter,
            ConnectionSessionData pConnectionSessionData, List<DiagAddress> pListCDDeployAll,
            FlashJobsBCI pFlashJobs, Set<ECUIdentifier> pListSWDeleteECUs,
            List<ECUIdentifier> pListSWDeployECUs) {
        this.mHasHWOrBtldUpdate = pHasHWOrBtldUpdate;
        this.mTalFilter = pTalFilter;
        this.mConnectionSessionData = pConnectionSessionData;
        this.mListCDDeployAll = pListCDDeployAll;
        this.mFlashJobs = pFlashJobs;
        this.mListSWDeleteECUs = pListSWDeleteECUs;
        this.mListSWDeployECUs = pListSWDeployECUs;
    }

    /**
     * generate sw deploy ta
     */
    void generateSWDeploy(TAL pAddTo, SVTDiff pSVTDiff) {
        // for every ECU add SWDeploy
        for (ECU currECU : pSVTDiff.getEcuListSoll()) {
            BaseVariant baseVariantAsDataType = BaseVariants.getBaseVariant(currECU, getClass());

            SGBMID blid = baseVariantAsDataType.getBtldBootloaderId();
            String baseVariant = baseVariantAsDataType.getName();

            // Only the first diagnostic address is used; it keys the filter checks, the
            // mHasHWOrBtldUpdate test and the ECUIdentifier, and an ECU whose address list is
            // empty throws here.
            DiagAddress diagAddress = currECU.getDiagAddresses().get(0);
            ECUIdentifier ecuid = new ECUIdentifier(diagAddress, baseVariant);
            boolean swDeployAll = mHasHWOrBtldUpdate.contains(diagAddress);

            // The same list is set on the TAL line for every deploy TA created for this ECU.
            List<SGBMID> expectedSGBMIDs = generateExpectedSgbmids(currECU.getSVK());

            boolean doFlashDeleteRoutine = false;

            List<SGBMID> sgbmIdsToHandle = SgbmIDs.getForProcessClasses(
                    currECU.getSVK().getSGBMIDs(), ProcessClass.PC_SWFK, ProcessClass.PC_SWFL);

            // The TAs are therefore created in the reverse of the order returned for the SWFK and
            // SWFL units.
            Collections.reverse(sgbmIdsToHandle);

            for (SGBMID sgbmId : sgbmIdsToHandle) {
                boolean isInSoll = pSVTDiff.isInSVTSoll(currECU, sgbmId);

                if (isInSoll) {
                    // The filter sees only this unit's process class, so SWFK and SWFL can be
                    // allowed or forced independently.
                    Set<ProcessClass> processClassSet = Sets.newHashSet(sgbmId.getProcessClass());
                    boolean deployIsAllowed = mTalFilter.isAllowed(diagAddress,
                            TACategories.SW_DEPLOY, new SWDeployTA(), processClassSet);

                    if (deployIsAllowed) {
                        boolean filterSaysMustBeGenerated =
                                mTalFilter.mustBeGenerated(diagAddress, TACategories.SW_DEPLOY,
                                        new SWDeployTA(), processClassSet);
                        boolean generateIt;

                        // Example: a unit present in both the Soll and Ist SVT yields a TA only if
                        // the filter forces SW_DEPLOY or the address is in mHasHWOrBtldUpdate; a
                        // unit missing from the Ist SVT yields one whenever it is allowed.
                        if (filterSaysMustBeGenerated || swDeployAll) {
                            generateIt = true;
                        } else {
                            generateIt = !pSVTDiff.isInSVTIst(currECU, sgbmId);
                        }

                        if (generateIt) {
                            createSwDeployTAAndSetExpectedSgmidsForTalLineAndUpdateInternLists(
                                    pAddTo, diagAddress, ecuid, expectedSGBMIDs, sgbmId);
                        }

                        // Only an SWFL unit that actually got a TA sets the flag; allowed but
                        // unchanged SWFL units do not.
                        if (generateIt && sgbmId.getProcessClass() == ProcessClass.PC_SWFL) {
                            doFlashDeleteRoutine = true;
                        }
                    }
                }
            }

            // No routine is looked up without a bootloader id; the flag is set only after a TA was
            // created for ecuid, so the SW_DEPLOY line read below exists.
            if (doFlashDeleteRoutine && blid != null) {
                String brv = mConnectionSessionData.getTargetSelector().getBaureihenverbund();
                FlashEraseRoutineInfo feri = Registry.getInstance().get(LogicInternal.class)
                        .getFlashEraseRoutine(blid, brv, ecuid);
                pAddTo.getTALLine(ecuid, TACategories.SW_DEPLOY)
                        .setPostBLUpdFlashRoutine(feri.getFlashRoutine(), feri.getEraseRoutine());
            }
        }
    }

    /**
     * An Ist ECU is skipped, with a trace message, when the filter disallows deletion for SWFK,
     * when no SWFK qualifies, or when the flash jobs report no delete support.
     */
    void generateSWDelete(TAL pAddTo, SVT pSVTIst, SVTDiff pSVTDiff) {
        for (ECU currECU : pSVTIst.getECUList()) {
            BaseVariant baseVariant = BaseVariants.getBaseVariant(currECU, getClass());
            DiagAddress diagAddress = currECU.getPrimaryDiagAddress();

            ECUIdentifier ecuid = new ECUIdentifier(diagAddress, baseVariant.getName());
            Set<ProcessClass> onlySwfk = Sets.newHashSet(ProcessClass.PC_SWFK);

            List<SGBMID> generatedExpectedSgbmids = generateExpectedSgbmids(currECU.getSVK());

            if (!mTalFilter.isAllowed(diagAddress, TACategories.SW_DEPLOY, new SWDeleteTA(),
                    onlySwfk)) {
                S_LOGGER.trace("SW_DELETE is not allowed for " + ecuid);
                continue;
            }

            // When the filter forces it, every SWFK of the ECU is deleted, including units still
            // in the Soll SVT.
            boolean swDeleteMustBeGenerated = mTalFilter.mustBeGenerated(diagAddress,
                    TACategories.SW_DEPLOY, new SWDeleteTA(), onlySwfk);
            List<SGBMID> swfksToDelete =
                    findSWFKsToDeleteForECU(currECU, pSVTDiff, swDeleteMustBeGenerated);

            if (swfksToDelete.isEmpty()) {
                S_LOGGER.trace(ecuid + " has no SWFKs for SW_DELETE");
                continue;
            }

            if (!mFlashJobs.supportsSWEDelete(ecuid)) {
                S_LOGGER.trace(ecuid + " does not support SW_DELETE");
                continue;
            }

            // Each SGBMID appends the address to mListCDDeployAll again, while the set absorbs the
            // repeated ECU.
            for (SGBMID sgbmid : swfksToDelete) {
                pAddTo.createSWDeleteTA(ecuid, sgbmid);
                mListSWDeleteECUs.add(ecuid);
                mListCDDeployAll.add(ecuid.getDiagAddress());
            }

            TALLine currentSwDeployTalLine = pAddTo.getTALLine(ecuid, TACategories.SW_DEPLOY);
            SWDeploy swDeployOfEcu = currentSwDeployTalLine.getSWDeploy();

            // Expected SGBMIDs already on this line are kept; only an empty list is filled, and
            // nothing is set when the SVK has no pre-software-deploy units.
            if (!generatedExpectedSgbmids.isEmpty() && swDeployOfEcu.getExpectedSGBMIDs().isEmpty()) {
                currentSwDeployTalLine.getSWDeploy().setExpectedSGBMIDs(generatedExpectedSgbmids);
            }
        }
    }

    /**
     * Keeps SVK order and returns a new list, which is empty when no unit's process class is
     * pre-software-deploy.
     */
    private static List<SGBMID> generateExpectedSgbmids(StandardSVK pSvk) {
        List<SGBMID> expectedSGBMIDs = new ArrayList<>();

        for (SGBMID sgbmid : pSvk.getSGBMIDs()) {
            ProcessClass pc = sgbmid.getProcessClass();
            if (pc.isPreSoftwareDeploy()) {
                expectedSGBMIDs.add(sgbmid);
            }
        }

        return expectedSGBMIDs;
    }

    /**
     * Repeated calls for one ECU set the same expected list again and append the address each
     * time, but add the ECU to mListSWDeployECUs only once.
     */
    private void createSwDeployTAAndSetExpectedSgmidsForTalLineAndUpdateInternLists(TAL pAddTo,
            DiagAddress da, ECUIdentifier ecuid, List<SGBMID> expectedSGBMIDs, SGBMID sgbmid) {
        mListCDDeployAll.add(da);
        pAddTo.createSWDeployTA(ecuid, sgbmid);
        TALLine currentTalLine = pAddTo.getTALLine(ecuid, TACategories.SW_DEPLOY);
        currentTalLine.getSWDeploy().setExpectedSGBMIDs(expectedSGBMIDs);
        addEcuIdToListSwDeploy(ecuid);
    }

    /**
     * Copying into a HashSet drops duplicate SWFK ids, so the result is not in SVK order. Example:
     * SWFKs A and B with only A in the Soll SVT give [B] normally and both when deletion is
     * forced.
     */
    private static List<SGBMID> findSWFKsToDeleteForECU(ECU ecu, SVTDiff pSVTDiff, boolean swDeleteMustBeGenerated) {
        List<SGBMID> result = new ArrayList<>();
        Set<SGBMID> sgbmidsOfProcessClass = new HashSet<>(ecu.getSVK().getSGBMIDsByProcessClass(ProcessClass.PC_SWFK));

        if (!swDeleteMustBeGenerated) {
            Iterator<SGBMID> iterator = sgbmidsOfProcessClass.iterator();

            for (; iterator.hasNext(); ) {
                SGBMID sgbmid = iterator.next();
                if (!pSVTDiff.isInSVTSoll(ecu, sgbmid)) {
                    result.add(sgbmid);
                }
            }

            return result;
        }
        result.addAll(sgbmidsOfProcessClass);
        return result;
    }

    private void addEcuIdToListSwDeploy(ECUIdentifier ecuid) {
        if (!mListSWDeployECUs.contains(ecuid)) {
            mListSWDeployECUs.add(ecuid);
        }
    }
}
