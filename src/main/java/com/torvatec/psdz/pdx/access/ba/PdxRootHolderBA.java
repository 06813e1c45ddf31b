package com.torvatec.psdz.pdx.access.ba;

import com.torvatec.psdz.common.registry.ServiceConfiguration;
import com.torvatec.psdz.common.registry.annotation.RegistryTypeInternal;
import com.torvatec.psdz.pdx.access.data.PdxRoot;
import com.torvatec.psdz.pdx.access.file.SweDirectory;

/**
 * This interface is intended to be a singleton with an internal state, therefore it is kept in businessAccess scope.
 */
@RegistryTypeInternal(scope = ServiceConfiguration.ServiceScope.SINGLETON, implementor = PdxRootHolderBAImpl.class)
public interface PdxRootHolderBA {

    PdxRoot getPdxRoot();

    /**
     * Returns the SWE directory built from the root last passed to setPdxRoot; unsetPdxRoot clears
     * it together with the root.
     */
    SweDirectory getSweDir();

    void unsetPdxRoot();

    void setPdxRoot(PdxRoot pPdxRoot);
}
