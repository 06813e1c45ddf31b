/*
 * For each mainseries of the container, the KIS wissensbasis entry is version-checked against the
 * KISWB2 tree, then the SadBCI service initialises KIS security and verifies the zip in the
 * mainseries folder under the KIS root. If verification succeeds, that zip is emptied to zero
 * bytes. Any exception on this path falls back to unpackWB, which moves the existing folder aside
 * to a sibling "wbtemp", extracts the archive into the target and leaves an empty file with the
 * zip's name there. A warning event is fired after every fallback, even when unpacking throws.
 */
package com.torvatec.psdz.system.pdximport.pdximporter;

import com.torvatec.psdz.api.data.Baureihenverbund;
import com.torvatec.psdz.api.events.PSdZWarnEvent;
import com.torvatec.psdz.api.exceptions.PSdZStateException;
import com.torvatec.psdz.common.base.LogLevel;
import com.torvatec.psdz.common.base.LoggerFactory;
import com.torvatec.psdz.common.base.Precondition;
import com.torvatec.psdz.common.base.codes.PSdZErrorCodes;
import com.torvatec.psdz.common.base.codes.PSdZEventCodes;
import com.torvatec.psdz.common.base.file.Files;
import com.torvatec.psdz.common.registry.Registry;
import com.torvatec.psdz.event.spec.EventManagerInternal;
import com.torvatec.psdz.pdx.access.constants.FileNamesAndPathsForImport;
import com.torvatec.psdz.sad.bci.SadBCI;
import com.torvatec.psdz.system.pdximport.TriVersion;
import com.torvatec.psdz.system.pdximport.container.Container;

import de.schlichtherle.truezip.zip.ZipEntry;
import de.schlichtherle.truezip.zip.ZipFile;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;

import javax.annotation.Nonnull;

import org.apache.log4j.Logger;

/**
 * Helper class for handling the KIS wissensbasis files.
 */
class KisWbFileHelper {

  private static final Logger S_LOGGER = LoggerFactory.create();
  
  private final Container mContainer;
  private final PDXImport mPdxImport;
  private final File mPSdZRoot;
  
  KisWbFileHelper(@Nonnull Container pContainer, @Nonnull PDXImport pImport,
      @Nonnull File pRoot) {
    Precondition.notNull(pContainer, "pContainer");
    Precondition.notNull(pImport, "pImport");
    Precondition.notNull(pRoot, "pRoot");
    mContainer = pContainer;
    mPdxImport = pImport;
    mPSdZRoot = pRoot;
  }

  /**
   * Handles the KIS wissensbasis file of a data source for each mainseries of the container.<br>
   * If the version checks pass, the KIS security is initialized and the wissensbasis is verified.
   * If this fails with an exception, the wissensbasis is unpacked into the KIS folder of the
   * mainseries and a warning event is fired.
   * 
   * @param pEntry a data source
   */
  void handleKisWB(@Nonnull  final Container.Entry pEntry){
    final String entryName = pEntry.getName();
    final String fullEntryName = pEntry.getFileName();
    final File kisRoot = mPdxImport.getKISRootPath();
    for(Baureihenverbund mainseries : mContainer.getMainSeries()) {
      // The path has a separator on both sides, so one value serves both kisRoot/mainseries and
      // the KISWB2 folder beside the KIS root.
      final String path = Files.SEPARATOR_CHAR + mainseries + Files.SEPARATOR_CHAR;
      File kisWB = new File(kisRoot,path);
      // Taking getName of the prefix drops any directory part, so the version check sees only the
      // bare file name.
      String nonVersionedFileName = TriVersion.getNonVersionPrefix(entryName);
      nonVersionedFileName = new File(nonVersionedFileName).getName();
      
      // The check runs against the KISWB2 folder next to the KIS root, not kisWB itself. If it
      // fails, this mainseries is skipped without any event.
      if(mPdxImport.doVersionCheck(new File(kisRoot.getParentFile(), FileNamesAndPathsForImport.KISWB2 + path), nonVersionedFileName, new TriVersion(fullEntryName))) {
        try {
          // mkdirs also returns false when the folder already exists, so failure is only logged
          // and processing goes on.
          if(!kisWB.mkdirs()) {
            S_LOGGER.debug("Failed to create directories for Kis WB " + kisWB.toString());
          }

          SadBCI mSadCbi = Registry.getInstance().get(SadBCI.class);

          // When this second check fails, nothing further happens for the mainseries and there is
          // no unpack fallback.
          if(mPdxImport.doKISVersionCheck(pEntry, kisRoot.getParentFile(), FileNamesAndPathsForImport.KISWB2 + path)) {
            final File tempSec = new File(mPSdZRoot, FileNamesAndPathsForImport.SECURITY);
            S_LOGGER.log(LogLevel.SEC_TIMING, "init started");
            mSadCbi.initKisSecurity(tempSec, tempSec);
            S_LOGGER.log(LogLevel.SEC_TIMING, "init finished");
            final File kisZipFile = new File(kisWB, entryName);
            S_LOGGER.log(LogLevel.SEC_TIMING, "verifyKIS started");
            boolean isVerified = mSadCbi.verifyKIS(kisZipFile, kisWB);
            S_LOGGER.log(LogLevel.SEC_TIMING, "verifyKIS finished");
            // The zip keeps its name but loses its content, and only after a positive
            // verification.
            if(isVerified && kisZipFile.exists()) {
              com.google.common.io.Files.write(new byte[0], kisZipFile);
            }
          }
        } catch(Exception exception) {
          // The finally block fires the warning even if unpackWB throws; that PSdZStateException
          // then leaves the loop, so later mainseries are not handled.
          try {
            unpackWB(new File(kisWB, entryName), kisWB);
          } finally {
            final EventManagerInternal em = Registry.getInstance().get(EventManagerInternal.class);
            em.firePSdZEvent(new PSdZWarnEvent(this, exception, PSdZEventCodes.KISWB_SIGNATURE_IS_INVALID));
          }
        }
      }
    }
  }

  /**
   * Unpacks the KIS Wissensbasis files into pTargetFolder.
   * @param pSource ZIP file containing all KIS Wissensbasis files
   * @param pTargetFolder Target folder for  the KIS wissensbasis files
   * @throws PSdZStateException in case the WBs cannot be moved out of the way or unzipped.
   */
  private void unpackWB(File pSource, File pTargetFolder) {

    // With pTargetFolder as kisRoot/mainseries, wbtemp lies directly under the KIS root.
    File wbTempFolder = new File(pTargetFolder.getParentFile(), "wbtemp");
    File wbTempUnziped = new File(wbTempFolder, "unziptemp");

    // A stale wbtemp from an earlier run is removed first so the rename below can take its place.
    if(wbTempFolder.exists()) {
      Files.delete(wbTempFolder);
    }
    // The old folder is moved aside before extraction. If the rename fails, the method stops
    // before anything has changed.
    if(pTargetFolder.exists() && !pTargetFolder.renameTo(wbTempFolder)) {
      throw new PSdZStateException(
          PSdZErrorCodes.COULD_NOT_EXTRACT_KIS_WISSENSBASIS__COULD_NOT_GET_EXCLUSIVE_ACCESS_TO_WB_FILES_IN__,
          new Object[] { pSource.getName(), pTargetFolder.getAbsolutePath() });
    }

    if(!pTargetFolder.mkdirs()) {
      S_LOGGER.debug("Failed to create directories for target folder " + pTargetFolder.toString());
    }

    if(!wbTempUnziped.mkdirs()) {
      S_LOGGER.debug("Failed to create temporary directories for unzipped WB "
          + wbTempUnziped.toString());
    }

    File zipFile = null;
    ZipFile zf = null;

    try {
      // A source inside the target folder has just moved with it, so it is read from wbtemp. For
      // example, source kisWB/x.zip with target kisWB is read as wbtemp/x.zip.
      if(pSource.getParentFile().equals(pTargetFolder)) {
        zipFile = new File(wbTempFolder, pSource.getName());
      } else {
        zipFile = pSource;
      }

      zf = new ZipFile(zipFile);
      Enumeration<?> e = zf.entries();
      while(e.hasMoreElements()) {
        ZipEntry ze = (ZipEntry) e.nextElement();
        // Directory entries are skipped, and each file entry's timestamp is passed to the unzip
        // helper.
        if(!ze.isDirectory()) {
          ZipFileHelper.unzip(ze, zf, pTargetFolder, ze.getName(), ze.getTime());
        }
      }

      // The empty file is created in unziptemp and then copied into the target under the zip's own
      // name.
      File emptyWBVersionZip = new File(wbTempUnziped, zipFile.getName());
      if(!emptyWBVersionZip.createNewFile()) {
        S_LOGGER.debug(
            "Failed to create empty Zip file for WB " + emptyWBVersionZip.toString());
      }
      com.google.common.io.Files.copy(emptyWBVersionZip, new File(pTargetFolder, emptyWBVersionZip.getName()));

    } catch(IOException e) {
      // restore the previous state of the WB folder
      Files.delete(pTargetFolder);
      // If the target did not exist before, there is no wbtemp and nothing is restored after the
      // delete.
      if(wbTempFolder.exists() && !wbTempFolder.renameTo(pTargetFolder)) {
        S_LOGGER.debug("Failed to rename WB temporary folder " + wbTempFolder.toString()
            + " to target folder " + pTargetFolder.toString());
      }
      throw new PSdZStateException(PSdZErrorCodes.COULD_NOT_EXTRACT_KIS_WISSENSBASIS__, e,
          new Object[] { pSource.getName() });

    } finally {
      // zf stays null when opening the zip failed, so there is nothing to close.
      if(zf != null) {
        try {
          zf.close();
        } catch(IOException e) {
          final EventManagerInternal em = Registry.getInstance().get(EventManagerInternal.class);
          em.firePSdZEvent(new PSdZWarnEvent(this, e, PSdZEventCodes.COULD_NOT_CLOSE_ZIP_FILE__,
              zipFile.getName()));
        }
      }
      // This runs in every case; after a successful unpack it discards the previous wissensbasis
      // and the unziptemp folder.
      Files.delete(wbTempFolder);
    }

  }
}
