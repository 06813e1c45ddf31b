/*
 * Maps a response parameter to a Protocol by casting its raw value to String, upper-casing it and
 * looking it up with Protocol.valueOf, so the response may use any letter case.
 */
package com.torvatec.psdz.tasks.flash.jobs;

import asam.d.MCDException;
import asam.d.MCDResponseParameter;

import com.torvatec.psdz.api.data.Protocol;
import com.torvatec.psdz.vehicle.connection.util.ParameterUtil;
import com.torvatec.psdz.vehicle.connection.wrapper.parameters.ResponseParameterParser;

class ProtocolParser implements ResponseParameterParser<Protocol> {
	@Override
	public Protocol parseResponseParameter(MCDResponseParameter pParameter) throws MCDException {
		return Protocol.valueOf(((String) ParameterUtil.getResponseParameterValue(pParameter)).toUpperCase());
	}
}
