/*
 * Implements the task-facing API by forwarding most calls to a TAL execution companion and the
 * rest to a programmer, scheduler, sequence repository, vehicle configuration jobs and transaction
 * counter. The constructor reads the event manager and the connection's session data from the
 * companion once, and uses the session data to fetch the programmer from the registry. Those two
 * stay fixed for the object's lifetime, while the companion-backed getters read the companion's
 * state on every call.
 */
package com.torvatec.psdz.talexecutor.data;

import com.torvatec.psdz.api.data.SGBMID;
import com.torvatec.psdz.api.data.SVKVersion;
import com.torvatec.psdz.api.data.StandardSVK;
import com.torvatec.psdz.api.data.ecu.ECUIdentifier;
import com.torvatec.psdz.api.data.tal.TALElement;
import com.torvatec.psdz.api.events.PSdZEvent;
import com.torvatec.psdz.api.impl.api.internal.ConnectionInternal;
import com.torvatec.psdz.api.impl.connection.ConnectionSessionData;
import com.torvatec.psdz.common.registry.Registry;
import com.torvatec.psdz.event.spec.EventManagerInternal;
import com.torvatec.psdz.programmer.spec.Programmer;
import com.torvatec.psdz.tasks.base.Finalizer;
import com.torvatec.psdz.tasks.base.FlashSpeedAndTimingParameters;
import com.torvatec.psdz.tasks.base.TaskApi;
import com.torvatec.psdz.tasks.base.bci.TransactionCounterBCI;
import com.torvatec.psdz.tasks.base.scheduler.Scheduler;
import com.torvatec.psdz.tasks.base.sequence.FSeq;
import com.torvatec.psdz.tasks.base.sequence.SWESeq;
import com.torvatec.psdz.tasks.base.sequence.SeqRepository;
import com.torvatec.psdz.vehicle.configuration.bci.VehicleConfigurationJobsBCI;
import com.torvatec.psdz.vehicle.connection.authentication.ExtendedAuthValue;
import com.torvatec.psdz.vehicle.connection.authentication.Seed;
import com.torvatec.psdz.vehicle.connection.data.FeTraFlaECU;
import com.torvatec.psdz.vehicle.connection.wrapper.Link;

import java.io.File;
import java.util.List;
import java.util.Map;

public class TaskApiImpl implements TaskApi {

	/**
	 * Holds the shared execution state behind the blacklist, flashed-ECU list, FeTraFla list,
	 * backup directory, finalizers and ID counters.
	 */
	private final TALExecutionCompanionBCI mTalExecutionCompanion;
	/**
	 * Captured from the companion at construction; events go straight to it rather than through
	 * the companion on each call.
	 */
	private final com.torvatec.psdz.event.spec.EventManagerInternal mEventManager;
	/**
	 * Looked up once per instance from the registry, keyed by the session data of the companion's
	 * connection at construction time.
	 */
	private final Programmer mProgrammer;
	private final Scheduler mScheduler;
	private final SeqRepository mSeqRepository;
	private final VehicleConfigurationJobsBCI mVehicleConfigurationJobs;
	private final TransactionCounterBCI mTransactionCounterInterface;

	public TaskApiImpl(TALExecutionCompanionBCI pTalExecutionCompanion, Scheduler pScheduler,
	        SeqRepository pSeqRepository, VehicleConfigurationJobsBCI pVehicleConfigurationJobs,
	        TransactionCounterBCI pTransactionCounterInterface) {
		mTalExecutionCompanion = pTalExecutionCompanion;
		// The companion must already return its event manager and connection here, since both are
		// read in the constructor; a connection set later does not change the programmer used.
		mEventManager = pTalExecutionCompanion.getEventManager();
		mProgrammer = Registry.getInstance().get(Programmer.class,
		        pTalExecutionCompanion.getConnection().getConnectionSessionData());
		mScheduler = pScheduler;
		mSeqRepository = pSeqRepository;
		mVehicleConfigurationJobs = pVehicleConfigurationJobs;
		mTransactionCounterInterface = pTransactionCounterInterface;
	}

	/**
	 * Delegates to the companion's addToBlackList with the same ECU, cause element and TAL line
	 * ID; this class does nothing else here.
	 */
	@Override
	public void addToBlackListAndSetNotExecutable(ECUIdentifier pEcuId, TALElement causeTalElement,
	        String pTalLineID) {
		mTalExecutionCompanion.addToBlackList(pEcuId, causeTalElement, pTalLineID);
	}

	@Override
	public boolean isOnBlackList(ECUIdentifier pEcuId) {
		return mTalExecutionCompanion.isOnBlackList(pEcuId);
	}

	@Override
	public void addToFlashedECUList(ECUIdentifier pEcuId) {
		mTalExecutionCompanion.addToFlashedECUList(pEcuId);
	}

	@Override
	public List<ECUIdentifier> getFlashedECUList() {
		return mTalExecutionCompanion.getFlashedECUList();
	}

	@Override
	public void setFeTraFlaECUs(List<FeTraFlaECU> pFeTraFlaECUs) {
		mTalExecutionCompanion.setFeTraFlaECUs(pFeTraFlaECUs);
	}

	@Override
	public List<FeTraFlaECU> getFeTraFlaECUs() {
		return mTalExecutionCompanion.getFeTraFlaECUs();
	}

	@Override
	public ConnectionInternal getConnection() {
		return mTalExecutionCompanion.getConnection();
	}

	@Override
	public Map<ECUIdentifier, Long> getCodingPriorities() {
		return mTalExecutionCompanion.getCodingPriorities();
	}

	@Override
	public void firePSdZEvent(PSdZEvent pEvent) {
		mEventManager.firePSdZEvent(pEvent);
	}

	@Override
	public void setBackupdataDir(File pBackupdataDir) {
		mTalExecutionCompanion.setBackupdataDir(pBackupdataDir);
	}

	@Override
	public File getBackupdataDir() {
		return mTalExecutionCompanion.getBackupdataDir();
	}

	@Override
	public FlashSpeedAndTimingParameters getFlashParameters(ECUIdentifier pFor) {
		return mTalExecutionCompanion.getFlashSpeedAndTimingParameters(pFor);
	}

	@Override
	public void markHWTransactionStop() {
		mTalExecutionCompanion.markHWTransactionStop();
	}

	@Override
	public boolean mustCheckProgrammingCounter() {
		return mTalExecutionCompanion.mustCheckProgrammingCounter();
	}

	@Override
	public void addFinalizer(Finalizer pFinalizer) {
		mTalExecutionCompanion.addFinalizer(pFinalizer);
	}

	@Override
	public Link openECUConnection(ECUIdentifier pEcuIdentifier, boolean pDoVariantIdentification) {
		// Opens and closes links through the programmer bound at construction;
		// pDoVariantIdentification is handed through as is.
		return mProgrammer.openECUConnection(pEcuIdentifier, pDoVariantIdentification);
	}

	@Override
	public void closeECUConnection(Link pLogicalLink) {
		mProgrammer.closeECUConnection(pLogicalLink);
	}

	@Override
	public StandardSVK requestSVKfromECU(ECUIdentifier pEcuIdentifier) {
		// Always asks for the CURRENT SVK version; callers cannot pick another.
		return mVehicleConfigurationJobs.requestSVKfromECU(pEcuIdentifier, SVKVersion.CURRENT);
	}

	@Override
	public byte[] signChallenge(Link pLogicalLink, SGBMID pBLID, Seed pSeed, ExtendedAuthValue pExtendedAuthValue,
	        int pAuthenticationLevel) {
		// Signing goes through the same programmer, with the link, SGBMID, seed, extended value
		// and authentication level passed unchanged.
		return mProgrammer.signChallenge(pLogicalLink, pBLID, pSeed, pExtendedAuthValue, pAuthenticationLevel);
	}

	@Override
	public boolean executionInterrupted() {
		// Reports the scheduler's stop state, not the companion's cancellation flag, so the two
		// can differ.
		return mScheduler.executionStopped();
	}

	@Override
	public boolean isMostParallelEnabled(ECUIdentifier pFor) {
		// Fetches the flash sequence from the repository on every call and asks it about the given
		// ECU.
		FSeq fseq = mSeqRepository.getFlashSeq();
		return fseq.isMostParallelEnabled(pFor);
	}

	@Override
	public SWESeq getSWESeq(SGBMID pBootloader) {
		return mSeqRepository.getSWESeq(pBootloader);
	}

	@Override
	public int getNextPreprocessorID() {
		return mTalExecutionCompanion.getNextPreprocessorID();
	}

	@Override
	public String getNextPreviousRunID() {
		return mTalExecutionCompanion.getNextPreviousRunID();
	}

	@Override
	public String getNextAuthenticationID() {
		return mTalExecutionCompanion.getNextAuthenticationID();
	}

	@Override
	public String getNextPreparationID() {
		return mTalExecutionCompanion.getNextPreparationID();
	}

	@Override
	public String getNextExceptionID() {
		return mTalExecutionCompanion.getNextExceptionID();
	}

	@Override
	public String getNextEventID() {
		return mTalExecutionCompanion.getNextEventID();
	}

	@Override
	public int getNextPostprocessorID() {
		return mTalExecutionCompanion.getNextPostprocessorID();
	}

	@Override
	public TransactionCounterBCI getTransactionCounterInterface() {
		// Returns the counter interface passed to the constructor, not one taken from the
		// companion.
		return mTransactionCounterInterface;
	}

	@Override
	public boolean hasExecutableCodingTransactions() {
		return mTalExecutionCompanion.hasExecutableCodingTransactions();
	}

	@Override
	public boolean isTalStopForHWExchange() {
		return mTalExecutionCompanion.isTalStopForHWExchange();
	}

	@Override
	public ConnectionSessionData getConnectionSessionData() {
		// Reads the session data through the companion's current connection on every call, unlike
		// the programmer, which was bound to the session at construction.
		return mTalExecutionCompanion.getConnection().getConnectionSessionData();
	}
	
}
