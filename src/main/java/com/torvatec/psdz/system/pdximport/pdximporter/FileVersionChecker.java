package com.torvatec.psdz.system.pdximport.pdximporter;

import com.torvatec.psdz.api.exceptions.PSdZArgumentException;
import com.torvatec.psdz.api.exceptions.PSdZStateException;
import com.torvatec.psdz.common.base.Precondition;
import com.torvatec.psdz.system.pdximport.TriVersion;
import com.torvatec.psdz.system.pdximport.container.Container;

import java.io.File;
import java.util.Set;

import javax.annotation.Nonnull;

/**
 * Helper class for checking file versions.
 */
final class FileVersionChecker {

  private final PDXImport mPdxImport;

  FileVersionChecker(@Nonnull PDXImport pImport) {
    Precondition.notNull(pImport, "pImport");
    mPdxImport = pImport;
  }

  /**
   * Deletes the files from the productive directory and invokes the standard version
   * check: if new file handle, otherwise delete.
   */
  boolean handleFileStandardVersionCheck(Container.Entry pEntry, File pProductiveRoot,
      String pRelPath) {
    String nameOnly = pEntry.getName();
    // The existing copy of this entry's name under pRelPath is removed before the version check
    // runs on the productive root.
    PDXImport.deleteFile(pProductiveRoot, pRelPath, nameOnly);
    return mPdxImport.doStandardVersionCheck(pEntry, pProductiveRoot, pRelPath);
  }

  /**
   * Deletes the files from the productive directory and invokes the standard version check such
   * that the best candidate can be selected among all candidates in the productive directory.
   */
  boolean handleFileStandardVersionCheck(Container.Entry pEntry, File pProductiveRoot,
      Set<String> pRelPaths, String pCompleteFilename)
          throws PSdZArgumentException, PSdZStateException {
    // The file is removed from every relative path in the set, not from just one, before the
    // single shared check runs.
    for (String relPath : pRelPaths) {
      PDXImport.deleteFile(pProductiveRoot, relPath, pCompleteFilename);
    }
    // The check gets the file name with its version cut off, so it can compare candidates by base
    // name.
    String fileNameWithoutVersion = TriVersion.cutOffVersion(pCompleteFilename);
    return mPdxImport.doStandardVersionCheck(pEntry, pProductiveRoot, pRelPaths,
        fileNameWithoutVersion);
  }

}
