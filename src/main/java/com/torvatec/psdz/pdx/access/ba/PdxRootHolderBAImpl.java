/*
 * Keeps the current PDX root and the SWE directory built from it in volatile fields, so threads
 * that read them see the latest write. setPdxRoot derives a new SweDirectory from the given root,
 * and unsetPdxRoot clears both fields.
 */
package com.torvatec.psdz.pdx.access.ba;

import com.torvatec.psdz.pdx.access.data.PdxRoot;
import com.torvatec.psdz.pdx.access.file.SweDirectory;

/**
 * Holds the current PDX root together with its SWE directory.
 */
public class PdxRootHolderBAImpl implements PdxRootHolderBA {

    private volatile PdxRoot mPdxRoot;

    private volatile SweDirectory mSweDir;

    @Override
    public PdxRoot getPdxRoot() {
        return mPdxRoot;
    }

    @Override
    public void unsetPdxRoot() {
        mPdxRoot = null;
        mSweDir = null;
    }

    @Override
    public void setPdxRoot(PdxRoot pPdxRoot) {
        mPdxRoot = pPdxRoot;
        mSweDir = new SweDirectory(mPdxRoot);
    }

    @Override
    public SweDirectory getSweDir() {
        return mSweDir;
    }

}
