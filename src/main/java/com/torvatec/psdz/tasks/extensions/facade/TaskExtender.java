/*
 * Applies the configured task extensions to a set of tasks, using a shared TaskExtensionFactory.
 * The setters only forward topology, target SVT, reset condition and TAL data to that factory,
 * which applyTaskExtensionsTo then hands to the configuration read from the repository.
 */
package com.torvatec.psdz.tasks.extensions.facade;

import com.torvatec.psdz.api.data.SVT;
import com.torvatec.psdz.api.data.ecu.ECUIdentifier;
import com.torvatec.psdz.api.data.tal.TAL;
import com.torvatec.psdz.common.base.LoggerFactory;
import com.torvatec.psdz.common.base.xml.XmlException;
import com.torvatec.psdz.common.base.xml.XmlSerializer;
import com.torvatec.psdz.tasks.base.TALExecutionParams;
import com.torvatec.psdz.tasks.base.Task;
import com.torvatec.psdz.tasks.base.TaskApi;
import com.torvatec.psdz.tasks.extensions.TaskExtensionRepository;
import com.torvatec.psdz.tasks.extensions.configuration.TaskExtensionConfiguration;
import com.torvatec.psdz.tasks.extensions.impl.ResetMMCCondition;
import com.torvatec.psdz.tasks.extensions.impl.TaskExtensionFactory;
import com.torvatec.psdz.tasks.extensions.spec.TaskExtenderBCI;
import com.torvatec.psdz.topology.bci.TopologyManager;

import java.util.Collection;

import org.apache.log4j.Logger;

public class TaskExtender implements TaskExtenderBCI {
    private static final Logger sLogger = LoggerFactory.create();
    
    private final TaskExtensionRepository mRepository;
    private final TaskExtensionFactory mFactory;
    
    /**
     * Package-private; both collaborators are stored without null checks.
     */
    TaskExtender(TaskExtensionRepository pRepository, TaskExtensionFactory pFactory) {
        mRepository = pRepository;
        mFactory = pFactory;
    }

    /**
     * Reads the configuration from the repository on every call, and the factory passed on carries
     * whatever the setters last gave it.
     */
    @Override
    public void applyTaskExtensionsTo(Collection<Task> pTasks, Collection<ECUIdentifier> pInstalledEcuList,
            TALExecutionParams pParams, TaskApi pTaskApi) {     
        TaskExtensionConfiguration configuration = mRepository.getTaskExtensions();
        
        // The XML dump is built only when debug logging is enabled, which avoids serialization
        // cost otherwise.
        if (sLogger.isDebugEnabled()) {
            sLogger.debug(String.format("applying task extensions:%n%s", toXmlString(configuration)));
        }
        
        configuration.applyTo(pTasks, pInstalledEcuList, mFactory, pParams, pTaskApi);
    }

    /**
     * A serialization error becomes an "ERROR - " string, so a failed debug dump cannot stop
     * extensions from being applied.
     */
    private static String toXmlString(TaskExtensionConfiguration configuration) {
        try {
            return XmlSerializer.newInstance(TaskExtensionConfiguration.class).toXmlString(configuration);
        } catch (XmlException e) {
            return "ERROR - " + e.getMessage();
        }
    }
    
    /**
     * Like the other setters, this forwards to the factory; TaskExtender keeps none of this state
     * itself.
     */
    @Override
    public void setTopology(TopologyManager pTopology) {
        mFactory.setTopology(pTopology);
    }

    @Override
    public void setSvtSoll(SVT pSvtSoll) {
        mFactory.setSvtSoll(pSvtSoll);
    }

    @Override
    public void setResetMMCCondition(ResetMMCCondition pResetMMCCondition) {
        mFactory.setResetMMCCondition(pResetMMCCondition);
    }

    @Override
    public void setTALAndTALExecutionParamsForTaskExtensionFactory(TAL pTAL, TALExecutionParams pTALExecutionParams) {
        mFactory.setTALForTaskExtensionFactory(pTAL, pTALExecutionParams);
    }

}
