/*
 * Single-ECU extension that runs a named job on one ECU through a GenericJob. It reports the job
 * name and ECU in its text form.
 */
package com.torvatec.psdz.tasks.extensions.impl;

import com.torvatec.psdz.api.data.ecu.DiagAddress;
import com.torvatec.psdz.tasks.extensions.jobs.GenericJob;
import com.torvatec.psdz.topology.bci.Topology;
import com.torvatec.psdz.vehicle.connection.wrapper.TAResult;

class ExecuteAsamJob extends SingleECUTaskExtension {

    private final String mJobName;

    private final GenericJob mGenericJob;

    public ExecuteAsamJob(DiagAddress pEcuAddress, String pJobName, GenericJob pGenericJob,
            Topology pTopology) {
        super(pEcuAddress, pTopology);
        mJobName = pJobName;
        mGenericJob = pGenericJob;
    }

    @Override
    protected TAResult executeSingleEcuExtension() {
        // mEcuId is set by the base class's executeExtension just before this call, after the node
        // was found and reachable.
        return mGenericJob.execute(mEcuId, mJobName);
    }

    @Override
    public String toString() {
        // Example output: "ExecuteAsamJob[MyJob]: <ecu id>". The base class stores this string as
        // the TAL element's name.
        return getClass().getSimpleName() + "[" + mJobName + "]" + ": " + mEcuId;
    }

    @Override
    public String getName() {
        return getClass().getSimpleName();
    }
}
