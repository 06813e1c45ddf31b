/*
 * Session-scoped registry API, implemented by the named facade class, that declares two ECU calls.
 * One runs an ASAM job from a string and parameter map and returns a result map. The other
 * requests an NCD from an ECU given an NCD and a flag.
 */
package com.torvatec.psdz.tasks.coding.ncd.internal.evaluation;

import com.torvatec.psdz.api.data.caf.NCD;
import com.torvatec.psdz.api.data.ecu.ECUIdentifier;
import com.torvatec.psdz.common.registry.ServiceConfiguration;
import com.torvatec.psdz.common.registry.annotation.RegistryTypeAPI;

import java.util.Map;

@RegistryTypeAPI(scope = ServiceConfiguration.ServiceScope.SESSION, implementor = "com.torvatec.psdz.programmer.facade.ProgrammerImpl")
public interface NcdJobs {
    Map<String, Object> executeASAMJob(ECUIdentifier ecuIdentifier, String str, Map<String, ?> map, boolean flag);

    NCD requestNCDfromECU(ECUIdentifier ecuIdentifier, NCD ncd, boolean flag);
}
