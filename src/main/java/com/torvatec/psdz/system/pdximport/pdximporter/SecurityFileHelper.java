/*
 * Decides whether a container entry is extracted into the security folder under a root, using a
 * version read from an existing security file and the entry's own version. Two flags persist
 * across calls on one instance. Once an entry passes the version test, mExtractSecurityFiles stays
 * set, so later entries with an invalid file version and an old entry version are still extracted
 * by overwriting in place.
 */
package com.torvatec.psdz.system.pdximport.pdximporter;

import com.torvatec.psdz.common.base.Precondition;
import com.torvatec.psdz.common.base.Version;
import com.torvatec.psdz.common.base.file.Files;
import com.torvatec.psdz.pdx.access.constants.FileNamesAndPathsForImport;
import com.torvatec.psdz.system.pdximport.TriVersion;
import com.torvatec.psdz.system.pdximport.container.Container;

import java.io.File;

import javax.annotation.Nonnull;

class SecurityFileHelper {
    private final File mRoot;
    private final PDXImport mPdxImport;

    private boolean mSecurityFilesVersionCheckDone = false;
    private boolean mExtractSecurityFiles;

    SecurityFileHelper(@Nonnull File pRoot, @Nonnull PDXImport pImport) {
        Precondition.notNull(pRoot, "pRoot"); //$NON-NLS-1$
        Precondition.notNull(pImport, "pImport"); //$NON-NLS-1$

        mRoot = pRoot;
        mPdxImport = pImport;
    }

    boolean isSecurityFilesVersionCheckDone() {
        return mSecurityFilesVersionCheckDone;
    }

    void setSecurityFilesVersionCheckDone(boolean pSecurityFilesVersionCheckDone) {
        mSecurityFilesVersionCheckDone = pSecurityFilesVersionCheckDone;
    }

    boolean mustExtractSecurityFiles() {
        return mExtractSecurityFiles;
    }

    void setExtractSecurityFiles(boolean pMustExtractSecurityFiles) {
        mExtractSecurityFiles = pMustExtractSecurityFiles;
    }

    Version getVersionFromGivenSecurityFile(@Nonnull String pSecurityFile) {
        Version fromSecurityFile;
        try {
            // A file whose version cannot be read gives an invalid Version instead of an
            // exception, so callers only need isValid.
            fromSecurityFile = Files.getVersionFrom(new File(mRoot, FileNamesAndPathsForImport.SECURITY), pSecurityFile);
        }
        catch (@SuppressWarnings("unused") IllegalArgumentException ignoredIllegalArgumentException) {
            fromSecurityFile = Version.createInvalidVersion();
        }
        return fromSecurityFile;
    }

    boolean importSecurityFileDependingOfVersion(@Nonnull Container.Entry pEntry, @Nonnull String pNameOnly,
            @Nonnull Version pVersionfromLicOrPemFile) {
        boolean result;
        // Taken when the existing file has a valid version or the entry is at least 0.0.1; it sets
        // both flags and delegates to FileVersionChecker's standard check for the security folder.
        if (pVersionfromLicOrPemFile.isValid()
                || pEntry.getVersion().isLaterThanOrEqualTo(new TriVersion(0, 0, 1))) {
            mExtractSecurityFiles = true;
            mSecurityFilesVersionCheckDone = true;
            result = new FileVersionChecker(mPdxImport).handleFileStandardVersionCheck(pEntry, mRoot,
                        FileNamesAndPathsForImport.SECURITY);
        }
        else {
            // Reached only with an invalid file version and an entry below 0.0.1. The entry is
            // extracted only if an earlier call on this helper set mExtractSecurityFiles;
            // otherwise the result is false.
            if (mExtractSecurityFiles && !pVersionfromLicOrPemFile.isValid()) {
                result = PDXImport.doSinglePathUnzip(pEntry, mRoot,
                        FileNamesAndPathsForImport.SECURITY, pNameOnly);
            }
            else {
                result = false;
            }
        }
        return result;
    }
}
