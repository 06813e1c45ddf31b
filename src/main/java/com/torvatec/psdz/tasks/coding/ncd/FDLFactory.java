/*
 * Declares creation of FDL objects, either empty or from an SGBMID and an NCD; the registry
 * annotation names FDLFactoryImpl as the implementor in default service scope.
 */
package com.torvatec.psdz.tasks.coding.ncd;

import com.torvatec.psdz.api.FDL;
import com.torvatec.psdz.api.data.SGBMID;
import com.torvatec.psdz.api.data.caf.NCD;
import com.torvatec.psdz.common.registry.ServiceConfiguration;
import com.torvatec.psdz.common.registry.annotation.RegistryTypeInternal;
import com.torvatec.psdz.tasks.coding.ncd.internal.FDLFactoryImpl;

@RegistryTypeInternal(implementor = FDLFactoryImpl.class, scope = ServiceConfiguration.ServiceScope.DEFAULT)
public interface FDLFactory {
    FDL createEmptyFdl();

    FDL createFdl(SGBMID sgbmid, NCD ncd);
}
