/*
 * Keeps the TAL's execution time up to date. onStart stamps all four times with the current time;
 * onUpdate moves only the planned end to now plus the reported duration.
 */
package com.torvatec.psdz.talexecutor;

import com.torvatec.psdz.api.data.tal.ExecutionTimeType;
import com.torvatec.psdz.api.data.tal.TAL;
import com.torvatec.psdz.common.base.LoggerFactory;
import com.torvatec.psdz.tasks.base.TimeEstimateListener;

import java.util.Date;

import org.apache.log4j.Logger;

public class TimeEstimateListenerImpl implements TimeEstimateListener {

    private static final Logger sLogger = LoggerFactory.create();

    private final TAL mTAL;

    /**
     * @param pTAL TAL
     */
    public TimeEstimateListenerImpl(TAL pTAL) {
        mTAL = pTAL;
    }

    @Override
    public void onStart() {

        long startTime = System.currentTimeMillis();

        ExecutionTimeType execTime = mTAL.getExecutionTime();
        execTime.setActualStartTime(startTime);
        // All four values start equal, so no end time lies before the start until an update
        // arrives.
        execTime.setPlannedStartTime(startTime);
        execTime.setActualEndTime(startTime);
        execTime.setPlannedEndTime(startTime);

        sLogger.info("wrote start time to TAL: " + new Date(startTime)); //$NON-NLS-1$
    }

    @Override
    public void onUpdate(long pDurationMs) {

        ExecutionTimeType execTime = mTAL.getExecutionTime();

        // pDurationMs counts from the moment of the call; for example, 30000 at time T gives a
        // planned end of T + 30000 ms.
        long plannedEndTime = System.currentTimeMillis() + pDurationMs;
        execTime.setPlannedEndTime(plannedEndTime);

        sLogger.info("updated planned end time in TAL: " + new Date(plannedEndTime)); //$NON-NLS-1$
    }

}
