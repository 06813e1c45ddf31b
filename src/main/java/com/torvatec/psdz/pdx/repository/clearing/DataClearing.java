/*
 * Removes PDX repository data under a PSdZ root that the installed I-Stufen no longer need. The
 * set of installed I-Stufen is shared state: deleteIStufen removes entries from it.
 * deleteUnusedSWEAndIStufen then builds the list of SWEs to keep from that set, which is the
 * programmable SWEs plus the bootloader updaters from the BLU maps. It deletes every other SWE
 * file under psdzdata/swe and every I-Stufe folder under psdzdata/mainseries that is not in the
 * set. The keep list must be filled before the SWE walk, because the delete action reads it.
 */
package com.torvatec.psdz.pdx.repository.clearing;

import com.torvatec.psdz.api.data.Baureihenverbund;
import com.torvatec.psdz.api.data.IStufe;
import com.torvatec.psdz.api.data.ProcessClass;
import com.torvatec.psdz.api.data.SGBMID;
import com.torvatec.psdz.api.impl.api.internal.LogicInternal;
import com.torvatec.psdz.common.base.LoggerFactory;
import com.torvatec.psdz.common.base.file.Files;
import com.torvatec.psdz.common.registry.Registry;
import com.torvatec.psdz.core.common.data.IStufen;
import com.torvatec.psdz.pdx.repository.blumap.BLUMap;
import com.torvatec.psdz.pdx.repository.blumap.BLUMapFactory;
import com.google.common.annotations.VisibleForTesting;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nonnull;

import org.apache.log4j.Logger;

public final class DataClearing {

    private static final String PSDZDATA_SWE = "/psdzdata/swe";
    
    /**
     * Path fragments whose files are kept even when their ID is not in the keep list;
     * DeleteUnusedSWEsAction matches them as substrings of the full path.
     */
    private static final List<String> IGNORED_DIRECTORIES = Arrays.asList("fafp");

    private static final Logger S_LOGGER = LoggerFactory.create();

    private final File mPSDZRoot;

    /**
     * The caller's set itself, not a copy, so removals made by deleteIStufen are visible to the
     * caller.
     */
    private final Set<IStufe> mInstalledIStufen;

    /**
     * SGBM IDs to keep during the SWE walk; fillUsedSWEList only ever appends to it.
     */
    private final List<SGBMID> mUsedSWEs = new ArrayList<>();

    public DataClearing(File pPSdZRoot, Set<IStufe> pInstalledIStufen) {
        mPSDZRoot = pPSdZRoot;
        mInstalledIStufen = pInstalledIStufen;
    }

    @VisibleForTesting
    Set<IStufe> getInstalledIStufen() {
        return mInstalledIStufen;
    }

    /**
     * The I-Stufen leave the installed set first, so the clearing pass treats them as unused. An
     * I-Stufe that was not in the set only causes a warning, yet its temp containers and MCD
     * project are still handled afterwards.
     */
    public void deleteIStufen(Set<IStufe> pIStufenToDelete) {
        for (IStufe iStufeToDelete : pIStufenToDelete) {
            boolean removed = mInstalledIStufen.remove(iStufeToDelete);
            if (!removed) {
                S_LOGGER.warn("the I-Stufe to delete '" + iStufeToDelete + "' is not a I-Stufe" +
                        " in use by this PSdZ instance (not contained in our root directory, which is our PDX" +
                        " data base)." + " Nothing will be deleted.");
            }
        }

        deleteUnusedSWEAndIStufen();
        
        // Runs after clearing, so the I-Stufe folders under mainseries are already gone when the
        // MCD project is checked for remaining subfolders.
        for (IStufe iStufeToDelete : pIStufenToDelete) {
            handleIStufeToDelete(iStufeToDelete);
        }
    }

    /**
     * Order matters: the keep list must be complete before the SWE walk, and the mainseries walk
     * uses the installed set as it is at this point.
     */
    public void deleteUnusedSWEAndIStufen() {
        fillUsedSWEList();
        deleteUnusedSWEs();
        deleteUnusedIStufen();
    }

    private void handleIStufeToDelete(IStufe pIStufe) {
        deletePdxInTempFolder(pIStufe);
        deleteMcdProjectWhenIStufeNotPresent(pIStufe);
    }

    private void deletePdxInTempFolder(@Nonnull IStufe pIStufe) {
        boolean pdxFilesDeleted = false;
        String istufeAsString = pIStufe.toString('_');
        // Targets entries under psdzdata/temp/importedContainers whose names contain the I-Stufe
        // written with underscores; a false result is only logged as a warning.
        pdxFilesDeleted = Files.deleteFilesOrFoldersThatContainNameButIgnoreSecondGivenFile(
                new File(mPSDZRoot, "psdzdata/temp/importedContainers"), istufeAsString, null);
        if (!pdxFilesDeleted) {
            S_LOGGER.warn("Nothing was deleted from the temp folder. No file was founded with given istufe name: "
                    + istufeAsString);
        }
    }

    /**
     * The folder psdzdata/mainseries/<BRV> is deleted only when it holds no subdirectory; plain
     * files alone do not keep it. If it is missing or not a directory, the flag stays true and
     * deletion is still attempted, and success is logged only when Files.delete returns true.
     */
    private void deleteMcdProjectWhenIStufeNotPresent(@Nonnull IStufe pIStufe) {
        boolean mcdProjectMustBeDeleted = true;
        Baureihenverbund brvFromIstufe = pIStufe.getBaureihenverbund();
        File mcdProject = new File(mPSDZRoot, "psdzdata/mainseries/" + brvFromIstufe.toString());
        if (mcdProject.exists() && mcdProject.isDirectory()) {
            File[] listOfFilesOfMcdProject = mcdProject.listFiles();
            if (null != listOfFilesOfMcdProject) {
                for (File currentFileOrFolder : listOfFilesOfMcdProject) {
                    if (currentFileOrFolder.isDirectory()) {
                        mcdProjectMustBeDeleted = false;
                    }
                }
            }
        }
        if (mcdProjectMustBeDeleted) {
            if (Files.delete(mcdProject)) {
                S_LOGGER.warn("MCD project " + mcdProject + " was successfully deleted.");
            }
        } else {
            S_LOGGER.debug("MCD project " + mcdProject + " cannot be delete because folders are available.");
        }
    }

    private void deleteUnusedIStufen() {
        File msd = new File(mPSDZRoot, "psdzdata/mainseries");
        // The filter limits the walk to mainseries, its BRV folders and their I-Stufe folders;
        // post-order lets the action delete an I-Stufe folder after it has been visited.
        IStufenDirFileFilter filter = new IStufenDirFileFilter(msd.toString());
        DeleteUnusedIStufenFileAction action = new DeleteUnusedIStufenFileAction(msd, IStufen
                .getAsStrings(mInstalledIStufen));
        DirectoryTreeIterator it = new DirectoryTreeIterator(TraversalType.POST_TRAVERSAL_PROCESSING, action, filter);
        it.traverse(msd, "");
    }

    private void deleteUnusedSWEs() {
        DeleteUnusedSWEsAction action = new DeleteUnusedSWEsAction(mUsedSWEs, IGNORED_DIRECTORIES);
        // With no filter, every file below psdzdata/swe is visited, and post-order hands files to
        // the action before their directories.
        DirectoryTreeIterator it = new DirectoryTreeIterator(TraversalType.POST_TRAVERSAL_PROCESSING, action, null);
        it.traverse(mPSDZRoot, PSDZDATA_SWE);
    }

    private void fillUsedSWEList() {
        // The SWEs that LogicInternal reports as programmable for the installed I-Stufen form the
        // base of the keep list; fillUsedBlupFlupList must run after this, because it matches
        // against these entries.
        LogicInternal logic = Registry.getInstance().get(LogicInternal.class);
        SGBMID[] ids = logic.getProgrammableSWEs(IStufen.getAsStrings(mInstalledIStufen).toArray(
                new String[mInstalledIStufen.size()]));
        mUsedSWEs.addAll(Arrays.asList(ids));
        S_LOGGER.trace("will retain the following SWE: " + mUsedSWEs);
        fillUsedBlupFlupList();
    }
    
    private void fillUsedBlupFlupList() {
        // Collected separately and added only at the end, so createSGBMIDsForUpdater matches
        // bootloaders only among the programmable SWEs and never against updater IDs made in this
        // loop.
        Set<SGBMID> sgbmidsToRetain = new HashSet<SGBMID>();
        Collection<BLUMap> blumaps = BLUMapFactory.getBLUMapsByIStufen(IStufen.getAsStrings(mInstalledIStufen));
        for (BLUMap blumap : blumaps) {
            // The key is passed on as the updater number and the value as the number of the
            // bootloader it contains.
            for (Map.Entry<Long, Long> mapEntry : blumap.getAllUpdaters().entrySet()) {
                Collection<SGBMID> sgbmIDs = createSGBMIDsForUpdater(mapEntry.getKey(), mapEntry.getValue());
                S_LOGGER.debug("will retain sgbmIDs from " + blumap + ": " + sgbmIDs);
                sgbmidsToRetain.addAll(sgbmIDs);
            }
        }
        mUsedSWEs.addAll(sgbmidsToRetain);
    }

    /**
     * Builds one updater ID for each kept SWE whose number equals the bootloader number, copying
     * its main, sub and patch version. For example, a kept PC_BTLD entry with version 1.2.3 and
     * updater number U gives PC_BLUP U 1.2.3, while any other process class gives PC_FLUP. No
     * match gives an empty set.
     */
    private Collection<SGBMID> createSGBMIDsForUpdater(Long pUpdaterSGBM, Long pContainedBootloaderSGBM) {
        Collection<SGBMID> retVal = new HashSet<SGBMID>();
        Collection<SGBMID> bootloadersToRetain = findSGBMIDsForSGBMNumber(mUsedSWEs, pContainedBootloaderSGBM);
        for (SGBMID sgbmIdBootloader : bootloadersToRetain) {
            ProcessClass processClass = sgbmIdBootloader.getProcessClass() == ProcessClass.PC_BTLD ? ProcessClass.PC_BLUP : ProcessClass.PC_FLUP;
            long id = pUpdaterSGBM;
            int mainVersion = sgbmIdBootloader.getMainVersionAsInt();
            int subVersion = sgbmIdBootloader.getSubVersionAsInt();
            int patchVersion = sgbmIdBootloader.getPatchVersionAsInt();
            retVal.add(new SGBMID(processClass, id, mainVersion, subVersion, patchVersion));
        }
        return retVal;
    }

    /**
     * Compares by numeric ID only, so every version and process class with that number is
     * returned, in a read-only view.
     */
    private static Collection<SGBMID> findSGBMIDsForSGBMNumber(Collection<SGBMID> pSGBMIDs, Long pSGBMNumber) {
        long sgbmNumber = pSGBMNumber;
        Collection<SGBMID> retval = new ArrayList<SGBMID>();
        for (SGBMID sgbmid : pSGBMIDs) {
            if (sgbmid.getIDAsLong() == sgbmNumber) {
                retval.add(sgbmid);
            }
        }
        return Collections.unmodifiableCollection(retval);
    }
}
