/*
 * Deletes each file or folder it is given and always returns true, allowing descent.
 */
package com.torvatec.psdz.pdx.repository.clearing;

import com.torvatec.psdz.common.base.file.Files;

import java.io.File;

public class DeleteFileAction extends FileAction {

    @Override
    public boolean handleFile(File pSourceRoot, String pRelPath, File pFileToHandle) {
        Files.delete(pFileToHandle);
        return true;
    }

}
