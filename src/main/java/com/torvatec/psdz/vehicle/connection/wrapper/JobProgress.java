/*
 * Turns the state of running diagnostic jobs into events for an event manager. Jobs are registered
 * through addJob and removed through removeJob. Between onOpen and onClose, a background thread
 * walks the registered list once per interval and reads each MCDJob's progress. It fires a
 * transaction progress event carrying the job's own progress and the tracker's total, but only
 * when a FlashProgressTracker is set and the job has a known TA category, an SGBMID and a
 * non-empty base variant. fireEvent forwards service events from MCDJob jobs, and under the same
 * job conditions it first adds a timing-violation warning. The job list is the state shared with
 * the thread, and all access to it is guarded by locking on the list.
 */
package com.torvatec.psdz.vehicle.connection.wrapper;

import asam.d.MCDException;
import asam.d.MCDJob;

import com.torvatec.psdz.api.data.SGBMID;
import com.torvatec.psdz.api.data.ecu.ECUIdentifier;
import com.torvatec.psdz.api.data.tal.TACategories;
import com.torvatec.psdz.api.events.PSdZMCDDiagServiceEvent;
import com.torvatec.psdz.api.events.PSdZTransactionProgressEvent;
import com.torvatec.psdz.api.events.PSdZWarnEvent;
import com.torvatec.psdz.common.base.LoggerFactory;
import com.torvatec.psdz.common.base.ThreadUtil;
import com.torvatec.psdz.common.base.codes.PSdZEventCodes;
import com.torvatec.psdz.event.spec.EventManagerInternal;
import com.torvatec.psdz.vehicle.connection.bci.JobProgressInternalBCI;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Helper class to handle progress events of jobs.
 * 
 * 
 */
public class JobProgress implements JobProgressInternalBCI {
    /**
     * The thread periodically firing progress events for the registered jobs.
     * 
     */
    private class ProgressEventFirer
            extends Thread {
        /**
         * The field is volatile so that a finish() call from another thread is seen without a
         * lock. The loop checks it only at the top, so up to one more pass and one more sleep can
         * run after finish().
         */
        private volatile boolean mIsFinished = false;

        ProgressEventFirer() {
            // The counter is static and shared by every instance, so the first thread is named
            // ProgressEventFirer-0, the next ProgressEventFirer-1, and so on.
            super("ProgressEventFirer-" + sThreadCount++); //$NON-NLS-1$
        }

        /**
         * Finish the thread.
         */
        public void finish() {
            mIsFinished = true;
        }

        @Override
        public void run() {
            while (!mIsFinished) {
                // Holding the list lock for the whole pass keeps addJob and removeJob from
                // changing the list mid-iteration, and they wait until the pass ends.
                synchronized (mJobs) {
                    int maxJobs = mJobs.size();
                    for (int i = 0; i < maxJobs; i++) {
                        LegacyJobWrapper job = mJobs.get(i);
                        fireProgressEvent(job);
                    }
                }

                // The sleep runs outside the synchronized block, so registration is not blocked
                // while the thread waits for the next pass.
                ThreadUtil.sleepUnlogged(mProgressInterval);
            }
        }
    }

    private static final Logger sLogger = LoggerFactory.create();

    /**
     * The thread count.
     */
    private static int sThreadCount = 0;

    private EventManagerInternal mEventManager = null;
    /**
     * The list is shared between caller threads and the firer thread, and every access to it is
     * synchronized on the list itself.
     */
    private final List<LegacyJobWrapper> mJobs = new ArrayList<LegacyJobWrapper>();
    private ProgressEventFirer mProgressEventFirer = null;

    /**
     * The progress interval.
     */
    private long mProgressInterval = 2000;
    
    /**
     * This stays null until setProgressTracker is called, and while it is null no progress event
     * is fired.
     */
    private FlashProgressTracker mProgressTracker = null;

    public JobProgress(EventManagerInternal pEventManager) {
        mEventManager = pEventManager;
    }

    @Override
    public void addJob(LegacyJobWrapper pJob) {
        synchronized (mJobs) {
            // contains compares with equals, so adding the same job twice keeps a single entry and
            // yields one event per pass.
            if (!mJobs.contains(pJob)) {
                mJobs.add(pJob);
            }
        }
    }

    @Override
	public void fireEvent(LegacyJobWrapper pJob, PSdZMCDDiagServiceEvent pEvent) {
        // Events from jobs that are not MCDJob instances are dropped without being forwarded.
        if (pJob.getJob() instanceof MCDJob) {
            SGBMID sgbmId = pJob.getSGBMID();
            ECUIdentifier ecuIdentifier = pJob.getECUIdentifier();
            TACategories taCategory = pJob.getTACategories();

            if (pEvent.isTimingEvent()) {
                // The warning is fired before the original event, so listeners see it first. For
                // example, a job whose category is UNKNOWN gets only the forwarded event.
                if ((taCategory != TACategories.UNKNOWN) && (sgbmId != null) && (!ecuIdentifier.getBaseVariant().equals(""))) { //$NON-NLS-1$
                    PSdZWarnEvent timingWarnEvent = new PSdZWarnEvent(pEvent.getSource(), PSdZEventCodes.POSSIBLE_TIMING_VIOLATION_DETECTED_DURING_EXECUTION_OF_SERVICE__, pEvent.getServiceName());
                    timingWarnEvent.setEcuId(pEvent.getEcuId());
                    mEventManager.firePSdZEvent(timingWarnEvent);
                }
            }
            mEventManager.firePSdZEvent(pEvent);

        }
    }

    /**
     * Fires an progress event.
     *
     * @param pJob
     *            the job.
     */
    void fireProgressEvent(LegacyJobWrapper pJob) {
        try {
            if (pJob.getJob() instanceof MCDJob) {
                int progress = ((MCDJob) pJob.getJob()).getProgress();
    
                fireProgressEvent(pJob, progress);
            }
        } catch (MCDException e) {
            sLogger.warn("error while firing progress event for " + pJob.getContext(), e); //$NON-NLS-1$
        }
    }

    /**
     * Fires an progress event.
     *
     * @param pJob
     *            the job.
     * @param pJobProgress
     *            the progress.
     */
    private void fireProgressEvent(LegacyJobWrapper pJob, int pJobProgress) {
        try {
            SGBMID sgbmId = pJob.getSGBMID();
            ECUIdentifier ecuIdentifier = pJob.getECUIdentifier();
            TACategories taCategory = pJob.getTACategories();
    
            // All four conditions must hold. For example, a job with an empty base variant, or one
            // seen before a tracker is set, fires nothing.
            if ((taCategory != TACategories.UNKNOWN) && (sgbmId != null) && (!ecuIdentifier.getBaseVariant().equals("")) && //$NON-NLS-1$
                (mProgressTracker != null)) {
                int totalProgress = mProgressTracker.getProgress(ecuIdentifier, sgbmId, pJobProgress);
                mEventManager.firePSdZEvent(new PSdZTransactionProgressEvent(pJob.getJob(), ecuIdentifier, taCategory,
                    sgbmId, pJobProgress, totalProgress));
            }
        } catch (Exception e) {
            sLogger.warn("error while firing progress event for " + pJob.getContext(), e); //$NON-NLS-1$
        }
    }

    @Override
	public void onClose() {
        try {
            // The thread is signalled but not joined, so a pass may still be running after onClose
            // returns. Clearing the field lets a later onOpen start a fresh thread.
            if (mProgressEventFirer != null) {
                mProgressEventFirer.finish();
                mProgressEventFirer = null;
            }
        } catch (Exception e) {
            sLogger.warn("finalization of info handler failed with exception", e); //$NON-NLS-1$
        }
    }

    @Override
	public void onOpen() {
        // A second onOpen without an onClose in between does nothing, so at most one firer thread
        // runs per instance.
        if (mProgressEventFirer == null) {
            mProgressEventFirer = new ProgressEventFirer();
            mProgressEventFirer.start();
        }
    }

    @Override
	public void removeJob(LegacyJobWrapper pJob) {
        // Always send a progress information before removing a job.
        fireProgressEvent(pJob);

        synchronized (mJobs) {
            // remove compares with equals, and removing a job that was never added leaves the list
            // unchanged.
            mJobs.remove(pJob);
        }
    }

    @Override
	public void setProgressTracker(FlashProgressTracker pProgressTracker) {
        // The tracker is used from the next pass on, and passing null stops progress events.
        mProgressTracker = pProgressTracker;
    }
}
