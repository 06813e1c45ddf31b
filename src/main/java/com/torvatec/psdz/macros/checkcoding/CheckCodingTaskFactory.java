/*
 * Builds the CheckCodingTasks for one check run. It creates a single topology with parallel node
 * access from the installed ECUs and one resource builder over that topology. Each ECU to check
 * then gets a task that shares this topology, the expected stamp and the coding jobs service. Each
 * task also gets a resource from a policy that asks for TA and path-to-ECU resources on the coding
 * channel category.
 */
package com.torvatec.psdz.macros.checkcoding;

import com.torvatec.psdz.api.data.InterfaceChannelConfig;
import com.torvatec.psdz.api.data.VIN;
import com.torvatec.psdz.api.data.ecu.ECUIdentifier;
import com.torvatec.psdz.common.registry.ServiceConfiguration;
import com.torvatec.psdz.common.registry.annotation.RegistryTypeInternal;
import com.torvatec.psdz.tasks.base.Resource;
import com.torvatec.psdz.tasks.base.resource.ResourceBuilder;
import com.torvatec.psdz.tasks.base.resource.ResourceBuilderFactory;
import com.torvatec.psdz.tasks.base.resource.ResourcePolicy;
import com.torvatec.psdz.topology.bci.Topology;
import com.torvatec.psdz.topology.bci.TopologyFactoryBCI;
import com.torvatec.psdz.topology.bci.TopologyManager;
import com.torvatec.psdz.vehicle.base.topology.Node;
import com.torvatec.psdz.vehicle.connection.bci.CodingJobsBCI;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

@RegistryTypeInternal(scope = ServiceConfiguration.ServiceScope.DEFAULT, implementor = CheckCodingTaskFactory.class)
public class CheckCodingTaskFactory {

    //////////////////////////////////////////////////////////////////////////////
    //          Fields
    //////////////////////////////////////////////////////////////////////////////
    private final ResourceBuilderFactory mResourceBuilderFactory;
    /**
     * Creates a fresh topology for each createTasks call.
     */
    private final TopologyFactoryBCI mTopologyProvider;
    /**
     * Passed unchanged to every task it creates, which use it for the stamp read.
     */
    private final CodingJobsBCI mCodingJobs;


    //////////////////////////////////////////////////////////////////////////////
    //          Constructors
    //////////////////////////////////////////////////////////////////////////////
    public CheckCodingTaskFactory(CodingJobsBCI pCodingJobs, ResourceBuilderFactory pResourceBuilderFactory,
            TopologyFactoryBCI pTopologyProvider) {
        mCodingJobs = pCodingJobs;
        mResourceBuilderFactory = pResourceBuilderFactory;
        mTopologyProvider = pTopologyProvider;
    }

    /**
     * Tasks follow the iteration order of pToCheck, and a duplicate entry yields a duplicate task.
     * ECUs to check are not filtered against the installed ones here.
     */
    List<CheckCodingTask> createTasks(Collection<ECUIdentifier> pInstalledEcus, Collection<ECUIdentifier> pToCheck,
            byte[] pExpectedCodingCertificationStamp, VIN pVin) {
        // PARALLEL node access lets the scheduler run tasks for different ECUs concurrently over
        // this shared topology.
        TopologyManager topology = mTopologyProvider.newInstance(Node.AccessPolicy.PARALLEL, pInstalledEcus);
        ResourceBuilder resourceBuilder = mResourceBuilderFactory.createResourceBuilder(topology);
        List<CheckCodingTask> tasks = new ArrayList<CheckCodingTask>();
        for (ECUIdentifier ecuIdentifier : pToCheck) {
            // Every task gets the same expected-stamp array, which is safe because each task
            // clones it.
            CheckCodingTask task = createTask(ecuIdentifier, pExpectedCodingCertificationStamp, resourceBuilder, pVin,
                    topology);
            tasks.add(task);
        }
        return tasks;
    }

    private CheckCodingTask createTask(ECUIdentifier pEcuId, byte[] pExpectedCodingCertificationStamp,
            ResourceBuilder pResourceBuilder, VIN pVin, Topology topology) {
        CheckCodingTask checkCodingTask =
                new CheckCodingTask(mCodingJobs, pEcuId, pExpectedCodingCertificationStamp, pVin, topology);
        // The resource comes from the shared builder, which ties it to the topology created in
        // createTasks.
        Resource resource = pResourceBuilder.createResource(createResourcePolicy(pEcuId));
        checkCodingTask.addResource(resource);
        return checkCodingTask;
    }


    //////////////////////////////////////////////////////////////////////////////
    //          Helper classes
    //////////////////////////////////////////////////////////////////////////////
    private static ResourcePolicy createResourcePolicy(ECUIdentifier pEcuId) {
        return new CheckCodingResourcePolicy(pEcuId);
    }

    /**
     * Describes which scheduler resources a single check task needs for its ECU.
     */
    private static class CheckCodingResourcePolicy implements ResourcePolicy {

        private final ECUIdentifier mEcuIdentifier;

        private CheckCodingResourcePolicy(ECUIdentifier pEcuIdentifier) {
            mEcuIdentifier = pEcuIdentifier;
        }

        @Override
        public ECUIdentifier getEcuIdentifier() {
            return mEcuIdentifier;
        }

        @Override
        public InterfaceChannelConfig.TAChannelCategory getTAChannelCategory() {
            // Every check task uses the coding channel category.
            return InterfaceChannelConfig.TAChannelCategory.CODING_TA;
        }

        @Override
        public boolean requiresResource(ResourceCategory pResourceCategory) {
            // Only the TA and PATH_TO_ECU categories are required; any other category, including
            // ones added to the enum later, returns false.
            switch (pResourceCategory) {
            case TA:
                return true;
            case PATH_TO_ECU:
                return true;
            default:
                return false;
            }
        }
    }
}
