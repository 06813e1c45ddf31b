/*
 * Builds per-ECU software metadata from a batch of tasks and serializes it. handleSweMetaData
 * first orders the tasks so that each follows the tasks in its transitive closure. For every
 * single-ECU task it then appends transaction data to that ECU's EcuSweMetaData: pre-update
 * temporary routines for bootloader flash tasks, one entry per relevant TA, and post-update
 * routines for bootloader flash and flash tasks. Transaction data comes from PdxAccessBCI, and a
 * null result is skipped. The per-ECU records persist across calls in a map, and getAsBytes
 * concatenates them in the order each ECU was first seen.
 */
package com.torvatec.psdz.talexecutor;

import com.torvatec.psdz.api.data.ProcessClass;
import com.torvatec.psdz.api.data.SGBMID;
import com.torvatec.psdz.api.data.ecu.ECUIdentifier;
import com.torvatec.psdz.api.data.tal.BLFlashTA;
import com.torvatec.psdz.api.data.tal.CDDeployTA;
import com.torvatec.psdz.api.data.tal.SWDeleteTA;
import com.torvatec.psdz.api.data.tal.SWDeployTA;
import com.torvatec.psdz.api.data.tal.TA;
import com.torvatec.psdz.api.data.tal.TALLine;
import com.torvatec.psdz.common.base.LoggerFactory;
import com.torvatec.psdz.pdx.access.bci.PdxAccessBCI;
import com.torvatec.psdz.pdx.access.swemetadata.TransactionData;
import com.torvatec.psdz.pdx.access.swemetadata.TransactionType;
import com.torvatec.psdz.talexecutor.spec.SweMetaDataHolderBCI;
import com.torvatec.psdz.tasks.base.SingleEcuTask;
import com.torvatec.psdz.tasks.base.TAExecutionTaskStep;
import com.torvatec.psdz.tasks.base.Task;
import com.torvatec.psdz.tasks.base.TaskStep;
import com.torvatec.psdz.tasks.base.TaskWrapper;
import com.torvatec.psdz.tasks.flash.BLFlashTask;
import com.torvatec.psdz.tasks.flash.FlashTask;
import com.google.common.collect.Iterables;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;

import org.apache.log4j.Logger;

public class SweMetaDataHolder implements SweMetaDataHolderBCI {
	private static final Logger sLogger = LoggerFactory.create();

	private final PdxAccessBCI mPdxAccessBCI;
	/**
	 * A LinkedHashMap keeps first-insertion order, and putting an existing key again does not move
	 * it, so output follows the order in which ECUs first appear.
	 */
	private final Map<ECUIdentifier, EcuSweMetaData> mEcuDataList = new LinkedHashMap<>();

	SweMetaDataHolder(@Nonnull PdxAccessBCI pPdxAccessBCI) {
		this.mPdxAccessBCI = pPdxAccessBCI;
	}

	@Override
	public void handleSweMetaData(List<Task> pTasks) {
		List<Task> tasks = sortTasksByExecutionOrder(pTasks);

		for (Task task : tasks) {
			sLogger.trace("       Task: " + task);
			sLogger.trace(
					"            Execution : " + Iterables.toString(task.getExecutionSteps()));
		}

		// Tasks that are not SingleEcuTask are only logged above and add no metadata.
		for (SingleEcuTask task : Iterables.filter(tasks, SingleEcuTask.class)) {
			ECUIdentifier ecuIdentifier = task.getEcuIdentifier();
			TALLine line = task.getTALLine();

			EcuSweMetaData swemetadata = this.mEcuDataList.get(ecuIdentifier);
			// The first task for an ECU creates its record. Later tasks, in this call or a later
			// one, append to the same record, so its entries follow the sorted task order.
			if (swemetadata == null) {
				swemetadata = new EcuSweMetaData(ecuIdentifier);
			}

            // BLFlashTask: temporary routines that run before the TAs
			if (task instanceof BLFlashTask) {
				TransactionData transactionData = this.mPdxAccessBCI
						.createTransactionData(line.getPreBLUpdEraseRoutine(),
						TransactionType.TempRoutine);
				addTransactionDataIfNotNull(swemetadata, transactionData);
				transactionData = this.mPdxAccessBCI
						.createTransactionData(line.getPreBLUpdFlashRoutine(),
						TransactionType.TempRoutine);
				addTransactionDataIfNotNull(swemetadata, transactionData);
			}

			List<TaskStep> steps = new ArrayList<>(task.getExecutionSteps());

			// Only TA execution steps contribute entries, in the order getExecutionSteps returns
			// them.
			for (TAExecutionTaskStep step : Iterables.filter(steps, TAExecutionTaskStep.class)) {
				TA ta = step.getTA();
				analyseTransaction(swemetadata, ta);
			}

            // BLFlashTask and FlashTask: temporary routines that run after the TAs
			if (task instanceof BLFlashTask || task instanceof FlashTask) {
                TransactionData transactionData = this.mPdxAccessBCI.createTransactionData(
                        line.getPostBLUpdEraseRoutine(), TransactionType.TempRoutine);
                addTransactionDataIfNotNull(swemetadata, transactionData);
                transactionData = this.mPdxAccessBCI
						.createTransactionData(line.getPostBLUpdFlashRoutine(),
						TransactionType.TempRoutine);
                addTransactionDataIfNotNull(swemetadata, transactionData);
			}

			// Registers a new record; for an existing one it puts the same object back.
			this.mEcuDataList.put(ecuIdentifier, swemetadata);
		}
	}

    private static void addTransactionDataIfNotNull(EcuSweMetaData pSweMetadata, TransactionData pTransactionData) {
        if (pTransactionData != null) {
            sLogger.debug("Add " + pTransactionData + " to EcuSweMetaData " + pSweMetadata.getEcuIdentifier());
            pSweMetadata.addTransactionData(pTransactionData);
        }
    }

	private void analyseTransaction(EcuSweMetaData swemetadata, TA ta) {
		// The first matching instanceof wins; any other TA kind stays UNKNOWN and adds nothing.
		TransactionType type = TransactionType.UNKNOWN;
		if (ta instanceof BLFlashTA) {
			type = TransactionType.BLFlash;
		} else if (ta instanceof CDDeployTA) {
			type = TransactionType.CDDeploy;
		} else if (ta instanceof SWDeleteTA) {
			type = TransactionType.SWDelete;
		} else if (ta instanceof SWDeployTA) {
			type = TransactionType.SWDeploy;
		}

		if (type == TransactionType.UNKNOWN) {
			sLogger.debug("Ignore SweMetaData irrelevant TA " + ta);
		} else {
			SGBMID sgbmid = ta.getSGBMID();
			if (sgbmid == null) {
				sLogger.debug("No SGBMID for TA: " + ta);
			} else {
				TransactionData transactionData = null;
				// For bootloader or flash-loader update process classes, the entry is built from
				// the SGBMID of the bootloader contained in the TA, while the type still comes
				// from the checks above. This relies on such a TA being a BLFlashTA.
				if (sgbmid.getProcessClass() == ProcessClass.PC_BLUP || sgbmid.getProcessClass() == ProcessClass.PC_FLUP) {

					BLFlashTA blFlashTA = (BLFlashTA) ta;
					SGBMID containedBootloaderSGBMID = blFlashTA.getContainedBootloaderSGBMID();
					transactionData = this.mPdxAccessBCI
							.createTransactionData(containedBootloaderSGBMID, type);
				} else {
					transactionData = this.mPdxAccessBCI.createTransactionData(sgbmid, type);
				}
				addTransactionDataIfNotNull(swemetadata, transactionData);
			}
		}
	}

	private static List<Task> sortTasksByExecutionOrder(List<Task> pTasks) {
		// Orders a task after any task in its transitive closure and before any task whose closure
		// holds it; unrelated tasks compare equal. Tasks are taken in input order, each as soon as
		// no remaining task must precede it, so unrelated tasks keep their input order. Each task's
		// closure is built once, as the loop below compares every pair again and again.
		final Map<Task, TaskWrapper> wrappers = new HashMap<>();
		for (Task task : pTasks) {
			wrappers.put(task, new TaskWrapper(task));
		}
		Comparator<Task> taskComparator = new Comparator<Task>() {
			@Override
			public int compare(Task task1, Task task2) {
				TaskWrapper taskWrapper1 = wrappers.get(task1);
				TaskWrapper taskWrapper2 = wrappers.get(task2);
				int result = 0;
				// A positive result means task1 must come after task2, because task2 is in task1's
				// closure.
				if (taskWrapper1.getTransitiveClosure().contains(task2)) {
					result = 1;
				} else if (taskWrapper2.getTransitiveClosure().contains(task1)) {
					result = -1;
				}
				return result;
			}
		};
		List<Task> remaining = new ArrayList<>(pTasks);
		List<Task> tasks = new ArrayList<>(remaining.size());
		// Example: for input A, B, C where only A's closure holds C, A is blocked by C, so B is
		// taken. Next, A is still blocked and C is taken, then A, giving B, C, A.
		while (!remaining.isEmpty()) {
			// If no remaining task is ready, as with tasks whose closures hold each other, next
			// stays 0 and the first remaining task is taken, so the loop still ends after one
			// round per task.
			int next = 0;
			for (int i = 0; i < remaining.size(); i++) {
				boolean ready = true;
				for (Task other : remaining) {
					// Every pair is checked in each round, so the work grows with the cube of the
					// task count.
					if (other != remaining.get(i) && taskComparator.compare(remaining.get(i), other) > 0) {
						ready = false;
						break;
					}
				}
				if (ready) {
					next = i;
					break;
				}
			}
			tasks.add(remaining.remove(next));
		}
		return tasks;
	}

	@Override
	public byte[] getAsBytes() {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();

			// Records are joined with no separator or overall count; each record carries its own
			// count byte. With no records the result is empty.
			for (EcuSweMetaData data : this.mEcuDataList.values()) {
				bytes.write(data.getAsBytes());
			}

			return bytes.toByteArray();
		} catch (IOException e) {
			throw new IllegalStateException("ByteArrayOutputStream shouldn't throw IOException", e);
		}
	}
}
