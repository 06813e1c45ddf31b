/*
 * Fills a given TaskExtension from a JAXB TAL element with times, status, cause description,
 * throwables and events. It then marks as failure causes the throwables and events whose IDs
 * appear in the element's comma-separated cause attribute. The same instance that was passed in is
 * returned.
 */
package com.torvatec.psdz.tal.xml.elements.jaxbhandlers;

import com.torvatec.psdz.api.data.tal.ExecutionStatus;
import com.torvatec.psdz.api.data.tal.TaskExtension;
import com.torvatec.psdz.api.data.tal.talstatus.PSdZTALEvent;
import com.torvatec.psdz.api.data.tal.talstatus.PSdZTALThrowable;
import com.torvatec.psdz.talstatus.xml.jaxb.TEvent;
import com.torvatec.psdz.talstatus.xml.jaxb.TTalElement;
import com.google.common.base.Strings;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

public final class TaskextensionConverter {

	private TaskextensionConverter() {
	}

	/**
	 * The JAXB status must be non-null, since its value() is read directly. Throwables and events
	 * are converted with pTaskExtension passed in.
	 */
	static TaskExtension convertTaskExtensionToApiObject(TTalElement tPreprocessor, TaskExtension pTaskExtension) {
		pTaskExtension.setStartTime(tPreprocessor.getStartTime());
		pTaskExtension.setEndTime(tPreprocessor.getEndTime());

		pTaskExtension.setStatus(ExecutionStatus.parse(tPreprocessor.getStatus().value()));

		pTaskExtension.setCauseDescr(tPreprocessor.getCauseDescr());

		List<PSdZTALThrowable> exceptionList = ExceptionConverter.convertJaxbToApis(tPreprocessor.getThrowable(),
				pTaskExtension);
		pTaskExtension.addPSdZTALThrowablesPlain(exceptionList);


		// Warn and MCD diag service events are merged into a copy, warn events first, before they
		// are converted.
		List<TEvent> eventsJAXB = new ArrayList<>(tPreprocessor.getWarnEvent());
		eventsJAXB.addAll(tPreprocessor.getMCDDiagServiceEvent());
		List<PSdZTALEvent> eventList = EventConverter.convertJaxbToApis(eventsJAXB, pTaskExtension);
		pTaskExtension.addPSdZTALEventsPlain(eventList);

		// Take care of the failure causes of the task extension
		String failureCause = tPreprocessor.getCause();
		// Tokens are trimmed, so "E1, E2" matches IDs "E1" and "E2". An ID that matches no
		// throwable or event is dropped and is not recorded as a cause reference.
		if (!Strings.isNullOrEmpty(failureCause)) {

			List<String> failureCausesIdAsList = new ArrayList<>();
			StringTokenizer causeTokenizer = new StringTokenizer(failureCause, TalSerializationConstants.CAUSE_SEPRATOR);
			while (causeTokenizer.hasMoreTokens()) {
				failureCausesIdAsList.add(causeTokenizer.nextToken().trim());
			}

			for (PSdZTALThrowable psdzThrowable : exceptionList) {
				if (failureCausesIdAsList.contains(psdzThrowable.getID())) {
					pTaskExtension.addFailureCause(psdzThrowable);
					pTaskExtension.addCauseReferenceID(psdzThrowable.getID());
				}
			}

			for (PSdZTALEvent psdzEvent : eventList) {
				if (failureCausesIdAsList.contains(psdzEvent.getID())) {
					pTaskExtension.addFailureCause(psdzEvent);
					pTaskExtension.addCauseReferenceID(psdzEvent.getID());
				}
			}
		}

		return pTaskExtension;

	}
}
