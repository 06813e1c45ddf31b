package com.torvatec.psdz.bn2000.mapping.bci;

import com.torvatec.psdz.api.data.SVT;
import com.torvatec.psdz.api.data.StandardSVT;
import com.torvatec.psdz.api.data.TargetSelector;
import com.torvatec.psdz.api.data.ecu.ECU;
import com.torvatec.psdz.bn2000.mapping.bf.Mappings;
import com.torvatec.psdz.common.registry.ServiceConfiguration;
import com.torvatec.psdz.common.registry.annotation.RegistryTypeInternal;
import com.torvatec.psdz.vehicle.softwarelogistik.mischverbau.MECU;
import com.torvatec.psdz.vehicle.softwarelogistik.mischverbau.MVT;
import com.torvatec.psdz.vehicle.softwarelogistik.mischverbau.StandardMVT;

/**
 * The registry creates a single shared instance with Mappings as the implementation.
 */
@RegistryTypeInternal(scope = ServiceConfiguration.ServiceScope.SINGLETON, implementor = Mappings.class)
public interface Bn20000MappingBCI {
	/**
	 * Map an ECU data object to a MECU data object
	 *
	 * @param pECU ECU to map
	 * @return mapped MECU
	 */
	MECU mapECUtoMECU(ECU pECU);

	/**
	 * Map a MVT data object to a SVT data object
	 *
	 * @param pMVT MVT to map
	 * @return mapped SVT
	 */
	SVT mapMVTtoSVT(StandardMVT pMVT);

	/**
	 * Map n MECU to a ECU
	 * 
	 * @param pMECU object to map
	 * @return mapped ECU
	 */
	ECU mapMECUtoECU(MECU pMECU);

	/**
	 * Map a SVT data object to a MVT data object
	 * 
	 * @param pSVT SVT to map
	 * @return mapped MVT
	 */
	MVT mapSVTtoMVT(StandardSVT pSVT);

	/**
	 * Map I-Stufen Reference to I-Stufe in TargetSelector context
	 *
	 * @param pTargetSelector
	 *            TargetSelector context
	 * @param pIStufeRef
	 *            I-Stufe reference to be mapped
	 * @return mapped I-Stufe
	 */
	String mapReferenceToIStufe(TargetSelector pTargetSelector, String pIStufeRef);
}
