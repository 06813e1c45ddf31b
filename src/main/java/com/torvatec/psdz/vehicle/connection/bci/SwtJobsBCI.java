/*
 * Declares a session-scoped query that returns the SWT status of one application on one ECU as a
 * RequestSWTStatusCTO.
 */
package com.torvatec.psdz.vehicle.connection.bci;

import com.torvatec.psdz.api.data.ecu.ECUIdentifier;
import com.torvatec.psdz.api.data.swt.SWTApplicationID;
import com.torvatec.psdz.api.exceptions.PSdZMCDErrorException;
import com.torvatec.psdz.common.registry.ServiceConfiguration;
import com.torvatec.psdz.common.registry.annotation.RegistryTypeInternal;
import com.torvatec.psdz.vehicle.connection.bci.to.RequestSWTStatusCTO;
import com.torvatec.psdz.vehicle.connection.bf.SwtJobsBF;

@RegistryTypeInternal(scope = ServiceConfiguration.ServiceScope.SESSION, implementor = SwtJobsBF.class)
public interface SwtJobsBCI {
   /**
    * The refresh and silent flags are passed through to SwtJobsBF, which decides what they change.
    * MCD errors are thrown as PSdZMCDErrorException.
    */
   RequestSWTStatusCTO getSWTSatusForECU(ECUIdentifier ecuId, SWTApplicationID applicationId, boolean refresh, boolean silent) throws PSdZMCDErrorException;
}
