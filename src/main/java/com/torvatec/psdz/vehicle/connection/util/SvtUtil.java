/*
 * Copies ECU properties from the vehicle specification registered for a connection session into
 * each ECU of an SVT. A null session leaves the SVT untouched; each ECU's properties are looked up
 * by its primary key and copied only when found, and an IllegalStateException for one ECU is
 * logged so the remaining ECUs are still filled.
 */
package com.torvatec.psdz.vehicle.connection.util;

import com.torvatec.psdz.api.data.SVT;
import com.torvatec.psdz.api.data.ecu.ECU;
import com.torvatec.psdz.api.data.ecu.ECUIdentifier;
import com.torvatec.psdz.api.impl.connection.ConnectionSessionData;
import com.torvatec.psdz.common.base.LoggerFactory;
import com.torvatec.psdz.common.registry.Registry;
import com.torvatec.psdz.vehicle.base.topology.ECUProperties;
import com.torvatec.psdz.vehicle.connection.bci.VehicleSpecification;

import org.apache.log4j.Logger;

public class SvtUtil {
    private static final Logger S_LOGGER = LoggerFactory.create();

    public static void addECUPropertiesToSVT(ConnectionSessionData pConnectionSessionData, SVT svt) {
        if (pConnectionSessionData != null) {
            // The specification is fetched once from the registry, keyed by the session data, and
            // reused for every ECU.
            VehicleSpecification vehicleSpecification = Registry.getInstance().get(VehicleSpecification.class, pConnectionSessionData);
            for (ECU ecu : svt.getECUs()) {
                ECUIdentifier ecuId = ecu.getPrimaryKey();
                try {
                    ECUProperties ecuInformation = vehicleSpecification.getECUProperties(ecuId);
                    if (ecuInformation != null) {
                        ecuInformation.copyInto(ecu, false);
                    }
                } catch (IllegalStateException e) {
                    S_LOGGER.warn("cannot fill detail and status info for ECU " + ecuId, e);
                }
            }
        }
    }
}
