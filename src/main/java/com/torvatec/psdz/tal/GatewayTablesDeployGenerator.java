/*
 * Configures the inherited update generator for gateway table deployment and turns each gateway's
 * updated unit into a gateway table deploy TA in the TAL. The constructor fills the inherited
 * process class, category and prior-class fields. doAdd then walks the update's ECUs and writes
 * one TA for each.
 */
package com.torvatec.psdz.tal;

import com.torvatec.psdz.api.data.ProcessClass;
import com.torvatec.psdz.api.data.SGBMID;
import com.torvatec.psdz.api.data.ecu.ECUIdentifier;
import com.torvatec.psdz.api.data.tal.TACategories;
import com.torvatec.psdz.api.data.tal.TAL;
import com.torvatec.psdz.api.data.tal.talfilter.TALFilter;
import com.torvatec.psdz.common.base.Precondition;

import java.util.Arrays;

class GatewayTablesDeployGenerator extends TechnischeEinheitenUpdateGenerator {

	GatewayTablesDeployGenerator(final SVTDiff pSVTDiff, final TALFilter pTALFilter) {
		super(pSVTDiff, pTALFilter);
		mExpectedClassesOnECUPriorToUpdate.addAll(Arrays.asList(ProcessClass.PC_BTLD, ProcessClass.PC_FLSL, ProcessClass.PC_SWFL));
		mForProcessClass = ProcessClass.PC_GWTB;
		mForCategory = TACategories.GATEWAY_TABLE_DEPLOY;
	}

	@Override
	protected void doAdd(final TAL pTo, final TechnischeEinheitenUpdate pFor) {
		for (final ECUIdentifier currGateway : pFor.getECUs()) {
			// A gateway must have exactly one updated unit, or the precondition fails. That single
			// element is cast to SGBMID, and the gateway's expected units go into the same TA.
			Precondition.check(pFor.getUpdatedTechnischeEinheiten(currGateway).size() == 1, "Deployment of multiple gateway tables on a single gateway not allowed!");
			pTo.createGatewayTableDeployTA(currGateway, (SGBMID) pFor.getUpdatedTechnischeEinheiten(currGateway).iterator().next(),
                    pFor.getExpectedTechnischeEinheiten(currGateway));
		}
	}

}
