package com.torvatec.psdz.system.pdximport.pdximporter;

import com.torvatec.psdz.common.base.LoggerFactory;
import com.torvatec.psdz.common.base.Precondition;
import com.torvatec.psdz.common.base.Version;
import com.torvatec.psdz.common.base.file.Files;
import com.torvatec.psdz.system.pdximport.container.Container;

import java.io.File;

import javax.annotation.Nonnull;

import org.apache.log4j.Logger;

/**
 * Helper class for creating or replacing the versioned global template file.
 */
class GlobalTemplateFileHelper {

  private static final Logger sLogger = LoggerFactory.create();
  private final File mPSdZRoot;
  private final File mTempPath;
  private final Container mContainer;

  GlobalTemplateFileHelper(@Nonnull File pRoot, @Nonnull Container pContainer) {
    Precondition.notNull(pRoot, "pRoot");
    Precondition.notNull(pContainer, "pContainer");
    mPSdZRoot = pRoot;
    // The versioned marker file lives in the "temp" folder under the root, not in the root itself.
    mTempPath = new File(mPSdZRoot, "temp");
    mContainer = pContainer;
  }
  
  /**
   * Creates a versioned template_global file or replaces it with a {@link ImportUtils#createNewVersionedFile(String, String) newer} one.<br>
   * If an old versioned file exists and the template version of the container is greater, it will be
   * replaced by the newly created versioned file:<br>
   * existing files: template_global.0_0_7<br>
   * new file: template_global.0_0_8 <br>
   * The old file will be removed. If no old versioned file exists, it will be created.<br>
   * This method does nothing, if <code>pRoot</code> does not exist.
   */ boolean createOrReplaceVersionedFile() {

    Version globalVersionFromImportingPdxContainer;
    // This is never set to false, so the method returns true when the root is missing or the
    // existing version is not older.
    boolean isConsistent = true;
    globalVersionFromImportingPdxContainer = mContainer.getTemplateVersion();

    if(mPSdZRoot.exists()) {
      File versionedFile;
      try {
        // Files ending in "pdx" are not candidates. An IllegalStateException means no marker was
        // found, so a fresh one is created.
        versionedFile = ImportUtils.getGlobalTemplateOrLocalTemplateVersionedFile(mTempPath, "pdx");
      } catch(IllegalStateException illegalStateException) {
        sLogger
            .debug("Versioned file for global template files was not available, creating new versioned file.");
        return this.createGlobalVersionedFile(globalVersionFromImportingPdxContainer);
      }
      
      String nameOfVersionedFile = versionedFile.getName();
      final Version existingVersionedFile;
      try {
        // The version is the text after the last dot. For example, template_global.0_0_7 yields
        // "0_0_7", which is parsed with underscores as separators.
        final int indexOfPoint = nameOfVersionedFile.lastIndexOf(".");
        if(indexOfPoint == -1) {
          // A name without any dot carries no version, so it is treated like a missing marker.
          return this.createGlobalVersionedFile(globalVersionFromImportingPdxContainer);
        }
        existingVersionedFile = Version.valueOf(nameOfVersionedFile.substring(indexOfPoint + 1), Version.UNDERSCORE_AS_VERSION_SEPERATOR.toString());
      } catch(NumberFormatException pNumberFormatException) {
        sLogger
            .debug("Candidate of versioned file for global template files did not contain a valid version, ignoring candidate"
                + " and creating new versioned file.");
        return this.createGlobalVersionedFile(globalVersionFromImportingPdxContainer);
      }
      
      // core: if new version is greater than the old one, then the versioned file must be replaced.
      if(globalVersionFromImportingPdxContainer.compareTo(existingVersionedFile) > 0) {
        // Points become underscores so that this suffix parses back through the step above on the
        // next import.
        final String versionWithUnderscores = globalVersionFromImportingPdxContainer
            .parametersAsThreeDecimalDigits()
            .replace(Version.POINT_AS_VERSION_SEPERATOR, Version.UNDERSCORE_AS_VERSION_SEPERATOR);
        // The new marker is created before the old one is deleted, so a failed creation leaves the
        // old marker in place.
        if(!ImportUtils.createNewVersionedFile(mTempPath.getPath(), "template_global."+versionWithUnderscores)) {
          sLogger.debug("Could not create new versioned file for global template files, old versioned file will not be deleted.");
          return false;
        }
        // If the deletion fails, both markers remain and false is returned.
        if(!Files.delete(versionedFile)) {
          sLogger.error("Old versioned file for global template files could not be deleted!");
          return false;
        }
      }
    }

    return isConsistent;
  }
  
  /**
   * Creates a new versioned file for the global template files.
   * @param pGlobalVersionFromImportingPdxContainer the version of this pdx container importing at the moment
   * @return <code>true</code>, if a new versioned file was created.
   */
  private boolean createGlobalVersionedFile(final Version pGlobalVersionFromImportingPdxContainer) {
    final String versionWithCerosAsPrefixAndUnderscoresAsSeparator = pGlobalVersionFromImportingPdxContainer
        .parametersAsThreeDecimalDigits()
        .replace(Version.POINT_AS_VERSION_SEPERATOR, Version.UNDERSCORE_AS_VERSION_SEPERATOR);
    return ImportUtils.createNewVersionedFile(mTempPath.getPath(), "template_global." + versionWithCerosAsPrefixAndUnderscoresAsSeparator);
  }
}
