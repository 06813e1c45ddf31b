package com.torvatec.psdz.talexecutor.factory.spec;

import com.torvatec.psdz.api.data.SVT;
import com.torvatec.psdz.api.data.tal.TAL;
import com.torvatec.psdz.common.registry.ServiceConfiguration;
import com.torvatec.psdz.common.registry.annotation.RegistryTypeInternal;
import com.torvatec.psdz.talexecutor.factory.facade.AllTaskFactory;
import com.torvatec.psdz.tasks.base.TALExecutionParams;
import com.torvatec.psdz.tasks.base.Task;
import com.torvatec.psdz.tasks.base.TaskApi;
import com.torvatec.psdz.topology.bci.Topology;
import com.torvatec.psdz.topology.bci.TopologyManager;

import java.util.List;

/**
 * <p>
 * Factory to produce different sorts of {@link Task Tasks}
 * </p>
 *
 * @see AllTaskFactory
 */
@RegistryTypeInternal(scope = ServiceConfiguration.ServiceScope.DEFAULT, implementor = AllTaskFactory.class)
public interface AllTaskFactoryBCI {

    /**
     * Creates all {@link Task Tasks} needed for the given TAL
     * 
     * @param pTal           TAL from which the task list should be generated
     * @param pTaskApi       TaskApi which should be used by all tasks
     * @param pTALExecParams Params that should be used in the tasks
     * @param pCurrentSvt    SVT currently on the vehicle
     * @return list of all tasks that should be executed
     */
    List<Task> createTasks(TAL pTal, TaskApi pTaskApi, TALExecutionParams pTALExecParams, SVT pCurrentSvt);

    /**
     * @return the current state of the TopologyManager used in the task execution
     */
    Topology getTopology();

    /**
     * <p>
     * Allows updates during execution of a TAL with e.g. Integration Level
     * information
     * </p>
     * 
     * @param pTopologyManager TopologyManager which should be used in this run.
     */
    void setTopology(TopologyManager pTopologyManager);

}
