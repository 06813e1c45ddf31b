/*
 * Builds the frame around each TAL run from the TalSystemFunctionBCI handed to the constructor.
 * Both frame tasks get it, and only PrepareTALExecution also gets the task list. containsOnly is a
 * static check that needs no instance.
 */
package com.torvatec.psdz.talexecutor.factory.facade;

import com.torvatec.psdz.api.data.tal.TACategories;
import com.torvatec.psdz.api.data.tal.TAL;
import com.torvatec.psdz.api.data.tal.TALLine;
import com.torvatec.psdz.api.data.tal.TechnicalTALExecutionAction;
import com.torvatec.psdz.core.common.data.tal.TALs;
import com.torvatec.psdz.talexecutor.tasks.FinalizeTALExecutionTask;
import com.torvatec.psdz.talexecutor.tasks.PrepareTALExecutionTask;
import com.torvatec.psdz.tasks.base.TALExecutionParams;
import com.torvatec.psdz.tasks.base.Task;
import com.torvatec.psdz.tasks.base.TaskApi;
import com.torvatec.psdz.tasks.base.TaskList;
import com.torvatec.psdz.tasks.base.factory.TaskFactory;
import com.torvatec.psdz.vehicle.connection.bci.TalSystemFunctionBCI;

import java.util.Arrays;
import java.util.List;

/**
 * Builds the vehicle-wide pair that frames every TAL execution: PrepareTALExecution first and
 * FinalizeTALExecution last. It creates no per-ECU tasks.
 */
public class VehicleTaskFactory extends TaskFactory {

	private final TalSystemFunctionBCI mTalSystemFunction;

	VehicleTaskFactory(TalSystemFunctionBCI pTalSystemFunction) {
		mTalSystemFunction = pTalSystemFunction;
	}

	/**
	 * @return whether the TAL has lines and all of them are of the given category
	 */
	public static boolean containsOnly(TAL pTAL, TACategories pCategory) {
		for (TALLine line : pTAL.getTALLines()) {
			if (line.getTACategories() != pCategory) {
				return false;
			}
		}
		// This is reached only when no line differs. The empty check makes a TAL without lines
		// give false, while [SW_DEPLOY, SW_DEPLOY] checked for SW_DEPLOY gives true.
		return !pTAL.getTALLines().isEmpty();
	}

	@Override
	protected List<Task> createPrepareAndFinalizeTasks(TAL pTal, TaskApi pTaskApi, TaskList pTaskList,
			TALExecutionParams pParams) {
		// The flag is always true here, unlike the individual data pairs, whose flag depends on
		// the TAL's lines.
		TechnicalTALExecutionAction prepareTALElement = TALs.getOrCreateTechnicalTALExecutionAction(pTal,
				PrepareTALExecutionTask.getUniqueTaskName(), true);
		Task prepare = new PrepareTALExecutionTask(prepareTALElement, pTaskApi, pTaskList, pParams, mTalSystemFunction);
		TechnicalTALExecutionAction finalizeTALElement = TALs.getOrCreateTechnicalTALExecutionAction(pTal,
				FinalizeTALExecutionTask.getUniqueTaskName(), true);
		Task finalize = new FinalizeTALExecutionTask(finalizeTALElement, pTaskApi, pParams, mTalSystemFunction);
		return Arrays.asList(prepare, finalize);
	}

	@Override
	protected Task createSingleEcuTask(TALLine pTALLine, TaskApi pTaskApi, TaskList pTaskList,
			TALExecutionParams pParams) {
		// Every line gets null, whatever its category.
		return null;
	}
}
