/*
 * Converts technical TAL execution actions in both directions between the API model and the JAXB
 * status model. Each conversion covers preprocessors, postprocessors, affected ECUs, events,
 * throwables, timing, status and cause description, handing single elements to the sibling
 * converters. Failure causes travel in XML as one comma-separated string of child ids.
 * convertApiToJaxb builds that string from the action's failure-cause ids, and convertJaxbToApi
 * splits it and re-links the children whose ids match.
 */
package com.torvatec.psdz.tal.xml.elements.jaxbhandlers;

import com.torvatec.psdz.api.data.ecu.ECUIdentifier;
import com.torvatec.psdz.api.data.tal.ExecutionStatus;
import com.torvatec.psdz.api.data.tal.Postprocessor;
import com.torvatec.psdz.api.data.tal.Preprocessor;
import com.torvatec.psdz.api.data.tal.TechnicalTALExecutionAction;
import com.torvatec.psdz.api.data.tal.talstatus.PSdZTALEvent;
import com.torvatec.psdz.api.data.tal.talstatus.PSdZTALThrowable;
import com.torvatec.psdz.talstatus.xml.jaxb.TECUIdentifier;
import com.torvatec.psdz.talstatus.xml.jaxb.TEvent;
import com.torvatec.psdz.talstatus.xml.jaxb.TExecutionStatus;
import com.torvatec.psdz.talstatus.xml.jaxb.TMCDDiagServiceEvent;
import com.torvatec.psdz.talstatus.xml.jaxb.TTalElement;
import com.torvatec.psdz.talstatus.xml.jaxb.TTechnicalTALExecutionAction;
import com.torvatec.psdz.talstatus.xml.jaxb.TThrowable;
import com.torvatec.psdz.talstatus.xml.jaxb.TWarnEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;

/**
 * Converts technical TAL execution actions between the API and the JAXB representation.
 *
 */
class TechnicalExecutionActionsConverter {

	/**
	 * Only the static methods are used, so no instance is ever created.
	 */
	private TechnicalExecutionActionsConverter() {
	}

	/**
	 * pActions must not be null. The result keeps the input order, one JAXB object per action.
	 */
	public static List<TTechnicalTALExecutionAction> convertApiToJaxbs(List<TechnicalTALExecutionAction> pActions) {

		List<TTechnicalTALExecutionAction> result = new ArrayList<TTechnicalTALExecutionAction>();

		for (TechnicalTALExecutionAction action : pActions) {

			result.add(convertApiToJaxb(action));
		}

		return result;
	}

	private static TTechnicalTALExecutionAction convertApiToJaxb(
			TechnicalTALExecutionAction pTechnicalAction) {

		TTechnicalTALExecutionAction result = new TTechnicalTALExecutionAction();

		if (!pTechnicalAction.getPreprocessors().isEmpty()) {
			for (Preprocessor preprocessor : pTechnicalAction.getPreprocessors()) {
				// The name is set on the element after TALElementConverter returns it, so the XML
				// element carries the preprocessor's name.
				TTalElement tTalElement = TALElementConverter.convertApiToJaxbObject(preprocessor);
				tTalElement.setName(preprocessor.getName());
				result.getPreprocessor().add(tTalElement);
			}
		}

		if (!pTechnicalAction.getPostprocessors().isEmpty()) {
			for (Postprocessor postprocessor : pTechnicalAction.getPostprocessors()) {
				TTalElement tTalElement = TALElementConverter.convertApiToJaxbObject(postprocessor);
				tTalElement.setName(postprocessor.getName());
				result.getPostprocessor().add(tTalElement);
			}
		}
		// The wrapper is attached only when there is at least one ECU, so an empty list leaves
		// affectedEcus unset in the XML. The reverse conversion then leaves the API list
		// untouched.
		TTechnicalTALExecutionAction.AffectedEcus affectedEcusXml = 
				new TTechnicalTALExecutionAction.AffectedEcus();
		List<ECUIdentifier> affectedEcus = pTechnicalAction.getAffectedEcus();
		if (!affectedEcus.isEmpty()) {
			for (ECUIdentifier ecuId : affectedEcus) {
				TECUIdentifier ecuIdXml = EcuIdentifierConverter.convertHex(ecuId);
				affectedEcusXml.getEcuID().add(ecuIdXml);
			}
			result.setAffectedEcus(affectedEcusXml);
		}
		result.setName(pTechnicalAction.getName());
		result.setId(pTechnicalAction.getIDReference());
		result.setStartTime(pTechnicalAction.getStartTime());
		result.setEndTime(pTechnicalAction.getEndTime());
		// The status is mapped by name, so the API status must be non-null and its name must match
		// a TExecutionStatus value.
		result.setStatus(TExecutionStatus.fromValue(pTechnicalAction.getStatus().getName()));

		// events
		Set<PSdZTALEvent> eventList = pTechnicalAction.getPSdZTALEvents();
		// One event set is split by type into warn events and diagnostic-service events.
		// convertJaxbToApi merges the two lists back into one.
		Set<TWarnEvent> warnEventsJaxb = EventConverter.convertWarnEventsToXml(eventList);
		result.getWarnEvent().addAll(warnEventsJaxb);
		List<TMCDDiagServiceEvent> diagEventsJaxb = EventConverter.convertDiagEventsToXml(eventList);
		result.getMCDDiagServiceEvent().addAll(diagEventsJaxb);
		// exceptions
		Set<PSdZTALThrowable> throwableList = pTechnicalAction.getPSdZTALThrowables();
		// Unlike the event set, the throwable set may be null, and then nothing is added.
		if(throwableList!=null && !throwableList.isEmpty()){
			List<TThrowable> exceptionJAXBList = ExceptionConverter.convertApiToJaxbObjects (throwableList);
			result.getThrowable().addAll(exceptionJAXBList);
		}
		// Fills the cause attribute that convertJaxbToApi later splits back into child ids.
		writeFailureCauses(pTechnicalAction, result);
		result.setCauseDesc(pTechnicalAction.getCauseDescr());
		return result;
	}

	public static List<TechnicalTALExecutionAction> convertJaxb2ApiObjects(List<TTechnicalTALExecutionAction> pTechnicalActions) {
		List<TechnicalTALExecutionAction> result = new ArrayList<TechnicalTALExecutionAction>();
		
		// A null list from the XML yields an empty, non-null result.
		if (pTechnicalActions == null) {
			return result;
		}
		
		for (TTechnicalTALExecutionAction actionJaxb : pTechnicalActions) {

			result.add(convertJaxbToApi(actionJaxb));
		}

		return result;
	}
	
	private static TechnicalTALExecutionAction convertJaxbToApi(
			TTechnicalTALExecutionAction pTTechnicalActionInJaxb) {

		TechnicalTALExecutionAction technicalTALExecutionAction = new TechnicalTALExecutionAction(pTTechnicalActionInJaxb.getName());
		technicalTALExecutionAction.setIDReference(pTTechnicalActionInJaxb.getId());
		technicalTALExecutionAction.setStartTime(pTTechnicalActionInJaxb.getStartTime());
		technicalTALExecutionAction.setEndTime(pTTechnicalActionInJaxb.getEndTime());
		// When the XML has no status, the action keeps whatever status its constructor set.
		if(pTTechnicalActionInJaxb.getStatus() != null) {
			technicalTALExecutionAction.setStatus(ExecutionStatus.parse(pTTechnicalActionInJaxb.getStatus().value()));
		}
		
		// reconstruct the Preprocessor objects of the action
		if (!pTTechnicalActionInJaxb.getPreprocessor().isEmpty()) {
			for (TTalElement tPreprocessor : pTTechnicalActionInJaxb.getPreprocessor()) {
				Preprocessor preprocessor = 
						new Preprocessor(tPreprocessor.getName(), tPreprocessor.getId());
				// The preprocessor is created with the element's name and id first, then filled by
				// TaskextensionConverter. The cast assumes the converter returns a Preprocessor.
				technicalTALExecutionAction.addPreprocessor((Preprocessor)TaskextensionConverter.convertTaskExtensionToApiObject(tPreprocessor, preprocessor));
			}
		}

		//reconstruct the Postprocessor objects of the action
		if (!pTTechnicalActionInJaxb.getPostprocessor().isEmpty()) {
			for (TTalElement tPostprocessor: pTTechnicalActionInJaxb.getPostprocessor()) {
				Postprocessor postprocessor = 
						new Postprocessor(tPostprocessor.getName(), tPostprocessor.getId());
				technicalTALExecutionAction.addPostprocessor((Postprocessor)TaskextensionConverter.convertTaskExtensionToApiObject(tPostprocessor, postprocessor));
			}
		}
		
		//reconstruct the affected ecu's of the action
		TTechnicalTALExecutionAction.AffectedEcus affectedEcus = pTTechnicalActionInJaxb
				.getAffectedEcus();
		// A missing wrapper means no affected ECUs were written, so setAffectedEcus is not called
		// at all.
		if (affectedEcus != null) {
			List<ECUIdentifier> ecuIdList = new ArrayList<ECUIdentifier>();
			List<TECUIdentifier> ecuIdListXml = affectedEcus.getEcuID();
			for (TECUIdentifier ecuIdXml : ecuIdListXml) {
				ECUIdentifier ecuId = EcuIdentifierConverter.convertHex(ecuIdXml);
				ecuIdList.add(ecuId);
			}
			technicalTALExecutionAction.setAffectedEcus(ecuIdList);
		}

		//reconstruct exception
		List<PSdZTALThrowable> exceptionList = ExceptionConverter.convertJaxbToApis(pTTechnicalActionInJaxb.getThrowable(), technicalTALExecutionAction);
		technicalTALExecutionAction.addPSdZTALThrowablesPlain(exceptionList);

		//reconstruct events
		List<TEvent> eventsJAXB = new ArrayList<TEvent>(pTTechnicalActionInJaxb.getWarnEvent());
		eventsJAXB.addAll(pTTechnicalActionInJaxb.getMCDDiagServiceEvent());
		List<PSdZTALEvent> eventList = EventConverter.convertJaxbToApis(eventsJAXB, technicalTALExecutionAction);
		technicalTALExecutionAction.addPSdZTALEventsPlain(eventList);

		if (pTTechnicalActionInJaxb.getCause() != null) {

			// retrieve the failed child task ids
			List<String> failedChildren = new ArrayList<String>();
			// For example, a cause of "P1, E7" gives the ids "P1" and "E7" after trimming.
			// StringTokenizer skips empty tokens, so "P1,,E7" gives the same two ids.
			StringTokenizer causeTokenizer = new StringTokenizer(pTTechnicalActionInJaxb.getCause(), ",");
			while (causeTokenizer.hasMoreTokens()) {
				failedChildren.add(causeTokenizer.nextToken().trim());
			}

			// add the failed preprocessors to the failurecausetasks list
			List<Preprocessor> preprocessors = technicalTALExecutionAction.getPreprocessors();
			for (Preprocessor preprocessor : preprocessors) {
				String preprocessorID = preprocessor.getIDReference();
				if (failedChildren.contains(preprocessorID)) {

					// For a failed preprocessor, its own failure causes are added rather than the
					// preprocessor itself. Its id is still recorded as a cause reference.
					technicalTALExecutionAction.addFailureCauses(preprocessor.getFailureCauses());
					technicalTALExecutionAction.addCauseReferenceID(preprocessorID);
				}
			}

			// add the failed postprocessors to the failurecausetasks list
			List<Postprocessor> postprocessors = technicalTALExecutionAction.getPostprocessors();
			for (Postprocessor postprocessor : postprocessors) {
				String postprocessorID = postprocessor.getIDReference();
				if (failedChildren.contains(postprocessorID)) {
					// Postprocessors are handled the same way as preprocessors: their failure
					// causes are added, and their id is recorded.
					technicalTALExecutionAction.addFailureCauses(postprocessor.getFailureCauses());
					technicalTALExecutionAction.addCauseReferenceID(postprocessorID);
				}
			}
			
			//add the failed exceptions to the failurecausetasks list
			for(PSdZTALThrowable psdzThrowable: exceptionList){
				// A matching throwable is added as a failure cause itself, not through nested
				// causes.
				if (failedChildren.contains(psdzThrowable.getID())) {
					technicalTALExecutionAction.addFailureCause(psdzThrowable);
					technicalTALExecutionAction.addCauseReferenceID(psdzThrowable.getID());
				}
			}
			// add the failed events to the failurecausetasks list
			for(PSdZTALEvent psdzEvent : eventList){
				// A matching event is also added as a failure cause directly.
				if (failedChildren.contains(psdzEvent.getID())) {
					technicalTALExecutionAction.addFailureCause(psdzEvent);
					technicalTALExecutionAction.addCauseReferenceID(psdzEvent.getID());
				}
			}
		}
		// The cause description is copied whether or not a cause string was present.
		technicalTALExecutionAction.setCauseDescr(pTTechnicalActionInJaxb.getCauseDesc());
		return technicalTALExecutionAction;
	}

	private static void writeFailureCauses(
			TechnicalTALExecutionAction pTechnicalAction,
			TTechnicalTALExecutionAction pTechnicalActionJaxbObject) {

		// When the action has no failure-cause ids, the cause is set to null and not to an empty
		// string.
		pTechnicalActionJaxbObject.setCause(getFailedChildrenAsString(pTechnicalAction.getFailureCauseTalElements()));
	}

	/**
	 * Joins the ids of the failed children with commas, or returns null if there are none.
	 */
	private static String getFailedChildrenAsString(Set<String> failedChildren) {
		// Example: the ids {"A","B"} build "A,B,". The last comma is then removed, giving "A,B".
		// The order follows the set's iteration order.
		StringBuffer failedChildrenAsString = new StringBuffer();

		for (String failedChild : failedChildren) {

			failedChildrenAsString.append(failedChild);
			failedChildrenAsString.append(",");
		}
		
		int index = failedChildrenAsString.lastIndexOf(",");
		// For a non-empty set, the comma found is always the trailing one. For an empty set,
		// nothing was appended and index is -1.
		if (index > -1) {
			failedChildrenAsString.deleteCharAt(index);
		}

		// An empty set yields null, so no cause string is written.
		return failedChildrenAsString.length() != 0 ? failedChildrenAsString.toString() : null;
	}
}
