/*
 * Runs four multi-ECU diagnostic jobs, each with the same steps: get the job wrapper factory for
 * the connection's session data, create a wrapper for the named job, set BUSNAME to the master
 * gateway access bus, then execute. Failures in these steps are not passed to the caller. MCD
 * errors go to a shared helper, which fires a warning event when the job item is missing and then
 * logs. Any other Throwable is only logged as a warning. A wrapper that was created is always
 * closed in the finally block.
 */
package com.torvatec.psdz.vehicle.connection.wrapper.jobs.idr;

import com.torvatec.psdz.api.events.PSdZWarnEvent;
import com.torvatec.psdz.api.exceptions.PSdZMCDErrorException;
import com.torvatec.psdz.api.impl.api.internal.ConnectionInternal;
import com.torvatec.psdz.common.base.PSdZMonitorLogger;
import com.torvatec.psdz.common.base.Precondition;
import com.torvatec.psdz.common.base.codes.PSdZEventCodes;
import com.torvatec.psdz.common.registry.Registry;
import com.torvatec.psdz.common.registry.ServiceConfiguration;
import com.torvatec.psdz.common.registry.annotation.RegistryTypeInternal;
import com.torvatec.psdz.event.spec.EventManagerInternal;
import com.torvatec.psdz.vehicle.connection.wrapper.JobWrapperFactory;
import com.torvatec.psdz.vehicle.connection.wrapper.JobWrapperFactoryInternalBCI;

import javax.annotation.Nonnull;

import org.apache.log4j.Logger;

/**
 * Runs the multi-ECU jobs PREPARE_BACKUP, PREPARE_ID_RESTORE, FINALIZE_BACKUP
 * and FINALIZE_ID_RESTORE.
 */
@RegistryTypeInternal(implementor = PrepareBackupAndIdRestoreJobs.class, scope = ServiceConfiguration.ServiceScope.SESSION)
public final class PrepareBackupAndIdRestoreJobs {
    /**
     * Shared by every instance; it writes the start and finish traces and every warning.
     */
    private static final Logger sMonitorLogger = PSdZMonitorLogger.getLogger();
    private final ConnectionInternal mConnectionInternal;
    private final EventManagerInternal mEventManager;

    /**
     * A null connection is rejected before any field is set; the event manager comes from the
     * global registry once and is kept for the instance.
     */
    public PrepareBackupAndIdRestoreJobs(@Nonnull ConnectionInternal pConnectionInternal) {
        Precondition.notNull(pConnectionInternal, "pConnectionInternal");
        mConnectionInternal = pConnectionInternal;
        mEventManager = Registry.getInstance().get(EventManagerInternal.class);
    }

    /**
     * Job PREPARE_BACKUP.
     *
     */
    public void executePrepareBackup() {
        sMonitorLogger.trace("executeMultiJobPrepareBackup started");

        // Starts as null so the finally block can tell whether the wrapper was ever created; if
        // the factory lookup or the creation fails, there is nothing to close.
        JobWrapperFactory.JobWrapper jobWrapper = null;
        JobWrapperFactoryInternalBCI jobWrapperFactory = null;
        try {
            jobWrapperFactory = Registry.getInstance().get(JobWrapperFactoryInternalBCI.class,
                mConnectionInternal.getConnectionSessionData());
            jobWrapper = jobWrapperFactory.createJobWrapperForMultipleEcus("PREPARE_BACKUP");
            // The bus is read from the connection on every call and passed in its string form.
            jobWrapper.setRequestParameter("BUSNAME", mConnectionInternal.getMasterGatewayAccessBus().toString());
            jobWrapper.execute();
        } catch (PSdZMCDErrorException mcdErrorException) {
            // This catch must come before the Throwable catch, which would otherwise take every
            // MCD error. Java also rejects a subclass catch placed after its superclass.
            createAndFirePSdZEventWhenItemNotFound(mcdErrorException, "PREPARE_BACKUP");
        } catch (Throwable throwable) {
            // Runtime errors and Errors also end here. They are only logged with their message, so
            // the caller gets no signal that the job failed.
            sMonitorLogger.warn("Something went wrong: " + throwable.getMessage());
        } finally {
            if (jobWrapper != null) {
                // Runs on success and on every caught failure, so the wrapper is released whether
                // or not execute completed.
                jobWrapper.close();
            }
            sMonitorLogger.trace("executeMultiJobPrepareBackup finished");
        }
    }

    /**
     * Job PREPARE_ID_RESTORE.
     *
     */
    public void executePrepareIdRestore() {
        sMonitorLogger.trace("executeMultiJobPrepareIDRestore started");

        JobWrapperFactory.JobWrapper jobWrapper = null;
        JobWrapperFactoryInternalBCI jobWrapperFactory = null;
        try {
            jobWrapperFactory = Registry.getInstance().get(JobWrapperFactoryInternalBCI.class,
                mConnectionInternal.getConnectionSessionData());

            // Same sequence as the backup preparation; only the job name differs, and that name is
            // also used in any not-found event.
            jobWrapper = jobWrapperFactory.createJobWrapperForMultipleEcus("PREPARE_ID_RESTORE");
            jobWrapper.setRequestParameter("BUSNAME", mConnectionInternal.getMasterGatewayAccessBus().toString());
            jobWrapper.execute();
        } catch (PSdZMCDErrorException mcdErrorException) {
            createAndFirePSdZEventWhenItemNotFound(mcdErrorException, "PREPARE_ID_RESTORE");
        } catch (Throwable throwable) {
            sMonitorLogger.warn("Something went wrong: " + throwable.getMessage());
        } finally {
            if (jobWrapper != null) {
                jobWrapper.close();
            }
            sMonitorLogger.trace("executeMultiJobPrepareIDRestore finished");
        }
    }

    /**
     * Job FINALIZE_BACKUP.
     *
     */
    public void executeFinalizeBackup() {
        sMonitorLogger.trace("executeMultiJobFinalizeBackup started");

        JobWrapperFactory.JobWrapper jobWrapper = null;
        JobWrapperFactoryInternalBCI jobWrapperFactory = null;

        try {
            jobWrapperFactory = Registry.getInstance().get(JobWrapperFactoryInternalBCI.class,
                mConnectionInternal.getConnectionSessionData());
            // The finalize jobs follow the same create, parameterize, execute and close pattern as
            // the prepare jobs.
            jobWrapper = jobWrapperFactory.createJobWrapperForMultipleEcus("FINALIZE_BACKUP");
            jobWrapper.setRequestParameter("BUSNAME", mConnectionInternal.getMasterGatewayAccessBus().toString());
            jobWrapper.execute();
        } catch (PSdZMCDErrorException mcdErrorException) {
            createAndFirePSdZEventWhenItemNotFound(mcdErrorException, "FINALIZE_BACKUP");
        } catch (Throwable throwable) {
            sMonitorLogger.warn("Something went wrong: " + throwable.getMessage());
        } finally {
            if (jobWrapper != null) {
                jobWrapper.close();
            }
            sMonitorLogger.trace("executeMultiJobFinalizeBackup finished");
        }
    }

    /**
     * Job FINALIZE_ID_RESTORE.
     *
     */
    public void executeFinalizeIdRestore() {
        sMonitorLogger.trace("executeMultiJobFinalizeIDRestore started");

        JobWrapperFactory.JobWrapper jobWrapper = null;
        JobWrapperFactoryInternalBCI jobWrapperFactory = null;
        try {
            jobWrapperFactory = Registry.getInstance().get(JobWrapperFactoryInternalBCI.class,
                mConnectionInternal.getConnectionSessionData());
            jobWrapper = jobWrapperFactory.createJobWrapperForMultipleEcus("FINALIZE_ID_RESTORE");
            jobWrapper.setRequestParameter("BUSNAME", mConnectionInternal.getMasterGatewayAccessBus().toString());
            jobWrapper.execute();
        } catch (PSdZMCDErrorException mcdErrorException) {
            createAndFirePSdZEventWhenItemNotFound(mcdErrorException, "FINALIZE_ID_RESTORE");
        } catch (Throwable throwable) {
            sMonitorLogger.warn("Something went wrong: " + throwable.getMessage());
        } finally {
            if (jobWrapper != null) {
                jobWrapper.close();
            }
            sMonitorLogger.trace("executeMultiJobFinalizeIDRestore finished");
        }
    }

    /**
     * The warning event is fired only for the not-found code, but the warning is logged for every
     * MCD error. Example: code 49184 from "FINALIZE_BACKUP" fires a CANNOT_EXECUTE_JOB event
     * carrying "FINALIZE_BACKUP" and then logs; any other code only logs.
     */
    private void createAndFirePSdZEventWhenItemNotFound(PSdZMCDErrorException pPSdZMcdErrorException, String pJobName) {
        // 49184: MCD error code for an item (job) that cannot be found
        if (pPSdZMcdErrorException.getErrorCode() == 49184) {
            mEventManager.firePSdZEvent(
                new PSdZWarnEvent(this, pPSdZMcdErrorException, PSdZEventCodes.CANNOT_EXECUTE_JOB__CHECK_IF_AN_OLD_JOB_LIBRARY_IS_USED, pJobName));
        }
        sMonitorLogger.warn("Something went wrong: " + pPSdZMcdErrorException.getMessage());
    }

}
