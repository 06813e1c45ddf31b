/*
 * Describes an access link as a bus name plus string-keyed communication parameters.
 */
package com.torvatec.psdz.api.impl.topology;

import com.torvatec.psdz.api.data.ecu.BusName;

import java.util.Map;

public interface AccessLink
{

    public abstract BusName getBusName();

    public abstract Map<String, String> getComParams();
}
