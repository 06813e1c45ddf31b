/*
 * Registered service interface, implemented by CafEvaluatorFactoryImpl, that builds CafEvaluator
 * instances from an FA and FP. The overloads differ in whether they take a map from SGBMID to NCD.
 * They also differ in whether the final choice is a CafEvaluationMode or a CodingType.
 */
package com.torvatec.psdz.tasks.coding.ncd;

import com.torvatec.psdz.api.data.CodingType;
import com.torvatec.psdz.api.data.FA;
import com.torvatec.psdz.api.data.FP;
import com.torvatec.psdz.api.data.SGBMID;
import com.torvatec.psdz.api.data.caf.NCD;
import com.torvatec.psdz.common.registry.ServiceConfiguration;
import com.torvatec.psdz.common.registry.annotation.RegistryTypeInternal;
import com.torvatec.psdz.tasks.coding.ncd.internal.evaluation.CafEvaluatorFactoryImpl;

import java.util.Map;

@RegistryTypeInternal(scope = ServiceConfiguration.ServiceScope.DEFAULT, implementor = CafEvaluatorFactoryImpl.class)
public interface CafEvaluatorFactory {

	public CafEvaluator createCafEvaluator(FA pFa, FP pFp, CafEvaluationMode pCafEvaluationMode);

	/**
	 * Same as the basic variant, but with an SGBMID to NCD map passed alongside the evaluation
	 * mode.
	 */
	public CafEvaluator createCafEvaluator(FA pFa, FP pFp, Map<SGBMID, NCD> pPpapSgbmId2NcdMap,
			CafEvaluationMode pCafEvaluationMode);

	/**
	 * This variant takes a CodingType instead of an evaluation mode, together with its own SGBMID
	 * to NCD map.
	 */
	public CafEvaluator createCafEvaluator(FA pFa, FP pFp, Map<SGBMID, NCD> pSgdbSgbmId2NcdMap,
			CodingType pCodingTypeToExecute);

}
