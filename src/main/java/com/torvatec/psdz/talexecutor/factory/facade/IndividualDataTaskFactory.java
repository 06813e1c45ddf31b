/*
 * Turns a TAL into the individual data task set. createPrepareAndFinalizeTasks checks the TAL's
 * lines with contains to decide, per phase, whether the backup pair and the ID restore pair are
 * real or wrapped as skippable. createSingleEcuTask maps each ID backup, delete or restore line to
 * its task, using the Programmer handed to the constructor. The four frame tasks come back in the
 * fixed order prepare backup, finalize backup, prepare restore, finalize restore.
 */
package com.torvatec.psdz.talexecutor.factory.facade;

import com.torvatec.psdz.api.data.ecu.DiagAddress;
import com.torvatec.psdz.api.data.tal.TACategories;
import com.torvatec.psdz.api.data.tal.TAL;
import com.torvatec.psdz.api.data.tal.TALLine;
import com.torvatec.psdz.api.data.tal.TechnicalTALExecutionAction;
import com.torvatec.psdz.core.common.data.tal.TALs;
import com.torvatec.psdz.programmer.spec.Programmer;
import com.torvatec.psdz.talexecutor.tasks.FinalizeVehicleBackupTask;
import com.torvatec.psdz.talexecutor.tasks.FinalizeVehicleIDRestoreTask;
import com.torvatec.psdz.talexecutor.tasks.IDBackupTask;
import com.torvatec.psdz.talexecutor.tasks.IDDeleteTask;
import com.torvatec.psdz.talexecutor.tasks.IDRestoreTask;
import com.torvatec.psdz.talexecutor.tasks.PrepareVehicleBackupTask;
import com.torvatec.psdz.talexecutor.tasks.PrepareVehicleIDRestoreTask;
import com.torvatec.psdz.tasks.base.FinalizeTask;
import com.torvatec.psdz.tasks.base.PrepareTask;
import com.torvatec.psdz.tasks.base.SkippableFinalizeTask;
import com.torvatec.psdz.tasks.base.SkippablePrepareTask;
import com.torvatec.psdz.tasks.base.TALExecutionParams;
import com.torvatec.psdz.tasks.base.Task;
import com.torvatec.psdz.tasks.base.TaskApi;
import com.torvatec.psdz.tasks.base.TaskList;
import com.torvatec.psdz.tasks.base.factory.TaskFactory;

import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

/**
 * Builds the individual data tasks: ID backup, ID delete and ID restore per ECU line, framed by the
 * vehicle backup pair and the vehicle ID restore pair. A pair the TAL does not need is wrapped as
 * skippable, so the order between the phases stays the same.
 */
public class IndividualDataTaskFactory extends TaskFactory {

	/** The lines of the backup phase, which FinalizeVehicleBackup waits for. */
	private static final Set<TACategories> BACKUP_CATEGORIES = EnumSet.of(TACategories.ID_BACKUP,
			TACategories.FSC_BACKUP, TACategories.ID_DELETE, TACategories.HW_INSTALL, TACategories.HW_DEINSTALL,
			TACategories.FSC_DEPLOY_PREHWD);

	private final Programmer mProgrammer;

	IndividualDataTaskFactory(Programmer pProgrammer) {
		mProgrammer = pProgrammer;
	}

	@Override
	protected List<Task> createPrepareAndFinalizeTasks(TAL pTal, TaskApi pTaskApi, TaskList pTaskList,
			TALExecutionParams pParams) {
		// The backup pair is real for any line of BACKUP_CATEGORIES, not only for ID backup lines.
		// A TAL whose one line is HW_DEINSTALL still gets it.
		boolean backup = contains(pTal, BACKUP_CATEGORIES);
		// The same backup flag is passed for both TAL elements, so prepare and finalize always get
		// their elements with one setting.
		TechnicalTALExecutionAction prepareBackupTALElement = TALs.getOrCreateTechnicalTALExecutionAction(pTal,
				PrepareVehicleBackupTask.getUniqueTaskName(), backup);
		PrepareTask prepareBackup = new PrepareVehicleBackupTask(prepareBackupTALElement, pTaskApi, pParams);
		TechnicalTALExecutionAction finalizeBackupTALElement = TALs.getOrCreateTechnicalTALExecutionAction(pTal,
				FinalizeVehicleBackupTask.getUniqueTaskName(), backup);
		FinalizeTask finalizeBackup = new FinalizeVehicleBackupTask(finalizeBackupTALElement, pTaskApi, pParams);
		// Each task is built with its TAL element first and only then wrapped, so the skippable
		// wrapper holds a fully made task.
		if (!backup) {
			prepareBackup = new SkippablePrepareTask(prepareBackup);
			finalizeBackup = new SkippableFinalizeTask(finalizeBackup);
		}

		// The restore pair depends only on ID_RESTORE lines. A TAL with an ID backup line but no
		// restore line gets a real backup pair and a skippable restore pair.
		boolean restore = contains(pTal, EnumSet.of(TACategories.ID_RESTORE));
		TechnicalTALExecutionAction prepareRestoreTALElement = TALs.getOrCreateTechnicalTALExecutionAction(pTal,
				PrepareVehicleIDRestoreTask.getUniqueTaskName(), restore);
		PrepareTask prepareRestore = new PrepareVehicleIDRestoreTask(prepareRestoreTALElement, pTaskApi, pParams);
		TechnicalTALExecutionAction finalizeRestoreTALElement = TALs.getOrCreateTechnicalTALExecutionAction(pTal,
				FinalizeVehicleIDRestoreTask.getUniqueTaskName(), restore);
		FinalizeTask finalizeRestore = new FinalizeVehicleIDRestoreTask(finalizeRestoreTALElement, pTaskApi, pParams);
		if (!restore) {
			prepareRestore = new SkippablePrepareTask(prepareRestore);
			finalizeRestore = new SkippableFinalizeTask(finalizeRestore);
		}
		return Arrays.asList(prepareBackup, finalizeBackup, prepareRestore, finalizeRestore);
	}

	@Override
	protected Task createSingleEcuTask(TALLine pTalLine, TaskApi pTaskApi, TaskList pTaskList,
			TALExecutionParams pParams) {
		// The address is read for every line before its category is checked, so each line passed
		// in needs an ECU identifier.
		DiagAddress ecuAddress = pTalLine.getECUIdentifier().getDiagAddress();
		switch (pTalLine.getTACategories()) {
		case ID_BACKUP:
			return new IDBackupTask(ecuAddress, pTalLine, pTaskApi, pParams, mProgrammer, mTopology);
		case ID_DELETE:
			return new IDDeleteTask(ecuAddress, pTalLine, pTaskApi, pParams, mProgrammer, mTopology);
		case ID_RESTORE:
			return new IDRestoreTask(ecuAddress, pTalLine, pTaskApi, pParams, mProgrammer, mTopology);
		// Any other category gets null, so this factory makes per-ECU tasks for these three
		// categories only.
		default:
			return null;
		}
	}

	/**
	 * A linear scan that stops at the first line whose category is in the set. A TAL without lines
	 * gives false.
	 */
	private static boolean contains(TAL pTal, Set<TACategories> pCategories) {
		for (TALLine line : pTal.getTALLines()) {
			if (pCategories.contains(line.getTACategories())) {
				return true;
			}
		}
		return false;
	}
}
