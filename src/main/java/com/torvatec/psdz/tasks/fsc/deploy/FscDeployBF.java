/*
 * Carries out one FSC deploy transaction against a single ECU over a logical link.
 * executeFSCDeploy picks the SWID status entry whose application number matches the transaction's
 * application ID, or the first entry when the transaction carries no ID. It then runs the full,
 * light or short variant, chosen by that entry's SWT type and by whether the transaction supplies
 * a certificate. Each variant branches on the action type, checks the status values the ECU
 * reported, and issues the matching jobs through the FSC jobs interface; the SAD service is used
 * only in full mode to check a certificate read back from the ECU. Any PSdZRuntimeException raised
 * along the way becomes a warning event, an error progress event and a REPEAT result.
 */
package com.torvatec.psdz.tasks.fsc.deploy;

import com.torvatec.psdz.api.data.ecu.ECUIdentifier;
import com.torvatec.psdz.api.data.swt.FSCSCertStatus;
import com.torvatec.psdz.api.data.swt.FSCSStatus;
import com.torvatec.psdz.api.data.swt.RootCertStatus;
import com.torvatec.psdz.api.data.swt.SWIDStatus;
import com.torvatec.psdz.api.data.swt.SWSigStatus;
import com.torvatec.psdz.api.data.swt.SWTActionType;
import com.torvatec.psdz.api.data.swt.SWTApplicationID;
import com.torvatec.psdz.api.data.swt.SWTType;
import com.torvatec.psdz.api.data.swt.StatusLesenResult;
import com.torvatec.psdz.api.data.tal.FSCDeployTA;
import com.torvatec.psdz.api.events.PSdZProgrammingStatus;
import com.torvatec.psdz.api.events.PSdZProgressEvent;
import com.torvatec.psdz.api.events.PSdZWarnEvent;
import com.torvatec.psdz.api.events.ProgressInfo;
import com.torvatec.psdz.api.exceptions.PSdZArgumentException;
import com.torvatec.psdz.api.exceptions.PSdZRuntimeException;
import com.torvatec.psdz.api.exceptions.context.ContextCategory;
import com.torvatec.psdz.api.exceptions.context.ExecutionContext;
import com.torvatec.psdz.common.base.LogLevel;
import com.torvatec.psdz.common.base.LoggerFactory;
import com.torvatec.psdz.common.base.Precondition;
import com.torvatec.psdz.common.base.codes.PSdZErrorCodes;
import com.torvatec.psdz.common.base.codes.PSdZEventCodes;
import com.torvatec.psdz.event.spec.EventManagerInternal;
import com.torvatec.psdz.sad.bci.SadBCI;
import com.torvatec.psdz.vehicle.connection.bci.FscJobsBCI;
import com.torvatec.psdz.vehicle.connection.wrapper.Link;
import com.torvatec.psdz.vehicle.connection.wrapper.TAResult;
import com.torvatec.psdz.vehicle.connection.wrapper.TAReturnCode;

import org.apache.log4j.Logger;

public class FscDeployBF implements FscDeployBCI {

    private static final Logger sLogger = LoggerFactory.create();

    /**
     * Receives the warning and progress events fired when a deploy fails, and supplies the current
     * event ID for the progress event.
     */
    private final EventManagerInternal mEventManagerInternal;
    /**
     * Used only by the full variant, to check the transaction's FSC against the certificate read
     * back from the ECU.
     */
    private final SadBCI mSadBCI;
    /**
     * Issues every diagnostic job this class performs: storing certificates and FSCs, activating,
     * disabling and writing the VIN.
     */
    private final FscJobsBCI mFscBCI;

    public FscDeployBF(EventManagerInternal pEventManagerInternal,
            SadBCI pSadBCI, FscJobsBCI pFscBCI) {
        super();
        mEventManagerInternal = pEventManagerInternal;
        mSadBCI = pSadBCI;
        mFscBCI = pFscBCI;
    }

    /**
     * Starts from a SUCCESS result and replaces it with REPEAT only in the catch block, so a
     * caller learns of PSdZRuntimeException failures from the returned code rather than from a
     * thrown exception.
     */
    @Override
    public TAResult executeFSCDeploy(FSCDeployTA pTA, Link pLogicalLink,
            ECUIdentifier pECUIdentifier, StatusLesenResult pStatus, final String pVIN) {
        Precondition.notNull(pStatus, "pStatus");
        Precondition.notNull(pECUIdentifier, "pECUIdentifier");
        TAResult result;
        String baseVariant = pECUIdentifier.getBaseVariant();
        sLogger.debug("executeFSCDeploy started" + baseVariant);
        SWTType swtTypeForFSCDeploy = null;
        SWIDStatus swidStatusForFSCDeploy = null;

        // A null application ID means the transaction names none, and the loop below then takes
        // the first SWID status entry.
        final SWTApplicationID currentSwtApplicationId = pTA.getApplicationID();
        result = new TAResult(TAReturnCode.SUCCESS);
        try {
            final int swIdStatusCnt = pStatus.getSWIDStatusses().size();

            for (int idx = 0; idx < swIdStatusCnt; ++idx) {
                SWIDStatus status = pStatus.getSWIDStatusses().get(idx);

                // The first entry with an equal application number wins; later entries with the
                // same number are never considered.
                if (currentSwtApplicationId != null && status.getSWID()
                        .getApplicationNumber() == currentSwtApplicationId.getApplicationNumber()) {
                    swidStatusForFSCDeploy = status;
                    break;
                }

                if (currentSwtApplicationId == null) {
                    swidStatusForFSCDeploy = status;
                    break;
                }
            }

            // An empty status list, or a list with no matching application number, leaves the
            // selection null and aborts with an argument exception before any job is sent.
            if (swidStatusForFSCDeploy == null) {
                throw new PSdZArgumentException(
                        PSdZErrorCodes.APPLICATION_ID_FROM_TAL_TRANSACTION_NOT_FOUND_IN_ECU_SWT_STATUS,
                        new ExecutionContext(ContextCategory.TAL, pECUIdentifier));
            } else {
                swtTypeForFSCDeploy = swidStatusForFSCDeploy.getSWTType();
            }
            // A zero-length certificate forces light mode whatever SWT type the ECU reports; for
            // example, a TYPE_FULL entry with an empty certificate skips the full and short
            // branches and runs only the light branch. At most one branch runs, and a type other
            // than these three with a certificate present runs none while the result stays
            // SUCCESS.
            boolean useLightDeployMode = pTA.getFSCCert().length == 0;
            if (swtTypeForFSCDeploy == SWTType.TYPE_FULL && !useLightDeployMode) {
                executeFSCFullDeploy(pTA, pLogicalLink, pECUIdentifier, pStatus,
                        swidStatusForFSCDeploy, pVIN);
            }
            if (swtTypeForFSCDeploy == SWTType.TYPE_LIGHT || useLightDeployMode) {
                executeFSCLightDeploy(pTA, pLogicalLink, pECUIdentifier, pStatus,
                        swidStatusForFSCDeploy, pVIN);
            }
            if (swtTypeForFSCDeploy == SWTType.TYPE_SHORT && !useLightDeployMode) {
                executeFSCShortDeploy(pTA, pLogicalLink, pECUIdentifier, pStatus,
                        swidStatusForFSCDeploy, pVIN);
            }
        } catch (PSdZRuntimeException ex) {// report the failure and return a REPEAT result
            // The failure is logged, then reported both as a warning event and as a progress event
            // marked finished with error for the FSC deploy step.
            sLogger.warn("executeFSCDeploy for " + baseVariant + " failed: " + ex);
            mEventManagerInternal.firePSdZEvent(new PSdZWarnEvent(FscDeployBF.this, ex,
                    PSdZEventCodes.EXECUTE_FSCDEPLOY_FAILED, pECUIdentifier));
            mEventManagerInternal.firePSdZEvent(new PSdZProgressEvent(FscDeployBF.this,
                    PSdZEventCodes.EXECUTE_FSCDEPLOY_FAILED, ProgressInfo.ACTION_FINISHED_WITH_ERROR,
                    PSdZProgrammingStatus.performECUFSCDeploy, pECUIdentifier,
                    mEventManagerInternal.getCurrentEventID()));
            // The exception is carried in the result so the caller can report the cause together
            // with the REPEAT code.
            result = new TAResult(TAReturnCode.REPEAT, ex);
        } finally {
            sLogger.debug("executeFSCDeploy finished for " + baseVariant);
        }
        return result;
    }

    /**
     * Full mode requires both the root certificate status and the software signature status to be
     * accepted before any activate action. It makes sure the ECU holds a usable certificate, then
     * stores the FSC and activates, as the action type dictates.
     */
    private void executeFSCFullDeploy(FSCDeployTA pTA, Link pLogicalLink,
            ECUIdentifier pECUIdentifier, StatusLesenResult pStatus, SWIDStatus pSWIDStatus,
            final String pVIN) {
        Precondition.notNull(pStatus, "pStatus");
        Precondition.notNull(pECUIdentifier, "pECUIdentifier");
        int diagAdress = pECUIdentifier.getDiagAddress().getOffsetAsInt();

        String basevariant = pECUIdentifier.getBaseVariant();
        // UPGRADE enters both inner blocks below, so it stores first and then activates; STORE
        // only stores and UPDATE only activates.
        if (pTA.getAction() == SWTActionType.TYPE_ACTIVATE_STORE
                || pTA.getAction() == SWTActionType.TYPE_ACTIVATE_UPDATE
                || pTA.getAction() == SWTActionType.TYPE_ACTIVATE_UPGRADE) {
            if (pStatus.getRootCertStatus() != RootCertStatus.STATUS_ACCEPTED) {
                throw new PSdZArgumentException(PSdZErrorCodes.WRONG_ROOT_CERTIFICATE_STATUS__,
                        new ExecutionContext(ContextCategory.TAL, pECUIdentifier),
                        new Object[] { pStatus.getRootCertStatus().getAsString() });
            }
            if (pStatus.getSWSigStatus() != SWSigStatus.STATUS_ACCEPTED) {
                throw new PSdZArgumentException(PSdZErrorCodes.WRONG_SW_SIGNATURE_STATUS__,
                        new ExecutionContext(ContextCategory.TAL, pECUIdentifier),
                        new Object[] { pStatus.getSWSigStatus().getAsString() });
            }
            if (pTA.getAction() == SWTActionType.TYPE_ACTIVATE_STORE
                    || pTA.getAction() == SWTActionType.TYPE_ACTIVATE_UPGRADE) {
                // If the ECU does not report its certificate as accepted, the certificate from the
                // transaction is written directly; otherwise the stored certificate is read back
                // and replaced only when it fails the check against the FSC.
                if (pSWIDStatus.getFSCSCertStatus() != FSCSCertStatus.STATUS_ACCEPTED) {
                    if (pTA.getFSCCert().length == 0) {
                        throw new PSdZArgumentException(
                                PSdZErrorCodes.FSCSCERT_NEEDED_BUT_NOT_SUPPLIED,
                                new ExecutionContext(ContextCategory.TAL, pECUIdentifier));
                    }
                    // performSWTfullStoreCert
                    mFscBCI.performSWTfullStoreCert(pLogicalLink, pECUIdentifier,
                            pSWIDStatus.getSWID(), pTA.getFSCCert());
                } else {
                    // performSWTfullGetFSCSCert
                    byte[] fscsCertificate = mFscBCI.performSWTfullGetFSCSCert(pLogicalLink,
                            pECUIdentifier, pSWIDStatus.getSWID());

                    // call checkFSCCertificate
                    sLogger.log(LogLevel.SEC_TIMING, "checkFSCCertificate started");
                    // The SEC_TIMING log lines around this call bracket the duration of the SAD
                    // certificate check.
                    boolean fscsCertOK = mSadBCI.checkFSCCertificate(pTA.getFSC(), fscsCertificate);
                    sLogger.log(LogLevel.SEC_TIMING, "checkFSCCertificate finished");
                    if (!fscsCertOK) {
                        if (pTA.getFSCCert().length == 0) {
                            throw new PSdZArgumentException(
                                    PSdZErrorCodes.FSCSCERT_NEEDED_BUT_NOT_SUPPLIED,
                                    new ExecutionContext(ContextCategory.TAL, diagAdress,
                                            basevariant));
                        }
                        mFscBCI.performSWTfullStoreCert(pLogicalLink, pECUIdentifier,
                                pSWIDStatus.getSWID(), pTA.getFSCCert());
                    }
                }
                // This check runs after any certificate store, so a transaction without an FSC can
                // fail after the certificate has already been written to the ECU.
                if (pTA.getFSC().length == 0) {
                    throw new PSdZArgumentException(PSdZErrorCodes.FSC_NEEDED_BUT_NOT_SUPPLIED,
                            new ExecutionContext(ContextCategory.TAL, diagAdress, basevariant));
                }
                // call performSWTfullStoreFSC
                mFscBCI.performSWTfullStoreFSC(pLogicalLink, pECUIdentifier, pSWIDStatus.getSWID(),
                        pTA.getFSC());
            }

            if (pTA.getAction() == SWTActionType.TYPE_ACTIVATE_UPDATE
                    || pTA.getAction() == SWTActionType.TYPE_ACTIVATE_UPGRADE) {
                // Activation is sent with the VIN passed into executeFSCDeploy.
                mFscBCI.performSWTfullActivate(pLogicalLink, pECUIdentifier, pSWIDStatus.getSWID(),
                        pVIN);
            }

        }

        // Only the FSC statuses ACCEPTED, IMPORTED and REJECTED count as disableable; any other
        // status aborts with NO_DISABLEABLE_FSC_AVAILABLE.
        if (pTA.getAction() == SWTActionType.TYPE_DEACTIVATE) {

            if (pSWIDStatus.getFSCStatus() == FSCSStatus.STATUS_ACCEPTED
                    || pSWIDStatus.getFSCStatus() == FSCSStatus.STATUS_IMPORTED
                    || pSWIDStatus.getFSCStatus() == FSCSStatus.STATUS_REJECTED) {
                // performSWTfullDisableFSC
                mFscBCI.performSWTfullDisableFSC(pLogicalLink, pECUIdentifier,
                        pSWIDStatus.getSWID());
            } else {
                throw new PSdZArgumentException(PSdZErrorCodes.NO_DISABLEABLE_FSC_AVAILABLE,
                        new ExecutionContext(ContextCategory.TAL, pECUIdentifier));
            }

        }

        // Writing the VIN does not depend on any status check and uses the same job in all three
        // modes.
        if (pTA.getAction() == SWTActionType.TYPE_WRITE_VIN) {
            mFscBCI.performWriteVin(pLogicalLink, pECUIdentifier, pVIN);
        }

    }

    /**
     * Light mode checks only the software signature status, with no root certificate or
     * certificate handling, and otherwise uses the same split by action type as full mode, with
     * the light jobs.
     */
    private void executeFSCLightDeploy(FSCDeployTA pTA, Link pLogicalLink,
            ECUIdentifier pECUIdentifier, StatusLesenResult pStatus, SWIDStatus pSWIDStatus,
            final String pVIN) {
        Precondition.notNull(pStatus, "pStatus");
        Precondition.notNull(pECUIdentifier, "pECUIdentifier");
        // The diagnostic address and base variant are used only in the error context when the FSC
        // is missing.
        int diagAdress = pECUIdentifier.getDiagAddress().getOffsetAsInt();
        String basevariant = pECUIdentifier.getBaseVariant();

        if (pTA.getAction() == SWTActionType.TYPE_ACTIVATE_STORE
                || pTA.getAction() == SWTActionType.TYPE_ACTIVATE_UPDATE
                || pTA.getAction() == SWTActionType.TYPE_ACTIVATE_UPGRADE) {
            if (pStatus.getSWSigStatus() != SWSigStatus.STATUS_ACCEPTED) {
                throw new PSdZArgumentException(PSdZErrorCodes.WRONG_SW_SIGNATURE_STATUS__,
                        new ExecutionContext(ContextCategory.TAL, pECUIdentifier),
                        new Object[] { pStatus.getSWSigStatus().getAsString() });
            }
            // UPGRADE stores the FSC here and then also activates in the next block.
            if (pTA.getAction() == SWTActionType.TYPE_ACTIVATE_STORE
                    || pTA.getAction() == SWTActionType.TYPE_ACTIVATE_UPGRADE) {

                if (pTA.getFSC().length == 0) {
                    throw new PSdZArgumentException(PSdZErrorCodes.FSC_NEEDED_BUT_NOT_SUPPLIED,
                            new ExecutionContext(ContextCategory.TAL, diagAdress, basevariant));
                }
                // performSWTlightStoreFSC
                mFscBCI.performSWTlightStoreFSC(pLogicalLink, pECUIdentifier, pSWIDStatus.getSWID(),
                        pTA.getFSC());

            }

            if (pTA.getAction() == SWTActionType.TYPE_ACTIVATE_UPDATE
                    || pTA.getAction() == SWTActionType.TYPE_ACTIVATE_UPGRADE) {
                mFscBCI.performSWTlightActivate(pLogicalLink, pECUIdentifier, pSWIDStatus.getSWID(),
                        pVIN);
            }

        }

        if (pTA.getAction() == SWTActionType.TYPE_DEACTIVATE) {

            // As in full mode, a deactivation is only sent for an ACCEPTED, IMPORTED or REJECTED
            // FSC status.
            if (pSWIDStatus.getFSCStatus() == FSCSStatus.STATUS_ACCEPTED
                    || pSWIDStatus.getFSCStatus() == FSCSStatus.STATUS_IMPORTED
                    || pSWIDStatus.getFSCStatus() == FSCSStatus.STATUS_REJECTED) {
                // performSWTlightDisableFSC
                mFscBCI.performSWTlightDisableFSC(pLogicalLink, pECUIdentifier,
                        pSWIDStatus.getSWID());
            } else {
                throw new PSdZArgumentException(PSdZErrorCodes.NO_DISABLEABLE_FSC_AVAILABLE,
                        new ExecutionContext(ContextCategory.TAL, pECUIdentifier));
            }

        }

        if (pTA.getAction() == SWTActionType.TYPE_WRITE_VIN) {
            mFscBCI.performWriteVin(pLogicalLink, pECUIdentifier, pVIN);
        }

    }

    /**
     * Short mode uses the same signature check and split by action type as light mode, with the
     * short jobs.
     */
    private void executeFSCShortDeploy(FSCDeployTA pTA, Link pLogicalLink,
            ECUIdentifier pECUIdentifier, StatusLesenResult pStatus, SWIDStatus pSWIDStatus,
            final String pVIN) {
        Precondition.notNull(pStatus, "pStatus");
        Precondition.notNull(pECUIdentifier, "pECUIdentifier");
        int diagAdress = pECUIdentifier.getDiagAddress().getOffsetAsInt();
        String basevariant = pECUIdentifier.getBaseVariant();
        if (pTA.getAction() == SWTActionType.TYPE_ACTIVATE_STORE
                || pTA.getAction() == SWTActionType.TYPE_ACTIVATE_UPDATE
                || pTA.getAction() == SWTActionType.TYPE_ACTIVATE_UPGRADE) {

            if (pStatus.getSWSigStatus() != SWSigStatus.STATUS_ACCEPTED) {
                throw new PSdZArgumentException(PSdZErrorCodes.WRONG_SW_SIGNATURE_STATUS__,
                        new ExecutionContext(ContextCategory.TAL, pECUIdentifier),
                        new Object[] { pStatus.getSWSigStatus().getAsString() });
            }

            // STORE and UPGRADE both need a non-empty FSC before the store job is sent.
            if (pTA.getAction() == SWTActionType.TYPE_ACTIVATE_STORE
                    || pTA.getAction() == SWTActionType.TYPE_ACTIVATE_UPGRADE) {

                if (pTA.getFSC().length == 0) {
                    throw new PSdZArgumentException(PSdZErrorCodes.FSC_NEEDED_BUT_NOT_SUPPLIED,
                            new ExecutionContext(ContextCategory.TAL, diagAdress, basevariant));
                }

                // performSWTshortStoreFSC
                mFscBCI.performSWTshortStoreFSC(pLogicalLink, pECUIdentifier, pSWIDStatus.getSWID(),
                        pTA.getFSC());

            }
            if (pTA.getAction() == SWTActionType.TYPE_ACTIVATE_UPDATE
                    || pTA.getAction() == SWTActionType.TYPE_ACTIVATE_UPGRADE) {

                mFscBCI.performSWTshortActivate(pLogicalLink, pECUIdentifier, pSWIDStatus.getSWID(),
                        pVIN);
            }

        }

        // Unlike the full and light modes, a deactivation with no disableable FSC status sends no
        // job and throws nothing, so the result stays SUCCESS.
        if (pTA.getAction() == SWTActionType.TYPE_DEACTIVATE) {

            if (pSWIDStatus.getFSCStatus() == FSCSStatus.STATUS_ACCEPTED
                    || pSWIDStatus.getFSCStatus() == FSCSStatus.STATUS_IMPORTED
                    || pSWIDStatus.getFSCStatus() == FSCSStatus.STATUS_REJECTED) {
                // performSWTshortDisableFSC
                mFscBCI.performSWTshortDisableFSC(pLogicalLink, pECUIdentifier,
                        pSWIDStatus.getSWID());
            }

        }

        // Same VIN write as in the other modes, done whatever the ECU's status values are.
        if (pTA.getAction() == SWTActionType.TYPE_WRITE_VIN) {
            mFscBCI.performWriteVin(pLogicalLink, pECUIdentifier, pVIN);
        }

    }

}
