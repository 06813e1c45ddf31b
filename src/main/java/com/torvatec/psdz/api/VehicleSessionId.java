package com.torvatec.psdz.api;

/**
 * <p>
 * Identifies a vehicle session.
 * </p>
 */
public interface VehicleSessionId {

}
