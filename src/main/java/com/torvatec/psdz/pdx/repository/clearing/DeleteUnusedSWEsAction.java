/*
 * Deletes SWE files whose SGBM ID, parsed from the file name, is not in the keep list, unless the
 * path contains an ignored directory fragment. A file whose process class is unknown is deleted
 * even when it is kept or ignored. Directories are left in place.
 */
package com.torvatec.psdz.pdx.repository.clearing;

import com.torvatec.psdz.api.data.SGBMID;
import com.torvatec.psdz.api.events.PSdZWarnEvent;
import com.torvatec.psdz.common.base.codes.PSdZErrorCodes;
import com.torvatec.psdz.common.base.file.Files;
import com.torvatec.psdz.common.registry.Registry;
import com.torvatec.psdz.event.spec.EventManagerInternal;

import java.io.File;
import java.util.Iterator;
import java.util.List;

public class DeleteUnusedSWEsAction extends FileAction {

    private final List<SGBMID> mRetain;

    private final List<String> mIgnoredDirectories;

    public DeleteUnusedSWEsAction(List<SGBMID> pRetain, List<String> pIgnoredDirectories) {
        mRetain = pRetain;
        mIgnoredDirectories = pIgnoredDirectories;
    }

    @Override
    public boolean handleFile(File pSourceRoot, String pRelPath, File pFileToHandle) {
        // Directories are never deleted here; returning true matters only in pre-order walks.
        if (pFileToHandle.isDirectory()) {
            return true;
        }
        try {
            SGBMID id = SGBMID.fromFileName(pFileToHandle.getName());
            if ((!mRetain.contains(id) && !containedInIgnoredDirectories(pFileToHandle)) || id.getProcessClass().isUnknown()) {
                Files.delete(pFileToHandle);
            }
        } catch (IllegalArgumentException e) {
            EventManagerInternal em = Registry.getInstance().get(EventManagerInternal.class);
            em.firePSdZEvent(new PSdZWarnEvent(this, e, PSdZErrorCodes.COULD_NOT_PARSE_SGBMNUMBER_FROM_FILENAME__,
                    pFileToHandle.getAbsolutePath()));
        }
        return false;
    }

    /**
     * A plain substring test on the whole path that stops at the first hit, so a file name
     * containing a fragment also counts.
     */
    private boolean containedInIgnoredDirectories(File pFileToHandle) {
        boolean isContained = false;
        Iterator<String> it = mIgnoredDirectories.iterator();
        while (it.hasNext() && !isContained) {
            String directoryName = it.next();
            isContained = pFileToHandle.getPath().contains(directoryName);
        }
        return isContained;
    }
}
