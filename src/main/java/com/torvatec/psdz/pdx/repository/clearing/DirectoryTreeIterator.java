/*
 * Walks a directory tree recursively and hands each visited file or folder to a FileAction. In
 * pre-order the action runs before the children, and a false result stops descent. In post-order
 * the action runs after the children, descent does not depend on it, and its result is ignored.
 * The optional FileFilter chooses which children are visited; the starting node is not filtered.
 */
package com.torvatec.psdz.pdx.repository.clearing;

import com.torvatec.psdz.common.base.file.Files;

import java.io.File;
import java.io.FileFilter;

public class DirectoryTreeIterator {

    private FileAction mFileAction;

    private FileFilter mFileFilter;

    private TraversalType mProcessing;

    public DirectoryTreeIterator(TraversalType pProcessing, FileAction pFileAction, FileFilter pFileFilter) {
        mProcessing = pProcessing;
        mFileAction = pFileAction;
        mFileFilter = pFileFilter;
    }

    public FileAction getFileAction() {
        return mFileAction;
    }

    public FileFilter getFileFilter() {
        return mFileFilter;
    }

    public TraversalType getProcessing() {
        return mProcessing;
    }

    public void setFileAction(FileAction pFileAction) {
        mFileAction = pFileAction;
    }

    public void setFileFilter(FileFilter pFileFilter) {
        mFileFilter = pFileFilter;
    }

    public void setProcessing(TraversalType pProcessing) {
        mProcessing = pProcessing;
    }
    
    public void traverse(File pSourceRoot, String pRelPath) {
        File file = new File(pSourceRoot, pRelPath);
        boolean tv = true;
        if (mProcessing == TraversalType.PRE_TRAVERSAL_PROCESSING) {
            tv = mFileAction.handleFile(pSourceRoot, pRelPath, file);
        }

        if (file.isDirectory() && tv) {
            // A null filter makes listFiles return every child.
            File[] children = file.listFiles(getFileFilter());
            // listFiles returns null if the directory cannot be read
            if (children != null) {
                for (int i = 0; i < children.length; i++) {
                    File child = children[i];
                    // Paths stay relative to the fixed source root; for example, "" plus a child
                    // named a becomes the separator followed by a.
                    String rp = pRelPath + Files.SEPARATOR_CHAR + child.getName();
                    traverse(pSourceRoot, rp);
                }
            }
        }
        if (mProcessing == TraversalType.POST_TRAVERSAL_PROCESSING) {
            mFileAction.handleFile(pSourceRoot, pRelPath, file);
        }
    }
}
