/*
 * Runs the F40 fingerprint job and the F30 key deploy job through the session's MsmJobsBCI, and
 * wraps each in the same retry scheme. Whenever a result asks for re-authentication, the class
 * authenticates again via its own MsmAuthenticationBA and reruns the job with unchanged arguments.
 * Each method then converts the final job data into the value its caller receives.
 */
package com.torvatec.psdz.msm.ba;

import com.torvatec.psdz.api.data.ecu.DiagAddress;
import com.torvatec.psdz.api.data.msm.MSMResultF40;
import com.torvatec.psdz.api.impl.connection.ConnectionSessionData;
import com.torvatec.psdz.common.registry.Registry;
import com.torvatec.psdz.vehicle.connection.bci.MsmJobsBCI;
import com.torvatec.psdz.vehicle.connection.data.MSMResultF30Data;
import com.torvatec.psdz.vehicle.connection.data.MSMResultF40Data;
import com.torvatec.psdz.vehicle.connection.wrapper.parameters.MsmJobsResultCode;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import javax.annotation.concurrent.Immutable;

@Immutable
public class MsmF30AndF40BA {

    private final ConnectionSessionData mConnectionSessionData;

    private final MsmJobsBCI mVehicleConnectionBCI;

    private final MsmAuthenticationBA mAuthenticationBA;

    public MsmF30AndF40BA(ConnectionSessionData pConnectionSessionData) {
        mConnectionSessionData = pConnectionSessionData;
        mVehicleConnectionBCI = Registry.getInstance().get(MsmJobsBCI.class, mConnectionSessionData);
        // Built with new from the same session data, so re-authentication here acts on the same
        // session as the MsmJobsBCI above.
        mAuthenticationBA = new MsmAuthenticationBA(mConnectionSessionData);
    }

    public MSMResultF40 executeF40FingerprintJobWithRepeat(List<DiagAddress> pCSMECUAddrsList) {

        MSMResultF40Data result = mVehicleConnectionBCI.executeF40Fingerprint(pCSMECUAddrsList);
        /*
         * If first try to generate CSM fingerprint in slavetester was
         * unsuccessful (e.g. due to missing authentication), then re-do the
         * action.
         */
        boolean needsReauthentication = result.needsReauthentication();
        int retries = 0;
        // Caps re-authentication at three attempts, giving at most four fingerprint runs;
        // authenticate() results are ignored and only the next run's flag ends the loop early.
        while (needsReauthentication && retries < 3) {
            retries++;

            mAuthenticationBA.authenticate();

            result = mVehicleConnectionBCI.executeF40Fingerprint(pCSMECUAddrsList);
            needsReauthentication = result.needsReauthentication();
        }

        // Reached with the flag still set only after the fourth run; the exception creation is
        // left to the result object.
        if (result.needsReauthentication()) {
            result.createExceptionOnJobResult();
        }

        // Copies only the job result and the per-fsCSM errors into the API-level MSMResultF40;
        // other fields of the job data are dropped.
        MSMResultF40 msmResultF40 = new MSMResultF40(result.getmResult(), result.getFsCSMErrors());
        return msmResultF40;
    }

    public Map<DiagAddress, MsmJobsResultCode> executeF30WithRepeat(Collection<DiagAddress> pDiagAddrsList) {

        MSMResultF30Data result = mVehicleConnectionBCI.executeF30DeployKey(pDiagAddrsList);
        /*
         * If first try to deploy the key was unsuccessful (e.g. due to
         * missing authentication), then re-do the action.
         */
        boolean needsReauthentication = result.needsReauthentication();
        int retries = 0;
        // Same bound as the F40 loop: three re-authentications, so the key deploy job runs at most
        // four times.
        while (needsReauthentication && retries < 3) {
            retries++;

            mAuthenticationBA.authenticate();

            result = mVehicleConnectionBCI.executeF30DeployKey(pDiagAddrsList);
            needsReauthentication = result.needsReauthentication();
        }

        if (result.needsReauthentication()) {
            result.createExceptionOnJobResult();
        }
        // The returned map comes straight from the job data's key exchange errors, keyed by
        // DiagAddress.
        Map<DiagAddress, MsmJobsResultCode> msmResult = result.getKeyExchangeErrors();
        return msmResult;
    }

}
