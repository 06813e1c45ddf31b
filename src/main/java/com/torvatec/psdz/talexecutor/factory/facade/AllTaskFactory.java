/*
 * Builds the task list for one TAL execution from seven task factories. createTasks gives every
 * factory the same resource builder and the topology set through setTopology. It then collects
 * gateway-table tasks and, unless the TAL holds only those lines, the tasks of six other factories
 * in fixed order. It then moves the MostFlashEntryPointTask last, lets each task register its
 * dependencies against the complete TaskList, and has the task extender apply extensions.
 */
package com.torvatec.psdz.talexecutor.factory.facade;

import com.torvatec.psdz.api.data.SVT;
import com.torvatec.psdz.api.data.ecu.ECUIdentifier;
import com.torvatec.psdz.api.data.tal.TACategories;
import com.torvatec.psdz.api.data.tal.TAL;
import com.torvatec.psdz.common.base.LoggerFactory;
import com.torvatec.psdz.talexecutor.factory.spec.AllTaskFactoryBCI;
import com.torvatec.psdz.tasks.base.TALExecutionParams;
import com.torvatec.psdz.tasks.base.Task;
import com.torvatec.psdz.tasks.base.TaskApi;
import com.torvatec.psdz.tasks.base.TaskList;
import com.torvatec.psdz.tasks.base.annotations.MostFlashEntryPoint;
import com.torvatec.psdz.tasks.base.factory.TaskFactory;
import com.torvatec.psdz.tasks.base.resource.ResourceBuilder;
import com.torvatec.psdz.tasks.base.resource.ResourceBuilderFactory;
import com.torvatec.psdz.tasks.base.scheduler.TaskDependenciesXML;
import com.torvatec.psdz.tasks.extensions.impl.ResetMMCCondition;
import com.torvatec.psdz.tasks.extensions.spec.TaskExtenderBCI;
import com.torvatec.psdz.tasks.flash.FlashTaskFactory;
import com.torvatec.psdz.tasks.flash.MostFlashEntryPointTask;
import com.torvatec.psdz.tasks.gatewaytables.GatewayTableDeployTaskFactory;
import com.torvatec.psdz.topology.bci.Topology;
import com.torvatec.psdz.topology.bci.TopologyManager;
import com.torvatec.psdz.vehicle.base.ecu.ECUIdentifierConstant;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

public final class AllTaskFactory implements AllTaskFactoryBCI {

	private static final Logger sLogger = LoggerFactory.create();
	/**
	 * Holds the six non-gateway factories in constructor order, which is the order their tasks
	 * appear in the result.
	 */
	private final Collection<TaskFactory> mFactories = new ArrayList<>();
	private final TaskExtenderBCI taskExtender;
	private final GatewayTableDeployTaskFactory mGatewayTableDeployTaskFactory;

	private final ResourceBuilderFactory mResourceBuilderFactory;
	/**
	 * Not set by the constructor; setTopology must run before createTasks, or the factories and
	 * the task extender receive null.
	 */
	private TopologyManager mTopology;

	AllTaskFactory(VehicleTaskFactory pVehicleTaskFactory, FlashTaskFactory pFlashTaskFactory,
			CodingTaskFactory pCodingTaskFactory, FSCTaskFactory pFscTaskFactory,
			IndividualDataTaskFactory pIndividualDataTaskFactory,
			HardwareInstallDeinstallTaskFactory pHardwareInstallDeinstallTaskFactory,
			GatewayTableDeployTaskFactory pGatewayTableDeployTaskFactory, ResourceBuilderFactory pResourceBuilderFactory,
			TaskExtenderBCI pTaskExtender) {
		mResourceBuilderFactory = pResourceBuilderFactory;
		taskExtender = pTaskExtender;
		mFactories.add(pVehicleTaskFactory);
		mFactories.add(pFlashTaskFactory);
		mFactories.add(pCodingTaskFactory);
		mFactories.add(pFscTaskFactory);
		mFactories.add(pIndividualDataTaskFactory);
		mFactories.add(pHardwareInstallDeinstallTaskFactory);
		mGatewayTableDeployTaskFactory = pGatewayTableDeployTaskFactory;
	}

	/**
	 * Removes each MostFlashEntryPointTask through the iterator, which avoids a
	 * ConcurrentModificationException, then appends the last one found, so [A, M, B] becomes [A,
	 * B, M]; a list without one is left unchanged.
	 */
	private static void sortMostFlashEntryPointTaskLast(List<Task> pTaskList) {
		Task mostFlashEntryPointTask = null;
		for (Iterator<Task> taskIterator = pTaskList.iterator(); taskIterator.hasNext();) {
			Task task = taskIterator.next();
			if (task instanceof MostFlashEntryPointTask) {
				taskIterator.remove();
				mostFlashEntryPointTask = task;
			}
		}
		if (mostFlashEntryPointTask != null) {
			pTaskList.add(mostFlashEntryPointTask);
		}
	}

	@Override
	public void setTopology(TopologyManager pTopology) {
		mTopology = pTopology;
	}

	private void setResourceBuilderAndTopologyForAllFactories(boolean isParallel) {
		ResourceBuilder resourceBuilder = null;
		// Parallel runs get a builder derived from the topology, others a serializing builder; one
		// builder instance is shared by all seven factories.
		if (isParallel) {
			resourceBuilder = mResourceBuilderFactory.createResourceBuilder(mTopology);
		} else {
			resourceBuilder = mResourceBuilderFactory.createSerializationResourceBuilder();
		}
		mGatewayTableDeployTaskFactory.setResourceBuilder(resourceBuilder);
		mGatewayTableDeployTaskFactory.setTopology(mTopology);
		for (TaskFactory factory : mFactories) {
			factory.setResourceBuilder(resourceBuilder);
			factory.setTopology(mTopology);
		}
	}

	@Override
	public List<Task> createTasks(TAL pTAL, TaskApi pTaskApi, TALExecutionParams pParams, SVT pSvtSoll) {
		// Must come first so every factory has its builder and topology before creating tasks.
		setResourceBuilderAndTopologyForAllFactories(pParams.isParallel());
		// The same empty TaskList is passed to every factory and is only filled after all tasks
		// exist.
		TaskList taskList = new TaskList();
	    List<Task> result = new ArrayList<Task>();
		if (!pTAL.getLines(TACategories.GATEWAY_TABLE_DEPLOY).isEmpty()) {
			result.addAll(mGatewayTableDeployTaskFactory.createTasks(pTAL, pTaskApi, taskList, pParams));
		}
		// Skips the six factories when containsOnly reports nothing but gateway-table-deploy
		// lines, or when the TAL has no lines at all.
		if(!VehicleTaskFactory.containsOnly(pTAL, TACategories.GATEWAY_TABLE_DEPLOY) && !pTAL.getTALLines().isEmpty()) {
			for (Iterator<TaskFactory> currFactories = mFactories.iterator(); currFactories.hasNext();) {
				TaskFactory currFactory = currFactories.next();
				result.addAll(currFactory.createTasks(pTAL, pTaskApi, taskList, pParams));
			}
		}


		// we put the MostFlashEntryPointTask at the end of the list
		sortMostFlashEntryPointTaskLast(result);

		// Dependencies are resolved only after the TaskList holds every task, so each task can
		// find any other regardless of creation order.
		taskList.addAll(result);
		for (Task currTask : result) {
			currTask.extractAndRegisterTasksIDependOn(taskList);
		}

		// Extensions run after dependencies are registered and see the final order, with the entry
		// point last.
		setTaskExtender(pTAL, pParams, pSvtSoll, taskList, result, pTaskApi);

		// Writes the dependency graph as XML at trace level.
		sLogger.trace(new StringBuilder("analysing taskdependencies:\n").append(new TaskDependenciesXML().write(result))
		        .toString());
		return result;
	}

	private void setTaskExtender(TAL pTAL, TALExecutionParams pParams, SVT pSvtSoll, TaskList taskList,
	        List<Task> result, TaskApi pTaskApi) {
		taskExtender.setTopology(mTopology);
		taskExtender.setSvtSoll(pSvtSoll);
		taskExtender.setResetMMCCondition(new ResetMMCConditionImpl(taskList));
		taskExtender.setTALAndTALExecutionParamsForTaskExtensionFactory(pTAL, pParams);
		taskExtender.applyTaskExtensionsTo(result, pTAL.getInstalledECUList_ist(), pParams, pTaskApi);
	}

	@Override
	public Topology getTopology() {
		return mTopology;
	}

	private static class ResetMMCConditionImpl implements ResetMMCCondition {

		private final TaskList mTaskList;

		ResetMMCConditionImpl(TaskList pTaskList) {
			mTaskList = pTaskList;
		}

		@Override
		public boolean isMMCAddress(ECUIdentifier pEcuId) {
			// Only the two MMC identifier constants count; any other ECU, including null, yields
			// false.
			if (ECUIdentifierConstant.MMC_31.equals(pEcuId) || ECUIdentifierConstant.MMC_AB.equals(pEcuId)) {
				return true;
			}
			return false;
		}

		@Override
		public boolean isResetAllowedForMMCAddress(ECUIdentifier pMMCAddress) {
			// Rejects non-MMC addresses with IllegalArgumentException.
			if (!isMMCAddress(pMMCAddress)) {
				throw new IllegalArgumentException(new StringBuilder("Not a mmc address: ").append(pMMCAddress).toString());
			}
			// Only the first task carrying the MostFlashEntryPoint annotation is checked: for
			// MMC_31, reset is refused when that entry point contains MMC_AB, and vice versa; with
			// no entry point, reset is allowed.
			List<Task> mostEntryPoints = (List) mTaskList.getTasksByAnnotation(MostFlashEntryPoint.class);
			if (!mostEntryPoints.isEmpty()) {
				MostFlashEntryPointTask entryPoint = (MostFlashEntryPointTask) mostEntryPoints.get(0);
				return !entryPoint.containsECU(toggleMMCAddressABor31(pMMCAddress));
			}
			return true;
		}

		/**
		 * Maps MMC_31 to MMC_AB and anything else to MMC_31; it is reached only after the
		 * isMMCAddress check, so the other input is MMC_AB.
		 */
		private static ECUIdentifier toggleMMCAddressABor31(ECUIdentifier pMMCAddress) {
			if (ECUIdentifierConstant.MMC_31.equals(pMMCAddress)) {
				return ECUIdentifierConstant.MMC_AB;
			} else {
				return ECUIdentifierConstant.MMC_31;
			}
		}
	}

}
