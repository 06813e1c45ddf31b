/*
 * The three modes that GatewayConfigData records for each ECU through putInMode and returns from
 * getMode.
 */
package com.torvatec.psdz.vehicle.connection.data.modechange;

public enum ModeData {
	APPLICATION, CODING, PROGRAMMING;
}
