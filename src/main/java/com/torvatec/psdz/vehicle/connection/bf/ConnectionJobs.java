/*
 * Checks whether the diagnostic connection to the vehicle is ready, and identifies the vehicle's
 * main series, using jobs from the injected JobWrapperFactoryInternalBCI. checkConnection chooses
 * a path by connection type. A direct connection tries the functional job first and falls back to
 * the ZSG single-ECU job if that throws; other connections use the ZSG job. The ZSG job also
 * records on the connection whether a simulator answered. Each path closes its job wrapper in a
 * finally block, and the event manager is fetched from the Registry at construction.
 */
package com.torvatec.psdz.vehicle.connection.bf;

import com.torvatec.psdz.api.data.Baureihe;
import com.torvatec.psdz.api.data.ecu.ECUIdentifier;
import com.torvatec.psdz.api.events.PSdZWarnEvent;
import com.torvatec.psdz.api.exceptions.PSdZArgumentException;
import com.torvatec.psdz.api.impl.api.internal.ConnectionInternal;
import com.torvatec.psdz.common.base.LoggerFactory;
import com.torvatec.psdz.common.base.PSdZMonitorLogger;
import com.torvatec.psdz.common.base.codes.PSdZErrorCodes;
import com.torvatec.psdz.common.base.codes.PSdZEventCodes;
import com.torvatec.psdz.common.registry.Registry;
import com.torvatec.psdz.event.spec.EventManagerInternal;
import com.torvatec.psdz.vehicle.base.topology.SystemFunction;
import com.torvatec.psdz.vehicle.connection.bci.ConnectionJobsBCI;
import com.torvatec.psdz.vehicle.connection.bci.LinkPoolBCI;
import com.torvatec.psdz.vehicle.connection.wrapper.JobWrapperFactory;
import com.torvatec.psdz.vehicle.connection.wrapper.JobWrapperFactoryInternalBCI;
import com.torvatec.psdz.vehicle.connection.wrapper.parameters.ParameterConversions;
import com.google.common.annotations.VisibleForTesting;

import java.util.Collections;

import org.apache.log4j.Logger;

public class ConnectionJobs implements ConnectionJobsBCI {
    private static final Logger sLogger = LoggerFactory.create();
    private static final Logger sMonitorLogger = PSdZMonitorLogger.getLogger();
    private final ConnectionInternal mConnection;
    private final EventManagerInternal mEventManager;
    private final JobWrapperFactoryInternalBCI mJobWrapperFactory;
    private final LinkPoolBCI mLinkPool;

    public ConnectionJobs(ConnectionInternal pConnection, JobWrapperFactoryInternalBCI pJobWrapperFactory, LinkPoolBCI pLinkPool) {
        this.mConnection = pConnection;
        this.mJobWrapperFactory = pJobWrapperFactory;
        this.mLinkPool = pLinkPool;
        this.mEventManager = Registry.getInstance().get(EventManagerInternal.class);
    }

    /**
     * Direct connections go through checkConnectionFunctional; all others end in
     * checkConnectionWithZSG, which catches any Exception and returns false.
     */
    @Override
    public boolean checkConnection() {
        if (this.mConnection.isDirect()) {
            return checkConnectionFunctional();
        }
        if (hasZSG()) {
            return checkConnectionWithZSG();
        }
        return checkConnectionWithZSG();
    }

    /**
     * Resolves the ECU to its link short name through the pool, then runs the check for that named
     * link. Any exception from lookupLinkName is thrown before a job is created.
     */
    @Override
    public boolean checkConnection(ECUIdentifier pECUId) {
        return checkConnection(this.mLinkPool.lookupLinkName(pECUId).getShortName());
    }

    /**
     * Unlike the other checks, this one catches no exceptions and has no fallback. The job
     * receives the master gateway bus and the link name as DIRECTLINK, and its CR response is
     * unboxed into the result.
     */
    @VisibleForTesting
    boolean checkConnection(String pECULinkName) {
        JobWrapperFactory.JobWrapper job = this.mJobWrapperFactory.createJobWrapperForMultipleEcus("CHECK_CONNECTION");
        try {
            job.setRequestParameter("BUSNAME", this.mConnection.getMasterGatewayAccessBus().toString());
            job.setRequestParameter("DIRECTLINK", pECULinkName);
            job.execute().terminateOnError();
            boolean result = job.getResponseParameter("CR", ParameterConversions.asBoolean()).booleanValue();
            return result;
        } finally {
            job.close();
        }
    }

    /**
     * Any exception, including one from terminateOnError or from reading CR, fires a warn event
     * naming CHECK_CONNECTION_FUNCTIONAL and then returns the ZSG check's answer, so the caller
     * gets a boolean instead of an exception. The functional wrapper is closed only after that
     * fallback has run.
     */
    public boolean checkConnectionFunctional() {
        sLogger.trace("checkConnectionFunctional started");
        JobWrapperFactory.JobWrapper jobWrapper = this.mJobWrapperFactory.createJobWrapperForMultipleEcus("CHECK_CONNECTION_FUNCTIONAL");
        try {
            jobWrapper.setComParams(this.mConnection.getAccessLinkToMasterGateway());
            jobWrapper.setRequestParameter("BUSNAME", this.mConnection.getMasterGatewayAccessBus().toString());
            jobWrapper.execute().terminateOnError();
            boolean isConnReady = jobWrapper.getResponseParameter("CR", ParameterConversions.asBoolean()).booleanValue();
            sLogger.trace("checkConnectionFunctional finished with Result: " + isConnReady);
            return isConnReady;
        } catch (Exception e) {
            this.mEventManager.firePSdZEvent(new PSdZWarnEvent(this, e, PSdZEventCodes.CANNOT_EXECUTE_JOB__CHECK_IF_AN_OLD_JOB_LIBRARY_IS_USED, "CHECK_CONNECTION_FUNCTIONAL"));
            // fall back to the single-ECU check via the ZSG
            return checkConnectionWithZSG();
        } finally {
            jobWrapper.close();
        }
    }

    private boolean checkConnectionWithZSG() {
        sLogger.trace("checkConnectionWithZSG started");
        JobWrapperFactory.JobWrapper jobWrapper = this.mJobWrapperFactory.createJobWrapper(SystemFunction.ZSG, "CHECK_CONNECTION_SINGLE_ECU");
        try {
            jobWrapper.execute().terminateOnError();
            boolean isConnReady = jobWrapper.getResponseParameter("CR", ParameterConversions.asBoolean()).booleanValue();
            // IS_SIMULATOR defaults to false, so setFzgSim then receives false. CR has no such
            // default.
            boolean isSimulator = jobWrapper.getResponseParameter("IS_SIMULATOR", ParameterConversions.asBoolean(), Boolean.valueOf(false)).booleanValue();
            this.mConnection.setFzgSim(isSimulator);
            sLogger.trace("checkConnectionWithZSG finished with Result: " + isConnReady);
            return isConnReady;
        } catch (Exception e) {
            sLogger.warn("problem on checking connectiopn", e);
            return false;
        } finally {
            jobWrapper.close();
        }
    }

    /**
     * Asks the link pool whether a ZSG system function exists, and logs to the monitor logger
     * rather than the class logger.
     */
    public boolean hasZSG() {
        sMonitorLogger.trace("hasZSG started");
        boolean hasZSG = this.mLinkPool.doesSystemFunctionExist(SystemFunction.ZSG);
        sMonitorLogger.trace("hasZSG finished with result: " + hasZSG);
        return hasZSG;
    }

    /**
     * Sends an empty IEL list and reads BRV as a string. If the job itself fails, its exception
     * propagates from the try block, and the empty initial series never reaches valueOf.
     */
    @Override
    public Baureihe identifyBaureihe() {
        sLogger.trace("performMainseriesIdentification started");
        JobWrapperFactory.JobWrapper job = this.mJobWrapperFactory.createJobWrapperForMultipleEcus("PERFORM_MAINSERIES_IDENTIFICATION");
        String series = "";
        try {
            job.setRequestParameter("BUSNAME", this.mConnection.getMasterGatewayAccessBus().toString());
            job.setRequestParameter("IEL", ParameterConversions.fromEcuIdentifiers(Collections.emptyList()));
            job.execute().terminateOnError();
            series = job.getResponseParameter("BRV", ParameterConversions.asString());
        } finally {
            job.close();
        }
        sLogger.trace("performMainseriesIdentification finished");
        sLogger.trace("performMainseriesIdentification result: " + series);
        sLogger.trace("performMainseriesIdentification returned result: " + series);
        // valueOf runs after the wrapper has been closed. A series it rejects with
        // IllegalArgumentException is rethrown as a PSdZArgumentException that keeps the cause.
        try {
            return Baureihe.valueOf(series);
        } catch (IllegalArgumentException e) {
            throw new PSdZArgumentException(PSdZErrorCodes.COULD_NOT_ESTABLISH_MAIN_SERIES_NO_VALID_MAINSERIES_FOUND_IN_RESULT_OF_PERFORM_MAIN_SERIES_IDENTIFICATION, e);
        }
    }
}
