/*
 * Provides the common base for single-ECU ID tasks. It frames the TA work with a preparation step
 * and a finalization step, uses an empty authentication step, and orders TAs with TaComparator.
 * The constructor creates fresh Preparation and Finalization TAL status elements and attaches them
 * to the given TAL line. It then wraps each element in a step, so the line holds the status
 * objects those steps work on. Preparation reads the SVK and then asks the programmer to prepare
 * the ECU; finalization asks the programmer to finalize. Each step fires STARTED and then FINISHED
 * or ERROR progress events around its programmer call, and rethrows runtime failures.
 */
package com.torvatec.psdz.talexecutor.tasks;

import com.torvatec.psdz.api.data.ecu.DiagAddress;
import com.torvatec.psdz.api.data.ecu.ECUIdentifier;
import com.torvatec.psdz.api.data.tal.TA;
import com.torvatec.psdz.api.data.tal.TALLine;
import com.torvatec.psdz.api.events.PSdZProgrammingStatus;
import com.torvatec.psdz.api.events.PSdZProgressEvent;
import com.torvatec.psdz.api.events.ProgressInfo;
import com.torvatec.psdz.common.base.codes.PSdZEventCodes;
import com.torvatec.psdz.common.registry.Registry;
import com.torvatec.psdz.event.spec.EventManagerInternal;
import com.torvatec.psdz.programmer.spec.Programmer;
import com.torvatec.psdz.tasks.base.AbstractPreparation;
import com.torvatec.psdz.tasks.base.SingleEcuTask;
import com.torvatec.psdz.tasks.base.TALExecutionParams;
import com.torvatec.psdz.tasks.base.TaskApi;
import com.torvatec.psdz.tasks.base.TaskResult;
import com.torvatec.psdz.tasks.base.TaskReturnCode;
import com.torvatec.psdz.tasks.base.TaskStep;
import com.torvatec.psdz.tasks.base.sequence.TaComparator;
import com.torvatec.psdz.topology.bci.TopologyManager;

import java.util.Arrays;

/**
 * This class acts as super class for the various ID tasks.
 */
public abstract class IDAbstractTask extends SingleEcuTask {

	class Finalization extends TaskStep {
		/**
		 * This constructor is invoked from the outer constructor after its super call, so
		 * getTaskApi already returns this task's API.
		 */
		public Finalization(final com.torvatec.psdz.api.data.tal.talstatus.Finalization pFinalizationTalElement) {
			super.setTALElement(pFinalizationTalElement);
			super.setTaskApi(IDAbstractTask.this.getTaskApi());
		}

		@Override
		public TaskResult doExecute() {
			// The same status value is used in the STARTED, FINISHED and ERROR events, so
			// listeners can pair them.
			final PSdZProgrammingStatus status = PSdZProgrammingStatus.finalizeECUIDBackupRestoreDelete;
			ECUIdentifier id = IDAbstractTask.this.getTALLine().getECUIdentifier();

			IDAbstractTask.this.getTaskApi().firePSdZEvent(new PSdZProgressEvent(this,
					PSdZEventCodes.FINALIZE_ECUID_BACKUP_RESTORE_DELETE_STARTED, ProgressInfo.ACTION_STARTED, status,
					id, mEventManager.getCurrentEventID()));

			try {
				// If this call throws a RuntimeException, the ERROR event is fired instead of
				// FINISHED. The exception then propagates unchanged, so no TaskResult is returned
				// for that case.
				mProgrammer.finalizeECUIdBackupRestoreDelete(IDAbstractTask.this.mLink, id);
				IDAbstractTask.this.getTaskApi().firePSdZEvent(new PSdZProgressEvent(this,
						PSdZEventCodes.FINALIZE_ECUID_BACKUP_RESTORE_DELETE_FINISHED, ProgressInfo.ACTION_FINISHED,
						status, id, mEventManager.getCurrentEventID()));
			} catch (RuntimeException e) {

				IDAbstractTask.this.getTaskApi().firePSdZEvent(new PSdZProgressEvent(this,
						PSdZEventCodes.FINALIZE_ECUID_BACKUP_RESTORE_DELETE_ERROR,
						ProgressInfo.ACTION_FINISHED_WITH_ERROR, status, id, mEventManager.getCurrentEventID()));

				throw e;
			}

			return new TaskResult(TaskReturnCode.FINISHED);
		}

	}

	class Preparation extends AbstractPreparation {
		public Preparation(com.torvatec.psdz.api.data.tal.talstatus.Preparation pPreparationTalElement,
				SingleEcuTask pSingleEcuTask) {
			super(pSingleEcuTask, IDAbstractTask.this.getTaskApi(), pPreparationTalElement);
		}

		@Override
		public TaskResult doExecute() {

			// A failed SVK read is returned as is, before any progress event fires or the
			// programmer is called.
			final TaskResult readSvkResult = readSvk();
			final Throwable throwable = readSvkResult.getThrowable();
            if (throwable != null) {
				return readSvkResult;
            }

			final PSdZProgrammingStatus status = PSdZProgrammingStatus.prepareECUforIDBackupRestoredDelete;
			final ECUIdentifier id = IDAbstractTask.this.getTALLine().getECUIdentifier();

			IDAbstractTask.this.getTaskApi().firePSdZEvent(new PSdZProgressEvent(this,
					PSdZEventCodes.PREPARE_ECUID_BACKUP_RESTORE_DELETE_STARTED, ProgressInfo.ACTION_STARTED, status, id,
					mEventManager.getCurrentEventID()));

			try {
				// This follows the same pattern as finalization: STARTED is fired before the call,
				// and FINISHED or ERROR after it. A RuntimeException is rethrown after the ERROR
				// event.
				mProgrammer.prepareECUIdBackupRestoreDelete(IDAbstractTask.this.mLink, id);
				IDAbstractTask.this.getTaskApi().firePSdZEvent(new PSdZProgressEvent(this,
						PSdZEventCodes.PREPARE_ECUID_BACKUP_RESTORE_DELETE_FINISHED, ProgressInfo.ACTION_FINISHED,
						status, id, mEventManager.getCurrentEventID()));

			} catch (RuntimeException e) {
				IDAbstractTask.this.getTaskApi().firePSdZEvent(new PSdZProgressEvent(this,
						PSdZEventCodes.PREPARE_ECUID_BACKUP_RESTORE_DELETE_ERROR,
						ProgressInfo.ACTION_FINISHED_WITH_ERROR, status, id, mEventManager.getCurrentEventID()));
				throw e;
			}

			return new TaskResult(TaskReturnCode.FINISHED);
		}
	}

	@Override
	protected TaskStep getEcuAuthentication() {
		return mAuthentication;
	}

	@Override
	protected TaskStep getEcuFinalization() {
		return mFinalization;
	}

	@Override
	protected TaskStep getEcuPreparation() {
		return mPreparation;
	}

	@Override
	protected boolean requiresPrepareAndAuthenticateBeforeTaRepeat() {
		return true;
	}

	@Override
	protected TA[] sortTAs(ECUIdentifier ecuIdentifier) {
		// The ecuIdentifier argument is not used. TAs are copied into a new array and sorted
		// there, so the list returned by getTAs keeps its own order.
		TA[] result = getTAs().toArray(new TA[getTAs().size()]);
		Arrays.sort(result, new TaComparator(null));
		return result;
	}

	public IDAbstractTask(DiagAddress pEcuAddress, TALLine pTALLine, TaskApi pTaskApi, TALExecutionParams pParams,
            Programmer pProgrammer, TopologyManager pTopology) {
		super(pEcuAddress, pTALLine, pTaskApi, pParams, pTopology);
		mProgrammer = pProgrammer;

		com.torvatec.psdz.api.data.tal.talstatus.Preparation preparationTalElement = new com.torvatec.psdz.api.data.tal.talstatus.Preparation();
		// Each preparation element gets the next preparation ID from the task API. The
		// finalization element gets no ID reference in this constructor.
		preparationTalElement.setIDReference(getTaskApi().getNextPreparationID());
		mPreparation = new Preparation(preparationTalElement, this);
		// The TAL line's preparation and finalization are replaced by the elements that the steps
		// hold, so status changes made through the steps are visible on the line.
		pTALLine.setPreparation(preparationTalElement);

		final com.torvatec.psdz.api.data.tal.talstatus.Finalization finalizationTalElement = new com.torvatec.psdz.api.data.tal.talstatus.Finalization();
		mFinalization = new Finalization(finalizationTalElement);
		pTALLine.setFinalization(finalizationTalElement);
	}

	/**
	 * ID tasks use an empty step for authentication.
	 */
	private final TaskStep mAuthentication = TaskStep.emptyTaskStep();
	/**
	 * This manager is resolved from the registry when the task is constructed. Its current event
	 * ID is stamped into every progress event that the two steps fire.
	 */
	private final EventManagerInternal mEventManager = Registry.getInstance().get(EventManagerInternal.class);

	private final TaskStep mFinalization;

    private final TaskStep mPreparation;

    protected final Programmer mProgrammer;

	protected static final long DEFAULT_DATA_RECORD_SIZE = 1024L;
}
