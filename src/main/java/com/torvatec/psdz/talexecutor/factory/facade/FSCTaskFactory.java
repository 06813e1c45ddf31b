/*
 * Creates the tasks for FSC deployment from a TAL. A prepare and finalize pair is obtained or
 * created as technical actions in the TAL, and the finalize task is handed the prepare task it
 * pairs with. FSC_DEPLOY and FSC_DEPLOY_PREHWD lines become a pre-hardware-deinstall deploy task
 * or a plain deploy task, as decided by the first TA's flag. FSC_BACKUP lines become backup tasks
 * and all other categories yield null.
 */
package com.torvatec.psdz.talexecutor.factory.facade;

import com.torvatec.psdz.api.data.ecu.DiagAddress;
import com.torvatec.psdz.api.data.tal.FSCDeployTA;
import com.torvatec.psdz.api.data.tal.TA;
import com.torvatec.psdz.api.data.tal.TAL;
import com.torvatec.psdz.api.data.tal.TALLine;
import com.torvatec.psdz.api.data.tal.TechnicalTALExecutionAction;
import com.torvatec.psdz.core.common.data.tal.TALs;
import com.torvatec.psdz.programmer.spec.Programmer;
import com.torvatec.psdz.talexecutor.tasks.FSCBackupTask;
import com.torvatec.psdz.talexecutor.tasks.FSCDeployPreHWDeinstallTask;
import com.torvatec.psdz.talexecutor.tasks.FSCDeployTask;
import com.torvatec.psdz.talexecutor.tasks.FinalizeVehicleFSCDeployTask;
import com.torvatec.psdz.talexecutor.tasks.PrepareVehicleFSCDeployTask;
import com.torvatec.psdz.tasks.base.FinalizeTask;
import com.torvatec.psdz.tasks.base.PrepareTask;
import com.torvatec.psdz.tasks.base.SkippableFinalizeTask;
import com.torvatec.psdz.tasks.base.SkippablePrepareTask;
import com.torvatec.psdz.tasks.base.TALExecutionParams;
import com.torvatec.psdz.tasks.base.Task;
import com.torvatec.psdz.tasks.base.TaskApi;
import com.torvatec.psdz.tasks.base.TaskList;
import com.torvatec.psdz.tasks.base.factory.TaskFactory;
import com.torvatec.psdz.tasks.fsc.deploy.FscDeployBCI;

import java.util.Arrays;
import java.util.List;

public class FSCTaskFactory extends TaskFactory {

	private final Programmer mProgrammer;
	private final FscDeployBCI mFscDeployBCI;

	FSCTaskFactory(Programmer pProgrammer, FscDeployBCI pFscDeployBCI) {
		mProgrammer = pProgrammer;
		mFscDeployBCI = pFscDeployBCI;
	}

	@Override
	protected List<Task> createPrepareAndFinalizeTasks(TAL pTal, TaskApi pTaskApi, TaskList pTaskList,
			TALExecutionParams pParams) {
		// getOrCreate reuses an existing action of the same name instead of adding a second one.
		TechnicalTALExecutionAction prepareVehicleFSCDeployTALElement = TALs
				.getOrCreateTechnicalTALExecutionAction(pTal, PrepareVehicleFSCDeployTask.getUniqueTaskName(),
						TALs.createPrepareOrFinalizeFscDeploy(pTal));
		PrepareTask prepare = new PrepareVehicleFSCDeployTask(prepareVehicleFSCDeployTALElement, pTaskApi, pParams,
				pTal);

		TechnicalTALExecutionAction finalizeVehicleFSCDeployTALElement = TALs
				.getOrCreateTechnicalTALExecutionAction(pTal, FinalizeVehicleFSCDeployTask.getUniqueTaskName(),
						TALs.createPrepareOrFinalizeFscDeploy(pTal));
		// The cast holds only because prepare has not yet been wrapped. Moving the wrapping above
		// this line would make it throw ClassCastException.
		FinalizeTask finalize = new FinalizeVehicleFSCDeployTask(finalizeVehicleFSCDeployTALElement, pTaskApi, pParams,
				(PrepareVehicleFSCDeployTask) prepare);

		// If the TAL needs no FSC prepare or finalize, both are wrapped as skippable while keeping
		// their order in the list.
		if (!TALs.createPrepareOrFinalizeFscDeploy(pTal)) {
			prepare = new SkippablePrepareTask(prepare);
			finalize = new SkippableFinalizeTask(finalize);
		}

		return Arrays.asList(prepare, finalize);
	}

	@Override
	protected Task createSingleEcuTask(TALLine pTalLine, TaskApi pTaskApi, TaskList pTaskList,
			TALExecutionParams pParams) {
		DiagAddress ecuAddress = pTalLine.getECUIdentifier().getDiagAddress();
		switch (pTalLine.getTACategories()) {
		case FSC_DEPLOY:
		case FSC_DEPLOY_PREHWD:
			// Both categories go through the same check, so an FSC_DEPLOY_PREHWD line whose first
			// TA lacks the flag still becomes a plain FSCDeployTask.
			if (isPreHardwareDeinstall(pTalLine)) {
				return new FSCDeployPreHWDeinstallTask(ecuAddress, pTalLine, pTaskApi, pParams, mProgrammer, mTopology,
						mFscDeployBCI);
			} else {
				return new FSCDeployTask(ecuAddress, pTalLine, pTaskApi, pParams, mProgrammer, mTopology, mFscDeployBCI);
			}
		case FSC_BACKUP:
			return new FSCBackupTask(ecuAddress, pTalLine, pTaskApi, pParams, mProgrammer, mTopology);
		default:
			return null;
		}
	}

	/**
	 * Reads only the first TA of the FSC deploy. An empty TA list throws
	 * IndexOutOfBoundsException, and a TA that is not an FSCDeployTA throws ClassCastException.
	 */
	private static boolean isPreHardwareDeinstall(TALLine pTalLine) {
		List<TA> fscDeployTaList = pTalLine.getFSCDeploy().getTAs();
		boolean isPreHWDeinstall = ((FSCDeployTA) fscDeployTaList.get(0)).isPreHWDeinstall();
		return isPreHWDeinstall;
	}
}
