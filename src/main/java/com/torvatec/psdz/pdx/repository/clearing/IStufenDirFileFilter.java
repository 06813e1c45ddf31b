/*
 * Accepts only directories that are the given root, a direct child of it, or a grandchild of it,
 * so a walk from the root goes no deeper than two levels.
 */
package com.torvatec.psdz.pdx.repository.clearing;

import java.io.File;
import java.io.FileFilter;

public class IStufenDirFileFilter implements FileFilter {

    private final File mPath;

    public IStufenDirFileFilter(String pPath) {
        mPath = new File(pPath);
    }

    @Override
    public boolean accept(File pathname) {
        if (!pathname.isDirectory()) {
            return false;
        }
        File parent = pathname.getParentFile();
        File parentparent = parent.getParentFile();

        // For a root M, M/B and M/B/I pass, while M/B/I/x fails because its grandparent is M/B.
        return mPath.equals(pathname) || mPath.equals(parent) || mPath.equals(parentparent);
    }

}
