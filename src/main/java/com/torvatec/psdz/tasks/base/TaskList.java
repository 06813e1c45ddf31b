/*
 * Holds the ordered list of Tasks and answers queries about it. The queries select tasks by
 * annotation (through Tasks.byAnnotation), by ECU diagnostic address, and by TAL line ID. Yes/no
 * checks report whether any single-ECU flashing, backup or ID-restore task actually does
 * something. getTaskList exposes the live list, so changes made there show up in every query.
 */
package com.torvatec.psdz.tasks.base;

import com.torvatec.psdz.api.data.ecu.DiagAddress;
import com.torvatec.psdz.api.data.ecu.ECUIdentifier;
import com.torvatec.psdz.api.data.tal.TALLine;
import com.torvatec.psdz.tasks.base.annotations.BLFlash;
import com.torvatec.psdz.tasks.base.annotations.FSCBackup;
import com.torvatec.psdz.tasks.base.annotations.FSCDeployPreHWDeinstall;
import com.torvatec.psdz.tasks.base.annotations.Flash;
import com.torvatec.psdz.tasks.base.annotations.HDDUpdate;
import com.torvatec.psdz.tasks.base.annotations.HWInstallDeinstall;
import com.torvatec.psdz.tasks.base.annotations.IBAFlash;
import com.torvatec.psdz.tasks.base.annotations.IDBackup;
import com.torvatec.psdz.tasks.base.annotations.IDRestore;

import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class TaskList {
	/**
	 * Keeps insertion order and accepts duplicates.
	 */
	private final List<Task> mTaskList = new ArrayList<Task>();

	public TaskList() {
	}

	public void add(final Task pTask) {
		mTaskList.add(pTask);
	}

	public void addAll(final Collection<Task> pTasks) {
		mTaskList.addAll(pTasks);
	}

	public Collection<Task> getEcuSpecificTasksByAnnotation(final Class<? extends Annotation> pAnnotation,
			final DiagAddress pDiagAddress) {
		// Copies the filtered result, so the caller may modify what it receives.
		return new ArrayList<Task>(Tasks.byAnnotation(mTaskList, pAnnotation, pDiagAddress));
	}

	/**
	 * Drops any annotated task that is not a SingleEcuTask, because only single-ECU tasks answer
	 * doesSomething.
	 */
	private Collection<SingleEcuTask> getSingleEcuTasksByAnnotation(final Class<? extends Annotation> pAnnotation) {
		final Collection<SingleEcuTask> result = new ArrayList<SingleEcuTask>();
		for (final Task task : Tasks.byAnnotation(mTaskList, pAnnotation)) {
			if (task instanceof SingleEcuTask) {
				result.add((SingleEcuTask) task);
			}
		}
		return result;
	}

	/**
	 * Returns true as soon as any BLFlash, Flash, IBAFlash or HDDUpdate task exists for the ECU's
	 * diagnostic address. Unlike thereWillBeFlashing, it does not ask doesSomething.
	 */
	public boolean hasFlashOrHDDUpdate(final ECUIdentifier pECU) {
		if (!getEcuSpecificTasksByAnnotation(BLFlash.class, pECU.getDiagAddress()).isEmpty()) {
			return true;
		} else if (!getEcuSpecificTasksByAnnotation(Flash.class, pECU.getDiagAddress()).isEmpty()) {
			return true;
		} else if (!getEcuSpecificTasksByAnnotation(IBAFlash.class, pECU.getDiagAddress()).isEmpty()) {
			return true;
		} else if (!getEcuSpecificTasksByAnnotation(HDDUpdate.class, pECU.getDiagAddress()).isEmpty()) {
			return true;
		}

		return false;
	}

	public Collection<Task> getSingleEcuTasksForIDs(final Collection<Integer> pTALLineIDs) {
		final List<Task> result = new ArrayList<Task>();
		for (final Task task : mTaskList) {
			if (task instanceof SingleEcuTask) {
				final TALLine talLine = ((SingleEcuTask) task).getTALLine();
				for (final Integer talLineID : pTALLineIDs) {
					if (talLineID.intValue() == talLine.getID()) {
						result.add(task);
					}
				}
			}
		}
		return result;
	}

	public List<Task> getTaskList() {
		// Returns the backing list itself, not a copy.
		return mTaskList;
	}

	public Collection<Task> getTasksByAnnotation(final Class<? extends Annotation> pAnnotation) {
		return Tasks.byAnnotation(mTaskList, pAnnotation);
	}

	/**
	 * Concatenates the results per annotation without removing duplicates. A task carrying two of
	 * the listed annotations can therefore appear twice.
	 */
	public Collection<Task> getTasksByAnnotation(final List<Class<? extends Annotation>> pAnnotationList) {
		final ArrayList<Task> allTasks = new ArrayList<Task>();
		for (final Class<? extends Annotation> annotation : pAnnotationList) {
			allTasks.addAll(Tasks.byAnnotation(mTaskList, annotation));
		}
		return allTasks;
	}

	/**
	 * Covers BLFlash, Flash and IBAFlash but not HDDUpdate, and needs at least one such task that
	 * does something.
	 */
	public boolean thereWillBeFlashing() {
		for (final SingleEcuTask singleEcuTask : getSingleEcuTasksByAnnotation(BLFlash.class)) {
			if (singleEcuTask.doesSomething()) {
				return true;
			}
		}
		for (final SingleEcuTask singleEcuTask : getSingleEcuTasksByAnnotation(Flash.class)) {
			if (singleEcuTask.doesSomething()) {
				return true;
			}
		}
		for (final SingleEcuTask singleEcuTask : getSingleEcuTasksByAnnotation(IBAFlash.class)) {
			if (singleEcuTask.doesSomething()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Besides the backup annotations, this also counts FSCDeployPreHWDeinstall and
	 * HWInstallDeinstall tasks that do something.
	 */
	public boolean thereWillBeBackup() {
		for (final SingleEcuTask singleEcuTask : getSingleEcuTasksByAnnotation(IDBackup.class)) {
			if (singleEcuTask.doesSomething()) {
				return true;
			}
		}
		for (final SingleEcuTask singleEcuTask : getSingleEcuTasksByAnnotation(FSCBackup.class)) {
			if (singleEcuTask.doesSomething()) {
				return true;
			}
		}
		for (final SingleEcuTask singleEcuTask : getSingleEcuTasksByAnnotation(FSCDeployPreHWDeinstall.class)) {
			if (singleEcuTask.doesSomething()) {
				return true;
			}
		}
		for (final SingleEcuTask singleEcuTask : getSingleEcuTasksByAnnotation(HWInstallDeinstall.class)) {
			if (singleEcuTask.doesSomething()) {
				return true;
			}
		}

		return false;
	}

	public boolean thereWillBeIdRestore() {
		for (final SingleEcuTask singleEcuTask : getSingleEcuTasksByAnnotation(IDRestore.class)) {
			if (singleEcuTask.doesSomething()) {
				return true;
			}
		}
		return false;
	}

	public void clear() {
		mTaskList.clear();
	}
}
