/*
 * Makes at most one task for the whole TAL: a single HWInstallDeinstallTask, created when any line
 * is HW_INSTALL or HW_DEINSTALL. It adds no prepare, finalize or per-line tasks.
 */
package com.torvatec.psdz.talexecutor.factory.facade;

import com.torvatec.psdz.api.data.tal.TACategories;
import com.torvatec.psdz.api.data.tal.TAL;
import com.torvatec.psdz.api.data.tal.TALLine;
import com.torvatec.psdz.api.data.tal.TechnicalTALExecutionAction;
import com.torvatec.psdz.core.common.data.tal.TALs;
import com.torvatec.psdz.talexecutor.tasks.HWInstallDeinstallTask;
import com.torvatec.psdz.tasks.base.TALExecutionParams;
import com.torvatec.psdz.tasks.base.Task;
import com.torvatec.psdz.tasks.base.TaskApi;
import com.torvatec.psdz.tasks.base.TaskList;
import com.torvatec.psdz.tasks.base.factory.TaskFactory;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class HardwareInstallDeinstallTaskFactory extends TaskFactory {

	HardwareInstallDeinstallTaskFactory() {
	
	}

	@Override
	protected List<Task> createPrepareAndFinalizeTasks(TAL pFor, TaskApi pTaskApi, TaskList pTaskList,
			TALExecutionParams pParams) {
		return Collections.emptyList();
	}

	@Override
	protected Task createSingleEcuTask(TALLine pTalLine, TaskApi pTaskApi, TaskList pTaskList,
			TALExecutionParams pParams) {
		// Returns null for every line, because hardware install and deinstall are handled only by
		// the TAL-wide task.
		return null;
	}

	@Override
	protected List<Task> createAdditionalTasks(TAL pFor, TaskApi pTaskApi, TaskList pTaskList,
			TALExecutionParams pParams) {
		if (containsHwInstallDeinstall(pFor)) {
			// The action is looked up in the TAL from pParams, not in pFor, and is created with
			// the flag set to true.
			TechnicalTALExecutionAction hwInstallDeinstallTaskTALElement = TALs
					.getOrCreateTechnicalTALExecutionAction(pParams.getTAL(),
							HWInstallDeinstallTask.getUniqueTaskName(), true);
			Task hwInstallDeinstallTask = new HWInstallDeinstallTask(hwInstallDeinstallTaskTALElement, pTaskApi,
					pParams);
			return Arrays.asList(hwInstallDeinstallTask);
		}
		return Collections.emptyList();
	}

	private static boolean containsHwInstallDeinstall(TAL pTal) {
		// Stops at the first HW_DEINSTALL or HW_INSTALL line; the other categories are passed
		// over.
		for (TALLine talLine : pTal.getTALLines()) {
			if (talLine.getTACategories() == TACategories.HW_DEINSTALL) {
				return true;
			} else if (talLine.getTACategories() == TACategories.HW_INSTALL) {
				return true;
			}
		}

		return false;
	}
}
