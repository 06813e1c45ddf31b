/*
 * Read-only view of a vehicle's identity and diagnostic endpoint: an id, string forms, an
 * InetAddress with a diagnostic port, and a URL. Four of its getters are tagged for CASCADE
 * callers.
 */
package com.torvatec.psdz.api;

import com.torvatec.psdz.api.documentation.PsdzCaller;
import com.torvatec.psdz.api.documentation.PsdzCallerConstants;

import java.net.InetAddress;

public interface VehicleId {

    @PsdzCaller({ PsdzCallerConstants.CASCADE })
    String getId();

    String getDiagAddressString();

    @PsdzCaller({ PsdzCallerConstants.CASCADE })
    String getAsString();

    @PsdzCaller({ PsdzCallerConstants.CASCADE })
    InetAddress getInetAddress();

    int getDiagPort();

    @PsdzCaller({ PsdzCallerConstants.CASCADE })
    String getURL();

}
