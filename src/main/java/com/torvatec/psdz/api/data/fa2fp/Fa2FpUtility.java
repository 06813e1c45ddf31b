package com.torvatec.psdz.api.data.fa2fp;

import com.torvatec.psdz.common.registry.ServiceConfiguration;
import com.torvatec.psdz.common.registry.annotation.RegistryTypeAPI;

import java.util.List;

import javax.annotation.Nonnull;

/**
 * The registry builds the named implementor; FA2FP passes its own mappings list into each call.
 */
@RegistryTypeAPI(scope = ServiceConfiguration.ServiceScope.DEFAULT, implementor = "com.torvatec.psdz.facade.Fa2FpUtilityBF")
public interface Fa2FpUtility
{
	/**
	 * Retrieves the FPElement from a FA2FP based on its category and criterion in that category
	 * @param pMappings The mappings of the FA2FP
	 * @param pCategoryID The id of the category ( <= 255)
	 * @param pCriterionID The id of the criterion ( <= 65535)
	 * @return {@link FPElement FPElement}
	 */
	FPElement getFPElement(@Nonnull List<ElementMap> pMappings, int pCategoryID, int pCriterionID);

	/**
	 * @param pMappings The mappings of the FA2FP
	 * @param pKind The kind of the fa element
	 * @param pValue The value of the fa element
	 * @param pZK The zk of the fa element
	 * @return list of fp elements for the fa element identified by kind and value
	 */
	public List<FPElement> getFPElements(@Nonnull List<ElementMap> pMappings, @Nonnull String pKind, @Nonnull String pValue, int pZK);
}
