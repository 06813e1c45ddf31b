/*
 * Vehicle-side service used during NCD evaluation, registered as an internal singleton implemented
 * by NcdVehicleOperationsImpl. init binds it to a connection and ECU. requestNcd returns one data
 * group's NCD, which CafEvaluatorSecondStage merges into its result.
 */
package com.torvatec.psdz.tasks.coding.ncd.internal.evaluation;

import com.torvatec.psdz.api.data.caf.NCD;
import com.torvatec.psdz.api.data.ecu.ECUIdentifier;
import com.torvatec.psdz.api.impl.api.internal.ConnectionInternal;
import com.torvatec.psdz.common.registry.ServiceConfiguration;
import com.torvatec.psdz.common.registry.annotation.RegistryTypeInternal;
import com.torvatec.psdz.tasks.coding.ncd.data.CafExternal;
import com.torvatec.psdz.tasks.coding.ncd.data.DataGroupExternal;

import java.util.Map;

@RegistryTypeInternal(scope = ServiceConfiguration.ServiceScope.SINGLETON, implementor = NcdVehicleOperationsImpl.class)
public interface NcdVehicleOperations {
    Map<String, Object> executeAsamJob(String str, Map<String, ?> map);

    void init(ConnectionInternal connectionInternal, ECUIdentifier ecuIdentifier);

    void release();

    NCD requestNcd(CafExternal cafExternal, DataGroupExternal dataGroupExternal);
}
