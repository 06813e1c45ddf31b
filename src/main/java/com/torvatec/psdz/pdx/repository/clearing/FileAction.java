package com.torvatec.psdz.pdx.repository.clearing;

import java.io.File;

/**
 * Callback invoked by DirectoryTreeIterator once for each visited file or directory.
 */
public abstract class FileAction {

    /**
     * 
     * @param pSourceRoot the source root
     * @param pRelPath the relative path to the source root
     * @param pFileToHandle the file to handle<br>
     *            <b>NOTE:</b> <br>
     *            it is dangerous to use pFileToHandle.getParentFile() having cyclic symbolic links. This is because a cyclic
     *            link can end up having an endless recursion
     * @return <b>true</b> if iterating downwards is allowed<br>
     *         <b>false</b> if iterating downwards is forbidden
     */
    public abstract boolean handleFile(File pSourceRoot, String pRelPath, File pFileToHandle);
}
