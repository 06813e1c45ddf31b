package com.torvatec.psdz.msm.ba;

import com.torvatec.psdz.api.impl.connection.ConnectionSessionData;
import com.torvatec.psdz.common.base.LogLevel;
import com.torvatec.psdz.common.base.LoggerFactory;
import com.torvatec.psdz.common.registry.Registry;
import com.torvatec.psdz.common.registry.ServiceConfiguration;
import com.torvatec.psdz.common.registry.annotation.RegistryTypeInternal;
import com.torvatec.psdz.sad.bci.SadBCI;
import com.torvatec.psdz.vehicle.connection.authentication.Seed;
import com.torvatec.psdz.vehicle.connection.bci.MsmJobsBCI;
import com.torvatec.psdz.vehicle.connection.wrapper.TAResult;
import com.torvatec.psdz.vehicle.connection.wrapper.TAReturnCode;

import org.apache.log4j.Logger;

/**
 * This class deals with all authentication aspects required for the master
 * slave mode.
 */
@RegistryTypeInternal(scope = ServiceConfiguration.ServiceScope.SESSION, implementor = MsmAuthenticationBA.class)
public class MsmAuthenticationBA {

    /**
     * Logs the signing step at SEC_TIMING level so its duration can be measured.
     */
    private static final Logger sLogger = LoggerFactory.create();

    private final ConnectionSessionData mConnectionSessionData;

    private final SadBCI mSadBCI;

    private final MsmJobsBCI mVehicleConnectionBCI;

    /**
     * Constructor, gets all required data instances from the registry.
     * 
     * @param pConnectionSessionData
     *            session data of the connection
     */
    public MsmAuthenticationBA(ConnectionSessionData pConnectionSessionData) {
        mConnectionSessionData = pConnectionSessionData;
        // SadBCI is looked up without session data, while MsmJobsBCI is bound to this connection's
        // session.
        mSadBCI = Registry.getInstance().get(SadBCI.class);
        mVehicleConnectionBCI = Registry.getInstance().get(MsmJobsBCI.class, mConnectionSessionData);
    }

    /**
     * Executes the authentication process
     * 
     * @return the result
     */
    public TAResult authenticate() {
        // Stays SUCCESS if the vehicle returns an empty seed; in that case no key is signed or
        // sent.
        TAResult result = new TAResult(TAReturnCode.SUCCESS);

        // The tester ID is handed to the prepare step as the last-resort ECU public key.
        byte[] publicKeyLastResortECU = mSadBCI.getTesterID();

        // The seed has to be signed before executeAuthenticateAtMsm can be called, so these steps
        // must stay in this order.
        Seed seed = mVehicleConnectionBCI.executeTslPrepareEcu(publicKeyLastResortECU);
        if (!seed.isEmpty()) {
            byte[] key = signChallengeMSM(seed);
            result = mVehicleConnectionBCI.executeAuthenticateAtMsm(key);
        }

        return result;
    }

    /**
     * Ends the authentication.
     * 
     * @param pClearDiagnosticTroubleCodes
     *            {@code true} if trouble codes should be cleared, otherwise
     *            {@code false}
     */
    public void endAuthentication(boolean pClearDiagnosticTroubleCodes) {
        // Any DTC clearing is done by the finalize job itself.
        mVehicleConnectionBCI.executeTslFinalizeAtMsm(pClearDiagnosticTroubleCodes);
    }

    private byte[] signChallengeMSM(Seed pSeed) {
        sLogger.log(LogLevel.SEC_TIMING, "signChallengeMSM started");
        byte[] signedSeed = mSadBCI.signChallengeMSM(pSeed.getBytes());
        sLogger.log(LogLevel.SEC_TIMING, "signChallengeMSM finished");
        return signedSeed;
    }

}
