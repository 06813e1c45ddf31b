package com.torvatec.psdz.configuration.util;

import java.io.File;
import java.io.FilenameFilter;

/** Dateifilter für bestimmte Basisvarianten der Blumapdateien */
public class BLUMapFilenameFilter implements FilenameFilter {

    /** Basisvariante an dem sich die Filter orientiert */
    private String mBasevariant = null;

    public BLUMapFilenameFilter() {}

    public BLUMapFilenameFilter(String pBasevariant) {
        this.mBasevariant = pBasevariant;
    }

    @Override
    public boolean accept(File pDir, String pName) {
        // Matching ignores case, so "BluMap_X" and "blumap_x" both pass; with no base variant the
        // filter accepts every name starting with "blumap_".
        return pName.toLowerCase()
                .startsWith("blumap_" + (mBasevariant == null ? "" : mBasevariant.toLowerCase()));
    }
}
