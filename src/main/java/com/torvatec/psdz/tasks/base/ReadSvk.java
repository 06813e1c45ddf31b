/*
 * Task step that reads the ECU's SVK and takes the bootloader ID from it, storing both on the
 * single-ECU task for later steps. The request is skipped when both are already present. When a
 * throwable reaches onFinish, the SVK read is marked as failed and the problem is passed to the
 * single-ECU task. PrepareAndAuthenticateExecutor checks that flag before blacklisting a failed
 * preparation itself.
 */
package com.torvatec.psdz.tasks.base;

import com.torvatec.psdz.api.data.ProcessClass;
import com.torvatec.psdz.api.data.SGBMID;
import com.torvatec.psdz.api.data.tal.TALElement;
import com.torvatec.psdz.api.exceptions.PSdZStateException;
import com.torvatec.psdz.common.base.codes.PSdZErrorCodes;

import java.util.List;

public class ReadSvk extends TaskStep {

	private final SingleEcuTask mSingleEcuTask;

	public ReadSvk(SingleEcuTask pSingleEcuTask, TaskApi pTaskApi, TALElement pTalElement) {
		super();
		super.setTALElement(pTalElement);
		super.setTaskApi(pTaskApi);
		this.mSingleEcuTask = pSingleEcuTask;
	}

	@Override
	public TaskResult doExecute() {

		// SVK and BLID might already be set. Request only if not set
		if (this.mSingleEcuTask.getSvkBeforeExecution() == null || this.mSingleEcuTask.getBLID() == null) {
			this.mSingleEcuTask.setSvkBeforeExecution(this.mSingleEcuTask.getTaskApi()
					.requestSVKfromECU(this.mSingleEcuTask.getTALLine().getECUIdentifier()));
			List<SGBMID> blids = this.mSingleEcuTask.getSvkBeforeExecution().getSGBMIDsByProcessClass(ProcessClass.PC_BTLD);
			// An SVK without a PC_BTLD entry is an error; when there are several, the first one is
			// taken.
			if (blids.isEmpty()) {
				throw new PSdZStateException(PSdZErrorCodes.EXPECTED_EXACTLY_ONE_BOOTLOADER_ID_IN_SVK_BUT_GOT__,
						new Object[] {blids.size() });
			}
			this.mSingleEcuTask.setBLID(blids.get(0));
		}

		return new TaskResult(TaskReturnCode.FINISHED);
	}

	@Override
	public void onFinish(TaskResult pTaskResult) {
		Throwable throwable = pTaskResult.getThrowable();
		// Only a result carrying a throwable counts as a failed read; other unfinished results
		// leave the flag unchanged.
		if (throwable != null) {
			this.mSingleEcuTask.setReadSvkSuccessfull(false);
			this.mSingleEcuTask.reactToProblemOutsideOfTaExecution(throwable, getTALElement());
		}
	}

}
