/*
 * Internal interface, implemented by TaskExtender, that adds extension behaviour to a collection
 * of tasks. Setters supply the topology, target SVT, reset condition, TAL and execution
 * parameters.
 */
package com.torvatec.psdz.tasks.extensions.spec;

import com.torvatec.psdz.api.data.SVT;
import com.torvatec.psdz.api.data.ecu.ECUIdentifier;
import com.torvatec.psdz.api.data.tal.TAL;
import com.torvatec.psdz.common.registry.ServiceConfiguration;
import com.torvatec.psdz.common.registry.annotation.RegistryTypeInternal;
import com.torvatec.psdz.tasks.base.TALExecutionParams;
import com.torvatec.psdz.tasks.base.Task;
import com.torvatec.psdz.tasks.base.TaskApi;
import com.torvatec.psdz.tasks.extensions.facade.TaskExtender;
import com.torvatec.psdz.tasks.extensions.impl.ResetMMCCondition;
import com.torvatec.psdz.topology.bci.TopologyManager;

import java.util.Collection;

/**
 * Registered with DEFAULT scope, unlike the session-scoped mode change and reset interfaces.
 */
@RegistryTypeInternal(scope = ServiceConfiguration.ServiceScope.DEFAULT, implementor = TaskExtender.class)
public interface TaskExtenderBCI {

    /**
     * Receives the tasks together with the identifiers of ECUs that already failed, the execution
     * parameters and the task API.
     */
    void applyTaskExtensionsTo(Collection<Task> pTasks, Collection<ECUIdentifier> pEcuIdsWithFailures,
            TALExecutionParams pParams, TaskApi pTaskApi);

    void setTopology(TopologyManager pTopology);

    void setSvtSoll(SVT pSvtSoll);

    void setResetMMCCondition(ResetMMCCondition pResetMMCCondition);

    /**
     * Supplies the TAL and its execution parameters in one call, for use by the task extension
     * factory.
     */
    void setTALAndTALExecutionParamsForTaskExtensionFactory(TAL pTal, TALExecutionParams pParams);
}
