/*
 * Outcome categories a RequestSWTStatusCTO carries; SUCCESSFULL is its default.
 */
package com.torvatec.psdz.vehicle.connection.bci.to;

public enum RequestSWTStatusResult {
    SUCCESSFULL,
    TIMEOUT,
    EXCEPTION
}
