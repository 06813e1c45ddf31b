package com.torvatec.psdz.pdx.access.file;

import com.torvatec.psdz.api.data.SGBMID;
import com.torvatec.psdz.pdx.access.constants.DirectoryNames;
import com.torvatec.psdz.pdx.access.data.PdxRoot;

import java.io.File;
import java.util.Locale;

import javax.annotation.Nonnull;
import javax.annotation.concurrent.Immutable;

/**
 * The SWE folder of a PDX root, "psdzdata/swe"; an import puts the files of each process class
 * into a subfolder named after it, e.g. "swe/swfl".
 */
@Immutable
public final class SweDirectory {

    private final File mSweDir;

    public SweDirectory(@Nonnull PdxRoot pPdxRoot) {
        // The path is fixed at construction; nothing on disk is checked.
        mSweDir = new File(pPdxRoot.getPsdzDataDir(), DirectoryNames.SWE_PLAIN);
    }

    /**
     * The folder that holds the files of the SGBMID's process class.
     */
    public File getSubdir(@Nonnull SGBMID pSgbmID) {
        // Lowercasing with Locale.ENGLISH keeps the folder name independent of the default locale,
        // where for example a Turkish locale would map "I" to a dotless "ı".
        return new File(mSweDir, pSgbmID.getProcessClassAsString().toLowerCase(Locale.ENGLISH));
    }
}
