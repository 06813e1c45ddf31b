/*
 * Reads the version of the job library by running one job through the wrapper factory and packing
 * the reply into a JobVersion. The factory is supplied once at construction and kept, while each
 * call to getJobLibraryVersion creates and closes its own job wrapper, so calls share no job
 * state. The class is registered with the internal registry in default scope.
 */
package com.torvatec.psdz.vehicle.connection.wrapper.jobs;

import com.torvatec.psdz.api.data.ecu.BusName;
import com.torvatec.psdz.common.base.Version;
import com.torvatec.psdz.common.registry.ServiceConfiguration;
import com.torvatec.psdz.common.registry.annotation.RegistryTypeInternal;
import com.torvatec.psdz.vehicle.connection.data.JobVersion;
import com.torvatec.psdz.vehicle.connection.wrapper.JobWrapperFactory;
import com.torvatec.psdz.vehicle.connection.wrapper.JobWrapperFactoryInternalBCI;
import com.torvatec.psdz.vehicle.connection.wrapper.parameters.ParameterConversions;

@RegistryTypeInternal(implementor = OdxJobs.class, scope = ServiceConfiguration.ServiceScope.DEFAULT)
public class OdxJobs {

    private static final String JOB_NAME_GET_JOB_LIB_VERSION = "GET_JOB_LIB_VERSION";

    private final JobWrapperFactoryInternalBCI mJobWrapperFactory;

    /**
     * Constructs an instance of this class.
     * 
     * @param pJobWrapperFactory
     *            the JobWrapperFactory
     */
    public OdxJobs(JobWrapperFactoryInternalBCI pJobWrapperFactory) {
        super();
        mJobWrapperFactory = pJobWrapperFactory;
    }

    /**
     * Runs a multi-ECU job with BUSNAME set to the unknown bus and calls terminateOnError before
     * any response is read. MAJOR, MINOR and PATCH form the Version, and DATE is kept beside it as
     * a string. The finally block closes the wrapper on every path, including when a response
     * lookup throws.
     */
    public JobVersion getJobLibraryVersion() {
        JobWrapperFactory.JobWrapper job = mJobWrapperFactory.createJobWrapperForMultipleEcus(JOB_NAME_GET_JOB_LIB_VERSION);
        try {
            job.setRequestParameter("BUSNAME", BusName.BUSNAME_UNKNOWN.toString());

            job.execute().terminateOnError();

            String major = job.getResponseParameter("MAJOR", ParameterConversions.asString());
            String minor = job.getResponseParameter("MINOR", ParameterConversions.asString());
            String patch = job.getResponseParameter("PATCH", ParameterConversions.asString());
            String date = job.getResponseParameter("DATE", ParameterConversions.asString());
            Version version = new Version(major, minor, patch);
            JobVersion result = new JobVersion(version, date);
            return result;
        } finally {
            job.close();
        }
    }
}
