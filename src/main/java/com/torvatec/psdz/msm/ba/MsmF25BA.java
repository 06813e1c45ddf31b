/*
 * Runs the F25 signal key verification job through the session's MsmJobsBCI and checks whether the
 * result asks for re-authentication. When it does, the class authenticates again through its own
 * MsmAuthenticationBA and repeats the job with the same arguments. Both collaborators come from
 * the one ConnectionSessionData given to the constructor.
 */
package com.torvatec.psdz.msm.ba;

import com.torvatec.psdz.api.data.ecu.ECUIdentifier;
import com.torvatec.psdz.api.data.msm.MSMResultF11;
import com.torvatec.psdz.api.impl.connection.ConnectionSessionData;
import com.torvatec.psdz.common.registry.Registry;
import com.torvatec.psdz.vehicle.connection.bci.MsmJobsBCI;
import com.torvatec.psdz.vehicle.connection.data.MsmResultF25;

import java.util.List;

import javax.annotation.concurrent.Immutable;

@Immutable
public class MsmF25BA {

    private final ConnectionSessionData mConnectionSessionData;

    private final MsmJobsBCI mVehicleConnectionBCI;

    private final MsmAuthenticationBA mAuthenticationBA;

    public MsmF25BA(ConnectionSessionData pConnectionSessionData) {
        mConnectionSessionData = pConnectionSessionData;
        mVehicleConnectionBCI = Registry.getInstance().get(MsmJobsBCI.class, mConnectionSessionData);
        // Created directly rather than taken from the Registry, so each MsmF25BA holds its own
        // authentication helper on the same session.
        mAuthenticationBA = new MsmAuthenticationBA(mConnectionSessionData);
    }

    /**
     * Executes f25 on fsCSM over CSM with re-authentication.
     */
    public MsmResultF25 executeF25WithReauthentication(List<ECUIdentifier> pF25fsCSMs,
            List<ECUIdentifier> pF25InstalledECUs, MSMResultF11 pMSMResultF11) {
        MsmResultF25 resultOfVehicleConnetion = mVehicleConnectionBCI.executeF25signalKeyVerification(pF25fsCSMs,
                pF25InstalledECUs, pMSMResultF11);
        boolean needsReauthentication = resultOfVehicleConnetion.needsReauthentication();
        int retries = 0;
        // Allows at most three re-authentications, so the job runs at most four times: if every
        // run asks again, retries goes 1, 2, 3 and the loop ends after the fourth run. The value
        // returned by authenticate() is not inspected; only the repeated job's flag decides.
        while (needsReauthentication && retries < 3) {
            retries++;

            mAuthenticationBA.authenticate();

            resultOfVehicleConnetion = mVehicleConnectionBCI.executeF25signalKeyVerification(pF25fsCSMs,
                    pF25InstalledECUs, pMSMResultF11);
            needsReauthentication = resultOfVehicleConnetion.needsReauthentication();
        }

        // Only the last result is checked. createExceptionOnJobResult is called on it, and the
        // same object is returned afterwards unless that call throws.
        if (resultOfVehicleConnetion.needsReauthentication()) {
            resultOfVehicleConnetion.createExceptionOnJobResult();
        }
        return resultOfVehicleConnetion;
    }
}
