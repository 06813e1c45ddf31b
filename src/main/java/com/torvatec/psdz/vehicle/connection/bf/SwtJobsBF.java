/*
 * Asks one ECU for the status of a software application ID. It looks up the ODX access and the
 * status job in the registry under this connection's session data on every call. The current job
 * version decides the last flag, which says whether the PSdZ48 job version is in use. The other
 * arguments are passed to the status job unchanged.
 */
package com.torvatec.psdz.vehicle.connection.bf;

import com.torvatec.psdz.api.data.ecu.ECUIdentifier;
import com.torvatec.psdz.api.data.swt.SWTApplicationID;
import com.torvatec.psdz.api.exceptions.PSdZMCDErrorException;
import com.torvatec.psdz.api.impl.api.internal.ConnectionInternal;
import com.torvatec.psdz.common.registry.Registry;
import com.torvatec.psdz.vehicle.connection.bci.OdxAccessBCI;
import com.torvatec.psdz.vehicle.connection.bci.SwtJobsBCI;
import com.torvatec.psdz.vehicle.connection.bci.to.RequestSWTStatusCTO;
import com.torvatec.psdz.vehicle.connection.data.JobVersion;
import com.torvatec.psdz.vehicle.connection.wrapper.jobs.RequestSWTStatusForECUJob;

import javax.annotation.concurrent.Immutable;

@Immutable
public class SwtJobsBF implements SwtJobsBCI {

  private final ConnectionInternal mConnectionInternal;

  public SwtJobsBF(ConnectionInternal pConnectionInternal) {
    mConnectionInternal = pConnectionInternal;
  }

  @Override
  public RequestSWTStatusCTO getSWTSatusForECU(ECUIdentifier pECU, SWTApplicationID pSWID,
      boolean pPeriodicalCheck, boolean pFSCGetEnabled) throws PSdZMCDErrorException {

    // Fetched per call instead of being stored, so the lookup always uses the registry entry for
    // the connection's current session data.
    OdxAccessBCI
          odxAccess =
          Registry.getInstance().get(OdxAccessBCI.class, mConnectionInternal.getConnectionSessionData());

    JobVersion
          currentJobVersion =
          odxAccess.getJobVersion();

    RequestSWTStatusForECUJob
          requestSWTStatusForECUJob =
          Registry.getInstance().get(RequestSWTStatusForECUJob.class,
                mConnectionInternal.getConnectionSessionData());

    return requestSWTStatusForECUJob.getSWTStatus(pECU, pSWID, pPeriodicalCheck, pFSCGetEnabled,
          currentJobVersion.isPSdZ48JobVersion());
  }
}
