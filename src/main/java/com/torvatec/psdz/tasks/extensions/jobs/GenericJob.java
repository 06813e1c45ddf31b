package com.torvatec.psdz.tasks.extensions.jobs;

import com.torvatec.psdz.api.data.ecu.ECUIdentifier;
import com.torvatec.psdz.vehicle.connection.wrapper.JobWrapperFactory;
import com.torvatec.psdz.vehicle.connection.wrapper.JobWrapperFactoryInternalBCI;
import com.torvatec.psdz.vehicle.connection.wrapper.TAResult;

/**
 * {@link GenericJob} executes a named ASAM job on an ECU.
 */
public class GenericJob {

    private final JobWrapperFactoryInternalBCI mJobWrapperFactory;

    /**
     * Creates a new instance of class {@link GenericJob}
     *
     * @param pJobWrapperFactory
     * the job wrapper factory to create a job wrapper
     */
    public GenericJob(JobWrapperFactoryInternalBCI pJobWrapperFactory) {
        this.mJobWrapperFactory = pJobWrapperFactory;
    }

    /**
     * executes an ASAM-Job on the EcuIdentifier
     *
     * @param pECUIdentifier
     * the ECUIdentifier associated with the job
     * @param pJobName
     * the Job to execute
     * @return the ResultSet as TAResult
     */
    public TAResult execute(ECUIdentifier pECUIdentifier, String pJobName) {
        // One wrapper per call; it is closed in finally even when execute throws, so no wrapper
        // outlives this method.
        JobWrapperFactory.JobWrapper jobWrapper = this.mJobWrapperFactory.createJobWrapper(pECUIdentifier, pJobName);

        try {
            return jobWrapper.execute();
        } finally {
            jobWrapper.close();
        }
    }
}
