/*
 * Lists the services that tasks and their extensions draw from the running session. These cover
 * ECU connections, a blacklist of ECUs, the list of flashed ECUs, ID counters, backup and flash
 * settings, and signing of authentication challenges. TaskExtension receives an instance through
 * setTaskExtensionTALElement. Its setExecutionStatus takes failure-cause IDs from
 * getNextExceptionID.
 */
package com.torvatec.psdz.tasks.base;

import com.torvatec.psdz.api.data.SGBMID;
import com.torvatec.psdz.api.data.StandardSVK;
import com.torvatec.psdz.api.data.ecu.ECUIdentifier;
import com.torvatec.psdz.api.data.tal.TALElement;
import com.torvatec.psdz.api.events.PSdZEvent;
import com.torvatec.psdz.api.impl.api.internal.ConnectionInternal;
import com.torvatec.psdz.api.impl.connection.ConnectionSessionData;
import com.torvatec.psdz.tasks.base.bci.TransactionCounterBCI;
import com.torvatec.psdz.tasks.base.sequence.SWESeq;
import com.torvatec.psdz.vehicle.connection.authentication.ExtendedAuthValue;
import com.torvatec.psdz.vehicle.connection.authentication.Seed;
import com.torvatec.psdz.vehicle.connection.data.FeTraFlaECU;
import com.torvatec.psdz.vehicle.connection.wrapper.Link;

import java.io.File;
import java.util.List;
import java.util.Map;

public interface TaskApi {
	public abstract void addFinalizer(Finalizer pFinalizer);
	
	/**
	 * Blacklisting carries the TAL element and some print text along with the ECU, and
	 * isOnBlackList queries by ECU.
	 */
	public abstract void addToBlackListAndSetNotExecutable(final ECUIdentifier pEcuIdent, final TALElement pTALElement,
            final String pPrintInformation);

	public abstract void addToFlashedECUList(final ECUIdentifier pEcu);
	
	/**
	 * Counterpart of openECUConnection; it takes the Link that openECUConnection returned.
	 */
	public abstract void closeECUConnection(final Link linke);
	
	public abstract boolean executionInterrupted();
	
	public abstract void firePSdZEvent(final PSdZEvent pEvent);
	
	/**
	 * Read side of setBackupdataDir.
	 */
	public abstract File getBackupdataDir();
	
	public abstract Map<ECUIdentifier, Long> getCodingPriorities();
	
	public abstract ConnectionInternal getConnection();
	
	public abstract ConnectionSessionData getConnectionSessionData();
	
	public abstract List<FeTraFlaECU> getFeTraFlaECUs();
	
	public abstract List<ECUIdentifier> getFlashedECUList();
	
	public abstract FlashSpeedAndTimingParameters getFlashParameters(final ECUIdentifier pEcuIdent);
	
	/**
	 * Issues IDs for separate record kinds. Preprocessor and postprocessor IDs are ints, and the
	 * other kinds are Strings.
	 */
	public abstract String getNextEventID();
	
	public abstract String getNextExceptionID();
	
	public abstract int getNextPreprocessorID();
	
	public abstract String getNextPreviousRunID();
	
	public abstract String getNextAuthenticationID();
	
	public abstract String getNextPreparationID();
	
	public abstract int getNextPostprocessorID();
	
	public abstract SWESeq getSWESeq(SGBMID sgbmid);	
	
	public abstract void markHWTransactionStop();
	
	public abstract boolean isMostParallelEnabled(final ECUIdentifier pEcuIdent);
	
	public abstract boolean isOnBlackList(final ECUIdentifier pEcuIdent);
	
	public abstract boolean mustCheckProgrammingCounter();
	
	/**
     * Opens a connection to the specified ecu.
     *
     * @param pECUIdent the identifier of the ecu to connect to.
     * @param pDoModification whether the connection is opened for modification.
     * @return a {@link Link} allowing to talk to the specified ecu.
     */
	public abstract Link openECUConnection(final ECUIdentifier pECUIdent, final boolean pDoModification);
	
	public abstract StandardSVK requestSVKfromECU(final ECUIdentifier pEcu);
    
	public abstract void setBackupdataDir(final File pBackupDataDir);
	
	/**
	 * Write side of getFeTraFlaECUs.
	 */
	public abstract void setFeTraFlaECUs(List<FeTraFlaECU> pECUs);

	/**
	 * Produces signed bytes over an open ECU link. It uses the given SGBMID, seed and auth value,
	 * with the timeout given in milliseconds.
	 */
	public abstract byte[] signChallenge(final Link pECULink, final SGBMID pDMEKVASGBMID, final Seed pDMEAuthSeed,
            final ExtendedAuthValue pDMEAuthValue, final int pAuthTimeOutMiliseconds);

	public abstract TransactionCounterBCI getTransactionCounterInterface();
	
	public abstract boolean hasExecutableCodingTransactions();
	
	public abstract boolean isTalStopForHWExchange();
	
	
}
