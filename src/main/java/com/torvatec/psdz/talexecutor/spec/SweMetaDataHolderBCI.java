/*
 * Registry type with default scope and SweMetaDataHolder as implementor, declaring two operations:
 * handling SWE metadata for a list of tasks, and returning the held data as a byte array.
 */
package com.torvatec.psdz.talexecutor.spec;

import com.torvatec.psdz.common.registry.ServiceConfiguration;
import com.torvatec.psdz.common.registry.annotation.RegistryTypeInternal;
import com.torvatec.psdz.talexecutor.SweMetaDataHolder;
import com.torvatec.psdz.tasks.base.Task;

import java.util.List;

@RegistryTypeInternal(scope = ServiceConfiguration.ServiceScope.DEFAULT, implementor = SweMetaDataHolder.class)
public interface SweMetaDataHolderBCI {

    byte[] getAsBytes();

    void handleSweMetaData(List<Task> pTasks);

}
