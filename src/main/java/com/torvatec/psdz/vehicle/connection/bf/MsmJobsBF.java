/*
 * Runs the TSL and key-management diagnostic jobs of the MSM system function, plus two multi-ECU
 * jobs over CSM and installed-ECU lists. Ten public methods share one pattern: open an MSM link
 * from the session's link pool, build a LegacyJobWrapper on that link's ECU identifier, prepare
 * the named job, fill request parameters, execute, then hand the response or the wrapper to
 * MsmResponseParser. The two multi-ECU methods take a wrapper from the job-wrapper factory
 * instead. Each MCDException is rethrown as an error carrying the wrapper's context. The finally
 * blocks close the wrapper before the link goes back to the pool.
 */
package com.torvatec.psdz.vehicle.connection.bf;

import asam.d.MCDException;
import asam.d.MCDRequestParameter;
import asam.d.MCDRequestParameters;
import asam.d.MCDResponse;
import asam.d.MCDValue;

import com.torvatec.psdz.api.data.MSMResult;
import com.torvatec.psdz.api.data.ecu.DiagAddress;
import com.torvatec.psdz.api.data.ecu.ECUIdentifier;
import com.torvatec.psdz.api.data.msm.MSMResultF11;
import com.torvatec.psdz.api.data.msm.MSMVersion;
import com.torvatec.psdz.api.exceptions.PSdZStateException;
import com.torvatec.psdz.api.exceptions.context.ContextCategory;
import com.torvatec.psdz.api.exceptions.context.ExecutionContext;
import com.torvatec.psdz.api.impl.api.internal.ConnectionInternal;
import com.torvatec.psdz.common.base.LoggerFactory;
import com.torvatec.psdz.common.base.codes.PSdZErrorCodes;
import com.torvatec.psdz.common.registry.Registry;
import com.torvatec.psdz.core.common.data.ecu.DiagAddresses;
import com.torvatec.psdz.jobs.api.ParamKey;
import com.torvatec.psdz.vehicle.base.topology.SystemFunction;
import com.torvatec.psdz.vehicle.connection.authentication.Seed;
import com.torvatec.psdz.vehicle.connection.bci.LinkPoolInternalBCI;
import com.torvatec.psdz.vehicle.connection.bci.MsmJobsBCI;
import com.torvatec.psdz.vehicle.connection.data.MSMResultF30Data;
import com.torvatec.psdz.vehicle.connection.data.MSMResultF40Data;
import com.torvatec.psdz.vehicle.connection.data.MsmResultF25;
import com.torvatec.psdz.vehicle.connection.data.MsmResultF310;
import com.torvatec.psdz.vehicle.connection.data.MsmResultF50;
import com.torvatec.psdz.vehicle.connection.util.MCDErrorHandling;
import com.torvatec.psdz.vehicle.connection.util.ParameterUtil;
import com.torvatec.psdz.vehicle.connection.wrapper.JobWrapperFactory;
import com.torvatec.psdz.vehicle.connection.wrapper.JobWrapperFactoryInternalBCI;
import com.torvatec.psdz.vehicle.connection.wrapper.LegacyJobWrapper;
import com.torvatec.psdz.vehicle.connection.wrapper.SystemFunctionLink;
import com.torvatec.psdz.vehicle.connection.wrapper.TAResult;
import com.torvatec.psdz.vehicle.connection.wrapper.parameters.MsmResponseParser;

import java.util.Collection;
import java.util.List;

import javax.annotation.concurrent.Immutable;

import org.apache.log4j.Logger;

/**
 * Holds only the three final references set in the constructor. Any sequence of these jobs can run
 * on one instance, because each call opens and releases its own link or wrapper.
 */
@Immutable
public class MsmJobsBF implements MsmJobsBCI {

    public static final Logger S_LOGGER = LoggerFactory.create();
    /**
     * Job names, one for each public method, passed to LegacyJobWrapper.prepare or to the
     * factory's multi-ECU wrapper creation.
     */
    private static final String AUTH_ECU_FOR_TSL = "AUTH_ECU_FOR_TSL";
    private static final String CHECK_F310_TSL = "CHECK_F310_TSL";
    private static final String CHECK_F40_FINGERPRINT = "CHECK_F40_FINGERPRINT";
    private static final String DEPLOY_F30_KEY = "DEPLOY_F30_KEY";
    private static final String EXECUTE_F25_SIGNAL_KEY_VERIFICATION = "EXECUTE_F25_SIGNAL_KEY_VERIFICATION";
    private static final String EXECUTE_F50_DEPLOY_SIGNAL_KEY = "EXECUTE_F50_DEPLOY_SIGNAL_KEY";
    private static final String READ_F11_DATA_FROM_CSM = "READ_F11_DATA_FROM_CSM";
    private static final String READ_F11_DATA_FROM_MSM = "READ_F11_DATA_FROM_MSM";
    private static final String STORE_F310_TSL = "STORE_F310_TSL";
    private static final String TSL_FINALIZE_ECU = "TSL_FINALIZE_ECU";
    private static final String TSL_GET_CERT = "TSL_GET_CERT";
    private static final String TSL_PREPARE_ECU = "TSL_PREPARE_ECU";
    private final ConnectionInternal mConnection;
    private final JobWrapperFactoryInternalBCI mJobWrapperFactory;
    private final LinkPoolInternalBCI mLinkPool;

    public MsmJobsBF(ConnectionInternal pConnection, JobWrapperFactoryInternalBCI pJobWrapperFactory) {
        this.mConnection = pConnection;
        this.mJobWrapperFactory = pJobWrapperFactory;
        // The pool is looked up in the registry under this connection's session data, so every MSM
        // link opened here comes from that session's pool.
        this.mLinkPool = Registry.getInstance().get(LinkPoolInternalBCI.class, pConnection.getConnectionSessionData());
    }

    /**
     * Writes all addresses as one flat byte field under the FSCSM ECU-list key. The ECU-identifier
     * variant instead builds one nested entry per ECU. The byte layout is decided by
     * DiagAddresses.convertToByteArray.
     */
    private static void setJobRequestParamFsCMSsByDiagAddrs(Collection<DiagAddress> pCsmEcus,
        MCDRequestParameters pMCDRequestParameters) throws MCDException {
        byte[] das = DiagAddresses.convertToByteArray(pCsmEcus);
        MCDRequestParameter fsCSMParam = pMCDRequestParameters.getItemByName(ParamKey.FSCSM_ECU_LIST);
        MCDValue fsCSMValue = fsCSMParam.createValue();
        fsCSMValue.setBytefield(das);
    }

    private static void setJobRequestParamFsCSMsByECUIdentifier(List<ECUIdentifier> pCsmEcuIds,
        MCDRequestParameter pMCDRequestParameter) throws MCDException {
        // Adds one child entry per identifier to the container, then fills child i with the
        // identifier at index i. For example, two IDs give entries 0 and 1, where entry 0 gets the
        // first ID. An empty list adds no entries.
        pMCDRequestParameter.addParameters(pCsmEcuIds.size());
        MCDRequestParameters fsCSMs = pMCDRequestParameter.getParameters();
        for (int i = 0; i < fsCSMs.getCount(); i++) {
            MCDRequestParameter tempFsCSM = fsCSMs.getItemByIndex(i);
            // Each entry has its own nested parameters, and the identifier is written into those
            // rather than into the entry itself.
            ParameterUtil.setEcuIdentifier(tempFsCSM.getParameters(), pCsmEcuIds.get(i));
        }
    }

    private static void setJobRequestParamMSMVersion(MSMVersion pMSMVersion,
        MCDRequestParameters pMCDRequestParameters) throws MCDException {
        MCDRequestParameter modulVersionParam = pMCDRequestParameters.getItemByName(ParamKey.MODUL_VERSION);
        MCDValue modulVersionValue = modulVersionParam.createValue();
        // The version is turned into an int by MsmResponseParser and sent as an unsigned 32-bit
        // value under the module-version key.
        int msmVersionAsInt = MsmResponseParser.transformMSMVersionToInt(pMSMVersion);
        modulVersionValue.setUint32(msmVersionAsInt);
    }

    /**
     * Used only by executeF310StoreTSL, which sets this before the version parameter.
     */
    private static void setJobRequestParamTSL(byte[] pTSL, MCDRequestParameters pMCDRequestParameters)
        throws MCDException {
        MCDRequestParameter tslParam = pMCDRequestParameters.getItemByName(ParamKey.TSL);
        MCDValue tslValue = tslParam.createValue();
        tslValue.setBytefield(pTSL);
    }

    @Override
    public TAResult executeAuthenticateAtMsm(byte[] pSignedChallenge) {
        // The link is opened first because the wrapper is built on that link's ECU identifier. It
        // is released in finally after the wrapper is closed, whether the job returns or throws.
        SystemFunctionLink linkToMSM = mLinkPool.openLink(SystemFunction.MSM);
        LegacyJobWrapper tempJobWrapper = new LegacyJobWrapper(mConnection, linkToMSM.getECUIdentifier(),
            ContextCategory.TSL);
        try {
            tempJobWrapper.prepare(linkToMSM, AUTH_ECU_FOR_TSL);
            // The signed challenge is sent as the KEY parameter. The TAResult from getJobResult is
            // returned without a terminateOnError call in this method.
            tempJobWrapper.setJobRequestParameter("KEY", pSignedChallenge);
            tempJobWrapper.execute();
            return tempJobWrapper.getJobResult();
        } catch (MCDException e) {
            // Checked MCD failures are converted with the wrapper's context. Runtime exceptions
            // pass through unchanged, and finally still closes the wrapper and the link.
            throw MCDErrorHandling.createPSdZMCDErrorException(e, tempJobWrapper.getContext());
        } finally {
            tempJobWrapper.close();
            mLinkPool.close(linkToMSM);
        }
    }

    @Override
    public MSMResultF11 executeF11readStatusOnCSM(List<ECUIdentifier> pCsmEcuIds, List<ECUIdentifier> pInstalledEcuIds) {
        // The wrapper comes from the factory rather than from an MSM link, so there is no link to
        // return to the pool, only the wrapper to close.
        JobWrapperFactory.JobWrapper jobWrapper = mJobWrapperFactory.createJobWrapperForMultipleEcus(READ_F11_DATA_FROM_CSM);
        try {
            MCDRequestParameters tempJobParameters = jobWrapper.getRequestParameters();
            // Both ECU lists are built with the same nested-entry helper. The CSM identifiers go
            // under the FSCSM key and the installed ECUs under IEL.
            setJobRequestParamBusName(tempJobParameters);
            MCDRequestParameter fsCsmContainer = tempJobParameters.getItemByName(ParamKey.FSCSM_ECU_LIST);
            setJobRequestParamFsCSMsByECUIdentifier(pCsmEcuIds, fsCsmContainer);
            MCDRequestParameter installedEcuListContainer = tempJobParameters
                .getItemByName("IEL");
            setJobRequestParamFsCSMsByECUIdentifier(pInstalledEcuIds, installedEcuListContainer);
            // execute and terminateOnError are chained here, and the response is read only after
            // both have returned.
            jobWrapper.execute().terminateOnError();
            MCDResponse jobResponse = jobWrapper.getResponse();
            MSMResultF11 resultF11 = MsmResponseParser.processJobResponseF11CSM(jobResponse);
            return resultF11;
        } catch (MCDException e) {
            throw MCDErrorHandling.createPSdZMCDErrorException(e, jobWrapper.getContext());
        } finally {
            jobWrapper.close();
        }
    }

    @Override
    public MSMResultF11 executeF11readStatusOnMSM() {
        SystemFunctionLink linkToMSM = mLinkPool.openLink(SystemFunction.MSM);
        LegacyJobWrapper tempJobWrapper = new LegacyJobWrapper(mConnection, linkToMSM.getECUIdentifier(),
            ContextCategory.TSL);
        try {
            tempJobWrapper.prepare(linkToMSM, READ_F11_DATA_FROM_MSM);
            tempJobWrapper.execute();
            tempJobWrapper.terminateOnError();
            MCDResponse jobResponse = tempJobWrapper.getResponse();
            // The MSM response has its own parser entry, separate from the CSM one used in
            // executeF11readStatusOnCSM.
            MSMResultF11 resultF11 = MsmResponseParser.processJobResponseF11MSM(jobResponse);
            return resultF11;
        } catch (MCDException e) {
            throw MCDErrorHandling.createPSdZMCDErrorException(e, tempJobWrapper.getContext());
        } finally {
            tempJobWrapper.close();
            mLinkPool.close(linkToMSM);
        }
    }

    @Override
    public MsmResultF25 executeF25signalKeyVerification(List<ECUIdentifier> pCsmEcuIds, List<ECUIdentifier> pInstalledEcuIds, MSMResultF11 pMSMResultF11) {
        JobWrapperFactory.JobWrapper jobWrapper = mJobWrapperFactory.createJobWrapperForMultipleEcus(EXECUTE_F25_SIGNAL_KEY_VERIFICATION);
        try {
            MCDRequestParameters tempJobParameters = jobWrapper.getRequestParameters();
            setJobRequestParamBusName(tempJobParameters);
            MCDRequestParameter fsCsmContainer = tempJobParameters.getItemByName(ParamKey.FSCSM_ECU_LIST);
            setJobRequestParamFsCSMsByECUIdentifier(pCsmEcuIds, fsCsmContainer);
            MCDRequestParameter installedEcuListContainer = tempJobParameters.getItemByName("IEL");
            setJobRequestParamFsCSMsByECUIdentifier(pInstalledEcuIds, installedEcuListContainer);
            // No terminateOnError here, unlike the F11 CSM job. The executed wrapper goes straight
            // to processJobResponseF25.
            jobWrapper.execute();
            MsmResultF25 resultF25 = MsmResponseParser.processJobResponseF25(jobWrapper, pMSMResultF11);
            return resultF25;
        } catch (MCDException e) {
            throw MCDErrorHandling.createPSdZMCDErrorException(e, jobWrapper.getContext());
        } finally {
            jobWrapper.close();
        }
    }

    @Override
    public MSMResultF30Data executeF30DeployKey(Collection<DiagAddress> pCsmEcuAddrs) {
        SystemFunctionLink linkToMSM = mLinkPool.openLink(SystemFunction.MSM);
        LegacyJobWrapper tempJobWrapper = new LegacyJobWrapper(mConnection, linkToMSM.getECUIdentifier(),
            ContextCategory.TSL);
        try {
            tempJobWrapper.prepare(linkToMSM, DEPLOY_F30_KEY);
            MCDRequestParameters tempJobParameters = tempJobWrapper.getRequestParameters();
            setJobRequestParamFsCMSsByDiagAddrs(pCsmEcuAddrs, tempJobParameters);
            tempJobWrapper.execute();
            MCDResponse jobResponse = tempJobWrapper.getResponse();
            MSMResultF30Data resultF30 = MsmResponseParser.processJobResponseF30(jobResponse, tempJobWrapper);
            return resultF30;
        } catch (MCDException e) {
            throw MCDErrorHandling.createPSdZMCDErrorException(e, tempJobWrapper.getContext());
        } finally {
            tempJobWrapper.close();
            mLinkPool.close(linkToMSM);
        }
    }

    @Override
    public MSMResult executeF310CheckTSL(MSMVersion pMSMVersion) {
        SystemFunctionLink linkToMSM = mLinkPool.openLink(SystemFunction.MSM);
        LegacyJobWrapper tempJobWrapper = new LegacyJobWrapper(mConnection, linkToMSM.getECUIdentifier(),
            ContextCategory.TSL);
        try {
            tempJobWrapper.prepare(linkToMSM, CHECK_F310_TSL);
            MCDRequestParameters tempJobParameters = tempJobWrapper.getRequestParameters();
            setJobRequestParamMSMVersion(pMSMVersion, tempJobParameters);
            tempJobWrapper.execute();
            tempJobWrapper.terminateOnError();
            MCDResponse jobResponse = tempJobWrapper.getResponse();
            MSMResult msmResult = MsmResponseParser.processJobResponseF310CheckTSL(jobResponse);
            return msmResult;
        } catch (MCDException e) {
            throw MCDErrorHandling.createPSdZMCDErrorException(e, tempJobWrapper.getContext());
        } finally {
            tempJobWrapper.close();
            mLinkPool.close(linkToMSM);
        }
    }

    @Override
    public MsmResultF310 executeF310StoreTSL(byte[] pTSL, MSMVersion pMSMVersion) {
        SystemFunctionLink linkToMSM = mLinkPool.openLink(SystemFunction.MSM);
        LegacyJobWrapper tempJobWrapper = new LegacyJobWrapper(mConnection, linkToMSM.getECUIdentifier(),
            ContextCategory.TSL);
        try {
            tempJobWrapper.prepare(linkToMSM, STORE_F310_TSL);
            MCDRequestParameters tempJobParameters = tempJobWrapper.getRequestParameters();
            setJobRequestParamTSL(pTSL, tempJobParameters);
            setJobRequestParamMSMVersion(pMSMVersion, tempJobParameters);
            tempJobWrapper.execute();
            return MsmResponseParser.processJobResponseF310StoreTSL(tempJobWrapper);
        } catch (MCDException e) {
            throw MCDErrorHandling.createPSdZMCDErrorException(e, tempJobWrapper.getContext());
        } finally {
            tempJobWrapper.close();
            mLinkPool.close(linkToMSM);
        }
    }

    @Override
    public MSMResultF40Data executeF40Fingerprint(List<DiagAddress> pCsmEcuAddrs) {
        SystemFunctionLink linkToMSM = mLinkPool.openLink(SystemFunction.MSM);
        LegacyJobWrapper tempJobWrapper = new LegacyJobWrapper(mConnection, linkToMSM.getECUIdentifier(),
            ContextCategory.TSL);
        try {
            tempJobWrapper.prepare(linkToMSM, CHECK_F40_FINGERPRINT);
            MCDRequestParameters tempJobParameters = tempJobWrapper.getRequestParameters();
            setJobRequestParamFsCMSsByDiagAddrs(pCsmEcuAddrs, tempJobParameters);
            tempJobWrapper.execute();
            MCDResponse jobResponse = tempJobWrapper.getResponse();
            MSMResultF40Data resultF40 = MsmResponseParser.processJobResponseF40(jobResponse,
                linkToMSM.getECUIdentifier(), tempJobWrapper);
            return resultF40;
        } catch (MCDException e) {
            throw MCDErrorHandling.createPSdZMCDErrorException(e, tempJobWrapper.getContext());
        } finally {
            tempJobWrapper.close();
            mLinkPool.close(linkToMSM);
        }
    }

    @Override
    public MsmResultF50 executeF50SignalKeyDeploy(List<DiagAddress> pCsmEcuAddrs, MSMResultF11 pMSMResultF11) {
        SystemFunctionLink linkToMSM = mLinkPool.openLink(SystemFunction.MSM);
        LegacyJobWrapper tempJobWrapper = new LegacyJobWrapper(mConnection, linkToMSM.getECUIdentifier(),
            ContextCategory.TSL);
        try {
            tempJobWrapper.prepare(linkToMSM, EXECUTE_F50_DEPLOY_SIGNAL_KEY);
            MCDRequestParameters tempJobParameters = tempJobWrapper.getRequestParameters();
            setJobRequestParamFsCMSsByDiagAddrs(pCsmEcuAddrs, tempJobParameters);
            tempJobWrapper.execute();
            MsmResultF50 resultF50 = MsmResponseParser.processJobResponseF50(tempJobWrapper, pMSMResultF11);
            return resultF50;

        } catch (MCDException e) {
            throw MCDErrorHandling.createPSdZMCDErrorException(e, tempJobWrapper.getContext());
        } finally {
            tempJobWrapper.close();
            mLinkPool.close(linkToMSM);
        }
    }

    @Override
    public void executeTslFinalizeAtMsm(boolean pClearDiagnosticTroubleCodes) {
        SystemFunctionLink linkToMSM = mLinkPool.openLink(SystemFunction.MSM);
        LegacyJobWrapper tempJobWrapper = new LegacyJobWrapper(mConnection, linkToMSM.getECUIdentifier(),
            ContextCategory.TSL);
        try {
            tempJobWrapper.prepare(linkToMSM, TSL_FINALIZE_ECU);
            // The flag is sent as a number: true becomes 1 and false becomes 0. The method returns
            // nothing once terminateOnError has returned.
            tempJobWrapper.setJobRequestParameter("CLEAR_DTC", pClearDiagnosticTroubleCodes ? 1L : 0L);
            tempJobWrapper.execute();
            tempJobWrapper.terminateOnError();
        } catch (MCDException e) {
            throw MCDErrorHandling.createPSdZMCDErrorException(e, tempJobWrapper.getContext());
        } finally {
            tempJobWrapper.close();
            mLinkPool.close(linkToMSM);
        }
    }

    @Override
    public Seed executeTslPrepareEcu(byte[] pTesterID) {
        SystemFunctionLink linkToMSM = mLinkPool.openLink(SystemFunction.MSM);
        // The tester ID is checked only after the link is open, because the error context uses the
        // link's ECU identifier. This error is tagged SETUP, while job failures use TSL.
        if (pTesterID == null) {
            throw new PSdZStateException(PSdZErrorCodes.TESTER_ID_FROM_AU_SSECURITY_IS_NULL,
                new ExecutionContext(ContextCategory.SETUP, linkToMSM.getECUIdentifier()));
        }
        LegacyJobWrapper tempJobWrapper = new LegacyJobWrapper(mConnection, linkToMSM.getECUIdentifier(),
            ContextCategory.TSL);
        try {
            tempJobWrapper.prepare(linkToMSM, TSL_PREPARE_ECU);
            // The seed type is a fixed string, and the tester ID bytes are passed as given.
            tempJobWrapper.setJobRequestParameter("SEEDTYPE", "requestSeed_03");
            tempJobWrapper.setJobRequestParameter("TESTERID", pTesterID);
            tempJobWrapper.execute();
            tempJobWrapper.terminateOnError();
            // The SEED response value is cast to byte[] and wrapped in a Seed. A value of another
            // type would raise ClassCastException, which is not an MCDException, so it passes the
            // catch and only the finally cleanup runs.
            byte[] seed = (byte[]) tempJobWrapper.getResponseParameterValue("SEED");
            return new Seed(seed);
        } catch (MCDException e) {
            throw MCDErrorHandling.createPSdZMCDErrorException(e, tempJobWrapper.getContext());
        } finally {
            tempJobWrapper.close();
            mLinkPool.close(linkToMSM);
        }
    }

    @Override
    public byte[] readMsmCertificate() {
        SystemFunctionLink linkToMSM = mLinkPool.openLink(SystemFunction.MSM);
        LegacyJobWrapper tempJobWrapper = new LegacyJobWrapper(mConnection, linkToMSM.getECUIdentifier(),
            ContextCategory.TSL);
        try {
            tempJobWrapper.prepare(linkToMSM, TSL_GET_CERT);
            tempJobWrapper.execute();
            tempJobWrapper.terminateOnError();
            // The same cast rule as for SEED applies: a non-byte[] TSLCERT value throws
            // ClassCastException past the catch.
            return (byte[]) tempJobWrapper.getResponseParameterValue("TSLCERT");
        } catch (MCDException e) {
            throw MCDErrorHandling.createPSdZMCDErrorException(e, tempJobWrapper.getContext());
        } finally {
            tempJobWrapper.close();
            mLinkPool.close(linkToMSM);
        }
    }

    /**
     * An instance method, because the bus name is taken from this connection's master gateway
     * access bus and written as its toString text.
     */
    private void setJobRequestParamBusName(MCDRequestParameters pMCDRequestParameters) throws MCDException {
        MCDRequestParameter busNameParam = pMCDRequestParameters.getItemByName("BUSNAME");
        MCDValue busNameValue = busNameParam.createValue();
        busNameValue.setValueAsString(mConnection.getMasterGatewayAccessBus().toString());
    }

    /**
     * Delegates to ParameterUtil with this connection so that the default communication parameters
     * match it.
     */
    private void setJobRequestParamComParamsDefault(MCDRequestParameters pMCDRequestParameters) throws MCDException {
        ParameterUtil.setJobParamDefaultComParams(pMCDRequestParameters, mConnection);
    }
}
