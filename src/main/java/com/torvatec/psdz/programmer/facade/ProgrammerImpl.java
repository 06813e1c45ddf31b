/*
 * Runs diagnostic jobs against vehicle control units for coding, ID backup and restore, FSC
 * deployment, SWT status, development info and context-info reads, and passes system-function
 * requests on to a behaviour object. Almost every job follows one sequence: build a
 * LegacyJobWrapper for the ECU, prepare it on a logical link with a job name, set request
 * parameters, execute, call terminateOnError, read named response parameters, and close the
 * wrapper in a finally block. MCD failures are converted into PSdZMCDErrorException carrying the
 * wrapper's context. Some methods open and close their own links and take or release the
 * programming-target lock; others run on a link the caller passes in and leave that link open.
 */
package com.torvatec.psdz.programmer.facade;

import asam.d.MCDException;
import asam.d.MCDResponseParameters;

import com.torvatec.psdz.api.data.IStufeType;
import com.torvatec.psdz.api.data.IStufenTriple;
import com.torvatec.psdz.api.data.SGBMID;
import com.torvatec.psdz.api.data.StandardFA;
import com.torvatec.psdz.api.data.StandardFP;
import com.torvatec.psdz.api.data.VINSyncStatus;
import com.torvatec.psdz.api.data.caf.NCD;
import com.torvatec.psdz.api.data.caf.NCDEntry;
import com.torvatec.psdz.api.data.ecu.ECUContextInfo;
import com.torvatec.psdz.api.data.ecu.ECUContextItem;
import com.torvatec.psdz.api.data.ecu.ECUIdentifier;
import com.torvatec.psdz.api.data.swt.StatusLesenResult;
import com.torvatec.psdz.api.data.tal.IDBackupLightTA;
import com.torvatec.psdz.api.data.tal.IDRestoreLightTA;
import com.torvatec.psdz.api.data.tal.TACategories;
import com.torvatec.psdz.api.data.versions.SVTVersion;
import com.torvatec.psdz.api.events.PSdZProgrammingStatus;
import com.torvatec.psdz.api.events.PSdZProgressEvent;
import com.torvatec.psdz.api.events.ProgressInfo;
import com.torvatec.psdz.api.exceptions.PSdZCommunicationException;
import com.torvatec.psdz.api.exceptions.PSdZMCDErrorException;
import com.torvatec.psdz.api.exceptions.PSdZRuntimeException;
import com.torvatec.psdz.api.exceptions.PSdZStateException;
import com.torvatec.psdz.api.exceptions.PSdZVehicleException;
import com.torvatec.psdz.api.exceptions.PSdZVehicleResponseWrongException;
import com.torvatec.psdz.api.exceptions.context.ContextCategory;
import com.torvatec.psdz.api.exceptions.context.ExecutionContext;
import com.torvatec.psdz.api.impl.api.internal.ConnectionInternal;
import com.torvatec.psdz.common.base.LogLevel;
import com.torvatec.psdz.common.base.LoggerFactory;
import com.torvatec.psdz.common.base.codes.PSdZErrorCodes;
import com.torvatec.psdz.common.base.codes.PSdZEventCodes;
import com.torvatec.psdz.jobs.api.JobErrorCode;
import com.torvatec.psdz.ncd.util.NCDManager;
import com.torvatec.psdz.programmer.behavior.SystemFunctionBA;
import com.torvatec.psdz.programmer.data.FinalizeCodingResult;
import com.torvatec.psdz.programmer.data.GwszEntity;
import com.torvatec.psdz.programmer.helper.ExtractECUContextInfoFromResponseStrategy;
import com.torvatec.psdz.programmer.helper.PSdZCommunicationExceptionFactory;
import com.torvatec.psdz.programmer.helper.ProgrammerUtil;
import com.torvatec.psdz.programmer.mapper.GwszEntityMapper;
import com.torvatec.psdz.programmer.spec.to.GwszETO;
import com.torvatec.psdz.tasks.base.VehicleConfigJobs;
import com.torvatec.psdz.tasks.coding.ncd.internal.evaluation.NcdJobs;
import com.torvatec.psdz.util.SWTRequestParam;
import com.torvatec.psdz.vehicle.base.ecu.ECUIdentifierConstant;
import com.torvatec.psdz.vehicle.base.topology.SystemFunction;
import com.torvatec.psdz.vehicle.connection.authentication.ECUPreparationResultWrapper;
import com.torvatec.psdz.vehicle.connection.authentication.Seed;
import com.torvatec.psdz.vehicle.connection.bci.FlashJobsBCI;
import com.torvatec.psdz.vehicle.connection.bci.ProgrammingPreconditionBCI;
import com.torvatec.psdz.vehicle.connection.data.ProgrammingCounter;
import com.torvatec.psdz.vehicle.connection.util.MCDErrorHandling;
import com.torvatec.psdz.vehicle.connection.util.ParameterUtil;
import com.torvatec.psdz.vehicle.connection.wrapper.LegacyJobWrapper;
import com.torvatec.psdz.vehicle.connection.wrapper.Link;
import com.torvatec.psdz.vehicle.connection.wrapper.TAResult;
import com.torvatec.psdz.vehicle.connection.wrapper.TAReturnCode;
import com.torvatec.psdz.vehicle.softwarelogistik.mischverbau.IStufeReferences;
import com.torvatec.psdz.vehicle.softwarelogistik.mischverbau.MVT;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Connection access, link opening and closing, the programming-target lock, the link pool and the
 * event manager come from the base class. The three injected collaborators have narrow roles:
 * programming counter, flash timing, and the systemFunction_ delegations.
 */
public class ProgrammerImpl extends AbstractProgrammer implements VehicleConfigJobs, NcdJobs {

	private static final Logger sLogger = LoggerFactory.create();

	/**
	 * Used only by the second context-info pass, to read one ECU's programming counter.
	 */
	private final ProgrammingPreconditionBCI mProgrammingPreconditionBCI;
	/**
	 * Used only by the second context-info pass, to read one ECU's flash timing parameters.
	 */
	private final FlashJobsBCI mFlashJobsBCI;
	/**
	 * Target of every systemFunction_ method; only the GWSZ request adds a mapping step on top.
	 */
	private final SystemFunctionBA mSystemFunctionBA;

	public ProgrammerImpl(ConnectionInternal pConnectionInternal,
			ProgrammingPreconditionBCI pProgrammingPreconditionBCI, FlashJobsBCI pFlashJobsBCI,
			SystemFunctionBA pSystemFunctionBA) {
		super(pConnectionInternal);
		mProgrammingPreconditionBCI = pProgrammingPreconditionBCI;
		mFlashJobsBCI = pFlashJobsBCI;
		mSystemFunctionBA = pSystemFunctionBA;
	}

	/**
	 * Fills pNCDPrepared in place from the ECU and returns that same object. The wrapper is
	 * prepared once for READ_NCD_FROM_ECU, and each entry triggers one execution in which only the
	 * BA parameter changes. With pTargetLocked false, this call takes the programming-target lock
	 * itself and releases it in finally. With true, the caller keeps ownership of the lock. If the
	 * extracted entry array is empty, the job is prepared but never executed and the NCD comes
	 * back unchanged.
	 */
	public NCD requestNCDfromECU(ECUIdentifier pECUIdentifier, NCD pNCDPrepared, boolean pTargetLocked) {
		sLogger.trace("requestNCDfromECU started for " + pECUIdentifier.getBaseVariant());
		Link logicalLink = null;
		// Created before the try so that the catch can use its context and the finally can close
		// it, even when opening the link fails.
		LegacyJobWrapper jobWrapper = new LegacyJobWrapper(getConnection(), pECUIdentifier, ContextCategory.VEHICLE);
		try {
			if (!pTargetLocked) {
				lockProgrammingTarget();
			}

			NCDEntry[] ncdEntriesPrepared = NCDManager.extractNCDEntriesFromNCD(pNCDPrepared);
			logicalLink = openECUConnection(pECUIdentifier);
			jobWrapper.prepare(logicalLink, "READ_NCD_FROM_ECU");
			for (NCDEntry ncdEntryToBeFilled : ncdEntriesPrepared) {
				int blockAddress = ncdEntryToBeFilled.getBlockAddress();
				jobWrapper.setJobRequestParameter("BA", blockAddress);
				jobWrapper.execute();
				// A failure reported here ends the loop before DATA is read, so nothing is written
				// for this entry. Blocks from earlier iterations stay written in pNCDPrepared.
				jobWrapper.terminateOnError();
				byte[] dataFromVehicle = (byte[]) jobWrapper.getResponseParameterValue("DATA");
				// The returned length is checked against the entry before writing, so a mismatch
				// stops the loop before this block changes the NCD.
				Postconditions.checkExpectedCodingDataLength(ncdEntryToBeFilled, dataFromVehicle.length);
				pNCDPrepared.writeByteArray(blockAddress, dataFromVehicle);
			}
			return pNCDPrepared;
		} catch (MCDException e) {
			throw MCDErrorHandling.createPSdZMCDErrorException(e, jobWrapper.getContext());
		} finally {
			// Passes !pTargetLocked so the lock is released only when this call was the one that
			// took it.
			closeJobAndLinkAndUnlockIfNecessary(logicalLink, jobWrapper, !pTargetLocked);
			sLogger.trace("requestNCDfromECU finished for " + pECUIdentifier.getBaseVariant());
		}
	}

	/**
	 * Closes the wrapper and then the link, each only when non-null, so it can run after a failed
	 * open. The unlock sits in an outer finally, so it still happens when closing the wrapper or
	 * link throws. Callers pass true only when the lock must be released here, and false when the
	 * lock belongs to someone else.
	 */
	private void closeJobAndLinkAndUnlockIfNecessary(Link pLogicalLink, LegacyJobWrapper pJobWrapper,
			boolean pUnlockProgrammingTarget) {
		try {
			if (pJobWrapper != null) {
				pJobWrapper.close();
			}
			if (pLogicalLink != null) {
				closeECUConnection(pLogicalLink);
			}
		} finally {
			if (pUnlockProgrammingTarget) {
				unlockProgrammingTarget();
			}
		}
	}

	/**
	 * Switches the ECU into coding with PREPARE_ECU_FOR_CODING, requesting seed type
	 * requestSeed_01. The returned SEED and EAV are stored in pPrepResult. The only return value
	 * is SUCCESS; every failure surfaces as an exception instead. The caller's link stays open;
	 * only the wrapper is closed.
	 */
	public TAResult switchToCodingSessionAndRequestSeedForAuthentication(Link pLink, ECUIdentifier pECUIdentifier,
			ECUPreparationResultWrapper pPrepResult) {
		sLogger.trace("prepareECUforCoding started");
		LegacyJobWrapper jobWrapper = new LegacyJobWrapper(getConnection(), pECUIdentifier,
				PSdZProgrammingStatus.prepareECUforCoding, TACategories.CD_DEPLOY);
		try {
			jobWrapper.prepare(pLink, "PREPARE_ECU_FOR_CODING");
			jobWrapper.setJobRequestParameter("SEEDTYPE", "requestSeed_01");
			byte[] tralID = getTesterId();
			// The tester ID is a required request parameter. The catch for Exception below also
			// covers this throw, so this state exception reaches the caller only in the form
			// PSdZCommunicationExceptionFactory builds from it.
			if (tralID == null)
				throw new PSdZStateException(PSdZErrorCodes.TESTER_ID_FROM_AU_SSECURITY_IS_NULL,
						new ExecutionContext(ContextCategory.SETUP, pECUIdentifier));
			jobWrapper.setJobRequestParameter("TESTERID", tralID);
			jobWrapper.execute();
			jobWrapper.terminateOnError();
			byte[] seed = (byte[]) jobWrapper.getResponseParameterValue("SEED");
			pPrepResult.setSeed(seed);
			byte[] extendedAuthValue = (byte[]) jobWrapper.getResponseParameterValue("EAV");
			pPrepResult.setExtendedAuthValue(extendedAuthValue);
		} catch (MCDException e) {
			throw MCDErrorHandling.createPSdZMCDErrorException(e, jobWrapper.getContext());
		} catch (Exception e) {
			throw PSdZCommunicationExceptionFactory.createPSdZCommunicationException(e, jobWrapper.getContext());
		} finally {
			jobWrapper.close();
			sLogger.trace("prepareECUforCoding finished");
		}
		return new TAResult(TAReturnCode.SUCCESS);
	}

	/**
	 * Ends coding with FINALIZE_ECU_CODING. It sends pCPS, the change index and CS, which is 1
	 * when pCodingSuccessfull is true and 0 otherwise. It returns a result holding the reset wait
	 * time. A job-level error does not throw here but produces the default wait time. Failures
	 * while preparing, setting parameters or executing do throw as PSdZMCDErrorException.
	 */
	public FinalizeCodingResult finalizeECUCoding(Link pMCDLogicalLink, ECUIdentifier pECUIdentifier, byte[] pCPS,
			byte[] pChangeIndex, boolean pCodingSuccessfull) {
		sLogger.trace("finalizeECUCoding started");

		FinalizeCodingResult result = new FinalizeCodingResult();
		LegacyJobWrapper jobWrapper = new LegacyJobWrapper(getConnection(), pECUIdentifier,
				PSdZProgrammingStatus.finalizeECUCoding, TACategories.CD_DEPLOY);
		try {
			jobWrapper.prepare(pMCDLogicalLink, "FINALIZE_ECU_CODING");
			jobWrapper.setJobRequestParameter("CPS", pCPS);
			byte[] newChangeIndex = new byte[pChangeIndex.length];
			System.arraycopy(pChangeIndex, 0, newChangeIndex, 0, pChangeIndex.length);
			jobWrapper.setJobRequestParameter("CS", pCodingSuccessfull ? 1 : 0);
			jobWrapper.setJobRequestParameter("CHANGE_IDX", pChangeIndex);
			jobWrapper.execute();
			// The nested handling separates three cases. If the job succeeds and RESET_WAITTIME is
			// readable, that value is stored. If the job succeeds but the parameter cannot be
			// read, the wait time is left unset. If terminateOnError reports an error, 10 * 1000 =
			// 10000 is stored, the 10 seconds named in the log.
			try {
				jobWrapper.terminateOnError();
				try {
					Long waitResetTime = (Long) jobWrapper.getResponseParameterValue("RESET_WAITTIME");
					result.setResetWaitTime(waitResetTime);
				} catch (MCDException e) {
					sLogger.info("Old job library in use. Proceeding without waiting for reset in kernel.");
				}

			} catch (MCDException e) {
				sLogger.info("Wait time could not be determined. Setting wait time to default of 10 seconds.");
				result.setResetWaitTime(10 * 1000L);
			}
		} catch (MCDException e) {
			throw MCDErrorHandling.createPSdZMCDErrorException(e, jobWrapper.getContext());
		} finally {
			jobWrapper.close();
			sLogger.trace("finalizeECUCoding finished");
		}
		return result;
	}

	/**
	 * No job wrapper is involved; the answer comes from the link pool's check for the VCM system
	 * function.
	 */
	public boolean hasVCM() {
		sLogger.trace("hasVCM started");
		boolean hasVCM = mLinkPoolBA.doesSystemFunctionExist(SystemFunction.VCM);
		sLogger.trace("hasVCM finished");
		return hasVCM;
	}

	/**
	 * Opens its own link for one serial-number read and closes it afterwards. In finally it also
	 * releases the programming-target lock, which this method does not take, so a caller holding
	 * the lock no longer holds it after this call. For this reason requestContextInfoFromVehicle
	 * calls it only in its second pass.
	 */
	public byte[] requestECUSerialNumber(ECUIdentifier pEcuId) {
		sLogger.trace("requestSerialNumber started");
		Link logicalLink = null;
		try {
			logicalLink = openECUConnection(pEcuId);
			return requestECUSerialNumber(pEcuId, logicalLink);
		} finally {
			try {
				closeECUConnection(logicalLink);
			} finally {
				// Nested in finally so the unlock still runs when closing the link throws.
				unlockProgrammingTarget();
			}
			sLogger.trace("requestSerialNumber finished");
		}
	}

	/**
	 * Works on a link that is already open: only the wrapper is closed here, and the link and lock
	 * stay with the calling overload.
	 */
	private byte[] requestECUSerialNumber(ECUIdentifier pEcuId, Link pLogicalLink) {
		sLogger.trace("requestSerialNumber started");
		LegacyJobWrapper jobWrapper = new LegacyJobWrapper(getConnection(), pEcuId, ContextCategory.VEHICLE);
		try {
			jobWrapper.prepare(pLogicalLink, "EXTRACT_SERIAL_NUMBER");
			jobWrapper.execute();
			jobWrapper.terminateOnError();
			byte[] serialNumber = (byte[]) jobWrapper.getResponseParameterValue("SN");
			return serialNumber;
		} catch (MCDException e) {
			throw MCDErrorHandling.createPSdZMCDErrorException(e, jobWrapper.getContext());
		} finally {
			jobWrapper.close();
			sLogger.trace("requestSerialNumber finished");
		}
	}

	/**
	 * Reads SGBDID on a link it opens itself. The close helper is given true, so the
	 * programming-target lock is released here as well even though this method never takes it.
	 */
	public byte[] requestECUSGBDID(ECUIdentifier pEcuId) {
		sLogger.trace("requestSGBDID started");
		Link logicalLink = null;
		LegacyJobWrapper jobWrapper = new LegacyJobWrapper(getConnection(), pEcuId, ContextCategory.VEHICLE);
		try {
			logicalLink = openECUConnection(pEcuId);
			jobWrapper.prepare(logicalLink, "EXTRACT_SGBDID");
			jobWrapper.execute();
			jobWrapper.terminateOnError();
			byte[] sgbdID = (byte[]) jobWrapper.getResponseParameterValue("SGBDID");
			return sgbdID;
		} catch (MCDException e) {
			throw MCDErrorHandling.createPSdZMCDErrorException(e, jobWrapper.getContext());
		} finally {
			closeJobAndLinkAndUnlockIfNecessary(logicalLink, jobWrapper, true);
			sLogger.trace("requestSGBDID finished");
		}
	}

	/**
	 * Opens and closes its own link for each call and passes false to the close helper, so a lock
	 * held by the caller stays in place. The first context-info pass relies on this.
	 */
	private int requestSupplierId(ECUIdentifier pEcuId) {
		sLogger.trace("requestSupplierId started");
		LegacyJobWrapper jobWrapper = new LegacyJobWrapper(getConnection(), pEcuId, ContextCategory.VEHICLE);
		Link logicalLink = null;
		try {
			logicalLink = openECUConnection(pEcuId);
			jobWrapper.prepare(logicalLink, "READ_MANUFACTURER");
			jobWrapper.execute();
			jobWrapper.terminateOnError();
			int supplierId = jobWrapper.getResponseParameterValueAsInt("MANUFACTURER_ID");
			return supplierId;
		} catch (MCDException e) {
			throw MCDErrorHandling.createPSdZMCDErrorException(e, jobWrapper.getContext());
		} finally {
			closeJobAndLinkAndUnlockIfNecessary(logicalLink, jobWrapper, Boolean.FALSE);
			sLogger.trace("requestSupplierId finished");
		}
	}

	/**
	 * Parses MANUFACTURING_DATE with the ddMMyyyy pattern: two digits for day, two for month, four
	 * for year. SimpleDateFormat is lenient by default, so an out-of-range day or month rolls over
	 * into the next unit instead of failing. Text the pattern cannot parse becomes a
	 * PSdZVehicleException that carries the raw string. The caller's lock is left untouched.
	 */
	private Date requestManufacturingDate(ECUIdentifier pEcuId) {
		Date manufacturingDate;
		sLogger.trace("requestManufacturingDate started");
		LegacyJobWrapper jobWrapper = new LegacyJobWrapper(getConnection(), pEcuId, ContextCategory.VEHICLE);
		Link logicalLink = null;
		String manufacturingDateDDMMYYYY = null;
		try {
			logicalLink = openECUConnection(pEcuId);
			jobWrapper.prepare(logicalLink, "READ_MANUFACTURING_DATE");
			jobWrapper.execute();
			jobWrapper.terminateOnError();
			manufacturingDateDDMMYYYY = (String) jobWrapper.getResponseParameterValue("MANUFACTURING_DATE");
			DateFormat dateformat = new SimpleDateFormat("ddMMyyyy");
			manufacturingDate = dateformat.parse(manufacturingDateDDMMYYYY);
		} catch (MCDException e) {
			// Java requires the result variable to be assigned on every normal path, and each
			// catch rethrows, so the return after finally only runs once the parse has succeeded.
			throw MCDErrorHandling.createPSdZMCDErrorException(e, jobWrapper.getContext());
		} catch (ParseException e) {
			throw new PSdZVehicleException(PSdZErrorCodes.COULD_NOT_PARSE_MANUFACTURING_DATE__, jobWrapper.getContext(),
					new Object[] { manufacturingDateDDMMYYYY });
		} finally {
			closeJobAndLinkAndUnlockIfNecessary(logicalLink, jobWrapper, Boolean.FALSE);
			sLogger.trace("requestManufacturingDate finished");
		}
		return manufacturingDate;
	}

	/**
	 * Same link handling, lock rule and ddMMyyyy parsing as the manufacturing-date read. An
	 * unparsable LAST_PROGRAMMING_DATE gets its own error code.
	 */
	private Date requestLastProgrammingDate(ECUIdentifier pEcuId) {
		Date lastProgrammingDate;
		sLogger.trace("requestLastProgrammingDate started");
		LegacyJobWrapper jobWrapper = new LegacyJobWrapper(getConnection(), pEcuId, ContextCategory.VEHICLE);
		Link logicalLink = null;
		String lastProgrammingDateDDMMYYYY = null;
		try {
			logicalLink = openECUConnection(pEcuId);
			jobWrapper.prepare(logicalLink, "READ_LAST_PROGRAMMING_DATE");
			jobWrapper.execute();
			jobWrapper.terminateOnError();
			lastProgrammingDateDDMMYYYY = (String) jobWrapper.getResponseParameterValue("LAST_PROGRAMMING_DATE");
			DateFormat dateformat = new SimpleDateFormat("ddMMyyyy");
			lastProgrammingDate = dateformat.parse(lastProgrammingDateDDMMYYYY);
		} catch (MCDException e) {
			throw MCDErrorHandling.createPSdZMCDErrorException(e, jobWrapper.getContext());
		} catch (ParseException e) {
			throw new PSdZVehicleException(PSdZErrorCodes.COULD_NOT_PARSE_LAST_PROGRAMMING_DATE__,
					jobWrapper.getContext(), new Object[] { lastProgrammingDateDDMMYYYY });
		} finally {
			closeJobAndLinkAndUnlockIfNecessary(logicalLink, jobWrapper, Boolean.FALSE);
			sLogger.trace("requestLastProgrammingDate finished");
		}
		return lastProgrammingDate;
	}

	/**
	 * Reads PERFORMED_FLASH_CYCLES as an int on its own link and leaves the caller's lock alone.
	 */
	private int requestPerformedFlashCycles(ECUIdentifier pEcuId) {
		sLogger.trace("requestPerformedFlashCycles started");
		LegacyJobWrapper jobWrapper = new LegacyJobWrapper(getConnection(), pEcuId, ContextCategory.VEHICLE);
		Link logicalLink = null;
		try {
			logicalLink = openECUConnection(pEcuId);
			jobWrapper.prepare(logicalLink, "READ_PERFORMED_FLASH_CYCLES");
			jobWrapper.execute();
			jobWrapper.terminateOnError();
			int performedFlashCycles = jobWrapper.getResponseParameterValueAsInt("PERFORMED_FLASH_CYCLES");
			return performedFlashCycles;
		} catch (MCDException e) {
			throw MCDErrorHandling.createPSdZMCDErrorException(e, jobWrapper.getContext());
		} finally {
			closeJobAndLinkAndUnlockIfNecessary(logicalLink, jobWrapper, Boolean.FALSE);
			sLogger.trace("requestPerformedFlashCycles finished");
		}
	}

	/**
	 * Reads REMAINING_FLASH_CYCLES as an int on its own link and leaves the caller's lock alone.
	 */
	private int requestRemainingFlashCycles(ECUIdentifier pEcuId) {
		sLogger.trace("requestRemainingFlashCycles started");
		LegacyJobWrapper jobWrapper = new LegacyJobWrapper(getConnection(), pEcuId, ContextCategory.VEHICLE);
		Link logicalLink = null;
		try {
			logicalLink = openECUConnection(pEcuId);
			jobWrapper.prepare(logicalLink, "READ_REMAINING_FLASH_CYCLES");
			jobWrapper.execute();
			jobWrapper.terminateOnError();
			int remainingFlashCycles = jobWrapper.getResponseParameterValueAsInt("REMAINING_FLASH_CYCLES");
			return remainingFlashCycles;
		} catch (MCDException e) {
			throw MCDErrorHandling.createPSdZMCDErrorException(e, jobWrapper.getContext());
		} finally {
			closeJobAndLinkAndUnlockIfNecessary(logicalLink, jobWrapper, Boolean.FALSE);
			sLogger.trace("requestRemainingFlashCycles finished");
		}
	}

	/**
	 * Reads the FP bytes with READ_FINGERPRINT_LONG on its own link and leaves the caller's lock
	 * alone.
	 */
	private byte[] requestFingerPrint(ECUIdentifier pEcuId) {
		sLogger.trace("requestFingerPrint started");
		LegacyJobWrapper jobWrapper = new LegacyJobWrapper(getConnection(), pEcuId, ContextCategory.VEHICLE);
		Link logicalLink = null;
		try {
			logicalLink = openECUConnection(pEcuId);
			jobWrapper.prepare(logicalLink, "READ_FINGERPRINT_LONG");
			jobWrapper.execute();
			jobWrapper.terminateOnError();
			byte[] fingerPrint = (byte[]) jobWrapper.getResponseParameterValue("FP");
			return fingerPrint;
		} catch (MCDException e) {
			throw MCDErrorHandling.createPSdZMCDErrorException(e, jobWrapper.getContext());
		} finally {
			closeJobAndLinkAndUnlockIfNecessary(logicalLink, jobWrapper, Boolean.FALSE);
			sLogger.trace("requestFingerPrint finished");
		}
	}

	/**
	 * Runs FINALIZE_ECU_ID_BACKUP_RESTORE_DELETE without parameters on the caller's link. It
	 * returns SUCCESS or throws, never any other code.
	 */
	public TAResult finalizeECUIdBackupRestoreDelete(Link pLogicalLink, ECUIdentifier pECUIdentifier) {
		sLogger.trace("finalizeECUIdBackupRestoreDelete started");
		LegacyJobWrapper jobWrapper = new LegacyJobWrapper(getConnection(), pECUIdentifier,
				PSdZProgrammingStatus.finalizeECUIDBackupRestoreDelete, TACategories.ID_BACKUP);
		try {
			jobWrapper.prepare(pLogicalLink, "FINALIZE_ECU_ID_BACKUP_RESTORE_DELETE");
			jobWrapper.execute();
			jobWrapper.terminateOnError();
		} catch (MCDException e) {
			throw MCDErrorHandling.createPSdZMCDErrorException(e, jobWrapper.getContext());
		} finally {
			jobWrapper.close();
			sLogger.trace("finalizeECUIdBackupRestoreDelete finished");
		}
		return new TAResult(TAReturnCode.SUCCESS);
	}

	/**
	 * Runs PREPARE_ECU_ID_BACKUP_RESTORE_DELETE without parameters on the caller's link, with the
	 * same outcome rule: SUCCESS or an exception.
	 */
	public TAResult prepareECUIdBackupRestoreDelete(Link pLogicalLink, ECUIdentifier pECUIdentifier) {
		sLogger.trace("prepareECUIdBackupRestoreDelete started");
		LegacyJobWrapper jobWrapper = new LegacyJobWrapper(getConnection(), pECUIdentifier,
				PSdZProgrammingStatus.prepareECUforIDBackupRestoredDelete, TACategories.ID_BACKUP);
		try {
			jobWrapper.prepare(pLogicalLink, "PREPARE_ECU_ID_BACKUP_RESTORE_DELETE");
			jobWrapper.execute();
			jobWrapper.terminateOnError();
		} catch (MCDException e) {
			throw MCDErrorHandling.createPSdZMCDErrorException(e, jobWrapper.getContext());
		} finally {
			jobWrapper.close();
			sLogger.trace("prepareECUIdBackupRestoreDelete finished");
		}
		return new TAResult(TAReturnCode.SUCCESS);
	}

	/**
	 * Reads individual data with READ_INDIV_DATA and adds each data ID with its record to
	 * pIDBackupLightTA. A non-success job result is returned rather than thrown. The single
	 * exception is the IDIDT negative-response error code, which is mapped to REPEAT.
	 */
	public TAResult performECUIDBackupLight(Link pLogicalLink, IDBackupLightTA pIDBackupLightTA,
			ECUIdentifier pEcuId) {
		sLogger.trace("performECUIDBackupLight started");
		LegacyJobWrapper jobWrapper = new LegacyJobWrapper(getConnection(), pEcuId, PSdZProgrammingStatus.executeASAMJob,
				TACategories.ID_BACKUP);
		// This starting SUCCESS only matters for the trace in finally when prepare or execute
		// throws before the job result is taken.
		TAResult taResult = new TAResult(TAReturnCode.SUCCESS);
		try {
			jobWrapper.prepare(pLogicalLink, "READ_INDIV_DATA");
			jobWrapper.execute();
			// Uses the job's own result without calling terminateOnError first, so a failed read
			// is inspected below instead of throwing.
			taResult = jobWrapper.getJobResult();
			if (TAReturnCode.SUCCESS.equals(taResult.getTAReturnCode())) {
				MCDResponseParameters respParams = jobWrapper.getResponseParameters();
				// DIDS and DRECS are field parameters read out as object arrays. System.arraycopy
				// into Integer[] and byte[][] throws ArrayStoreException if an element has a
				// different type.
				MCDResponseParameters fieldDIDs = respParams.getItemByName("DIDS").getParameters();
				Object[] objectField = ParameterUtil.getResponseParameterFieldValues(fieldDIDs);
				Integer[] dataIDs = new Integer[objectField.length];
				System.arraycopy(objectField, 0, dataIDs, 0, objectField.length);
				MCDResponseParameters fieldDRecs = respParams.getItemByName("DRECS").getParameters();
				objectField = ParameterUtil.getResponseParameterFieldValues(fieldDRecs);
				byte[][] dRecs = new byte[objectField.length][];
				System.arraycopy(objectField, 0, dRecs, 0, objectField.length);
				// Pairs IDs and records by index, so both fields must list their entries in the
				// same order. If DRECS is shorter, dRecs[i] throws ArrayIndexOutOfBoundsException;
				// extra records are ignored. Example: DIDS {1, 2} with DRECS {r1, r2} adds (1, r1)
				// and then (2, r2).
				for (int i = 0; i < dataIDs.length; i++) {
					Integer dataID = dataIDs[i];
					byte[] dRec = dRecs[i];
					pIDBackupLightTA.add(dataID, dRec);
				}
			} else {
				// Any error code other than the IDIDT negative response leaves the job's own
				// non-success result in place.
				String errorCode = (String) jobWrapper.getResponseParameterValue("ERROR_CODE");
				if (JobErrorCode.READ_DATA_BY_ID_IDIDT_NEGRESP.getDescription().equals(errorCode))
					taResult = new TAResult(TAReturnCode.REPEAT);
			}
		} catch (MCDException e) {
			throw MCDErrorHandling.createPSdZMCDErrorException(e, jobWrapper.getContext());
		} finally {
			jobWrapper.close();
			sLogger.trace("performECUIDBackupLight finished with " + taResult);
		}
		return taResult;
	}

	/**
	 * Writes the whole data table of pIDRestoreLightTA to the ECU in one WRITE_INDIV_DATA
	 * execution.
	 */
	public TAResult performECUIDRestoreLight(Link pLogicalLink, IDRestoreLightTA pIDRestoreLightTA,
			ECUIdentifier pEcuId) {
		sLogger.trace("performECUIDRestoreLight started");
		Map<Integer, byte[]> dataTable = pIDRestoreLightTA.getDataTable();
		LegacyJobWrapper jobWrapper = new LegacyJobWrapper(getConnection(), pEcuId, PSdZProgrammingStatus.executeASAMJob,
				TACategories.ID_BACKUP);
		TAResult taResult;
		try {
			jobWrapper.prepare(pLogicalLink, "WRITE_INDIV_DATA");
			// IDs and records are sent as two separate collections taken from the same map, keySet
			// and then values. Any pairing between them relies on both views iterating in the same
			// order.
			jobWrapper.setJobRequestParamFieldValues("DIDS", dataTable.keySet());
			jobWrapper.setJobRequestParamFieldValues("DRECS", dataTable.values());
			jobWrapper.execute();
			taResult = jobWrapper.getJobResult();
			// Without a negative response, terminateOnError still turns other job errors into an
			// exception. With a negative response, the job result is returned as is, or as REPEAT
			// when ERROR_CODE matches the IDIDT negative response.
			if (!jobWrapper.isNegativeResponse()) {
				jobWrapper.terminateOnError();
			} else {
				String errorCode = (String) jobWrapper.getResponseParameterValue("ERROR_CODE");
				if (JobErrorCode.READ_DATA_BY_ID_IDIDT_NEGRESP.getDescription().equals(errorCode))
					taResult = new TAResult(TAReturnCode.REPEAT);
			}
		} catch (MCDException e) {
			throw MCDErrorHandling.createPSdZMCDErrorException(e, jobWrapper.getContext());
		} finally {
			jobWrapper.close();
			sLogger.trace("performECUIDRestoreLight finished");
		}
		return taResult;
	}

	/**
	 * Sends pKey with AUTH_ECU_FOR_FSC_DEPLOY and returns the job result unchanged. There is no
	 * terminateOnError call, so a job-level failure comes back as a TAResult, and only MCD
	 * failures are thrown. The wrapper is closed after the return value has been taken.
	 */
	public TAResult authenticateECUforFSCDeploy(Link pLogicalLink, ECUIdentifier pECUIdentifier, byte[] pKey) {
		sLogger.trace("authenticateECUforFSCDeploy started");
		LegacyJobWrapper jobWrapper = new LegacyJobWrapper(getConnection(), pECUIdentifier,
				PSdZProgrammingStatus.authenticateECUforFSCDeploy, TACategories.FSC_DEPLOY);
		try {
			jobWrapper.prepare(pLogicalLink, "AUTH_ECU_FOR_FSC_DEPLOY");
			jobWrapper.setJobRequestParameter("KEY", pKey);
			jobWrapper.execute();
			return jobWrapper.getJobResult();
		} catch (MCDException e) {
			throw MCDErrorHandling.createPSdZMCDErrorException(e, jobWrapper.getContext());
		} finally {
			jobWrapper.close();
			sLogger.trace("authenticateECUforFSCDeploy finished");
		}
	}

	/**
	 * Sends the tester ID with SWT_PREPARE_ECU and stores the returned SEED in pSeed for the
	 * caller. It returns SUCCESS or throws.
	 */
	public TAResult prepareECUforFSCDeploy(Link pMCDLogicalLink, ECUIdentifier pECUIdentifier, Seed pSeed) {
		sLogger.trace("prepareECUforFSCDeploy started");
		LegacyJobWrapper jobWrapper = new LegacyJobWrapper(getConnection(), pECUIdentifier,
				PSdZProgrammingStatus.prepareECUforFSCDeploy, TACategories.FSC_DEPLOY);
		try {
			jobWrapper.prepare(pMCDLogicalLink, "SWT_PREPARE_ECU");
			byte[] testerID = getTesterId();
			jobWrapper.setJobRequestParameter("TESTERID", testerID);
			jobWrapper.execute();
			jobWrapper.terminateOnError();
			byte[] seed = (byte[]) jobWrapper.getResponseParameterValue("SEED");
			pSeed.setSeed(seed);
		} catch (MCDException e) {
			throw MCDErrorHandling.createPSdZMCDErrorException(e, jobWrapper.getContext());
		} finally {
			jobWrapper.close();
			sLogger.trace("prepareECUforFSCDeploy finished");
		}
		return new TAResult(TAReturnCode.SUCCESS);
	}

	/**
	 * Runs FINALIZE_ECU_FSC_DEPLOY without parameters; the outcome is SUCCESS or an exception.
	 */
	public TAResult finalizeECUFSCDeploy(Link pMCDLogicalLink, ECUIdentifier pECUIdentifier) {
		sLogger.trace("finalizeECUFSDeploy started");
		LegacyJobWrapper jobWrapper = new LegacyJobWrapper(getConnection(), pECUIdentifier,
				PSdZProgrammingStatus.finalizeECUFSCDeploy, TACategories.FSC_DEPLOY);
		try {
			jobWrapper.prepare(pMCDLogicalLink, "FINALIZE_ECU_FSC_DEPLOY");
			jobWrapper.execute();
			jobWrapper.terminateOnError();
		} catch (MCDException e) {
			throw MCDErrorHandling.createPSdZMCDErrorException(e, jobWrapper.getContext());
		} finally {
			jobWrapper.close();
			sLogger.trace("finalizeECUFSCDeploy finished");
		}
		return new TAResult(TAReturnCode.SUCCESS);
	}

	/**
	 * Reads the SLR string with REQUEST_SWT_STATUS and parses it into a StatusLesenResult.
	 * Progress is reported through events: a started event before the job, then either a finished
	 * event on success or a finished-with-error event before any exception leaves.
	 */
	public StatusLesenResult requestSWTStatus(Link pLogicalLink, ECUIdentifier pECUIdentifier) {
		sLogger.trace("requestSWTStatus (StatusLesenResult) started");
		mEventManagerInternal
				.firePSdZEvent(new PSdZProgressEvent(this, PSdZEventCodes.REQUEST_SWTSTATUS_STARTED,
						ProgressInfo.ACTION_STARTED, PSdZProgrammingStatus.requestSWTStatus, pECUIdentifier,
						mEventManagerInternal.getCurrentEventID()));
		LegacyJobWrapper jobWrapper = new LegacyJobWrapper(getConnection(), pECUIdentifier,
				PSdZProgrammingStatus.requestSWTStatus, TACategories.UNKNOWN, ContextCategory.VEHICLE);
		StatusLesenResult slr;
		try {
			jobWrapper.prepare(pLogicalLink, "REQUEST_SWT_STATUS");
			jobWrapper.execute();
			jobWrapper.terminateOnError();
			String slrString = (String) jobWrapper.getResponseParameterValue("SLR");
			// A parse failure that throws a RuntimeException is handled by the RuntimeException
			// branch below.
			slr = SWTRequestParam.parseStatusLesenResult(slrString);
			mEventManagerInternal.firePSdZEvent(
					new PSdZProgressEvent(this, PSdZEventCodes.REQUEST_SWTSTATUS_FINISHED, ProgressInfo.ACTION_FINISHED,
							PSdZProgrammingStatus.requestSWTStatus, mEventManagerInternal.getCurrentEventID()));
		} catch (MCDException e) {
			mEventManagerInternal
					.firePSdZEvent(new PSdZProgressEvent(this, PSdZEventCodes.REQUEST_SWTSTATUS_FINISHED_WITH_ERROR,
							ProgressInfo.ACTION_FINISHED_WITH_ERROR, PSdZProgrammingStatus.requestSWTStatus,
							mEventManagerInternal.getCurrentEventID()));
			PSdZMCDErrorException ex = MCDErrorHandling.createPSdZMCDErrorException(e, jobWrapper.getContext());
			// Rebuilds the converted exception field by field, only to attach the
			// finished-with-error event code. This throw is not seen by the RuntimeException catch
			// below, because a catch clause never handles exceptions thrown from a sibling catch.
			throw new PSdZMCDErrorException(ex.getMessage(), ex.getErrorCode(), ex.getCodeDescription(),
					ex.getVendorCode(), ex.getVendorCodeDescription(), ex.getExecutionContext(), ex.getCause(),
					ex.getArgs(), PSdZEventCodes.REQUEST_SWTSTATUS_FINISHED_WITH_ERROR);
		} catch (RuntimeException e) {
			mEventManagerInternal
					.firePSdZEvent(new PSdZProgressEvent(this, PSdZEventCodes.REQUEST_SWTSTATUS_FINISHED_WITH_ERROR,
							ProgressInfo.ACTION_FINISHED_WITH_ERROR, PSdZProgrammingStatus.requestSWTStatus,
							mEventManagerInternal.getCurrentEventID()));
			// Every other runtime failure is rethrown as PSdZRuntimeException with the same event
			// code, built from the cause of e.
			throw new PSdZRuntimeException(PSdZEventCodes.REQUEST_SWTSTATUS_FINISHED_WITH_ERROR, e.getCause());
		} finally {
			jobWrapper.close();
			sLogger.trace("requestSWTStatus finished");
		}
		return slr;
	}

	/**
	 * Takes the programming-target lock itself and always releases it in finally, so a lock held
	 * by the caller is released too. Opens and closes its own link.
	 */
	@Override
	public byte[] requestDevelopmentInfo(ECUIdentifier pECUID, SGBMID pSGBMID) {
		sLogger.trace("requestDevelopmentInfo started");
		Link link = null;
		LegacyJobWrapper jobWrapper = new LegacyJobWrapper(getConnection(), pECUID, ContextCategory.VEHICLE);
		byte[] retVal;
		try {
			lockProgrammingTarget();
			link = openECUConnection(pECUID);
			// BN2000 ECUs are rejected only after the link is open; finally still closes the
			// wrapper and link and releases the lock.
			if (link.isBN2000()) {
				throw new PSdZCommunicationException(PSdZErrorCodes.DEVELOPMENT_INFO_NOT_READABLE_FOR_BN2000_ECUS,
						jobWrapper.getContext());
			}
			jobWrapper.prepare(link, "READ_DEVELOPMENT_INFO");
			// The SGBMID is sent in five parts: the process-class id, the ID as a long, and then
			// the main, sub and patch versions as ints.
			jobWrapper.setJobRequestParameter("SGBMID_PRC", pSGBMID.getProcessClass().getId());
			jobWrapper.setJobRequestParameter("SGBMID_ID", pSGBMID.getIDAsLong());
			jobWrapper.setJobRequestParameter("SGBMID_MV", pSGBMID.getMainVersionAsInt());
			jobWrapper.setJobRequestParameter("SGBMID_SV", pSGBMID.getSubVersionAsInt());
			jobWrapper.setJobRequestParameter("SGBMID_PV", pSGBMID.getPatchVersionAsInt());
			jobWrapper.execute();
			jobWrapper.terminateOnError();
			retVal = (byte[]) jobWrapper.getResponseParameterValue("DI");
		} catch (MCDException e) {
			throw MCDErrorHandling.createPSdZMCDErrorException(e, jobWrapper.getContext());
		} finally {
			closeJobAndLinkAndUnlockIfNecessary(link, jobWrapper, true);
			sLogger.trace("requestDevelopmentInfo finished");
		}
		return retVal;
	}

	/**
	 * Collects the requested context items for the installed ECUs with one job over a multi-ECU
	 * link, and then fills gaps ECU by ECU. The programming-target lock is taken for the whole
	 * run. Items the response leaves at their missing marker are requested one at a time. Those
	 * single reads swallow their own errors, so gaps can remain in the returned list.
	 */
	@Override
	public List<ECUContextInfo> requestContextInfoFromVehicle(List<ECUIdentifier> pInstalledECUList,
			List<ECUContextItem> pContextItems) {
		sLogger.trace("requestcontextInfoFromVehicle started");
		boolean doFTP = pContextItems.contains(ECUContextItem.FLASH_TIMING_PARAMETER);
		boolean doProgC = pContextItems.contains(ECUContextItem.PROGRAMMING_COUNTER);
		boolean doSerialN = pContextItems.contains(ECUContextItem.SERIAL_NUMBER);
		boolean doSGBDID = pContextItems.contains(ECUContextItem.SGBDID);
		boolean doSupplierId = pContextItems.contains(ECUContextItem.SUPPLIER_ID);
		boolean doManufacturingDate = pContextItems.contains(ECUContextItem.MANUFACTURING_DATE);
		boolean doLastProgrammingDate = pContextItems.contains(ECUContextItem.LAST_PROGRAMMING_DATE);
		boolean doPerformedFlashCycles = pContextItems.contains(ECUContextItem.PERFORMED_FLASH_CYCLES);
		boolean doRemainingFlashCycles = pContextItems.contains(ECUContextItem.REMAINING_FLASH_CYCLES);
		boolean doFingerPrint = pContextItems.contains(ECUContextItem.FINGER_PRINT);
		// Uses the DUMMY identifier because this wrapper runs on a link opened for several ECUs
		// rather than for one ECU.
		LegacyJobWrapper jobWrapper = new LegacyJobWrapper(getConnection(), ECUIdentifierConstant.DUMMY,
				PSdZProgrammingStatus.requestContextInfoFromVehicle, TACategories.UNKNOWN, ContextCategory.VEHICLE);
		Link logicalLink = null;
		try {
			lockProgrammingTarget();
			logicalLink = openMultipleEcuConnection();
			jobWrapper.prepare(logicalLink, "REQUEST_CONTEXT_INFO_FROM_VEHICLE");
			// BUSNAME comes from the connection's master gateway access bus. Default communication
			// parameters and the IEL ECU list are added before the item flags.
			jobWrapper.setJobRequestParameter("BUSNAME", getConnection().getMasterGatewayAccessBus().toString());
			ProgrammerUtil.setJobParamDefaultComParams(jobWrapper.getRequestParameters(), getConnection());
			setJobParamEcuIdList(jobWrapper.getRequestParameters(), "IEL", pInstalledECUList);
			// Each item becomes a 1/0 flag. For example, a list holding only SERIAL_NUMBER and
			// SGBDID sends 1 for CONTEXTINFO_SERIAL_NUMBER and CONTEXTINFO_SGBDID and 0 for the
			// other eight flags.
			jobWrapper.setJobRequestParameter("CONTEXTINFO_FTP", doFTP ? 1 : 0);
			jobWrapper.setJobRequestParameter("CONTEXTINFO_PROG_COUNTER", doProgC ? 1 : 0);
			jobWrapper.setJobRequestParameter("CONTEXTINFO_SERIAL_NUMBER", doSerialN ? 1 : 0);
			jobWrapper.setJobRequestParameter("CONTEXTINFO_SGBDID", doSGBDID ? 1 : 0);
			jobWrapper.setJobRequestParameter("CONTEXTINFO_MANUFACTURER", doSupplierId ? 1 : 0);
			jobWrapper.setJobRequestParameter("CONTEXTINFO_MANUFACTURING_DATE", doManufacturingDate ? 1 : 0);
			jobWrapper.setJobRequestParameter("CONTEXTINFO_LAST_PROGRAMMING_DATE", doLastProgrammingDate ? 1 : 0);
			jobWrapper.setJobRequestParameter("CONTEXTINFO_PERFORMED_FLASH_CYCLES", doPerformedFlashCycles ? 1 : 0);
			jobWrapper.setJobRequestParameter("CONTEXTINFO_REMAINING_FLASH_CYCLES", doRemainingFlashCycles ? 1 : 0);
			jobWrapper.setJobRequestParameter("CONTEXTINFO_FINGERPRINT", doFingerPrint ? 1 : 0);
			jobWrapper.execute();
			jobWrapper.terminateOnError();
			ExtractECUContextInfoFromResponseStrategy extractStrategy = new ExtractECUContextInfoFromResponseStrategy();
			// Extracts the ECUContextInfo list from the full response. The two passes below check
			// each entry for values still at their missing marker.
			List<ECUContextInfo> ecuContextInfos = extractStrategy.extract(jobWrapper.getResponse());
			sLogger.trace("requestcontextInfoFromVehicle functional requests done, checking missing info");
			// The first pass uses only reads that leave the lock in place. The second pass
			// includes serial-number and SGBDID reads that release the programming-target lock, so
			// swapping the loops would run the first pass without the lock.
			for (ECUContextInfo item : ecuContextInfos) {
				requestMissingContextInfoFromVehicle(item, pContextItems);
			}
			for (ECUContextInfo item : ecuContextInfos) {
				requestMissingContextInfoFromVehicleTargetUnlock(item, pContextItems);
			}
			return ecuContextInfos;
		} catch (MCDException e) {
			throw MCDErrorHandling.createPSdZMCDErrorException(e, jobWrapper.getContext());
		} finally {
			// Nested so the unlock runs even when closing the wrapper throws. The multi-ECU link
			// is closed last and silently.
			try {
				jobWrapper.close();
			} finally {
				unlockProgrammingTarget();
			}
			if (logicalLink != null)
				mLinkPoolBA.closeSilently(logicalLink);
			sLogger.trace("requestcontextInfoFromVehicle finished");
		}
	}

	@Override
	public GwszETO systemFunction_requestGWSZ() {
		GwszEntity gwszEntity = mSystemFunctionBA.requestGWSZ();
		return GwszEntityMapper.INSTANCE.mapEntity2TO(gwszEntity);
	}

	/**
	 * This and each following systemFunction_ method pass their arguments straight to the
	 * system-function behaviour object and return its result unchanged.
	 */
	@Override
	public String systemFunction_requestVINfromBackup() {
		return mSystemFunctionBA.requestVINfromBackup();
	}

	@Override
	public void systemFunction_writeFAtoVCM(StandardFA pFA) {
		mSystemFunctionBA.writeFAtoVCM(pFA);
	}

	@Override
	public void systemFunction_writeFAToConfigECU(StandardFA pFA, String pVIN) {
		mSystemFunctionBA.writeFAToConfigECU(pFA, pVIN);
	}

	@Override
	public void systemFunction_writeFPtoVCM(StandardFP pFP) {
		mSystemFunctionBA.writeFPtoVCM(pFP);
	}

	@Override
	public void systemFunction_writeIStufenToVCM(String pIStufeShipment, String pIStufeLast, String pIStufeCurrent) {
		mSystemFunctionBA.writeIStufenToVCM(pIStufeShipment, pIStufeLast, pIStufeCurrent);
	}

	@Override
	public void systemFunction_writeIStufetoConfigECU(String pIStufeCurrent, String pIStufeLast, String pIStufeShip,
			String pVIN) {
		mSystemFunctionBA.writeIStufetoConfigECU(pIStufeCurrent, pIStufeLast, pIStufeShip, pVIN);
	}

	@Override
	public int systemFunction_requestSupportedSVTVersionFromVCM() {
		return mSystemFunctionBA.requestSupportedSVTVersionFromVCM();
	}

	@Override
	public void systemFunction_writeMVTtoVCM(MVT pMVT, boolean pGenerateListOfSerialNo, int pSupportedSVTVersion,
			boolean pIsCalledFromAPI) {
		mSystemFunctionBA.writeMVTtoVCM(pMVT, pGenerateListOfSerialNo, pSupportedSVTVersion, pIsCalledFromAPI);
	}

	@Override
	public void systemFunction_generateSVTist() {
		mSystemFunctionBA.generateSVTist();
	}

	@Override
	public void systemFunction_writeFAtoVCMBackup(StandardFA pFA) {
		mSystemFunctionBA.writeFAtoVCMBackup(pFA);
	}

	@Override
	public void systemFunction_writeIStufetoVCMBackup(String pIStufe, IStufeType pIStufeType) {
		mSystemFunctionBA.writeIStufetoVCMBackup(pIStufe, pIStufeType);
	}

	@Override
	public void systemFunction_writeIStufenToVCMBackup(String pIStufeShipment, String pIStufeLast,
			String pIStufeCurrent) {
		mSystemFunctionBA.writeIStufenToVCMBackup(pIStufeShipment, pIStufeLast, pIStufeCurrent);
	}

	@Override
	public VINSyncStatus systemFunction_updateVINFromMaster() {
		return mSystemFunctionBA.updateVINFromMaster();
	}

	@Override
	public MVT systemFunction_requestMVTfromVCM(SVTVersion pVersion) {
		return mSystemFunctionBA.requestMVTfromVCM(pVersion);
	}

	@Override
	public StandardFA systemFunction_requestFAFromConfigECU() {
		return mSystemFunctionBA.requestFAFromConfigECU();
	}

	@Override
	public IStufeReferences systemFunction_requestIStufeFromConfigECU() {
		return mSystemFunctionBA.requestIStufeFromConfigECU();
	}

	@Override
	public String systemFunction_requestVINfromMaster() {
		return mSystemFunctionBA.requestVINfromMaster();
	}

	@Override
	public void systemFunction_writeIStufetoVCM(IStufeType pIStufeType, String pIStufe) {
		mSystemFunctionBA.writeIStufetoVCM(pIStufeType, pIStufe);
	}

	@Override
	public IStufenTriple systemFunction_requestIStufenFromVCMBackup() throws PSdZVehicleResponseWrongException {
		return mSystemFunctionBA.requestIStufenFromVCMBackup();
	}

	/**
	 * Fills items whose value is still a missing marker: -1 for the supplier id and both
	 * flash-cycle counts, null for the two dates, and an empty array for the fingerprint. Each
	 * read opens its own link and leaves the lock alone. An exception from a single read is logged
	 * at trace and the marker stays, so the remaining items and ECUs are still tried.
	 */
	private void requestMissingContextInfoFromVehicle(ECUContextInfo pECUContextInfo,
			List<ECUContextItem> pContextItems) {
		boolean doSupplierId = pContextItems.contains(ECUContextItem.SUPPLIER_ID);
		boolean doManufacturingDate = pContextItems.contains(ECUContextItem.MANUFACTURING_DATE);
		boolean doLastProgrammingDate = pContextItems.contains(ECUContextItem.LAST_PROGRAMMING_DATE);
		boolean doPerformedFlashCycles = pContextItems.contains(ECUContextItem.PERFORMED_FLASH_CYCLES);
		boolean doRemainingFlashCycles = pContextItems.contains(ECUContextItem.REMAINING_FLASH_CYCLES);
		boolean doFingerPrint = pContextItems.contains(ECUContextItem.FINGER_PRINT);
		ECUIdentifier ecuid = pECUContextInfo.getECUID();
		if (doSupplierId && pECUContextInfo.getSupplierId() == -1) {
			sLogger.log(LogLevel.DEEP_TRACE,
					"found missing info: supplier id for ECU: diagAdd " + ecuid.getDiagAddress() + " bv: "
							+ ecuid.getBaseVariant());
			try {
				pECUContextInfo.setSupplierId(requestSupplierId(ecuid));
			} catch (Exception e) {
				sLogger.trace("could not extract supplier id for ECU: diagAdd " + ecuid.getDiagAddress() + " bv: "
						+ ecuid.getBaseVariant(), e);
			}
		}
		if (doManufacturingDate && pECUContextInfo.getManufacturingDate() == null) {
			sLogger.log(LogLevel.DEEP_TRACE,
					"found missing info: manufacturing date for ECU: diagAdd " + ecuid.getDiagAddress() + " bv: "
							+ ecuid.getBaseVariant());
			try {
				pECUContextInfo.setManufacturingDate(requestManufacturingDate(ecuid));
			} catch (Exception e) {
				sLogger.trace("could not extract manufacturing date for ECU: diagAdd " + ecuid.getDiagAddress()
						+ " bv: " + ecuid.getBaseVariant(), e);
			}
		}
		if (doLastProgrammingDate && pECUContextInfo.getLastProgrammingDate() == null) {
			sLogger.log(LogLevel.DEEP_TRACE,
					"found missing info: last programming date for ECU: diagAdd " + ecuid.getDiagAddress() + " bv: "
							+ ecuid.getBaseVariant());
			try {
				pECUContextInfo.setLastProgrammingDate(requestLastProgrammingDate(ecuid));
			} catch (Exception e) {
				sLogger.trace("could not extract last programming date for ECU: diagAdd " + ecuid.getDiagAddress()
						+ " bv: " + ecuid.getBaseVariant(), e);
			}
		}
		if (doPerformedFlashCycles && pECUContextInfo.getPerformedFlashCycles() == -1) {
			sLogger.log(LogLevel.DEEP_TRACE,
					"found missing info: performed flash cycles for ECU: diagAdd " + ecuid.getDiagAddress() + " bv: "
							+ ecuid.getBaseVariant());
			try {
				pECUContextInfo.setPerformedFlashCycles(requestPerformedFlashCycles(ecuid));
			} catch (Exception e) {
				sLogger.trace("could not extract performed flash cycles for ECU: diagAdd " + ecuid.getDiagAddress()
						+ " bv: " + ecuid.getBaseVariant(), e);
			}
		}
		if (doRemainingFlashCycles && pECUContextInfo.getRemainingFlashCycles() == -1) {
			sLogger.log(LogLevel.DEEP_TRACE,
					"found missing info: remaining flash cycles for ECU: diagAdd " + ecuid.getDiagAddress() + " bv: "
							+ ecuid.getBaseVariant());
			try {
				pECUContextInfo.setRemainingFlashCycles(requestRemainingFlashCycles(ecuid));
			} catch (Exception e) {
				sLogger.trace("could not extract remaining flash cycles for ECU: diagAdd " + ecuid.getDiagAddress()
						+ " bv: " + ecuid.getBaseVariant(), e);
			}
		}
		// getFingerPrint must return a non-null array when FINGER_PRINT is requested, because its
		// length is read outside the try and a null would escape as a NullPointerException.
		if (doFingerPrint && (pECUContextInfo.getFingerPrint()).length == 0) {
			sLogger.log(LogLevel.DEEP_TRACE,
					"found missing info: finger print for ECU: diagAdd " + ecuid.getDiagAddress() + " bv: "
							+ ecuid.getBaseVariant());
			try {
				pECUContextInfo.setFingerPrint(requestFingerPrint(ecuid));
			} catch (Exception e) {
				sLogger.trace("could not extract finger print for ECU: diagAdd " + ecuid.getDiagAddress() + " bv: "
						+ ecuid.getBaseVariant(), e);
			}
		}
	}

	/**
	 * Fills the programming counter, serial number, SGBDID and flash timing in the same way,
	 * swallowing failures per item. The serial-number and SGBDID reads release the
	 * programming-target lock, which is why this pass runs after the other one.
	 */
	private void requestMissingContextInfoFromVehicleTargetUnlock(ECUContextInfo pECUContextInfo,
			List<ECUContextItem> pContextItems) {
		boolean doFTP = pContextItems.contains(ECUContextItem.FLASH_TIMING_PARAMETER);
		boolean doProgC = pContextItems.contains(ECUContextItem.PROGRAMMING_COUNTER);
		boolean doSerialN = pContextItems.contains(ECUContextItem.SERIAL_NUMBER);
		boolean doSGBDID = pContextItems.contains(ECUContextItem.SGBDID);
		ECUIdentifier ecuid = pECUContextInfo.getECUID();
		// The counter is cast to byte before the -1 test, so only its low eight bits decide. If
		// the counter type is wider, 255 casts to -1 and counts as missing, just like -1.
		if (doProgC && (byte) pECUContextInfo.getProgCounter() == -1) {
			sLogger.log(LogLevel.DEEP_TRACE,
					"found missing info: programming counter for ECU: diagAdd " + ecuid.getDiagAddress() + " bv: "
							+ ecuid.getBaseVariant());
			try {
				ProgrammingCounter programmingCounter = mProgrammingPreconditionBCI.requestProgrammingCounter(ecuid);
				pECUContextInfo.setProgCounter(programmingCounter.getCounter());
			} catch (Exception e) {
				sLogger.trace("could not extract programming counter for ECU: diagAdd " + ecuid.getDiagAddress()
						+ " bv: " + ecuid.getBaseVariant(), e);
			}
		}
		// An empty array marks a missing serial number, and the same holds for SGBDID below. Both
		// getters must return non-null arrays because their lengths are read outside the try.
		if (doSerialN && (pECUContextInfo.getSerialNumber()).length == 0) {
			sLogger.log(LogLevel.DEEP_TRACE,
					"found missing info: serial number for ECU: diagAdd " + ecuid.getDiagAddress() + " bv: "
							+ ecuid.getBaseVariant());
			try {
				pECUContextInfo.setSerialNumber(requestECUSerialNumber(ecuid));
			} catch (Exception e) {
				sLogger.trace("could not extract serial number for ECU: diagAdd " + ecuid.getDiagAddress() + " bv: "
						+ ecuid.getBaseVariant(), e);
			}
		}
		if (doSGBDID && (pECUContextInfo.getSGBDID()).length == 0) {
			sLogger.log(LogLevel.DEEP_TRACE, "found missing info: sgbdid for ECU: diagAdd " + ecuid.getDiagAddress()
					+ " bv: " + ecuid.getBaseVariant());
			try {
				pECUContextInfo.setSGBDID(requestECUSGBDID(ecuid));
			} catch (Exception e) {
				sLogger.trace("could not extract sgbdid for ECU: diagAdd " + ecuid.getDiagAddress() + " bv: "
						+ ecuid.getBaseVariant(), e);
			}
		}
		// A missing flash-timing set is recognised by an authentication time of -1. getFTParams
		// must not return null, since it is called outside the try.
		if (doFTP && pECUContextInfo.getFTParams().getAuthenticationTime() == -1) {
			sLogger.log(LogLevel.DEEP_TRACE,
					"found missing info: flash timing params for ECU: diagAdd " + ecuid.getDiagAddress() + " bv: "
							+ ecuid.getBaseVariant());
			try {
				pECUContextInfo.setFTParams(mFlashJobsBCI.getECUFlashTiming(ecuid));
			} catch (Exception e) {
				sLogger.trace("could not extract flash timing params for ECU: diagAdd " + ecuid.getDiagAddress()
						+ " bv: " + ecuid.getBaseVariant(), e);
			}
		}
	}

	/**
	 * Delegates to the link pool; the programming-target lock is not touched.
	 */
	@Override
	public void closeAllLinks() {
		mLinkPoolBA.closeAllLinks();
	}
}
