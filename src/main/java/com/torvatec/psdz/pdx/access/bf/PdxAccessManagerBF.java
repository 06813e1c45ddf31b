/*
 * Forwards every read and write of the PDX root to the singleton PdxRootHolderBA and keeps no
 * state of its own. A root set or cleared here is therefore what PdxAccessBF, which reads the same
 * holder, sees on its next lookup.
 */
package com.torvatec.psdz.pdx.access.bf;

import com.torvatec.psdz.pdx.access.ba.PdxRootHolderBA;
import com.torvatec.psdz.pdx.access.bci.PdxAccessManagerBCI;
import com.torvatec.psdz.pdx.access.data.PdxRoot;

/**
 * Business facade that delegates reading and writing the PDX root to {@link PdxRootHolderBA}.
 */
public class PdxAccessManagerBF implements PdxAccessManagerBCI {

    private PdxRootHolderBA mPdxRootHolderBA;

    public PdxAccessManagerBF(PdxRootHolderBA pPdxRootHolderBA) {
        mPdxRootHolderBA = pPdxRootHolderBA;
    }

    @Override
    public PdxRoot getPdxRoot() {
        return mPdxRootHolderBA.getPdxRoot();
    }

    @Override
    public void unsetPdxRoot() {
        mPdxRootHolderBA.unsetPdxRoot();
    }

    @Override
    public void setPdxRoot(PdxRoot pPdxRoot) {
        // With PdxRootHolderBAImpl this also rebuilds the SWE directory used by the file lookups.
        mPdxRootHolderBA.setPdxRoot(pPdxRoot);
    }
}
