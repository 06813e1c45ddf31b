/*
 * Builds the FSC entries of a TAL: deploy transactions that activate, deactivate or write the VIN
 * for an ECU's software applications, and backup transactions that save them. Each generator step
 * asks the shared TAL filter whether a transaction for the ECU's diagnostic address is allowed or
 * must be generated, and skips the ECU when neither holds. The main deploy entry point runs three
 * steps that all append to the same TAL, and later steps inspect what earlier ones added:
 * activation and deactivation from the FSC table, then activation from backup data, then VIN
 * writing. Backup data comes from the file read by readFSCBackup, and generateFSCBackup checks for
 * deploy transactions already in the TAL.
 */
package com.torvatec.psdz.tal;

import com.torvatec.psdz.api.data.ProcessClass;
import com.torvatec.psdz.api.data.SGBMID;
import com.torvatec.psdz.api.data.SVT;
import com.torvatec.psdz.api.data.VIN;
import com.torvatec.psdz.api.data.ecu.DiagAddress;
import com.torvatec.psdz.api.data.ecu.ECU;
import com.torvatec.psdz.api.data.ecu.ECUIdentifier;
import com.torvatec.psdz.api.data.svb.FSC;
import com.torvatec.psdz.api.data.svb.FSCECU;
import com.torvatec.psdz.api.data.svb.FSCTable;
import com.torvatec.psdz.api.data.swt.FSCSStatus;
import com.torvatec.psdz.api.data.swt.SWTAction;
import com.torvatec.psdz.api.data.swt.SWTActionType;
import com.torvatec.psdz.api.data.swt.SWTApplication;
import com.torvatec.psdz.api.data.swt.SWTApplicationID;
import com.torvatec.psdz.api.data.swt.SWTECU;
import com.torvatec.psdz.api.data.tal.FSCDeploy;
import com.torvatec.psdz.api.data.tal.FSCDeployTA;
import com.torvatec.psdz.api.data.tal.TA;
import com.torvatec.psdz.api.data.tal.TACategories;
import com.torvatec.psdz.api.data.tal.TAL;
import com.torvatec.psdz.api.data.tal.TALLine;
import com.torvatec.psdz.api.data.tal.talfilter.TALFilter;
import com.torvatec.psdz.api.exceptions.PSdZArgumentException;
import com.torvatec.psdz.api.exceptions.context.ContextCategory;
import com.torvatec.psdz.api.exceptions.context.ExecutionContext;
import com.torvatec.psdz.api.impl.api.internal.ConfigurationBCI;
import com.torvatec.psdz.backupdata.FSCBackupData;
import com.torvatec.psdz.common.base.LoggerFactory;
import com.torvatec.psdz.common.base.Precondition;
import com.torvatec.psdz.common.base.codes.PSdZErrorCodes;
import com.torvatec.psdz.common.registry.Registry;
import com.torvatec.psdz.core.common.data.tal.BaseVariants;
import com.google.common.annotations.VisibleForTesting;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.List;
import java.util.Set;

import javax.annotation.Nonnull;

import org.apache.log4j.Logger;
import org.xml.sax.InputSource;

public class FscGenerator {
    private static final Logger S_LOGGER = LoggerFactory.create();
    /**
     * Name of the backup file looked up inside the directory passed to readFSCBackup.
     */
    private static final String FSC_BACKUP_BAK = "FSCBackup.bak";
    /**
     * Resolved from the registry once per instance, at construction. It translates between
     * application IDs and SGBM IDs and answers the isFCFN check during deactivation.
     */
    private final ConfigurationBCI mConfiguration = Registry.getInstance().get(ConfigurationBCI.class);
    /**
     * ECUs that get no FSC activation. Their non-functional applications in ACCEPTED, IMPORTED or
     * REJECTED state are deactivated. Membership is tested by ECUIdentifier equality.
     */
    private final Set<ECUIdentifier> mECUsToBeDeinstalled;
    /**
     * Gates every generated TA: an ECU is processed when isAllowed or mustBeGenerated holds for
     * its diagnostic address. mustBeGenerated also forces TAs that the status checks would
     * otherwise skip.
     */
    private final TALFilter mTalFilter;

    public FscGenerator(TALFilter pTalFilter, Set<ECUIdentifier> pECUsToBeDeinstalled) {
        mTalFilter = pTalFilter;
        mECUsToBeDeinstalled = pECUsToBeDeinstalled;
    }

    /**
     * Runs the deploy steps in a fixed order on one TAL. The order matters: the backup step skips
     * ECUs that already have deploy TAs, and the VIN step skips ECUs whose deploy line already has
     * a TA of action type 1, 2, 3 or 6. pFSCBackup must not be null, because the backup step
     * iterates over it.
     */
    void generateFSCDeploy(TAL pAddTo, SWTAction pSWTAction, FSCBackupData pFSCBackup, SVT pSVTSoll, FSCTable pFSCTable,
            VIN vinFromFa) {
        S_LOGGER.trace("start of generateFSCdeploy\n");

        // A missing table only skips table-driven activation and deactivation; backup activation
        // and VIN writing still run.
        if (pFSCTable == null) {
            S_LOGGER.warn("FSCTable is null");
        } else {
            generateActivationAndDeactivation(pAddTo, pSWTAction, pSVTSoll, pFSCTable, pFSCBackup);
        }

        generateBackupForSollSWTECUs(pAddTo, pSWTAction, pSVTSoll, pFSCBackup);

        generateWriteVinIfNeeded(pAddTo, pSWTAction, vinFromFa);

        S_LOGGER.trace("end of generateFSCdeploy\n");
    }

    /**
     * Copies the SWT action directly into deploy TAs, one per application, keeping each
     * application's action type, FSC, certificate and position. Write-VIN applications are left
     * out; a single write-VIN TA is appended instead when the FA VIN differs. A null action yields
     * nothing.
     */
    void generateFSCDeploy(TAL pAddTo, SWTAction pSWTAction, VIN vinFromFA) {
        if (pSWTAction == null) {
            return;
        }

        for (final SWTECU swtecu : pSWTAction.getSWTECUs()) {
            boolean isAllowed =
                    mTalFilter.isAllowed(swtecu.getECUIdentifier().getDiagAddress(), TACategories.FSC_DEPLOY, null, null);
            boolean mustBeGen = mTalFilter.mustBeGenerated(swtecu.getECUIdentifier().getDiagAddress(),
                                                           TACategories.FSC_DEPLOY, null, null);
            // Either flag admits the ECU; it is skipped only when both are false.
            if (isAllowed || mustBeGen) {
                for (final SWTApplication swtApplication : swtecu.getSWTApplications()) {
                    if (swtApplication.getSWTActionType() != SWTActionType.TYPE_WRITE_VIN) {
                        pAddTo.createFSCDeployTA(swtecu.getECUIdentifier(), swtApplication.getSWTApplicationID(),
                                                 swtApplication.getSWTActionType(), swtApplication.getFSC(),
                                                 swtApplication.getFSCCert(), swtApplication.getPosition(), false);
                    }
                }

                // String.equalsIgnoreCase returns false for a null argument, so an ECU without a
                // stored VIN also gets a write-VIN TA.
                if (vinFromFA != null && !vinFromFA.getVIN().equalsIgnoreCase(swtecu.getVIN())) {
                    final TALLine talLineFscDeployforEcu =
                        pAddTo.getTALLineNoCreate(swtecu.getECUIdentifier(), TACategories.FSC_DEPLOY);
                       // Skips the write when a TA on this line already has action type 1, 2, 3 or
                       // 6, including a TA just created by the loop above.
                       if (talLineFscDeployforEcu == null
                            || !containsSWTActionTypeThatWouldWriteVinImplicitlyOrExplicitly(
                                    talLineFscDeployforEcu)) {
                        // The position is the number of TAs already on the line: a line with 3 TAs
                        // gives position 3, and no line gives 0.
                        pAddTo.createFSCDeployTA(swtecu.getECUIdentifier(), null, SWTActionType.TYPE_WRITE_VIN, null, null, 
                            talLineFscDeployforEcu == null ? 0 : talLineFscDeployforEcu.getFSCDeploy().getTAs().size());
                    }
                }
            }
        }
    }

    /**
     * Adds activations from the FSC backup for each backed-up ECU. The target SVT ECU is matched
     * by the offset of its first diagnostic address. A backup ECU with no match aborts generation
     * with FSCECU_IN_FSCTABLE_IS_NOT_PART_OF_SVTSOLL. The filter is asked about the target ECU's
     * first address, not the backup's.
     */
    private void generateBackupForSollSWTECUs(TAL pTAL, SWTAction pSWTAction, SVT pSVTSoll, FSCBackupData pFSCBackup) {
        S_LOGGER.trace("generate backup\n");

        for (final SWTECU swtecu : pFSCBackup.getSWTECUs()) {
            ECU ecu = null;
            for (final ECU candidate : pSVTSoll.getECUList()) {
                // get(0) requires every SVT ECU to have at least one diagnostic address.
                if (candidate.getDiagAddresses().get(0).getOffsetAsInt() == swtecu
                        .getECUIdentifier().getDiagAddress().getOffsetAsInt()) {
                    ecu = candidate;
                    break;
                }
            }

            if (ecu == null) {
                throw new PSdZArgumentException(PSdZErrorCodes.FSCECU_IN_FSCTABLE_IS_NOT_PART_OF_SVTSOLL,
                        new ExecutionContext(ContextCategory.TAL, swtecu.getECUIdentifier()));
            }
            final DiagAddress da = ecu.getDiagAddresses().get(0);
            boolean isAllowed = mTalFilter.isAllowed(da, TACategories.FSC_DEPLOY, null, null);
            boolean mustBeGen = mTalFilter.mustBeGenerated(da, TACategories.FSC_DEPLOY, null, null);
            if (!isAllowed && !mustBeGen) {
                S_LOGGER.trace("was not allowed backup: " + mustBeGen + " " + isAllowed + "\n");
                continue;
            }

            generateBackup(pSWTAction, pTAL, swtecu, da, mustBeGen);
        }
    }

    /**
     * Considers only backed-up applications whose SGBM ID has process class PC_FCFN or PC_FCFA.
     * With a SWT action, the application state read from the vehicle replaces the backup entry,
     * and an application the action does not list is skipped. Without an action, the backup entry
     * itself decides the TA.
     */
    private void generateBackup(SWTAction pSWTAction, TAL pTAL, SWTECU swtecu, final DiagAddress da,
            boolean mustBeGen) {
        S_LOGGER.trace("generate backup is to be done\n");
        for (int j = 0; j < swtecu.getSWTApplications().size(); j++) {
            S_LOGGER.trace("generate backup is to be done PT01\n");
            final SWTApplication swtApplication = swtecu.getSWTApplications().get(j);
            final SGBMID id = this.mConfiguration.requestSGBMID(swtApplication.getSWTApplicationID());
            if ((id.getProcessClass().equals(ProcessClass.PC_FCFN)) || (id.getProcessClass().equals(ProcessClass.PC_FCFA))) {
                SWTApplication is = swtApplication;
                if (pSWTAction != null) {
                    is = pSWTAction.getSWTApplication(swtecu.getECUIdentifier().getDiagAddress(), swtApplication
                            .getSWTApplicationID());
                }

                // Re-scanned for each application. Once any TAL line for this diagnostic address
                // holds deploy TAs, whether from earlier steps or from this loop, no further
                // activation is added for the ECU.
                boolean taAlreadyCreated = false;
                for (final TALLine talLine : pTAL.getTALLines()) {
                    if (da.equals(talLine.getECUIdentifier().getDiagAddress())) {
                        final FSCDeploy genfscdeploy = talLine.getFSCDeploy();
                        if (!genfscdeploy.getTAs().isEmpty()) {
                            taAlreadyCreated = true;
                        }
                    }
                }

                if (is != null && !taAlreadyCreated) {
                    createFSCDeployActivateTA(pTAL, swtecu.getECUIdentifier(), is, mustBeGen);
                }
            }
        }
    }

    /**
     * Appends a write-VIN TA for each allowed ECU of the SWT action whose stored VIN differs
     * case-insensitively from the FA VIN. It is skipped when the ECU's deploy line already has a
     * TA of action type 1, 2, 3 or 6. A null VIN, a null action or an empty ECU list adds nothing.
     */
    private void generateWriteVinIfNeeded(TAL pAddTo, SWTAction pSWTAction, VIN vinFromFA) {
        if (vinFromFA == null) {
            return;
        }
        S_LOGGER.trace("generate write VIN fsc\n");
        if (pSWTAction != null) {
            final List<SWTECU> swtecUs = pSWTAction.getSWTECUs();
            if ((swtecUs != null) && !swtecUs.isEmpty()) {
                for (final SWTECU swtEcu : swtecUs) {
                    if (vinFromFA.getVIN().equalsIgnoreCase(swtEcu.getVIN())) {
                        S_LOGGER.debug("No need to write VIN for " + swtEcu.getECUIdentifier());
                        continue;
                    }
                    boolean isAllowed = mTalFilter.isAllowed(swtEcu.getECUIdentifier().getDiagAddress(),
                            TACategories.FSC_DEPLOY, null, null);
                    boolean mustBeGen = mTalFilter.mustBeGenerated(swtEcu.getECUIdentifier().getDiagAddress(),
                            TACategories.FSC_DEPLOY, null, null);
                    if (!isAllowed && !mustBeGen) {
                        S_LOGGER.trace("was not allowed: " + mustBeGen + " " + isAllowed + "\n");
                        continue;
                    }
                    final TALLine talLineFscDeployforEcu = 
                        pAddTo.getTALLineNoCreate(swtEcu.getECUIdentifier(), TACategories.FSC_DEPLOY);
                    if (talLineFscDeployforEcu != null 
                            && containsSWTActionTypeThatWouldWriteVinImplicitlyOrExplicitly(talLineFscDeployforEcu)) {
                        continue;
                    }
                    // Position is the count of TAs already on the line, or 0 when the ECU has no
                    // deploy line yet.
                    pAddTo.createFSCDeployTA(swtEcu.getECUIdentifier(), null, SWTActionType.TYPE_WRITE_VIN,
                        null, null, talLineFscDeployforEcu == null ? 0 
                            : talLineFscDeployforEcu.getFSCDeploy().getTAs().size());
                }
            } else {
                S_LOGGER.debug("No elements available for generate write VIN fsc.");
            }
        } else {
            S_LOGGER.debug("nothing to do in generate write VIN fsc\n");
        }
    }

    /**
     * Checks each TA on the line and returns at the first action type code counted as implicit (1,
     * 2, 3) or explicit (6). The cast assumes the deploy line holds only FSCDeployTA instances.
     */
    private boolean containsSWTActionTypeThatWouldWriteVinImplicitlyOrExplicitly(@Nonnull final TALLine talLineFscDeployforEcu) {
        Precondition.notNull(talLineFscDeployforEcu, "talLineFscDeployforEcu");
        for (final TA currentTa : talLineFscDeployforEcu.getFSCDeploy().getTAs()) {
            FSCDeployTA currentFscTa = (FSCDeployTA) currentTa;
            SWTActionType currentSwtActionType = currentFscTa.getAction();

            if (wouldWriteVinImplicitly(currentSwtActionType)
                || wouldWriteVinExplicitly(currentSwtActionType)) {
                return true;
            } 
        }
        return false;
    }
    
    private boolean wouldWriteVinImplicitly(@Nonnull final SWTActionType currentSwtActionType) {
        return ((currentSwtActionType.getType() == 1) 
            || (currentSwtActionType.getType() == 2)
            || (currentSwtActionType.getType() == 3));
    }
    
    private boolean wouldWriteVinExplicitly(@Nonnull final SWTActionType currentSwtActionType) {
        return (currentSwtActionType.getType() == 6);
    }

    /**
     * True only for an application present in the vehicle with status IMPORTED when generation is
     * not forced. For example, IMPORTED with mustBeGen false gives true, IMPORTED with mustBeGen
     * true gives false, and a null application gives false.
     */
    @VisibleForTesting
    static boolean isActivateUpdateConditionMet(final boolean mustBeGen, final SWTApplication swtAppInECU) {
        final boolean storedInVehicle = swtAppInECU != null;
        if (!storedInVehicle) {
            return false;
        }
        final boolean hasStatusImported = FSCSStatus.STATUS_IMPORTED.equals(swtAppInECU.getFSCSStatus());
        if ((storedInVehicle) && (hasStatusImported) && (!mustBeGen)) {
            return true;
        }
        return false;
    }

    /**
     * True for an application missing from the vehicle, for any status other than ACCEPTED, or
     * whenever generation is forced, so it is false only for an ACCEPTED application with
     * mustBeGen false. addFSCDeployTAs checks the update condition first, so there an unforced
     * IMPORTED application never reaches this check.
     */
    @VisibleForTesting
    static boolean isActivateUpgradeConditionMet(final boolean mustBeGen, final SWTApplication swtAppInECU) {
        final boolean notStoredInVehicle = swtAppInECU == null;
        if (notStoredInVehicle) {
            return true;
        }
        final boolean hasNotStatusAccepted = !FSCSStatus.STATUS_ACCEPTED.equals(swtAppInECU.getFSCSStatus());
        if (notStoredInVehicle || (hasNotStatusAccepted) || (mustBeGen)) {
            return true;
        }
        return false;
    }

    /**
     * Reads FSCBackup.bak from the given directory as XML. A missing file yields empty backup data
     * rather than an error. Any IOException, including one raised while opening the file, is
     * rethrown as PSdZArgumentException with IO_ERROR_DURING_BACKUP_READ.
     */
    FSCBackupData readFSCBackup(File pBackupPath) {
        final File backupFile = new File(pBackupPath, FSC_BACKUP_BAK);
        try {
            if (!backupFile.exists()) {
                return new FSCBackupData();
            }
            final FileInputStream fis = new FileInputStream(backupFile);
            final InputSource is = new InputSource(fis);
            final FSCBackupData fbd = new FSCBackupData();
            fbd.parseXML(is);
            fis.close();
            return fbd;
        } catch (IOException io) {
            throw new PSdZArgumentException(PSdZErrorCodes.IO_ERROR_DURING_BACKUP_READ, io);
        }
    }

    /**
     * Adds backup TAs for applications of the SWT action. An application is backed up when the
     * FSC_BACKUP filter forces it, or when it has no entry in the backup data and the TAL already
     * holds a deploy TA for the ECU. In both cases it must report isBackupPossible. Because of the
     * containsTA check, unforced backups appear only if deploy TAs were added before this call.
     */
    void generateFSCBackup(TAL pAddTo, SWTAction pSWTAction, FSCBackupData pFSCBackup) {

        if (pSWTAction == null) {
            return;
        }
        Precondition.notNull(pSWTAction.getSWTECUs(), "pSWTAction.getSWTECUs");

        Precondition.notNull(mTalFilter, "pTALFilter");

        for (final SWTECU swtecu : pSWTAction.getSWTECUs()) {
            boolean isAllowed = mTalFilter.isAllowed(swtecu.getECUIdentifier().getDiagAddress(),
                    TACategories.FSC_BACKUP, null, null);
            boolean mustBeGen = mTalFilter.mustBeGenerated(swtecu.getECUIdentifier().getDiagAddress(),
                    TACategories.FSC_BACKUP, null, null);
            // Filtering here uses FSC_BACKUP, independent of the deploy flags.
            if (isAllowed || mustBeGen) {
                Precondition.notNull(swtecu.getSWTApplications(), "swtecu.getSWTApplications");

                for (final SWTApplication swtApplication : swtecu.getSWTApplications()) {
                    Precondition.notNull(swtApplication, "SWTApplication");

                    final SWTApplication swtappBackup = pFSCBackup.getSWTApplication(
                            swtecu.getECUIdentifier().getDiagAddress(), swtApplication.getSWTApplicationID());
                    final boolean containsFSCDeploy =
                            pAddTo.containsTA(swtecu.getECUIdentifier(), TACategories.FSC_DEPLOY);
                    // Example: an application already in the backup data, with mustBeGen false, is
                    // not backed up again even if a deploy TA exists.
                    if ((swtappBackup == null && containsFSCDeploy) || mustBeGen) {
                        if (swtApplication.isBackupPossible()) {
                            pAddTo.createFSCBackupTA(swtecu.getECUIdentifier(), swtApplication.getSWTApplicationID(),
                                    swtApplication.getFSC(), swtApplication.getFSCCert());
                        }
                    }
                }
            }
        }
    }

    /**
     * Creates deploy TAs for a given list of applications against pSVTist. Each application's
     * diagnostic address comes from its application number via getDaForAn. Every ECU whose primary
     * address has the same offset gets a TA keyed by that ECU's primary key, carrying the
     * application's own action type, FSC, certificate and position.
     */
    void calculateFSCDeploy(TAL pAddTo, List<SWTApplication> pSWTApplications, SVT pSVTist) {
        final ConfigurationBCI config = Registry.getInstance().get(ConfigurationBCI.class);
        for (final SWTApplication swtApplication : pSWTApplications) {
            final DiagAddress da = new DiagAddress(
                    config.getDaForAn(swtApplication.getSWTApplicationID().getApplicationNumber()));
            final List<ECU> ecus = pSVTist.getECUList();
            for (final ECU ecu : ecus) {
                if (ecu.getPrimaryDiagAddress().getOffsetAsInt() == da.getOffsetAsInt()) {
                    boolean isAllowed = mTalFilter.isAllowed(ecu.getPrimaryDiagAddress(),
                            TACategories.FSC_DEPLOY, null, null);
                    boolean mustBeGen = mTalFilter.mustBeGenerated(ecu.getPrimaryDiagAddress(),
                            TACategories.FSC_DEPLOY, null, null);
                    if (!isAllowed && !mustBeGen) {
                        continue;
                    }
                    pAddTo.createFSCDeployTA(ecu.getPrimaryKey(), swtApplication.getSWTApplicationID(),
                            swtApplication.getSWTActionType(), swtApplication.getFSC(), swtApplication.getFSCCert(),
                            swtApplication.getPosition(), false);
                }
            }
        }
    }

    /**
     * Deactivation needs a SWT action because it works from the applications the vehicle reported;
     * activation also runs without one.
     */
    private void generateActivationAndDeactivation(TAL pAddTo, SWTAction pSWTAction, SVT pSVTSoll, FSCTable pFSCTable,
            FSCBackupData pFSCBackup) {
        S_LOGGER.trace("generate activation\n");
        generateActivationForFSCECUs(pAddTo, pSWTAction, pSVTSoll, pFSCTable, pFSCBackup);

        S_LOGGER.trace("generate deactivation\n");
        if (pSWTAction != null) {
            generateDeactivationForFSCs(pAddTo, pSWTAction, pFSCTable);
        }
    }

    /**
     * Walks the FSC table's ECUs. When a SWT action exists, a table ECU absent from it is skipped,
     * so only ECUs listed in the action get activations; without an action, each table ECU is
     * processed. The table ECU must exist in the target SVT by first-address offset, or generation
     * aborts.
     */
    private void generateActivationForFSCECUs(TAL pTAL, SWTAction pSWTAction, SVT pSVTSoll, FSCTable pFSCTable,
            FSCBackupData pFSCBackup) {
        for (final FSCECU fscEcu : pFSCTable.getFSCECUs()) {
            final SWTECU swtEcu = getSWTECUFromSWTAction(pSWTAction, fscEcu.getDiagAddress());

            final boolean restrictFSCGenerationForNonRespondingEcu = (pSWTAction != null) && (swtEcu == null);

            if (restrictFSCGenerationForNonRespondingEcu) {
                continue;
            }
            ECU ecu = null;
            for (final ECU candidate : pSVTSoll.getECUList()) {
                if (candidate.getDiagAddresses().get(0).getOffsetAsInt() == fscEcu.getDiagAddress()
                        .getOffsetAsInt()) {
                    ecu = candidate;
                    break;
                }
            }
            if (ecu == null) {
                throw new PSdZArgumentException(PSdZErrorCodes.FSCECU_IN_FSCTABLE_IS_NOT_PART_OF_SVTSOLL,
                        new ExecutionContext(ContextCategory.TAL, fscEcu.getDiagAddress().getOffsetAsInt()));
            }
            // The identifier is rebuilt from the target ECU's first address and base variant; this
            // is the key later compared with the deinstall set.
            final String baseVariant = BaseVariants.getBaseVariant(ecu, getClass()).getName();
            final DiagAddress da = ecu.getDiagAddresses().get(0);
            final ECUIdentifier ecuid = new ECUIdentifier(da, baseVariant);
            boolean isAllowed = mTalFilter.isAllowed(da, TACategories.FSC_DEPLOY, null, null);
            boolean mustBeGen = mTalFilter.mustBeGenerated(da, TACategories.FSC_DEPLOY, null, null);
            if (!isAllowed && !mustBeGen) {
                S_LOGGER.trace("was not allowed: " + mustBeGen + " " + isAllowed + "\n");
                continue;
            }

            generateActivation(pTAL, pSWTAction, pFSCBackup, fscEcu, baseVariant, da, ecuid, mustBeGen);
        }
    }

    /**
     * The SWT ECU is looked up again by the target address. That address has the same offset as
     * the table entry, so this gives the caller's match, or null without an action. ECUs in the
     * deinstall set get no activation.
     */
    private void generateActivation(TAL pAddTo, SWTAction pSWTAction, FSCBackupData pFSCBackup, final FSCECU fscEcu,
            final String baseVariant, final DiagAddress da, final ECUIdentifier ecuid, boolean mustBeGen) {
        S_LOGGER.trace("generate activation is to be done\n");
        SWTECU swtecu = null;
        if (pSWTAction != null) {
            S_LOGGER.trace("SWTAction was not null\n");
            swtecu = getSWTECUFromSWTAction(pSWTAction, da);
        } else {
            S_LOGGER.trace("SWTAction was null\n");
        }

        if (mECUsToBeDeinstalled.contains(ecuid)) {
            // do not generate ta for FSC ECUs to be deinstalled
            return;
        }
        S_LOGGER.trace("We have an SWTECU and this is not deinstalled\n");

        addTAForEveryFSC(pAddTo, pFSCBackup, fscEcu, baseVariant, da, ecuid, mustBeGen, swtecu);
    }

    /**
     * Decides per ordered FSC. Without a backup entry, the table FSC drives the choice between
     * update and upgrade in addFSCDeployTAs, and the lookup by id must succeed or generation
     * aborts with NEITHER_BACKUP_NOR_BESTELL_INFO_AVAILABLE. With a backup entry, the backup is
     * activated only when the vehicle has the application in a state other than ACCEPTED, or when
     * generation is forced.
     */
    private void addTAForEveryFSC(TAL pTAL, FSCBackupData pFSCBackup, final FSCECU fscEcu, final String baseVariant,
            final DiagAddress da, final ECUIdentifier ecuid, boolean mustBeGen, final SWTECU swtecu) {
        for (final FSC fsc : fscEcu.getFSCs()) {
            final SGBMID id = fsc.getID();
            final SWTApplicationID swid = this.mConfiguration.requestSWID(id);
            // Null when there is no SWT ECU or it does not list this application; the condition
            // checks treat that as not stored in the vehicle.
            final SWTApplication swtAppInECU = lookupSWTAppliction(swid, swtecu);

            SWTApplication backup = pFSCBackup.getSWTApplication(da, swid);
            if (backup == null) {
                if (fscEcu.getFSC(id) == null) {
                    throw new PSdZArgumentException(PSdZErrorCodes.NEITHER_BACKUP_NOR_BESTELL_INFO_AVAILABLE,
                            new ExecutionContext(ContextCategory.TAL, fscEcu.getDiagAddress().getOffsetAsInt(),
                            baseVariant));
                }
                addFSCDeployTAs(pTAL, ecuid, mustBeGen, fsc, swid, swtAppInECU);
            } else {
                // Examples: with a backup present and mustBeGen false, vehicle status ACCEPTED
                // gives no TA, IMPORTED gives an update via createFSCDeployActivateTA, and no
                // vehicle entry gives no TA.
                if ((swtAppInECU != null && !FSCSStatus.STATUS_ACCEPTED.equals(swtAppInECU.getFSCSStatus()))
                        || mustBeGen) {
                    this.createFSCDeployActivateTA(pTAL, ecuid, backup, mustBeGen);
                    S_LOGGER.trace("FSC was created Point 03!\n");
                } else {
                    S_LOGGER.trace("Backup was not null!\n");
                    if (swtAppInECU == null) {
                        S_LOGGER.trace("FSC was not created Point 02: SWTappInEcu is null\n");
                    } else {
                        S_LOGGER.trace("FSC was not created Point 02: swtAppInEcu: " + swtAppInECU.getFSCSStatus()
                                + "|" + mustBeGen + "\n");
                    }
                }
            }
        }
    }

    /**
     * An update reuses the FSC, certificate and position already in the vehicle; an upgrade sends
     * no FSC or certificate and uses position 0. Both carry the table FSC's BestellInfo. For
     * example, unforced IMPORTED gives an update, REJECTED or missing gives an upgrade, and
     * unforced ACCEPTED gives nothing.
     */
    private void addFSCDeployTAs(TAL pAddTo, final ECUIdentifier pEcuIdentifier, boolean mustBeGen, final FSC fsc,
            final SWTApplicationID swid, final SWTApplication swtAppInECU) {
        if (isActivateUpdateConditionMet(mustBeGen, swtAppInECU)) {
            // swtAppInECU is non-null here because the update condition requires it.
            final FSCDeployTA ta = (FSCDeployTA) pAddTo.createFSCDeployTA(pEcuIdentifier, swid,
                                                                          SWTActionType.TYPE_ACTIVATE_UPDATE,
                                                                          swtAppInECU.getFSC(),
                                                                          swtAppInECU.getFSCCert(),
                                                                          swtAppInECU.getPosition(),
                                                                          false);
            ta.setBestellInfo(fsc.getBestellInfo());
            S_LOGGER.trace("FSC was created Point 01!\n");
        } else if (isActivateUpgradeConditionMet(mustBeGen, swtAppInECU)) {
            final FSCDeployTA ta = (FSCDeployTA) pAddTo.createFSCDeployTA(pEcuIdentifier, swid,
                                                                          SWTActionType.TYPE_ACTIVATE_UPGRADE, null,
                                                                          null, 0, false);
            ta.setBestellInfo(fsc.getBestellInfo());
            S_LOGGER.trace("FSC was created Point 02!\n");
        } else {
            if (swtAppInECU == null) {
                S_LOGGER.trace("FSC was not created Point 01: SWTappInEcu is null\n");
            } else {
                S_LOGGER.trace("FSC was not created Point 01: swtAppInEcu: " + swtAppInECU.getFSCSStatus() + "|"
                        + mustBeGen + "\n");
            }
        }
    }

    /**
     * Builds the activation from a stored application record. Forcing yields an upgrade with the
     * record's FSC and certificate. Otherwise IMPORTED gives an update without FSC or certificate,
     * any status other than ACCEPTED gives an upgrade, and ACCEPTED gives nothing. The status is
     * dereferenced when not forced, so it must be non-null then.
     */
    private void createFSCDeployActivateTA(final TAL pTAL, final ECUIdentifier pECU,
            final SWTApplication pApplication, final boolean mustBeGenerated) {
        if (mustBeGenerated) {
            pTAL.createFSCDeployTA(pECU, pApplication.getSWTApplicationID(), SWTActionType.TYPE_ACTIVATE_UPGRADE,
                    pApplication.getFSC(), pApplication.getFSCCert(), pApplication.getPosition(), false);
        } else if (pApplication.getFSCSStatus().equals(FSCSStatus.STATUS_IMPORTED)) {
            pTAL.createFSCDeployTA(pECU, pApplication.getSWTApplicationID(), SWTActionType.TYPE_ACTIVATE_UPDATE, null,
                                   null, pApplication.getPosition(), false);
        } else if (!pApplication.getFSCSStatus().equals(FSCSStatus.STATUS_ACCEPTED)) {
            pTAL.createFSCDeployTA(pECU, pApplication.getSWTApplicationID(), SWTActionType.TYPE_ACTIVATE_UPGRADE,
                    pApplication.getFSC(), pApplication.getFSCCert(), pApplication.getPosition(), false);
        }
    }

    /**
     * Creates deactivate TAs for applications the vehicle reports. Functional (isFCFN)
     * applications and applications outside the ACCEPTED, IMPORTED and REJECTED states are left
     * alone. The rest are deactivated when the ECU is in the deinstall set, the FSC table has no
     * entry for the ECU, or the table entry lacks the application's SGBM ID.
     */
    private void generateDeactivationForFSCs(TAL pTAL, SWTAction pSWTAction, FSCTable pFSCTable) {
        for (final SWTECU swtecu : pSWTAction.getSWTECUs()) {
            final FSCECU fscecu = pFSCTable.requestFSCECU(swtecu.getECUIdentifier().getDiagAddress());
            boolean isAllowed = mTalFilter.isAllowed(swtecu.getECUIdentifier().getDiagAddress(),
                    TACategories.FSC_DEPLOY, null, null);
            boolean mustBeGen = mTalFilter.mustBeGenerated(swtecu.getECUIdentifier().getDiagAddress(),
                    TACategories.FSC_DEPLOY, null, null);
            if (!isAllowed && !mustBeGen) {
                S_LOGGER.trace("was not allowed for deactivation: " + mustBeGen + " " + isAllowed + "\n");
                continue;
            }

            for (final SWTApplication swtApplication : swtecu.getSWTApplications()) {
                final SWTApplicationID swtAppId = swtApplication.getSWTApplicationID();
                if (this.mConfiguration.isFCFN(swtAppId.getApplicationNumber())) {
                    S_LOGGER.info("do not deactivate functional SWT application " + swtAppId);
                    continue;
                }

                final FSCSStatus fscStatus = swtApplication.getFSCSStatus();
                if ((fscStatus != FSCSStatus.STATUS_ACCEPTED) && (fscStatus != FSCSStatus.STATUS_IMPORTED)
                        && (fscStatus != FSCSStatus.STATUS_REJECTED)) {
                    S_LOGGER.info("do not deactivate SWT application as status is " + fscStatus);

                    continue;
                }

                final SGBMID id = this.mConfiguration.requestSGBMID(swtApplication.getSWTApplicationID());

                // Example: an ACCEPTED application whose SGBM ID is not among this ECU's table
                // FSCs is deactivated at its current position.
                if (mECUsToBeDeinstalled.contains(swtecu.getECUIdentifier())
                        || (fscecu == null) || (fscecu.getFSC(id) == null)) {
                    S_LOGGER.info("create deactivation for SWT application " + swtAppId);

                    pTAL.createFSCDeployTA(swtecu.getECUIdentifier(), swtAppId, SWTActionType.TYPE_DEACTIVATE, null,
                                           null, swtApplication.getPosition(), true);
                }
            }
        }
    }

    /**
     * Returns the first SWT ECU whose diagnostic address offset matches, or null when the action
     * is null or nothing matches; base variants are not compared.
     */
    private SWTECU getSWTECUFromSWTAction(SWTAction pSWTAction, DiagAddress pDiagAddress) {
        if (pSWTAction != null) {
            for (final SWTECU swt : pSWTAction.getSWTECUs()) {
                if (swt.getECUIdentifier().getDiagAddress().getOffsetAsInt() == pDiagAddress.getOffsetAsInt()) {
                    return swt;
                }
            }
        }
        return null;
    }

    /**
     * Finds the first application with an equal ID on the given ECU; returns null for a null ECU
     * or no match.
     */
    private SWTApplication lookupSWTAppliction(SWTApplicationID pSWId, SWTECU pSWTECU) {
        if (pSWTECU == null) {
            return null;
        }
        for (final SWTApplication swtApp : pSWTECU.getSWTApplications()) {
            if (pSWId.equals(swtApp.getSWTApplicationID())) {
                return swtApp;
            }
        }
        return null;
    }

}
