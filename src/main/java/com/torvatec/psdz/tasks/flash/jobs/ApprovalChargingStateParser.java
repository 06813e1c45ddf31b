/*
 * Turns an MCD response parameter into an ApprovalChargingState by reading its value as a String
 * and looking up the enum constant of that exact name; a value naming no constant makes valueOf
 * throw IllegalArgumentException.
 */
package com.torvatec.psdz.tasks.flash.jobs;

import asam.d.MCDException;
import asam.d.MCDResponseParameter;

import com.torvatec.psdz.vehicle.connection.data.ApprovalChargingState;
import com.torvatec.psdz.vehicle.connection.util.ParameterUtil;
import com.torvatec.psdz.vehicle.connection.wrapper.parameters.ResponseParameterParser;

class ApprovalChargingStateParser implements ResponseParameterParser<ApprovalChargingState>
{
	@Override
	public ApprovalChargingState parseResponseParameter(MCDResponseParameter pParameter)
		throws MCDException
	{
		return ApprovalChargingState.valueOf((String) ParameterUtil.getResponseParameterValue(pParameter));
	}
}
