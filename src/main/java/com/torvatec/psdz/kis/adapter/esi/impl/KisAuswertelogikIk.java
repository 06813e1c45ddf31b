/*
 * Implements the variant-based calculation of KisAuswertelogikIkESI on top of the registry-backed
 * base, yet the one method returns null for every input without consulting the engine.
 */
package com.torvatec.psdz.kis.adapter.esi.impl;

import com.torvatec.kis.v4.export.ErgebnisSollverbauungsberechnung;
import com.torvatec.kis.v4.export.IStufe;
import com.torvatec.psdz.api.ik.data.VariantIdentifier;
import com.torvatec.psdz.kis.adapter.esi.KisAuswertelogikIkESI;

public class KisAuswertelogikIk extends KisAuswertelogik implements KisAuswertelogikIkESI {

    @Override
    public ErgebnisSollverbauungsberechnung berechneSollverbauung(VariantIdentifier pVariantIdentifier,
            IStufe pErkannteIstStufe) {
        return null;
    }

}
