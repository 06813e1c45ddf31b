package com.torvatec.psdz.system.pdximport.pdximporter;

import com.torvatec.psdz.api.data.Baureihenverbund;
import com.torvatec.psdz.common.base.LoggerFactory;
import com.torvatec.psdz.common.base.Precondition;
import com.torvatec.psdz.common.base.Version;
import com.torvatec.psdz.common.base.file.Files;
import com.torvatec.psdz.pdx.access.constants.DirectoryNames;
import com.torvatec.psdz.system.pdximport.container.Container;

import java.io.File;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

import javax.annotation.Nonnull;

import org.apache.commons.io.FileUtils;
import org.apache.log4j.Logger;

/**
 * Copies the local template files of a pdx container from a temporary folder into the persisted
 * "mainseries" tree of the PSdZ root, per main series, and keeps a versioned file per MCD project.
 */
class LocalTemplateFileHelper {

  private final static Logger S_LOGGER = LoggerFactory.create();

  private final File mPSdZRoot;
  private final Container mContainer;
  private final File mTempRootForLocalTemplateFiles;
  private final File mTempPathForLocalTemplateFiles;
  private final Set<Baureihenverbund> mBauReihenVerbund;

  LocalTemplateFileHelper(final @Nonnull File pRoot, final @Nonnull Container pContainer) {
    Precondition.notNull(pRoot, "pRoot");
    Precondition.notNull(pContainer, "pContainer");
    this.mPSdZRoot = pRoot;
    this.mContainer = pContainer;
    this.mTempRootForLocalTemplateFiles =
        new File(this.mPSdZRoot, DirectoryNames.LOCAL_TEMPLATE_FILES);
    this.mTempPathForLocalTemplateFiles =
        new File(this.mTempRootForLocalTemplateFiles, "mainseries");
    // A set copy, so each main series is processed once even if the container lists it twice.
    this.mBauReihenVerbund = new HashSet<>(this.mContainer.getMainSeries());
  }

  File getTempRootForLocalTemplateFiles() {
    return this.mTempRootForLocalTemplateFiles;
  }

  /**
   * Returns false if creating or replacing a versioned file failed; a later main series can set
   * the result back to true, so only the last write on those paths counts.
   */
  boolean replaceLocalTemplateFilesWhenNeeded() {
    boolean result = true;

    for (final Baureihenverbund currentBrv : this.mBauReihenVerbund) {

      // Path pieces begin with a separator so they can be appended to "mainseries" and used as
      // child paths of the roots.
      final String rootPathForMcdProject = Files.SEPARATOR_CHAR + currentBrv;
      final String mcdProjectPathAsString =
          rootPathForMcdProject + Files.SEPARATOR_CHAR + this.mContainer.getMCDProject(currentBrv);

      // The copy target is the series folder, not the project folder, because the copy places the
      // source directory inside the target under its own name.
      final File mcdProjectRoot =
          new File(this.mPSdZRoot, Files.SEPARATOR_CHAR + "mainseries" + rootPathForMcdProject);
      final File mcdProject =
          new File(this.mPSdZRoot, Files.SEPARATOR_CHAR + "mainseries" + mcdProjectPathAsString);
      final File sourceMcdProject =
          new File(this.mTempPathForLocalTemplateFiles, mcdProjectPathAsString);


      // If MCD project for Baureihenverbund (MCD project root path is specified inside
      // pdx container) does not exist (case 1) in persist root folder, create a new one
      // by copying from tmp folder and create related versioned file.
      if (!mcdProject.exists()) {

        // Copy MCD project (include all child folder and file) to the new location which
        // is specified by container and versioned file, hold information about template version
        // of the local template files.
        mergePdxTemplateFilesAndDeletePossibleMarkerFileDuplicates(mcdProjectRoot, sourceMcdProject);
        result = createVersionedFileForLocalTemplateFile(mcdProject);
        continue;
      }

      // If MCD project already exists (case 2) in persist root folder, compare template
      // versioned file (for case 2-1), if version of local template files in the container
      // is higher.
      if (mcdProject.exists()) {

        File versionedFile;
        try {
          // Throws IllegalStateException when no versioned file is found; that case is handled
          // like a missing project.
          versionedFile = ImportUtils.getGlobalTemplateOrLocalTemplateVersionedFile(mcdProject,
              "pdx");
        } catch (final IllegalStateException illegalStateException) {
          S_LOGGER.debug("Versioned file for local template files for MCD project in "
              + mcdProject.getPath() + " was not available, copy new MCD project from "
              + sourceMcdProject.getPath() + " and creating new versioned file.");
          mergePdxTemplateFilesAndDeletePossibleMarkerFileDuplicates(mcdProjectRoot, sourceMcdProject);
          result = createVersionedFileForLocalTemplateFile(mcdProject);
          continue;
        }

        final String fileName = versionedFile.getName();
        // The version is the part between the first and second dot of the versioned file name;
        // "template_local.001_002_003" gives "001_002_003".
        final String[] splittedFileName = fileName.split("\\.");
        final String versionFromFileName =
            (splittedFileName.length > 1) ? splittedFileName[1] : null;

        if ((null == versionFromFileName) || (versionFromFileName.isEmpty())) {
          S_LOGGER.debug("Candidate of versioned file for local template files for MCD project in "
              + mcdProject.getPath() + " did not contain a valid version, ignoring candidate "
              + "and creating new versioned file.");
          mergePdxTemplateFilesAndDeletePossibleMarkerFileDuplicates(mcdProjectRoot, sourceMcdProject);
          result = createVersionedFileForLocalTemplateFile(mcdProject);
          continue;
        }

        // Compare version of local template file candidate inside versioned file with the
        // version of local template file inside pdx.
        final Version fromExistingVersionedFile =
            Version.valueOf(versionFromFileName, Version.UNDERSCORE_AS_VERSION_SEPERATOR.toString());
        final Version fromImportingPdxContainer = this.mContainer.getTemplateVersion();

	      // Compare the versions and if existing versioned file is older than importing one
	      // first copy the local template files of the new pdx-container to the persist root
	      // of the PSdZ, then the corresponding versioned file will be deleted from that place
        // and new created versioned file will contain information of version of local
        // template files inside the new container.
        if ((null != fromExistingVersionedFile) && (fromExistingVersionedFile.compareTo(fromImportingPdxContainer) < 0)) {

          // Copy first and write the new versioned file before deleting the old one, so a failure
          // leaves at least one versioned file in place.
          mergePdxTemplateFilesAndDeletePossibleMarkerFileDuplicates(mcdProjectRoot, sourceMcdProject);
	        result = createVersionedFileForLocalTemplateFile(mcdProject);

	        if (!result) {
	          S_LOGGER.debug(
                "Could not create new versioned file for local template files, old versioned file will not be replaced.");
	          result = false;
          }

          // Runs even if creating the new versioned file failed, so in that case no versioned file
          // may be left.
          if (!Files.delete(versionedFile)) {
            S_LOGGER.error("Old versioned file for local template files could not be deleted!");
            result = false;
          }
        }
        else {

          S_LOGGER.warn("Existing versioned file " + versionedFile.getPath()
              + " is newer or equal than the importing pdx with template version "
              + this.mContainer.getTemplateVersion() + ", will not replace the corresponding files.");
        }

      }
    }

    return result;
  }

  /**
   * Returns false both when deletion fails and when the folder did not exist.
   */
  boolean deleteTempRootFolderForLocalTemplateFiles() {

    if (this.mTempRootForLocalTemplateFiles.exists()) {
      return Files.delete(this.mTempRootForLocalTemplateFiles);
    }
    S_LOGGER.debug("Nothing to delete cause " + this.mTempRootForLocalTemplateFiles.getPath()
        + " does not exist.");
    return false;
  }

  /**
   * Copy errors are only logged, never passed to the caller, so callers still write a versioned
   * file after a failed copy.
   */
  private static void mergePdxTemplateFilesAndDeletePossibleMarkerFileDuplicates(final @Nonnull File mcdProject,
                                                                           final @Nonnull File sourceMcdProject) {
    try {
      FileUtils.copyDirectoryToDirectory(sourceMcdProject, mcdProject);

      // After this copy operation, old marker files with the given name prefixes are removed
      // from the odx/src/odx-d and mapping folders of the copied MCD project.
      Files.deleteOldMarkerFiles (new File(mcdProject, sourceMcdProject.getName()
        + Files.SEPARATOR_CHAR + "odx" + Files.SEPARATOR_CHAR + "src"
        + Files.SEPARATOR_CHAR + "odx-d"), "PSDZ_JOBS.jar.", "KOMBI_L6.jar.", "KOMBI_V2.jar.");

      // Marker files with these name prefixes are removed from the mapping folder after the copy,
      // as for odx-d above.
      Files.deleteOldMarkerFiles(new File(mcdProject, sourceMcdProject.getName()
        + Files.SEPARATOR_CHAR + "mapping"), "fseq.xml.", "cseq.xml.", "gwtbseq.xml.", "sweseq.xml.", "taskextensions.xml.", "map2basename.xml.");
    } catch (final IOException ioException) {
      S_LOGGER.warn("Could not copy MCD project from " + sourceMcdProject.getPath() + " to "
          + mcdProject.getPath(), ioException);
    }
    catch (final NullPointerException nullPointerException) {
      S_LOGGER.warn("Something went wrong by coping MCD project from " + sourceMcdProject.getPath() + " to "
          + mcdProject.getPath());
    }
  }

  /**
   * Writes a versioned file named "template_local." plus the container's template version, padded
   * to three digits per part and joined by underscores: 1.2.3 gives "template_local.001_002_003".
   */
  private boolean createVersionedFileForLocalTemplateFile(final @Nonnull File mcdProject) {

    try {
      final Version fromImportingPdxContainer = this.mContainer.getTemplateVersion();
      final String versionWithCerosAsPrefixAndUnderscoresAsSeparator =
          fromImportingPdxContainer.parametersAsThreeDecimalDigits().replace(
              Version.POINT_AS_VERSION_SEPERATOR.charValue(), Version.UNDERSCORE_AS_VERSION_SEPERATOR.charValue());
      return ImportUtils.createNewVersionedFile(mcdProject.getPath(),
          "template_local."
              + versionWithCerosAsPrefixAndUnderscoresAsSeparator);

    } catch (final Exception exception) {
      S_LOGGER.warn("Something went wrong by creating new pdx template versioned file!", exception);
    }
    return false;
  }
}
