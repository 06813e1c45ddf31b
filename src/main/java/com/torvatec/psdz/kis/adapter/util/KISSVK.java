/*
 * Builds a PSdZ ECU from a KIS system installation identifier. createPSdZECUWithoutBaseVariant
 * sets the diagnosis address, BNTN name and SVK entries. createPSdZECU then takes the bootloader
 * ID from that ECU, looks up its base variant in the registered ConfigurationBCI and stores it. It
 * throws a PSdZSystemException when either the bootloader ID or the base variant is missing.
 */
package com.torvatec.psdz.kis.adapter.util;

import com.torvatec.kis.v4.export.Systemverbaukennung;
import com.torvatec.kis.v4.export.TechnischeEinheit;
import com.torvatec.psdz.api.data.SGBMID;
import com.torvatec.psdz.api.data.ecu.DiagAddress;
import com.torvatec.psdz.api.data.ecu.ECU;
import com.torvatec.psdz.api.exceptions.PSdZSystemException;
import com.torvatec.psdz.api.exceptions.context.ExecutionContext;
import com.torvatec.psdz.api.impl.api.internal.ConfigurationBCI;
import com.torvatec.psdz.common.base.codes.PSdZErrorCodes;
import com.torvatec.psdz.common.registry.Registry;

public class KISSVK {

	public static ECU createPSdZECU(Systemverbaukennung pSvk) {
		ECU ecu = createPSdZECUWithoutBaseVariant(pSvk);
		// The address is used only to fill the execution context of the two error paths below.
		DiagAddress diagAddress = ecu.getPrimaryDiagAddress();
		SGBMID btldId = ecu.getBtld();
		// Without a bootloader ID no base variant can be looked up, so the error reports the BNTN
		// name.
		if (btldId == null) {
			throw new PSdZSystemException(PSdZErrorCodes.COULD_NOT_FIND_BTLD_ID_FOR_BNTN__,
					new ExecutionContext(diagAddress.getOffsetAsInt(), ecu.getBaseVariant()),
					new Object[]{pSvk.getNameBNTN()});
		}
		ConfigurationBCI config = Registry.getInstance().get(ConfigurationBCI.class);
		String baseVariant = config.getBaseVariant(btldId);
		// The error carries the bootloader ID text so that the ID with no mapping can be
		// identified.
		if (baseVariant == null) {

            throw new PSdZSystemException(PSdZErrorCodes.COULD_NOT_MAP__TO_BASE_VARIANT,
                    new ExecutionContext(
                            diagAddress.getOffsetAsInt(),
                            ecu.getBaseVariant()),
                    new Object[]{btldId.toString()});
		}
        ecu.setBaseVariant(baseVariant);
		return ecu;
	}

	static ECU createPSdZECUWithoutBaseVariant(Systemverbaukennung pSvk) {
		ECU ecu = new ECU();
		DiagAddress diagAddress = new DiagAddress(pSvk.getDiagnoseadresse().getDiagnoseadresse());
		// The KIS identifier supplies exactly one diagnosis address, and it is added to the ECU's
		// address list.
		ecu.getDiagAddresses().add(diagAddress);
        ecu.setBNTNName(pSvk.getNameBNTN());
        TechnischeEinheit[] tes = pSvk.getTechnischeEinheiten();
		for (int j = 0; j < tes.length; j++) {
			// Each technical unit becomes one SVK entry, in KIS array order.
			ecu.getSVK().add(KISTE.createSGBMID(tes[j]));
		}
		return ecu;
	}

}
