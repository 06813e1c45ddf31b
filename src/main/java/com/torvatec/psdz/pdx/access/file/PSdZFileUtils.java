package com.torvatec.psdz.pdx.access.file;

import com.torvatec.psdz.api.data.SGBMID;
import com.torvatec.psdz.common.base.StringUtil;
import com.torvatec.psdz.common.base.file.Files;
import com.torvatec.psdz.core.common.data.SgbmIDs;
import com.torvatec.psdz.pdx.access.data.PdxRoot;

import java.io.File;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Finds the files of the PDX data below a root directory.
 */
public final class PSdZFileUtils {

    /**
     * Static helpers only; no instances.
     */
    private PSdZFileUtils() {
    }

    /**
     * The file of the SGBMID in the SWE folder of the given PDX root: first by its built name,
     * then by a case-insensitive search below the process class folder.
     *
     * @param pFileExtension e.g. "bin"; null or blank matches any extension, "bin" first
     * @return the file, or null if there is none
     */
    @Nullable
    public static File getFileForSgbmID(@Nonnull File pRoot, @Nonnull SGBMID pSgbmID, @Nullable String pFileExtension) {
        File subDir = new SweDirectory(new PdxRoot(pRoot)).getSubdir(pSgbmID);
        // A null, empty or whitespace-only extension counts as no extension, for both the built
        // name and the search.
        boolean hasFileExtension = !StringUtil.isNullEmptyOrOnlyWhitespace(pFileExtension);
        String fileName = hasFileExtension ? SgbmIDs.buildFileName(pSgbmID, pFileExtension)
                : SgbmIDs.buildFileName(pSgbmID);
        // INVALID_FILE_NAME means no name could be built from the SGBMID, so only the search below
        // is used.
        if (!SgbmIDs.INVALID_FILE_NAME.equals(fileName)) {
            File candidate = new File(subDir, fileName);
            // isFile is false for directories and missing paths, and either case falls through to
            // the search.
            if (candidate.isFile()) {
                return candidate;
            }
        }
        // The two prefix parts of the SGBMID are passed as the search's name criteria.
        String[] fileParts = SgbmIDs.getAsFileNamePrefix(pSgbmID);
        return Files.searchFileRecursivelyCaseInsensitive(subDir, fileParts[0], fileParts[1],
                hasFileExtension ? pFileExtension : null);
    }
}
