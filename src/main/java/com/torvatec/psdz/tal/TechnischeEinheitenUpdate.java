/*
 * Holds two sets of SGBMIDs per ECU: those to be updated and those expected on the ECU before the
 * update. Adding creates an ECU's set on first use and merges into it, empty additions are
 * ignored, and the getters return read-only views or an empty set for an unknown ECU.
 */
package com.torvatec.psdz.tal;

import com.torvatec.psdz.api.data.SGBMID;
import com.torvatec.psdz.api.data.ecu.ECUIdentifier;
import com.torvatec.psdz.common.base.Precondition;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

class TechnischeEinheitenUpdate {

    private final Map<ECUIdentifier, Set<SGBMID>> mUpdatedTechnischeEinheitenPerECU = new HashMap<>();
    private final Map<ECUIdentifier, Set<SGBMID>> mExpectedTechnischeEinheitenBeforeUpdate = new HashMap<>();

    public void addTechnischeEinheitenUpdate(ECUIdentifier pFor, Collection<SGBMID> pToAdd) {
        Precondition.notNull(pFor, "pFor");
        Precondition.notNull(pToAdd, "pToAdd");
        // An empty collection creates no entry, so an ECU with nothing to update never appears in
        // getECUs.
        if (pToAdd.isEmpty()) {
            return;
        }

        createContainerForECU(pFor, mUpdatedTechnischeEinheitenPerECU);
        mUpdatedTechnischeEinheitenPerECU.get(pFor).addAll(pToAdd);
    }

    public void addExpectedTechnischeEinheiten(ECUIdentifier pFor, Collection<SGBMID> pToAdd) {
        Precondition.notNull(pFor, "pFor");
        Precondition.notNull(pToAdd, "pToAdd");
        if (pToAdd.isEmpty()) {
            return;
        }

        createContainerForECU(pFor, mExpectedTechnischeEinheitenBeforeUpdate);
        mExpectedTechnischeEinheitenBeforeUpdate.get(pFor).addAll(pToAdd);
    }

    /**
     * Lists only ECUs with updated units, not ECUs that have only expected units; the view
     * reflects later additions.
     */
    public Set<ECUIdentifier> getECUs() {
        return Collections.unmodifiableSet(mUpdatedTechnischeEinheitenPerECU.keySet());
    }

    /**
     * The read-only view wraps the live set, so later additions for the ECU show through it.
     */
    public Set<SGBMID> getUpdatedTechnischeEinheiten(ECUIdentifier pFor) {
        return mUpdatedTechnischeEinheitenPerECU.get(pFor) == null ? Collections.emptySet() :
                Collections.unmodifiableSet(mUpdatedTechnischeEinheitenPerECU.get(pFor));
    }

    public Set<SGBMID> getExpectedTechnischeEinheiten(ECUIdentifier pFor) {
        return mExpectedTechnischeEinheitenBeforeUpdate.get(pFor) == null ?
                Collections.emptySet() :
                Collections.unmodifiableSet(mExpectedTechnischeEinheitenBeforeUpdate.get(pFor));
    }

    private static void createContainerForECU(ECUIdentifier pCreateFor,
            Map<ECUIdentifier, Set<SGBMID>> pCreateIn) {
        // The set is created on first use; later calls keep it, so additions accumulate.
        if (pCreateIn.get(pCreateFor) == null) {
            pCreateIn.put(pCreateFor, new HashSet<>());
        }
    }
}
