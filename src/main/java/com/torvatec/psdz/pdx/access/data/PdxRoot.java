package com.torvatec.psdz.pdx.access.data;

import com.torvatec.psdz.common.base.Precondition;
import com.torvatec.psdz.pdx.access.constants.DirectoryNames;

import java.io.File;

import javax.annotation.Nonnull;
import javax.annotation.concurrent.Immutable;

/**
 * Root directory of the PDX data: the directory that holds the imported "psdzdata" folder.
 */
@Immutable
public final class PdxRoot {

    private final File mRootDir;

    public PdxRoot(@Nonnull File pRootDir) {
        // Checked at construction so the root field is never null.
        Precondition.notNull(pRootDir, "pRootDir");
        mRootDir = pRootDir;
    }

    /**
     * The "psdzdata" folder below the root, where an import puts its files.
     */
    public File getPsdzDataDir() {
        // A new File is built on each call, and existence is not checked.
        return new File(mRootDir, DirectoryNames.PSDZDATA);
    }
}
