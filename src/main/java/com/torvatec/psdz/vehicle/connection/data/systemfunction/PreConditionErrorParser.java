/*
 * Turns a diagnostic response parameter into a list of PreConditionError values. The parameter's
 * children are walked in index order. Each child is a structure whose BV and DIAG_ADDRESS fields
 * form the ECU identifier and whose ERROR_DESC field gives the message.
 */
package com.torvatec.psdz.vehicle.connection.data.systemfunction;

import asam.d.MCDException;
import asam.d.MCDResponseParameter;
import asam.d.MCDResponseParameters;

import com.torvatec.psdz.api.data.ecu.DiagAddress;
import com.torvatec.psdz.api.data.ecu.ECUIdentifier;
import com.torvatec.psdz.vehicle.connection.wrapper.parameters.ResponseParameterParser;

import java.util.ArrayList;
import java.util.List;

public class PreConditionErrorParser implements ResponseParameterParser<List<PreConditionError>> {

	@Override
	public List<PreConditionError> parseResponseParameter(MCDResponseParameter pParameter) throws MCDException {
		List<PreConditionError> result = new ArrayList<>();
		MCDResponseParameters preConditionErrorsParams = pParameter.getParameters();
		// A count of zero yields an empty list rather than null.
		int n = (int) preConditionErrorsParams.getCount();
		for (int i = 0; i < n; i++) {
			MCDResponseParameters preConditionErrorStruct = preConditionErrorsParams.getItemByIndex(i).getParameters();
			ECUIdentifier ecuid = readECUIdentifierFromResponse(preConditionErrorStruct);
			String errorDescription = preConditionErrorStruct.getItemByName("ERROR_DESC").getValue().getUnicode2string();
			result.add(new PreConditionError(ecuid, errorDescription));
		}
		return result;
	}

	private static ECUIdentifier readECUIdentifierFromResponse(MCDResponseParameters pRespParams) throws MCDException {
		String bv = pRespParams.getItemByName("BV").getValue().getUnicode2string();
		// DIAG_ADDRESS arrives as text and is parsed as a decimal integer, so "16" gives address
		// 16; non-numeric text throws NumberFormatException.
		int da = Integer.parseInt(pRespParams.getItemByName("DIAG_ADDRESS").getValue().getUnicode2string());
		return new ECUIdentifier(new DiagAddress(da), bv);
	}

}
