/*
 * Declares the session-scoped entry point for deploying one FSC transaction to a single ECU; the
 * registry annotation names FscDeployBF as its implementor.
 */
package com.torvatec.psdz.tasks.fsc.deploy;

import com.torvatec.psdz.api.data.ecu.ECUIdentifier;
import com.torvatec.psdz.api.data.swt.StatusLesenResult;
import com.torvatec.psdz.api.data.tal.FSCDeployTA;
import com.torvatec.psdz.common.registry.ServiceConfiguration;
import com.torvatec.psdz.common.registry.annotation.RegistryTypeInternal;
import com.torvatec.psdz.vehicle.connection.wrapper.Link;
import com.torvatec.psdz.vehicle.connection.wrapper.TAResult;

@RegistryTypeInternal(scope = ServiceConfiguration.ServiceScope.SESSION, implementor = FscDeployBF.class)
public interface FscDeployBCI {
    /**
     * The implementation catches PSdZRuntimeException during the deploy and returns it inside the
     * TAResult with a REPEAT code instead of rethrowing it.
     */
    TAResult executeFSCDeploy(FSCDeployTA pTA, Link pLogicalLink, ECUIdentifier pECUIdentifier,
            StatusLesenResult pStatus, String pVin);
}
