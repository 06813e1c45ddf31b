/*
 * Turns a KIS Systemverbautabelle into the PSdZ SVT type by passing it straight to
 * KISSVT.createPSdZSVT; the class holds no state.
 */
package com.torvatec.psdz.kis.adapter.facade;

import com.torvatec.kis.v4.export.Systemverbautabelle;
import com.torvatec.psdz.api.data.SVT;
import com.torvatec.psdz.kis.adapter.spec.SoftwarelogisticBCI;
import com.torvatec.psdz.kis.adapter.util.KISSVT;

/**
 * Implementation of SoftwarelogisticBCI.
 */
public class SoftwarelogisticBF implements SoftwarelogisticBCI {

    @Override
    public SVT createSvtFromKisSvt(Systemverbautabelle pKisSvt) {
        return KISSVT.createPSdZSVT(pKisSvt);
    }

}
