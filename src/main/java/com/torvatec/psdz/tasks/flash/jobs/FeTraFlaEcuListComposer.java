/*
 * Fills one MCD request parameter with a field per ECU from the list given at construction; each
 * field gets DIAG_ADDRESS and BV inside its nested ECU structure plus its own FETRAFLA_MODE, all
 * set as Unicode strings.
 */
package com.torvatec.psdz.tasks.flash.jobs;

import asam.d.MCDException;
import asam.d.MCDRequestParameter;
import asam.d.MCDRequestParameters;
import asam.d.MCDValue;

import com.torvatec.psdz.vehicle.connection.data.FeTraFlaECU;
import com.torvatec.psdz.vehicle.connection.wrapper.parameters.RequestParameterComposer;

import java.util.List;

/** Class to compose the list of FETRAFLA ECUs. */
class FeTraFlaEcuListComposer implements RequestParameterComposer {

	/** List of target ECUs contain FETRAFLA data. */
	private final List<FeTraFlaECU> mFeTraFlaEcus;

	/**
	 * Creates composer for the given FETRAFLA ECUs.
	 *
	 * @param pFeTraFlaEcus
	 *            list of target ECUs contain data for FETRAFLA.
	 */
	FeTraFlaEcuListComposer(List<FeTraFlaECU> pFeTraFlaEcus) {
		mFeTraFlaEcus = pFeTraFlaEcus;
	}

	@Override
	public void composeRequestParameter(MCDRequestParameter pParameter) throws MCDException {
		int ecusLength = mFeTraFlaEcus.size();
		// The entry count is set to the list size before the entries are fetched by index, so
		// entry i always belongs to list element i; an empty list adds zero entries and writes
		// nothing.
		pParameter.addParameters(ecusLength);
		MCDRequestParameters ecuFields = pParameter.getParameters();

		for (int i = 0; i < ecusLength; i++) {
			FeTraFlaECU ecu = mFeTraFlaEcus.get(i);
			MCDRequestParameters ecuField = ecuFields.getItemByIndex(i).getParameters();
			MCDRequestParameters ecuParams = ecuField.getItemByName("ECU").getParameters();
			MCDRequestParameter diagAddressParam = ecuParams.getItemByName("DIAG_ADDRESS");
			MCDValue diagAddressValue = diagAddressParam.createValue();
			// The diagnostic address offset is written as a decimal string, for example an offset
			// of 18 becomes "18".
			diagAddressValue
					.setUnicode2string(String.valueOf(ecu.getECUIdentifier().getDiagAddress().getOffsetAsInt()));

			MCDRequestParameter baseVariantParam = ecuParams.getItemByName("BV");
			MCDValue baseVariantValue = baseVariantParam.createValue();
			baseVariantValue.setUnicode2string(ecu.getECUIdentifier().getBaseVariant());

			// The mode is set on the per-ECU field itself, next to the ECU structure rather than
			// inside it.
			MCDRequestParameter modeParam = ecuField.getItemByName("FETRAFLA_MODE");
			MCDValue modeValue = modeParam.createValue();
			modeValue.setUnicode2string(ecu.getMode());
		}
	}
}
