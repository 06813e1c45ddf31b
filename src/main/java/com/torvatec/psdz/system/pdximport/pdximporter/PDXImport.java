/*
 * Imports a PDX container archive into a data tree under a "psdzdata" subfolder of the given root.
 * performPDXImport runs a consistency check over the container and throws if anything is missing,
 * then unpacks entries by iterating an ExtractElementPDXAction, records the container's name in a
 * temp folder, and optionally verifies ODX data. The static version-check helpers parse existing
 * file names in a target folder into TriVersion values and only unzip an entry that is newer than
 * all of them. After unzipping they remove older copies and, in the standard checks, leave an
 * empty marker file named with the version suffix. mODXDataPresent is the only mutable instance
 * state: it starts false, only setODXDataPresent sets it, and performPDXImport reads it after
 * unpacking to decide whether to verify ODX data.
 */
package com.torvatec.psdz.system.pdximport.pdximporter;

import com.torvatec.psdz.api.data.Baureihenverbund;
import com.torvatec.psdz.api.events.PSdZPDXImportProgressEventType;
import com.torvatec.psdz.api.events.PSdZWarnEvent;
import com.torvatec.psdz.api.exceptions.PSdZArgumentException;
import com.torvatec.psdz.api.exceptions.PSdZRuntimeException;
import com.torvatec.psdz.api.exceptions.PSdZStateException;
import com.torvatec.psdz.api.exceptions.context.ContextCategory;
import com.torvatec.psdz.common.base.LoggerFactory;
import com.torvatec.psdz.common.base.codes.PSdZErrorCodes;
import com.torvatec.psdz.common.base.codes.PSdZEventCodes;
import com.torvatec.psdz.common.base.file.Files;
import com.torvatec.psdz.common.registry.Registry;
import com.torvatec.psdz.core.common.exceptions.BasicExceptionHandler;
import com.torvatec.psdz.event.spec.EventManagerInternal;
import com.torvatec.psdz.pam.DServerConfigurator;
import com.torvatec.psdz.pdx.access.constants.DirectoryNames;
import com.torvatec.psdz.system.pdximport.TriVersion;
import com.torvatec.psdz.system.pdximport.container.Container;

import java.io.File;
import java.io.FileFilter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.annotation.Nonnull;

import org.apache.log4j.Logger;

/**
 * The class {@code PDXImport} is the class that performs the actual import
 * operation. It manages the import of PDX-Container archives.
 *
 */
public class PDXImport {

    private static final Logger sLogger = LoggerFactory.create();

    /**
     * One-way flag: once setODXDataPresent is called it stays true for this instance, so it must
     * be set before unpacking finishes for verification to run.
     */
    private boolean mODXDataPresent = false;

    private final File mPdxContainerToImport;

    /**
     * Always the "psdzdata" child of the root handed to the constructor, never the root itself.
     */
    private final File mRootPathToImport;

    public PDXImport(File pRootPathToImport, File pPDXContainerToImport) {
        // For example, a root of /data gives /data/psdzdata, which is also the base of
        // getKISRootPath and the mainseries and imported-containers folders.
        mRootPathToImport = new File(pRootPathToImport, "psdzdata");
        mPdxContainerToImport = pPDXContainerToImport;
    }

    /**
     * @return a list of {@link TriVersion}-Objects representing the versions of
     *         the available kiswb-archives in the catalogue, ignoring files
     *         marked with ".delete"
     * 
     */
    private static List<TriVersion> getExistingKISWBZipVersions(File pDir) {
        // Accepts names that contain "kiswb" and end in a dot plus three groups of three digits
        // joined by underscores, e.g. "kiswb.001_002_003"; "kiswb.1_2_3" is rejected.
        FilenameFilter ff = new FilenameFilter() {

            @Override
            public boolean accept(File dir, String name) {
                boolean found = name.indexOf("kiswb") > -1;
                Pattern p = Pattern.compile(".*\\.\\d{3}_\\d{3}_\\d{3}");
                Matcher m = p.matcher(name);
                found &= m.matches();
                return found;
            }
        };

        File[] files = pDir.listFiles(ff);
        List<TriVersion> res = new ArrayList<TriVersion>();

        // listFiles returns null when the folder is missing or unreadable, which yields an empty
        // list and so lets doVersionCheck treat the import as new.
        int n = files == null ? 0 : files.length;
        for (int i = 0; i < n; i++) {
            try {
                // Names carrying ".delete" are left out, and any name TriVersion cannot parse is
                // dropped silently by the catch below instead of aborting the scan.
                if (files != null &&
                                files[i].getName().indexOf(".delete") == -1) {
                    res.add(new TriVersion(files[i].getName()));
                }
            } catch (NumberFormatException | PSdZArgumentException e) {
                // Do nothing
            }
        }

        return res;
    }

    /**
     * @return a list List&lt;String&gt; of file names of the obsolete
     *         available kiswb-archives in the catalogue
     * 
     */
    private static List<String> getExistingKISWBZipFileNamesToDelete(File pDir,
                    String pActualVersionedZipFileName) {
        // Uses the same "kiswb" plus version-suffix filter as getExistingKISWBZipVersions.
        FilenameFilter ff = new FilenameFilter() {

            @Override
            public boolean accept(File dir, String name) {
                boolean found = name.indexOf("kiswb") > -1;
                Pattern p = Pattern.compile(".*\\.\\d{3}_\\d{3}_\\d{3}");
                Matcher m = p.matcher(name);
                found &= m.matches();
                return found;
            }
        };

        File[] files = pDir.listFiles(ff);
        List<String> res = new ArrayList<String>();

        int n = files == null ? 0 : files.length;
        for (int i = 0; i < n; i++) {
            try {
                // Case-insensitive comparison keeps the just-imported archive out of the result;
                // every other matching name is returned for deletion, with no ".delete" exclusion
                // here.
                if (files != null &&
                                !files[i].getName().equalsIgnoreCase(
                                                pActualVersionedZipFileName)) {
                    res.add(files[i].getName());
                }
            } catch (NumberFormatException | PSdZArgumentException e) {
                // Do nothing
            }
        }

        return res;
    }

    /**
     * Lists parseable versions of pFileName already present: a name qualifies if it contains
     * pFileName, is strictly longer and has no "USE_THIS_VERSION". For "foo.jar", the file
     * "foo.jar" itself is excluded, while "foo.jar.<suffix>" is parsed into a TriVersion.
     */
    private static List<TriVersion> getExistingVersions(File pDir,
                    String pFileName) {
        FilenameFilter ff = new FilenameFilter() {

            @Override
            public boolean accept(File dir, String name) {
                boolean found = name.indexOf(pFileName) > -1;
                found &= name.length() > pFileName.length();
                found &= name.indexOf("USE_THIS_VERSION") == -1;
                return found;
            }
        };

        File[] files = pDir.listFiles(ff);
        List<TriVersion> res = new ArrayList<TriVersion>();

        int n = files == null ? 0 : files.length;
        for (int i = 0; i < n; i++) {
            try {
                if (files != null &&
                                files[i].getName().indexOf(".delete") == -1) {
                    res.add(new TriVersion(files[i].getName()));
                }
            } catch (NumberFormatException | PSdZArgumentException e) {
                // Do nothing
            }
        }

        return res;
    }

    private static boolean move(File pFileToMove, File pDestDir) {
        return Files.move(pFileToMove, pDestDir);
    }

    /**
     * The destination is the parent of pDestRoot/pRelPath; for root /r and "a/b/c.txt" the file is
     * moved into /r/a/b.
     */
    static boolean moveFile(File pFileToMove, File pDestRoot, String pRelPath) {
        return move(pFileToMove, new File(pDestRoot, pRelPath).getParentFile());
    }

    /**
     * Only deletes every file in pDir that UseThisVersionSuffixFileFilter accepts for pJarName; it
     * creates no file.
     */
    private static void createVersionFileForNewerJarFile(String pDir,
                    String pJarName, String pCompleteJarName) {
        FileFilter ff = new UseThisVersionSuffixFileFilter(pJarName);
        File[] markers = new File(pDir).listFiles(ff);
        if (markers != null) {
            for (File marker : markers) {
                Files.delete(marker);
            }
        }
    }

    /**
     * This method checks the PDX-Container to import. In case of a
     * non-consistent PDX-Container a report is returned in which all missing
     * items in the files/directories are listed. Cutoff the container by iStufe 
     * @param pCutOffAfterIStufe 
     * 
     * @return a Map&lt;String, String&gt; which contains which parts of the
     *         container are missing
     * 
     * @throws PSdZRuntimeException
     * @throws PSdZArgumentException
     */
    public Map<String, String> checkConsistencyOfPdxContainers(
                    boolean pCutOffAfterIStufe)
                    throws PSdZRuntimeException, PSdZArgumentException {
        TimeMeasurementHelper timeHelper = new TimeMeasurementHelper();
        timeHelper.start();
        sLogger.debug("Consistency check of PDX-Container " +
                        mPdxContainerToImport.getName() + " started");
        // The cutoff flag is passed straight to the Container, so the check covers the same
        // entries an import with that flag would.
        Container container = new Container(mPdxContainerToImport, pCutOffAfterIStufe);
        container.firePSdZPDXImportProgressEvent(
                        PSdZPDXImportProgressEventType.CONSISTENCYCHECK_STARTED,
                        0, 0);
        CheckConsistencyPDXAction action = new CheckConsistencyPDXAction(
                        container);
        // iterate drives the action over the container's entries; the action collects what is
        // missing, and the progress events fired before and after bracket this pass.
        container.iterate(action);
        timeHelper.stop();
        sLogger.debug("Consistency check of PDX-Container " +
                        mPdxContainerToImport.getName() + " finished in " +
                        timeHelper.getDeltaInSeconds() + " seconds");
        container.firePSdZPDXImportProgressEvent(
                        PSdZPDXImportProgressEventType.CONSISTENCYCHECK_FINISHED,
                        0, 0);
        return action.getMissingFiles();
    }

    /**
     * Imports a versioned jar-like entry: it is unzipped under the name "pFileName.<suffix>" only
     * if doVersionCheck finds nothing equal or newer in pProductiveRoot/pPath. It returns false
     * when the check rejects the entry or the unzip fails.
     */
    static boolean doJarVersionCheck(Container.Entry pEntry,
                    File pProductiveRoot, String pPath,
                    String pFileName, TriVersion pVersion) {
                    
        File entryPath = new File(pProductiveRoot, pPath);
        // mkdirs also returns false when the folder already exists, so failure is only logged and
        // the import carries on.
        if (!entryPath.mkdirs()) {
            sLogger.debug("Cannot create directories for entry path "
                            + entryPath.toString());
        }
        boolean fileWasSuccessfullyUnZip = false;
        if (doVersionCheck(entryPath, pFileName,
                        pVersion)) {
            String fileNameWithDot = pFileName + ".";
            String completeFileName = pFileName + "."
                            + pVersion.getVersionSuffix();
            fileWasSuccessfullyUnZip = ZipFileHelper.unzip(pEntry,
                            new File(pProductiveRoot, pPath),
                            completeFileName);
            // Older copies (names containing "pFileName.") are removed only after a successful
            // unzip, sparing the new file, so a failed unzip never leaves the folder with no copy.
            if (fileWasSuccessfullyUnZip) {
                Files.deleteFilesOrFoldersThatContainNameButIgnoreSecondGivenFile(
                    entryPath,
                    fileNameWithDot, completeFileName);
            }
            
            // Runs whenever the version check passed, whether or not the unzip succeeded.
            createVersionFileForNewerJarFile(
                            new File(pProductiveRoot, pPath).toString(),
                            pFileName,
                            completeFileName);
        }
        return fileWasSuccessfullyUnZip;
    }
    
    /**
     * Imports a KIS archive under its entry name; because that name contains "kiswb",
     * doVersionCheck compares it against all kiswb archives in the folder rather than against
     * same-named files.
     */
    static boolean doKISVersionCheck(@Nonnull Container.Entry pEntry,
                    @Nonnull File pProductiveRoot, @Nonnull String pRelPath) {

        String pFilename = pEntry.getName();
        TriVersion versionToImport = pEntry.getVersion();
        File entryPath = new File(pProductiveRoot, pRelPath);
        boolean performKISImport = doVersionCheck(entryPath, pFilename,
                versionToImport);
        if (performKISImport) {
            // After extraction every other kiswb-pattern archive in the folder is deleted.
            // deleteFile joins pRelPath and the name without a separator, so pRelPath must end in
            // one for the files to be found.
            ZipFileHelper.unzip(pEntry, entryPath, pFilename);
            List<String> filesToDelete = PDXImport
                    .getExistingKISWBZipFileNamesToDelete(entryPath, pFilename);
            for (String filename : filesToDelete) {
                PDXImport.deleteFile(pProductiveRoot, pRelPath, filename);
            }
        }
        // Reports whether the import was attempted, not the unzip's result.
        return performKISImport;
    }

    /**
     * Multi-folder variant: each relative path where the entry is newer first loses its
     * "pFilename." files and then gets a fresh empty marker "pFilename.<suffix>". The entry is
     * then unzipped once as plain pFilename into all those folders. It returns true only if at
     * least one folder qualified.
     */
    static boolean doStandardVersionCheck(Container.Entry pEntry,
                    File pProductiveRoot,
                    Set<String> pRelPaths, String pFilename)
                    throws PSdZArgumentException, PSdZStateException {
        boolean fileWasImported = false;
        TriVersion versionToImport = pEntry.getVersion();
        Set<File> needsMarkerFiles = new HashSet<File>();
        String suffixWithVersion = versionToImport.getVersionSuffix();
        String fileNameWithoutVersionAndWithPointSuffix = pFilename + ".";
        String fileNameWithVersion = fileNameWithoutVersionAndWithPointSuffix
                        + suffixWithVersion;
        for (String relPath : pRelPaths) {
            File currentPath = new File(pProductiveRoot, relPath);
            if (doVersionCheck(currentPath, pFilename, versionToImport)) {
                File markerWithVersion = new File(currentPath,
                                fileNameWithVersion);
                // Old markers are removed before the new marker is created, so the new one
                // survives. The plain data file name does not contain "pFilename." and is left for
                // the unzip to replace.
                if (currentPath.exists()) {
                    Files.deleteFilesOrFoldersThatContainNameButIgnoreSecondGivenFile(
                        currentPath,
                        fileNameWithoutVersionAndWithPointSuffix, null);
                }
                try {
                    // The marker's parent is currentPath itself, so this creates the target folder
                    // when it does not exist yet.
                    if (!(new File(markerWithVersion.getParent()))
                                    .mkdirs()) {
                        sLogger.debug(
                                        "Cannot create directories for marker with version "
                                                        + markerWithVersion
                                                        .getParent()
                                                        .toString());
                    }
                    if (!markerWithVersion.createNewFile()) {
                        sLogger.debug(
                                        "Cannot create file marker with version "
                                                        + markerWithVersion
                                                        .toString());
                    }
                } catch (IOException ioException) {
                    // Any I/O failure creating a marker aborts the whole call before any unzip
                    // happens.
                    throw new PSdZArgumentException(
                                    PSdZErrorCodes.I_O_ERROR, ioException);
                }
                needsMarkerFiles.add(currentPath);
            }
        }
        if (!needsMarkerFiles.isEmpty()) {
            ZipFileHelper.unzip(pEntry, needsMarkerFiles, pFilename);
            fileWasImported = true;
        }
        return fileWasImported;

    }

    /**
     * Single-folder variant that uses the entry's name without version. If newer, it unzips first,
     * then deletes "name." files, then creates the marker "name.<suffix>". That order keeps both
     * the freshly unzipped plain file and the new marker. The marker is written even when the
     * unzip failed, but the return value is the unzip result.
     */
    static boolean doStandardVersionCheck(Container.Entry pEntry,
                    File pProductiveRoot, String pRelPath)
                    throws PSdZArgumentException {
        TriVersion versionToImport = pEntry.getVersion();
        String nameWithoutVersion = pEntry.getNameWithoutVersion();
        File entryPath = new File(pProductiveRoot, pRelPath);
        boolean fileWasSuccessfullyUnZip = false;
        if (doVersionCheck(entryPath, nameWithoutVersion, versionToImport)) {
            fileWasSuccessfullyUnZip = ZipFileHelper.unzip(pEntry,
                            entryPath,
                            nameWithoutVersion);
            String nameWithoutVersionAndWithPointSuffix = nameWithoutVersion
                            + ".";
            Files.deleteFilesOrFoldersThatContainNameButIgnoreSecondGivenFile(
                entryPath,
                nameWithoutVersionAndWithPointSuffix, null);
            String suffix = versionToImport.getVersionSuffix();
            String fn = nameWithoutVersionAndWithPointSuffix + suffix;
            File marker = new File(entryPath, fn);
            try {
                if (!(new File(marker.getParent())).mkdirs()) {
                    sLogger.debug("Cannot create directories for marker "
                                    + marker.getParent().toString());
                }
                if (!marker.createNewFile()) {
                    sLogger.debug("Cannot create marker file "
                                    + marker.toString());
                }
            } catch (IOException ioException) {
                throw new PSdZArgumentException(PSdZErrorCodes.I_O_ERROR,
                                ioException);
            }
        }
        return fileWasSuccessfullyUnZip;
    }

    /**
     * The returned value is the result for the last path visited; an empty set returns false.
     */
    static boolean doMultiplePathUnzip(Container.Entry pEntry,
                    File pRoot, Set<String> pRelTargetPaths,
                    String pCompleteFilename) {
        boolean multipleUnzipWasSuccessful = false;
        for (String relTargetPath : pRelTargetPaths) {
            multipleUnzipWasSuccessful = doSinglePathUnzip(pEntry, pRoot,
                            relTargetPath, pCompleteFilename);
        }
        return multipleUnzipWasSuccessful;
    }
    
    /**
     * Replaces one file: an existing pRoot/pRelTargetPath/pCompleteFilename is deleted and the
     * entry is unzipped into that folder. For root /r, "security" and "a.pem", /r/security/a.pem
     * is removed and re-extracted.
     */
    static boolean doSinglePathUnzip(Container.Entry pEntry,
                    File pRoot, String pRelTargetPath,
                    String pCompleteFilename) throws PSdZStateException {
        File fileToUnzip = new File(pRoot,
                        pRelTargetPath + Files.SEPARATOR_CHAR
                                        + pCompleteFilename);
        boolean exists = fileToUnzip.exists();
        if (exists) {
            // The separator is appended here because deleteFile concatenates the path and name
            // directly.
            deleteFile(pRoot,
                            pRelTargetPath + Files.SEPARATOR_CHAR, pCompleteFilename);
        }
        File f = pRoot;
        File target = new File(f, pRelTargetPath);
        return ZipFileHelper.unzip(pEntry, target, pCompleteFilename);
    }

    /**
     * Returns false if a version later than or equal to the given one is
     * already present in the directory, true otherwise.
     */
    static boolean doVersionCheck(File pDir,
                    String pFilename, TriVersion pVersionToImport) {
        List<TriVersion> existingVersions;

        // Names containing "kiswb" are compared against every kiswb archive in the folder,
        // whatever their base name; all others only against files carrying pFilename.
        if (pFilename.indexOf("kiswb") == -1) {
            existingVersions = PDXImport.getExistingVersions(pDir,
                            pFilename);
        }
        else {
            existingVersions = getExistingKISWBZipVersions(pDir);
        }

        for (TriVersion triVersion : existingVersions) {
            // An equal version also blocks: with 1.2.3 present, importing 1.2.3 returns false and
            // 1.2.4 returns true. An empty or missing folder returns true.
            if (triVersion.isLaterThanOrEqualTo(pVersionToImport)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns the root-path where the PSDZ-data is located
     * 
     * @return the root-path where the PSDZ-data is located
     */
    public File getPSDZRootPath() {
        return mRootPathToImport;
    }

    /**
     * Returns the root-path where the KIS-data is located
     * 
     * @return the root-path where the KIS-data is located
     */
    public File getKISRootPath() {
        // Resolves to psdzdata/kiswb under the constructor's root.
        File kisRootPath = new File(mRootPathToImport,
                        "kiswb");
        return kisRootPath;
    }

    static void deleteFile(File pRoot, String pRelPath, String pName) {
        // Plain string concatenation: pRelPath "a/" and pName "b" give pRoot/a/b, while "a" and
        // "b" would give pRoot/ab. A missing file is a no-op.
        File fileToDelete = new File(pRoot, pRelPath + pName);
        if (fileToDelete.exists()) {
            Files.delete(fileToDelete);
        }
    }

    /**
     * Checks the consistency of the PDX-Container, unpacks it into the
     * PSDZ-root and optionally verifies the contained ODX data.
     * 
     * @param pVerifyODXData
     *            if the ODX data should be verified or not
     * 
     * @throws PSdZRuntimeException
     * @throws PSdZStateException
     * 
     */
    public void performPDXImport(boolean pCutOffAfterIStufe, Boolean pVerifyODXData, String pProjectName)
                    throws PSdZStateException, PSdZRuntimeException {
        Map<String, String> missingFiles = checkConsistencyOfPdxContainers(pCutOffAfterIStufe);
        // Unpacking never starts for an inconsistent container; the exception lists the missing
        // items.
        if (missingFiles != null && !missingFiles.isEmpty()) {
            throwPSdZStateExceptionWithMissingFiles(mPdxContainerToImport,
                            missingFiles);
        }
        this.unpackPdxContainer(pCutOffAfterIStufe, pProjectName, mPdxContainerToImport);

        try {
            // pVerifyODXData is a boxed Boolean, so a null value throws NullPointerException on
            // unboxing here, after the container has already been unpacked.
            if (pVerifyODXData) {
                if (mODXDataPresent) {
                    verifyODXDataAndCreateDistFolder(pCutOffAfterIStufe, pProjectName, mPdxContainerToImport);
                }
            }
        } catch (IllegalArgumentException argEx) {
            throw new PSdZStateException(
                            PSdZErrorCodes.ODX_VERIFICATION_FOR_CONTAINER__FAILED_ODX_DATA_SEEMS_TO_BE_CORRUPT_,
                            argEx, mPdxContainerToImport.getName());
        }
    }

    private void verifyODXDataAndCreateDistFolder(boolean pCutOffAfterIStufe, String pProjectName, File currentPdxContainer) {
        sLogger.debug("ODX Verification of PDX-Container " +
                        currentPdxContainer.getName() + " started");
        TimeMeasurementHelper timeHelper = new TimeMeasurementHelper();
        timeHelper.start();
        // Opens the container again, this time with the project name, to read its main series.
        Container currentContainer = new Container(currentPdxContainer, pCutOffAfterIStufe, pProjectName);
        Set<Baureihenverbund> currentMainseries = currentContainer.getMainSeries();
        currentContainer.close();
        // A child string starting with a separator still resolves inside the parent, giving
        // psdzdata/mainseries.
        File rootMainseriesPath = new File(getPSDZRootPath(),
                        Files.SEPARATOR_CHAR + "mainseries");
        for (Baureihenverbund currentBaureihenVerbund : currentMainseries) {
            String mcdProject = currentContainer.getMCDProject(currentBaureihenVerbund);
            // Each series is checked in psdzdata/mainseries/<series>/<MCD project>, and that
            // folder is created if absent.
            File mainseriesPath = new File(rootMainseriesPath,
                            currentBaureihenVerbund.toString());
            File projectPath = new File(mainseriesPath, mcdProject);
            String odxPath = projectPath.getAbsolutePath();
            if (!projectPath.isDirectory() && !projectPath.mkdirs()) {
                sLogger.debug("Cannot create directories for project "
                                + projectPath.toString());
            }
            boolean projectPathIsValidDirectory = projectPath.isDirectory();

            File[] odxFiles = projectPath.listFiles();
            // listFiles returns null for a path that is not a directory, so a failed creation and
            // an empty folder both skip this series with a warning.
            if ((null == odxFiles) || (odxFiles.length == 0)) {
                sLogger.warn("Cannot do ODXImport: no files to import");
                continue;
            }
            
            if (projectPathIsValidDirectory) {
                DServerConfigurator dServerConfigurator = Registry.getInstance()
                                .get(DServerConfigurator.class);
                String odxSrcPath = new File(odxPath, DirectoryNames.ODXSRC)
                                .getAbsolutePath();
                // The configurator is fetched from the registry per series and given the odxsrc
                // subfolder of the project path.
                dServerConfigurator.verifyODXDataAndCreateDistFolder(mcdProject,
                                odxSrcPath);
            }
        }
        timeHelper.stop();
        sLogger.debug("ODX Verification of PDX-Container " +
        		currentPdxContainer.getName() + " finished in " +
                        timeHelper.getDeltaInSeconds() + " seconds");
    }

    private void unpackPdxContainer(boolean pCutOffAfterIStufe, String pProjectName, File pPdxFile)
                    throws PSdZRuntimeException, PSdZArgumentException {
        sLogger.debug("Unpacking of PDX-Container " + pPdxFile.getName()
                        + " started");
        TimeMeasurementHelper timeHelper = new TimeMeasurementHelper();
        timeHelper.start();
        Container currentContainer;
        try {
            // Construction failures are first passed to the API exception handler under the DATA
            // category and then rethrown unchanged.
            currentContainer = new Container(pPdxFile, pCutOffAfterIStufe, pProjectName);
        } catch (PSdZRuntimeException runtimeExc) {
            BasicExceptionHandler.handleAPIException(runtimeExc,
                            ContextCategory.DATA);
            throw runtimeExc;
        }

        ExtractElementPDXAction action = new ExtractElementPDXAction(this,
                        currentContainer);
        currentContainer.firePSdZPDXImportProgressEvent(
                        PSdZPDXImportProgressEventType.IMPORT_STARTED, 0, 0);
        // The extraction itself happens here; the surrounding progress events mark start and
        // finish of the import.
        currentContainer.iterate(action);
        try {
            // Records the import as an empty file named after the container in the temp
            // imported-containers folder. createNewFile returns false if it already exists, which
            // is only logged.
            File importedContainersPath = new File(getPSDZRootPath(),
                            DirectoryNames.TEMP_IMPORTEDCONTAINERS);
            if (!importedContainersPath.mkdirs()) {
                sLogger.debug(
                                "Cannot create directories for imported container "
                                                + importedContainersPath
                                                .toString());
            }

            File importedContainer = new File(importedContainersPath,
                            pPdxFile.getName());
            if (!importedContainer.createNewFile()) {
                sLogger.debug(
                                "Cannot create file for imported container "
                                                + importedContainer.toString());
            }
        } catch (IOException ioException) {
            // An I/O error while recording is turned into a warning event rather than failing an
            // import whose data is already unpacked.
            EventManagerInternal em = Registry.getInstance()
                            .get(EventManagerInternal.class);
            em.firePSdZEvent(new PSdZWarnEvent(this,
                            ioException,
                            PSdZEventCodes.COULD_NOT_COPY_FILE_TO_FOLDER_TEMP_IMPORTEDCONTAINERS));
        }
        timeHelper.stop();
        currentContainer.firePSdZPDXImportProgressEvent(
                        PSdZPDXImportProgressEventType.IMPORT_FINISHED, 0, 0);
        sLogger.debug("Unpacking of PDX-Container " +
        		pPdxFile.getName() + " finished in " +
                        timeHelper.getDeltaInSeconds() + " seconds");
    }

    private static void throwPSdZStateExceptionWithMissingFiles(
                    File pPdxContainerToImport, Map<String, String> pMissingFiles)
                    throws PSdZStateException {
        // Joins the missing keys as "a, b, " and then deletes only the last comma. For keys a and
        // b, length 6 gives delete(4, 5), leaving "a, b ". The caller passes only non-empty maps;
        // an empty map would make delete(-2, -1) throw.
        StringBuilder missingFiles = new StringBuilder();
        for (String s : pMissingFiles.keySet()) {
            missingFiles.append(s).append(", ");
        }
        int length = missingFiles.length();
        missingFiles.delete(length - 2, length - 1);
        throw new PSdZStateException(
                        PSdZErrorCodes.PDX_CONTAINER__IS_INCONSISTENT_THE_FOLLOWING_FILES_ARE_MISSING__,
                        pPdxContainerToImport.getName(),
                        missingFiles.toString());
    }

    /**
     * Turns on ODX verification for the next performPDXImport check; there is no way to clear it.
     */
    void setODXDataPresent() {
        mODXDataPresent = true;
    }
}
