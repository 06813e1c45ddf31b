/*
 * Turns an HDDU_DS response parameter into an HDDDownloadStatus by casting the raw value to String
 * and handing it to HDDDownloadStatus.parse; a value of another type fails the cast with
 * ClassCastException.
 */
package com.torvatec.psdz.tasks.flash.jobs;

import asam.d.MCDException;
import asam.d.MCDResponseParameter;

import com.torvatec.psdz.api.data.tal.HDDDownloadStatus;
import com.torvatec.psdz.vehicle.connection.util.ParameterUtil;
import com.torvatec.psdz.vehicle.connection.wrapper.parameters.ResponseParameterParser;

class HddDownloadStatusParser implements ResponseParameterParser<HDDDownloadStatus> {
	@Override
	public HDDDownloadStatus parseResponseParameter(MCDResponseParameter pParameter) throws MCDException {
		return HDDDownloadStatus.parse((String) ParameterUtil.getResponseParameterValue(pParameter));
	}
}
