/*
 * Reads how many channels a given bus has from a set of ODX request parameters, choosing the
 * parameter name from the bus and the node mode.
 */
package com.torvatec.psdz.vehicle.connection.odx;

import asam.d.MCDException;
import asam.d.MCDRequestParameters;

import com.torvatec.psdz.api.data.ecu.BusName;
import com.torvatec.psdz.vehicle.base.topology.Node;
import com.torvatec.psdz.vehicle.connection.wrapper.parameters.RequestParameterParser;

public class BusNumberOfChannelsParser implements RequestParameterParser<Integer> {
	static final String BUS_CHANNELS_APPMODE_PREFIX = "BUS_CHANNELS_APPMODE_";
	static final String BUS_CHANNELS_PREFIX = "BUS_CHANNELS_";
	private final String mNumOfChannelsParameterName;

	/**
	 * @throws NullPointerException thrown if pGetChannelsFor is null
	 */
	public BusNumberOfChannelsParser(BusName pGetChannelsFor, Node.Mode pInMode) {
		// APPLICATION mode uses the BUS_CHANNELS_APPMODE_ prefix, and every other mode, null
		// included, uses BUS_CHANNELS_. For example, a bus whose toString is X gives
		// BUS_CHANNELS_APPMODE_X in application mode.
		String numOfChannelsParameterNamePrefix = Node.Mode.APPLICATION == pInMode ? BUS_CHANNELS_APPMODE_PREFIX
			: BUS_CHANNELS_PREFIX;
		this.mNumOfChannelsParameterName = numOfChannelsParameterNamePrefix + pGetChannelsFor.toString();
	}

	@Override
	public Integer parse(MCDRequestParameters pParameters) throws MCDException {
		return (int) (pParameters.getItemByName(this.mNumOfChannelsParameterName).getValue().getUint32());
	}
}
