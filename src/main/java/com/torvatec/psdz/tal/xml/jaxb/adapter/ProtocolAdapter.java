package com.torvatec.psdz.tal.xml.jaxb.adapter;

import com.torvatec.psdz.api.data.Protocol;

/**
 * Marshals and un-marshals the Protocol enum in XML.
 * 
 */
public class ProtocolAdapter {

	public static String marshal(Protocol pProtocol) {

		// Writes the enum constant's toString form; unmarshal reads it back with valueOf, so the
		// two must match.
		return pProtocol != null ? pProtocol.toString() : null;
	}

	public static Protocol unmarshal(String pValue) {

		// valueOf throws IllegalArgumentException for a string that names no constant.
		return pValue != null ? Protocol.valueOf(pValue) : null;
	}

}
