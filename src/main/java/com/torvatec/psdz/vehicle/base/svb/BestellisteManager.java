package com.torvatec.psdz.vehicle.base.svb;

import com.torvatec.psdz.api.data.ecu.ECUIdentifier;
import com.torvatec.psdz.api.data.svb.Bestelliste;
import com.torvatec.psdz.api.data.svb.ECUVariantInstance;

import java.util.List;

public final class BestellisteManager {

    private BestellisteManager() {}

    /**
     * Determines BNTN variant instance for specified ECU from specified Bestelliste.
     * 
     * @param pFor
     *            an ECU identifier for which the BNTN variant instance is to be returned. Should not be <code>null</code>.
     * @param pFrom
     *            the Bestelliste from which the BNTN variant instance is to be returned. May be <code>null</code>.
     * @return the BNTN variant instance from the specified {@link Bestelliste} for the ECU with address of specified {@link ECUIdentifier}. May be
     *         <code>null</code> if <code>null</code> was used as Bestelliste or no BNTN variant instance could be found for the specified ECU from
     *         the specified Bestelliste.
     */
    public static ECUVariantInstance getBNTNVariantInstance(final ECUIdentifier pFor, final Bestelliste pFrom) {
        // A null Bestelliste yields null instead of an exception; a null ECU identifier is not
        // guarded.
        if (pFrom == null) {
            return null;
        }
        final List<ECUVariantInstance> bntnInstances = pFrom.getBNTNVarianteInstanzen();
        // The first instance whose ECU lists the given diagnostic address wins; later matches are
        // ignored.
        for (ECUVariantInstance currInstance : bntnInstances) {
            if (currInstance.getECU().getDiagAddresses().contains(pFor.getDiagAddress())) {
                return currInstance;
            }
        }
        return null;
    }

}
