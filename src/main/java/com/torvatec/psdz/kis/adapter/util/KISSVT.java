/*
 * Builds a PSdZ SVT by turning each KIS system installation identifier into an ECU through KISSVK
 * and adding the ECUs in array order. An ECU whose bootloader ID or base variant cannot be
 * resolved aborts the whole build with its exception.
 */
package com.torvatec.psdz.kis.adapter.util;

import com.torvatec.kis.v4.export.Systemverbaukennung;
import com.torvatec.kis.v4.export.Systemverbautabelle;
import com.torvatec.psdz.api.data.SVT;
import com.torvatec.psdz.api.data.ecu.ECU;
import com.torvatec.psdz.common.base.LoggerFactory;

import org.apache.log4j.Logger;

public class KISSVT {

	private static final Logger sLogger = LoggerFactory.create();

	public static SVT createPSdZSVT(Systemverbautabelle pKisSvt) {
		SVT back = new SVT();
        Systemverbaukennung[] svks = pKisSvt.getSystemverbaukennungen();
        for (Systemverbaukennung kisSvk : svks) {
            ECU ecu = KISSVK.createPSdZECU(kisSvk);
            ecu.setBNTNName(kisSvk.getNameBNTN());
			back.addECU(ecu);
		}
        return back;
	}
}
