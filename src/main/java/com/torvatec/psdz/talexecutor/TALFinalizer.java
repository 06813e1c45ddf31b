/*
 * Ends a TAL execution: it closes the programmer's links, writes the end time and has the
 * companion evaluate the final status. If any of this throws, it writes the end time again and
 * sets FINISHED_WITH_ERROR. In every case it then unlocks the programming target and fires a
 * TAL-execution-finished event that carries the TAL, so listeners see the final status.
 */
package com.torvatec.psdz.talexecutor;

import com.torvatec.psdz.api.data.tal.TALExecutionStatus;
import com.torvatec.psdz.api.events.PSdZTALExecutionFinishedEvent;
import com.torvatec.psdz.common.base.LoggerFactory;
import com.torvatec.psdz.common.base.codes.PSdZEventCodes;
import com.torvatec.psdz.common.registry.Registry;
import com.torvatec.psdz.event.spec.EventManagerInternal;
import com.torvatec.psdz.programmer.spec.Programmer;
import com.torvatec.psdz.talexecutor.data.TALExecutionCompanionBCI;
import com.torvatec.psdz.tasks.base.Finalizer;

import org.apache.log4j.Logger;

/**
 * Finalizer that closes a TAL execution.
 */
public class TALFinalizer implements Finalizer {

    private static final Logger SLOGGER = LoggerFactory.create();

    private final TALExecutionCompanionBCI mExecCompanion;

    private final EventManagerInternal mEventManager;

    private final Programmer mProgrammer;

    /**
     * compareTo orders finalizers by ascending priority, so this one sorts after any with a lower
     * value.
     */
    public static final int PRIORITY = 99;

    /**
     * Constructor to create instance of {@link TALFinalizer}
     *
     * @param pExecCompanion The object of {@link TALExecutionCompanionBCI}
     * @param pProgrammer    The object of {@link Programmer}
     */
    public TALFinalizer(TALExecutionCompanionBCI pExecCompanion, Programmer pProgrammer) {
        mExecCompanion = pExecCompanion;
        // The event manager is looked up once, when the finalizer is constructed.
        mEventManager = Registry.getInstance().get(EventManagerInternal.class);
        mProgrammer = pProgrammer;
    }

    @Override
    /**
     *  If execution take place, we can set related information into instance of {@link TAL}.
     *  (execution time, status of TAL, etc).
     */
    public void execute() {
        SLOGGER.debug("start finalizer for tal execution " + mExecCompanion.getTAL().getID());
        try {
            mProgrammer.closeAllLinks();
            mExecCompanion.setEndTimeInTal();
            mExecCompanion.evaluateFinalTALExecutionStatus();

        } catch (Exception exception) {
            SLOGGER.warn("Finalizer caught exception", exception);
            SLOGGER.warn("Set TAL execution status to " + TALExecutionStatus.FINISHED_WITH_ERROR);
            // The end time is written again, since closeAllLinks may have thrown before the first
            // attempt ran.
            mExecCompanion.setEndTimeInTal();
            mExecCompanion.getTAL().setExecutionStatus(TALExecutionStatus.FINISHED_WITH_ERROR);

        } finally {
            // The unlock is in finally, so the target is freed even when finalization fails.
            mProgrammer.unlockProgrammingTarget();
            mEventManager.firePSdZEvent(
                    new PSdZTALExecutionFinishedEvent(
                            this,
                            PSdZEventCodes.TAL_EXECUTION_FINISHED,
                            mExecCompanion.getTAL()));
        }
        SLOGGER.debug("finished finalizer for tal execution " + mExecCompanion.getTAL().getID());
    }

    @Override
    public int compareTo(Finalizer pO) {
        // Subtraction gives negative, zero or positive; with small values like 99 it cannot
        // overflow.
        return this.getPriority() - pO.getPriority();
    }

    /**
     * @return priority of current finalizer
     */
    @Override
    public int getPriority() {
        return PRIORITY;
    }

    @Override
    public String toString() {
        return "TALFinalizer [mExecCompanion=" + mExecCompanion + ", mEventManager=" + mEventManager + "]";
    }

}
