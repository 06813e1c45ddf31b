/*
 * Adds write access to the root lookup of PdxRootHolderBCI. The registry binds both interfaces to
 * PdxAccessManagerBF as singletons, so one facade serves readers and writers of the root.
 */
package com.torvatec.psdz.pdx.access.bci;

import com.torvatec.psdz.common.registry.ServiceConfiguration;
import com.torvatec.psdz.common.registry.annotation.RegistryTypeInternal;
import com.torvatec.psdz.pdx.access.bf.PdxAccessManagerBF;
import com.torvatec.psdz.pdx.access.data.PdxRoot;

/**
 * Extends {@link PdxRootHolderBCI} with write access to the PDX root.
 */
@RegistryTypeInternal(scope = ServiceConfiguration.ServiceScope.SINGLETON, implementor = PdxAccessManagerBF.class)
public interface PdxAccessManagerBCI extends PdxRootHolderBCI {

    void unsetPdxRoot();

    void setPdxRoot(PdxRoot pPdxRoot);
}
