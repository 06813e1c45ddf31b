/*
 * Declares what TAL execution needs from one shared state holder: the TAL, the target SVT,
 * execution parameters and backup directory, task-list building, lists of flashed and blacklisted
 * ECUs, finalizers, a cancellation flag and sequential identifiers. TaskApiImpl forwards most of
 * its calls to an instance of this interface, so tasks reach this state through that wrapper.
 */
package com.torvatec.psdz.talexecutor.data;

import com.torvatec.psdz.api.data.SVT;
import com.torvatec.psdz.api.data.ecu.ECUIdentifier;
import com.torvatec.psdz.api.data.tal.TAL;
import com.torvatec.psdz.api.data.tal.TALElement;
import com.torvatec.psdz.api.impl.api.internal.ConnectionInternal;
import com.torvatec.psdz.common.registry.ServiceConfiguration;
import com.torvatec.psdz.common.registry.annotation.RegistryTypeInternal;
import com.torvatec.psdz.event.spec.EventManagerInternal;
import com.torvatec.psdz.tasks.base.Finalizer;
import com.torvatec.psdz.tasks.base.FlashSpeedAndTimingParameters;
import com.torvatec.psdz.tasks.base.TALExecutionParams;
import com.torvatec.psdz.tasks.base.TaskApi;
import com.torvatec.psdz.tasks.base.TaskList;
import com.torvatec.psdz.topology.bci.Topology;
import com.torvatec.psdz.vehicle.connection.data.FeTraFlaECU;

import java.io.File;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Registers TALExecutionCompanion as the implementor of this interface in the default service
 * scope.
 */
@RegistryTypeInternal(scope = ServiceConfiguration.ServiceScope.DEFAULT, implementor = TALExecutionCompanion.class)
public interface TALExecutionCompanionBCI {

	void setTAL(TAL pTal);

	void setSVTSoll(SVT pSvtSoll);

	void setTALExecutionParams(TALExecutionParams pParams);

	TaskList buildTaskList(TaskApi pTaskApi);

	boolean hasExecutableCodingTransactions();

	boolean executePrepareVehicleCodingTask();

	boolean executePrepareVehicleFlashTask();

	boolean executePrepareVehicleFscDeployTask();

	File getBackupdataDir();

	void setBackupdataDir(File pBackupdataDir);

	TAL getTAL();

	boolean mustCheckProgrammingCounter();

	void addToFlashedECUList(ECUIdentifier pEcuId);

	void evaluateFinalTALExecutionStatus();

	void setEndTimeInTal();

	void clearBlackList();

	/**
	 * Takes the ECU, the TAL element that caused the entry and the TAL line ID; TaskApiImpl passes
	 * its three arguments through unchanged.
	 */
	void addToBlackList(ECUIdentifier pEcuId, TALElement causeTalElement, String pTalLineID);

	boolean isOnBlackList(ECUIdentifier pEcuId);

	void markHWTransactionStop();

	List<ECUIdentifier> getFlashedECUList();

	FlashSpeedAndTimingParameters getFlashSpeedAndTimingParameters(ECUIdentifier pFor);

	Map<ECUIdentifier, Long> getCodingPriorities();

	List<FeTraFlaECU> getFeTraFlaECUs();

	void setFeTraFlaECUs(List<FeTraFlaECU> pFeTraFlaECUs);
	
	Collection<Finalizer> getFinalizers();

	void addFinalizer(Finalizer pFinalizer);
	
	ConnectionInternal getConnection();

	EventManagerInternal getEventManager();

	boolean isCancelled();

	void setCancelled(boolean pCancelled);

	/**
	 * TaskApiImpl forwards each identifier getter from here on one to one; five return strings,
	 * while the preprocessor and postprocessor IDs are ints.
	 */
	String getNextExceptionID();

	String getNextEventID();

	String getNextPreviousRunID();

	String getNextAuthenticationID();

	public String getNextPreparationID();
	
	int getNextPreprocessorID();
	
	int getNextPostprocessorID();

	Topology getTopology();

	boolean isTalStopForHWExchange();

	void setContextInformationForTal();

	
}
