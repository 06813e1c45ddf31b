/*
 * Implements MischverbauConverterBCI by passing each of its five conversions, unchanged, to the
 * Bn20000MappingBCI given at construction. The conversions run between ECU and MECU, between SVT
 * and MVT, and from an I-Stufe reference to an I-Stufe. No other state is kept, so every result,
 * null and exception comes straight from the delegate.
 */
package com.torvatec.psdz.bn2000.mapping.bf;

import com.torvatec.psdz.api.data.SVT;
import com.torvatec.psdz.api.data.StandardSVT;
import com.torvatec.psdz.api.data.TargetSelector;
import com.torvatec.psdz.api.data.ecu.ECU;
import com.torvatec.psdz.bn2000.mapping.bci.Bn20000MappingBCI;
import com.torvatec.psdz.bn2000.mapping.bci.MischverbauConverterBCI;
import com.torvatec.psdz.vehicle.softwarelogistik.mischverbau.MECU;
import com.torvatec.psdz.vehicle.softwarelogistik.mischverbau.MVT;
import com.torvatec.psdz.vehicle.softwarelogistik.mischverbau.StandardMVT;

public class MischverbauConverterBF implements MischverbauConverterBCI {
	private final Bn20000MappingBCI mMappings;

	/**
	 * The delegate is stored as given; a null argument only fails, with NullPointerException, on
	 * the first mapping call.
	 */
	public MischverbauConverterBF(Bn20000MappingBCI pMappings) {
		mMappings = pMappings;
	}

	@Override
	public MECU mapECUtoMECU(ECU pECU) {
		return mMappings.mapECUtoMECU(pECU);
	}

	@Override
	public SVT mapMVTtoSVT(StandardMVT pMVT) {
		return mMappings.mapMVTtoSVT(pMVT);
	}

	@Override
	public ECU mapMECUtoECU(MECU pMECU) {
		return mMappings.mapMECUtoECU(pMECU);
	}

	@Override
	public MVT mapSVTtoMVT(StandardSVT pSVT) {
		return mMappings.mapSVTtoMVT(pSVT);
	}

	@Override
	public String mapReferenceToIStufe(TargetSelector pTargetSelector, String pIStufeRef) {
		return mMappings.mapReferenceToIStufe(pTargetSelector, pIStufeRef);
	}
}
