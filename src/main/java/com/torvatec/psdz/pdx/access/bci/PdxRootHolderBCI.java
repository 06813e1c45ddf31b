package com.torvatec.psdz.pdx.access.bci;

import com.torvatec.psdz.common.registry.ServiceConfiguration;
import com.torvatec.psdz.common.registry.annotation.RegistryTypeInternal;
import com.torvatec.psdz.pdx.access.bf.PdxAccessManagerBF;
import com.torvatec.psdz.pdx.access.data.PdxRoot;

/**
 * Read access to the PDX root, wrapped by a business facade.
 */
@RegistryTypeInternal(scope = ServiceConfiguration.ServiceScope.SINGLETON, implementor = PdxAccessManagerBF.class)
public interface PdxRootHolderBCI {

    /**
     * Returns null while no root is set or after unsetPdxRoot.
     */
    PdxRoot getPdxRoot();
}
