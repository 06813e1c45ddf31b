package com.torvatec.psdz.tasks.base;

import com.torvatec.psdz.api.data.tal.TALElement;

/**
 * Base for preparation steps; each instance owns one ReadSvk step bound to the same task, TaskApi
 * and TAL element.
 */
public abstract class AbstractPreparation extends TaskStep {

	private final ReadSvk readSvk;

	public AbstractPreparation(SingleEcuTask pSingleEcuTask, TaskApi pTaskApi, TALElement pTalElement) {
		super();
		super.setTALElement(pTalElement);
		super.setTaskApi(pTaskApi);
		this.readSvk = new ReadSvk(pSingleEcuTask, pTaskApi, pTalElement);
	}

	/**
	 * Lets the caller supply the ReadSvk step to use instead of building one.
	 */
	public AbstractPreparation(SingleEcuTask pSingleEcuTask, TaskApi pTaskApi, TALElement pTalElement,
			ReadSvk pReadSvk) {
		super();
		super.setTALElement(pTalElement);
		super.setTaskApi(pTaskApi);
		this.readSvk = pReadSvk;
	}

	/**
	 * Reads the SVK of the ECU via the configured {@link ReadSvk} step.
	 *
	 * @return result of the read step
	 */
	protected TaskResult readSvk() {
		return this.readSvk.execute();
	}

}
