/*
 * Builds the tasks that carry out vehicle coding for a TAL by overriding the TaskFactory hooks. It
 * creates a prepare and finalize pair and registers both as system functions in the TAL. Each
 * CD_DEPLOY line becomes a CodingTask with its own CafEvaluator, and each CD_DEPLOY line is given
 * a CodingResourcePolicy keyed by its ECU. The additional tasks come from PrioritizedCafs, which
 * merges the CAF identifiers of all executable CD_DEPLOY TAs into one entry per SGBMID holding the
 * highest ECU coding priority. One DecryptCafTask is made per entry, each with its own technical
 * action and resource.
 */
package com.torvatec.psdz.talexecutor.factory.facade;

import com.torvatec.psdz.api.FDL;
import com.torvatec.psdz.api.data.CodingType;
import com.torvatec.psdz.api.data.SGBMID;
import com.torvatec.psdz.api.data.ecu.DiagAddress;
import com.torvatec.psdz.api.data.ecu.ECUIdentifier;
import com.torvatec.psdz.api.data.tal.CDDeploy;
import com.torvatec.psdz.api.data.tal.CDDeployTA;
import com.torvatec.psdz.api.data.tal.ExecutionStatus;
import com.torvatec.psdz.api.data.tal.TA;
import com.torvatec.psdz.api.data.tal.TACategories;
import com.torvatec.psdz.api.data.tal.TAL;
import com.torvatec.psdz.api.data.tal.TALLine;
import com.torvatec.psdz.api.data.tal.TechnicalTALExecutionAction;
import com.torvatec.psdz.common.base.LoggerFactory;
import com.torvatec.psdz.core.common.data.tal.TALs;
import com.torvatec.psdz.programmer.spec.Programmer;
import com.torvatec.psdz.talexecutor.resourcepolicy.CodingResourcePolicy;
import com.torvatec.psdz.talexecutor.resourcepolicy.DecryptCafResourcePolicy;
import com.torvatec.psdz.talexecutor.tasks.CodingTask;
import com.torvatec.psdz.talexecutor.tasks.FinalizeVehicleCodingTask;
import com.torvatec.psdz.tasks.base.FinalizeTask;
import com.torvatec.psdz.tasks.base.PrepareTask;
import com.torvatec.psdz.tasks.base.Resource;
import com.torvatec.psdz.tasks.base.SkippableFinalizeTask;
import com.torvatec.psdz.tasks.base.SkippablePrepareTask;
import com.torvatec.psdz.tasks.base.TALExecutionParams;
import com.torvatec.psdz.tasks.base.Task;
import com.torvatec.psdz.tasks.base.TaskApi;
import com.torvatec.psdz.tasks.base.TaskList;
import com.torvatec.psdz.tasks.base.factory.TaskFactory;
import com.torvatec.psdz.tasks.base.resource.ResourcePolicy;
import com.torvatec.psdz.tasks.coding.DecryptCafTask;
import com.torvatec.psdz.tasks.coding.bci.CafReaderFactoryBCI;
import com.torvatec.psdz.tasks.coding.ncd.CafEvaluator;
import com.torvatec.psdz.tasks.coding.ncd.CafEvaluatorFactory;
import com.torvatec.psdz.tasks.coding.ncd.CafReader;
import com.torvatec.psdz.tasks.coding.systemfunction.PrepareVehicleCodingTask;
import com.torvatec.psdz.vehicle.connection.bci.CodingJobsBCI;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.log4j.Logger;

public class CodingTaskFactory extends TaskFactory {
	private static final Logger sLogger = LoggerFactory.create();
	private final CodingJobsBCI mCodingJobs;
	private final CafEvaluatorFactory mCafEvaluatorFactory;
	private final Programmer mProgrammer;
	private final CafReaderFactoryBCI mCafReaderFactory;

	/**
	 * Package-private; the coding jobs, evaluator factory, programmer and CAF reader factory given
	 * here are shared by every task this factory creates.
	 */
	CodingTaskFactory(CodingJobsBCI pCodingJobs, CafEvaluatorFactory pCafEvaluatorFactory, Programmer pProgrammer, CafReaderFactoryBCI pCafReaderFactory) {
		mCodingJobs = pCodingJobs;
		mCafEvaluatorFactory = pCafEvaluatorFactory;
		mProgrammer = pProgrammer;
		mCafReaderFactory = pCafReaderFactory;
	}
	@Override
	protected List<Task> createPrepareAndFinalizeTasks(TAL pTal, TaskApi pTaskApi, TaskList pTaskList, TALExecutionParams pParams) {
		// Registers a system function under the prepare task's unique name in the TAL, passing the
		// createPrepareOrFinalizeCoding flag along with it.
		TechnicalTALExecutionAction prepareVehicleCodingTALElement = TALs.createSystemFunctionAndAddToTAL(pTal, PrepareVehicleCodingTask.getUniqueTaskName(), TALs.createPrepareOrFinalizeCoding(pTal));
		PrepareTask prepare = new PrepareVehicleCodingTask(prepareVehicleCodingTALElement, pTaskApi, pParams, mCodingJobs, pTal);

		TechnicalTALExecutionAction finalizeVehicleCodingTALElement = TALs.createSystemFunctionAndAddToTAL(pTal, FinalizeVehicleCodingTask.getUniqueTaskName(), TALs.createPrepareOrFinalizeCoding(pTal));
		FinalizeTask finalize = new FinalizeVehicleCodingTask(finalizeVehicleCodingTALElement, pTaskApi, pParams, mCodingJobs);

		// When the TAL does not call for coding prepare or finalize, both tasks are wrapped in the
		// skippable types rather than dropped, so the list still holds a prepare and a finalize.
		if (!TALs.createPrepareOrFinalizeCoding(pTal)) {
			prepare = new SkippablePrepareTask(prepare);
			finalize = new SkippableFinalizeTask(finalize);
		}
		// Prepare comes first and finalize second; Arrays.asList gives a fixed-size list.
		return Arrays.asList(prepare, finalize);
	}
	
	@Override
	protected Task createSingleEcuTask(TALLine pTalLine, TaskApi pTaskApi, TaskList pTaskList, TALExecutionParams pParams) {
		DiagAddress ecuAddress = pTalLine.getECUIdentifier().getDiagAddress();
		// Only CD_DEPLOY lines yield a task and every other category returns null. Each line gets
		// a fresh CafEvaluator built from FA, FP, the SGBMID-to-NCD map and the coding type.
		if (pTalLine.getTACategories() == TACategories.CD_DEPLOY) {
			CafEvaluator cafEvaluator = mCafEvaluatorFactory.createCafEvaluator(pParams.getFA(), pParams.getFP(),
					pParams.getMapSgbmidToNcd(), pParams.getCodingType());
			return new CodingTask(ecuAddress, pTalLine, pTaskApi, pTaskList, pParams, cafEvaluator, mProgrammer, mCodingJobs, mTopology);
		}
		return null;
	}

	@Override
	protected ResourcePolicy createResourcePolicy(TALLine pTalLine) {
		return new CodingResourcePolicy(pTalLine.getECUIdentifier());
	}

	@Override
	protected List<Task> createAdditionalTasks(TAL pFor, TaskApi pTaskApi, TaskList pTaskList, TALExecutionParams pParams) {
		Map<ECUIdentifier, Long> codingPriorities = pTaskApi.getCodingPriorities();
		Iterable<Map.Entry<SGBMID, Long>> prioritizedCafIds = new PrioritizedCafs(pFor, codingPriorities);
		List<Task> tasks = new ArrayList<>();
		// PrioritizedCafs iterates a HashMap, so tasks are not ordered by priority; the priority
		// travels inside each task instead.
		for (Map.Entry<SGBMID, Long> prioritizedCafId : prioritizedCafIds) {
			SGBMID cafId = prioritizedCafId.getKey();
			// The long priority is narrowed to int for DecryptCafTask, so a value outside the int
			// range would wrap.
			int priority = prioritizedCafId.getValue().intValue();
			String taskName = DecryptCafTask.getToStringRepresentation(cafId);
			// An action already named after this CAF is reused, so building the tasks again on the
			// same TAL adds no duplicate action. Affected ECUs are set only when the action is
			// new.
			TechnicalTALExecutionAction talElement = pFor.getTechnicalAction(taskName);
			if (talElement == null) {
				talElement = new TechnicalTALExecutionAction(taskName);
				talElement.setAffectedEcus(getAffectedEcusForTechnicalTALExecutionAction(pFor, cafId));
				pFor.addTechnicalAction(talElement);
			}
			DecryptCafTask task = createDecryptCafTask(cafId, priority, pParams, talElement, pTaskApi);
			tasks.add(task);
		}
		return tasks;
	}

	/**
	 * Collects the ECU of every CD_DEPLOY line that has a TA with this SGBMID, whatever its
	 * status. An ECU is added once per matching TA, so a line with two matching TAs lists its ECU
	 * twice.
	 */
	private static List<ECUIdentifier> getAffectedEcusForTechnicalTALExecutionAction(TAL pTal, SGBMID pCafId) {
		List<ECUIdentifier> affectedEcus = new CopyOnWriteArrayList<>();
        List<TALLine> talLinesCdDeploy = pTal.getLines(TACategories.CD_DEPLOY);
        for (TALLine talLineCdDeploy : talLinesCdDeploy) {
            CDDeploy cdDeploy = talLineCdDeploy.getCDDeploy();
            List<TA> listTa = cdDeploy.getTAs();
            for (TA taCdDeploy : listTa) {
                SGBMID sgbmid = taCdDeploy.getSGBMID();
                if (sgbmid.equals(pCafId)) {
                	affectedEcus.add(talLineCdDeploy.getECUIdentifier());	
                }
            }
        }
		return affectedEcus;
	}

	private DecryptCafTask createDecryptCafTask(SGBMID pCafId, int pPriority, TALExecutionParams pParams,
			TechnicalTALExecutionAction pTechnicalTALExecutionAction, TaskApi pTaskApi) {
		FDL fdl = pParams.getFDL();
		CodingType codingType = pParams.getCodingType();
		// A new CafReader is created per task from the FDL and coding type.
		CafReader cafReader = mCafReaderFactory.createCafReader(fdl, codingType);
		DecryptCafTask task = new DecryptCafTask(pTechnicalTALExecutionAction, cafReader, pCafId, pPriority,
				pParams.getVin(), pTaskApi);
		// Every decrypt task gets its own resource, built from a fresh DecryptCafResourcePolicy
		// through the inherited resource builder.
		ResourcePolicy resourcePolicy = new DecryptCafResourcePolicy();
		Resource resource = getResourceBuilder().createResource(resourcePolicy);
		task.addResource(resource);
		return task;
	}

	/**
	 * Computes its whole map in the constructor. The map goes from CAF SGBMID to the highest
	 * coding priority among the ECUs that still need that CAF, and iteration exposes the live
	 * entries of a HashMap in unspecified order.
	 */
	private static class PrioritizedCafs implements Iterable<Map.Entry<SGBMID, Long>> {

		private final Map<ECUIdentifier, Long> mCodingPriorities;

		private final Map<SGBMID, Long> mPrioritizedCafs = new HashMap<>();

		PrioritizedCafs(TAL pTal, Map<ECUIdentifier, Long> pCodingPriorities) {
			mCodingPriorities = pCodingPriorities;
			add(pTal);
		}

		@Override
		public Iterator<Map.Entry<SGBMID, Long>> iterator() {
			return mPrioritizedCafs.entrySet().iterator();
		}

		private void add(TAL pTal) {
			for (TALLine talLine : pTal.getTALLines()) {
				if (talLine.getTACategories() == TACategories.CD_DEPLOY) {
					add(talLine);
				}
			}
		}

		private void add(TALLine pTalLine) {
			CDDeploy cdDeploy = pTalLine.getCDDeploy();
			// A line whose CDDeploy is not EXECUTABLE contributes none of its TAs. Otherwise the
			// ECU priority is looked up once and applied to each TA on the line.
			if (statusAllowsExecution(cdDeploy)) {
				long priority = getCodingPriority(pTalLine.getECUIdentifier());
				for (TA ta : cdDeploy.getTAs()) {
					// Assumes every TA on a CD_DEPLOY line is a CDDeployTA; any other type throws
					// ClassCastException.
					add((CDDeployTA) ta, priority);
				}
			}
		}

		private boolean statusAllowsExecution(CDDeploy pCdDeploy) {
			if (pCdDeploy.getStatus() == ExecutionStatus.EXECUTABLE) {
				return true;
			}
			return false;
		}

		private long getCodingPriority(ECUIdentifier pEcuIdentifier) {
			Long priority = mCodingPriorities.get(pEcuIdentifier);
			if (priority != null) {
				return priority.longValue();
			}
			// An ECU missing from the priority map is logged and treated as priority 0.
			sLogger.warn(String.format("Coding priority for ecu %s is undefinied", pEcuIdentifier));
			return 0;
		}

		private void add(CDDeployTA pTa, long pPriority) {
			// A TA counts only if it is executable and its NCD is not yet valid; a TA with a valid
			// NCD is skipped.
			if (statusAllowsExecution(pTa) && ncdNotAlreadyGenerated(pTa)) {
				add(pTa.getSGBMID(), pPriority);
			}
		}

		private boolean statusAllowsExecution(CDDeployTA pTa) {
			if (pTa.getStatus() == ExecutionStatus.EXECUTABLE) {
				return true;
			}
			return false;
		}

		private boolean ncdNotAlreadyGenerated(CDDeployTA pTa) {
			return !pTa.getNCD().isValid();
		}

		private void add(SGBMID pCafId, long pPriority) {
			Long oldPrio = mPrioritizedCafs.get(pCafId);
			// Keeps the maximum priority seen so far. For example, a CAF met at priorities 3, then
			// 5, then 2 ends at 5; on a tie the stored value is unchanged.
			long newPrio = oldPrio != null && oldPrio.longValue() > pPriority ? oldPrio.longValue() : pPriority;
			mPrioritizedCafs.put(pCafId, newPrio);
		}
	}
}
