/*
 * Session-scoped registry API that creates ResourceBuilder instances, either from a
 * TopologyManager or for serialization, with its implementation named by a class string.
 */
package com.torvatec.psdz.tasks.base.resource;

import com.torvatec.psdz.common.registry.ServiceConfiguration;
import com.torvatec.psdz.common.registry.annotation.RegistryTypeAPI;
import com.torvatec.psdz.topology.bci.TopologyManager;

@RegistryTypeAPI(
      scope = ServiceConfiguration.ServiceScope.SESSION,
      implementor = "com.torvatec.psdz.resources.ResourceBuilderFactoryImpl")
public interface ResourceBuilderFactory {
   ResourceBuilder createResourceBuilder(TopologyManager pTopology);

   ResourceBuilder createSerializationResourceBuilder();
}
