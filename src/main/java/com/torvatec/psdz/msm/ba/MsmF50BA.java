/*
 * Runs the F50 signal key deploy job on the given fsCSM addresses through the session's
 * MsmJobsBCI, passing the F11 result through unchanged. When the job result asks for
 * re-authentication, the class authenticates again through its own MsmAuthenticationBA and repeats
 * the job. The last job result is returned to the caller.
 */
package com.torvatec.psdz.msm.ba;

import com.torvatec.psdz.api.data.ecu.DiagAddress;
import com.torvatec.psdz.api.data.msm.MSMResultF11;
import com.torvatec.psdz.api.impl.connection.ConnectionSessionData;
import com.torvatec.psdz.common.registry.Registry;
import com.torvatec.psdz.vehicle.connection.bci.MsmJobsBCI;
import com.torvatec.psdz.vehicle.connection.data.MsmResultF50;

import java.util.List;

import javax.annotation.concurrent.Immutable;

@Immutable
public class MsmF50BA {

    private final ConnectionSessionData mConnectionSessionData;

    private final MsmJobsBCI mVehicleConnectionBCI;

    private final MsmAuthenticationBA mAuthenticationBA;

    public MsmF50BA(ConnectionSessionData pConnectionSessionData) {
        mConnectionSessionData = pConnectionSessionData;
        mVehicleConnectionBCI = Registry.getInstance().get(MsmJobsBCI.class, mConnectionSessionData);
        // Each MsmF50BA gets its own MsmAuthenticationBA built from the same session data rather
        // than a registry-provided one.
        mAuthenticationBA = new MsmAuthenticationBA(mConnectionSessionData);
    }

    /**
     * Executes f50 on fsCSM over CSM with re-authentication.
     * 
     * @param pF50fsCSMs
     *            targets
     * @param pMSMResultF11
     *            pre-requisite
     * @return vehicle connection data
     */
    public MsmResultF50 executeF50WithReauthentication(List<DiagAddress> pF50fsCSMs, MSMResultF11 pMSMResultF11) {
        MsmResultF50 resultOfVehicleConnection = mVehicleConnectionBCI.executeF50SignalKeyDeploy(pF50fsCSMs,
                pMSMResultF11);
        boolean needsReauthentication = resultOfVehicleConnection.needsReauthentication();
        int retries = 0;
        // At most three re-authentications and four job runs in total; for example, if the second
        // run no longer asks, the loop stops with retries at 1.
        while (needsReauthentication && retries < 3) {
            retries++;

            mAuthenticationBA.authenticate();

            resultOfVehicleConnection = mVehicleConnectionBCI.executeF50SignalKeyDeploy(pF50fsCSMs, pMSMResultF11);
            needsReauthentication = resultOfVehicleConnection.needsReauthentication();
        }
        // createExceptionOnJobResult is applied to the final result only, after the retries are
        // used up, and that result is still returned unless the call throws.
        if (resultOfVehicleConnection.needsReauthentication()) {
            resultOfVehicleConnection.createExceptionOnJobResult();
        }
        return resultOfVehicleConnection;
    }
}
