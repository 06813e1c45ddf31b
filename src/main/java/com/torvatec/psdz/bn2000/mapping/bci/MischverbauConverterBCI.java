package com.torvatec.psdz.bn2000.mapping.bci;

import com.torvatec.psdz.api.data.SVT;
import com.torvatec.psdz.api.data.StandardSVT;
import com.torvatec.psdz.api.data.TargetSelector;
import com.torvatec.psdz.api.data.ecu.ECU;
import com.torvatec.psdz.bn2000.mapping.bf.MischverbauConverterBF;
import com.torvatec.psdz.common.registry.ServiceConfiguration;
import com.torvatec.psdz.common.registry.annotation.RegistryTypeInternal;
import com.torvatec.psdz.vehicle.softwarelogistik.mischverbau.MECU;
import com.torvatec.psdz.vehicle.softwarelogistik.mischverbau.MVT;
import com.torvatec.psdz.vehicle.softwarelogistik.mischverbau.StandardMVT;

/**
 * The registry creates a single shared instance, whose implementation is MischverbauConverterBF.
 */
@RegistryTypeInternal(scope = ServiceConfiguration.ServiceScope.SINGLETON, implementor = MischverbauConverterBF.class)
public interface MischverbauConverterBCI {
	/**
	 * Map an ECU data object to a MECU data object
	 *
	 * @param pECU ECU to be mapped
	 * @return mapped MECU
	 */
	MECU mapECUtoMECU(ECU pECU);

	/**
	 * Map an MVT data object to a SVT data object
	 * 
	 * @param pMVT MVT to be mapped
	 * @return mapped SVT
	 */
	SVT mapMVTtoSVT(StandardMVT pMVT);

	/**
	 * Map an MECU data object to a ECU data object
	 *
	 * @param pMECU MECU to be mapped
	 * @return mapped ECU
	 */
	ECU mapMECUtoECU(MECU pMECU);

	/**
	 * Map an SVT data object to a MVT data object
	 * 
	 * @param pSVT SVT to be mapped
	 * @return mapped MVT
	 */
	MVT mapSVTtoMVT(StandardSVT pSVT);

	/**
	 * Map I-Stufen Reference to I-Stufe in TargetSelector context
	 * 
	 * @param pTargetSelector TargetSelector context
	 * @param pIStufeRef I-Stufe reference to be mapped
	 * @return mapped I-Stufe
	 */
	String mapReferenceToIStufe(TargetSelector pTargetSelector, String pIStufeRef);
}
