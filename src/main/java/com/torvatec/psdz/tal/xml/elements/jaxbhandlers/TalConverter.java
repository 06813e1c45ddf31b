/*
 * Converts a TAL in both directions between its JAXB form, as read from or written to the TAL XML,
 * and the API object. Reading copies the header fields, installed ECU lists, technical actions,
 * TAL lines, throwables and events. It then resolves the comma-separated cause attribute into
 * failure causes by matching IDs against the converted children. Writing follows the mirror path
 * and joins the failure-cause IDs back into that attribute with the same separator constant.
 * Sibling converters do the element-level work, and an exception in either direction is passed to
 * ExceptionHandler.handleXMLException.
 */
package com.torvatec.psdz.tal.xml.elements.jaxbhandlers;

import com.torvatec.psdz.api.data.ecu.ECUIdentifier;
import com.torvatec.psdz.api.data.tal.ExecutionTimeType;
import com.torvatec.psdz.api.data.tal.Postprocessor;
import com.torvatec.psdz.api.data.tal.Preprocessor;
import com.torvatec.psdz.api.data.tal.TAL;
import com.torvatec.psdz.api.data.tal.TALElement;
import com.torvatec.psdz.api.data.tal.TALExecutionStatus;
import com.torvatec.psdz.api.data.tal.TALLine;
import com.torvatec.psdz.api.data.tal.TalGenerationReport;
import com.torvatec.psdz.api.data.tal.TechnicalTALExecutionAction;
import com.torvatec.psdz.api.data.tal.talstatus.PSdZTALEvent;
import com.torvatec.psdz.api.data.tal.talstatus.PSdZTALThrowable;
import com.torvatec.psdz.api.exceptions.ExceptionHandler;
import com.torvatec.psdz.api.exceptions.PSdZTalGenerationException;
import com.torvatec.psdz.common.base.Version;
import com.torvatec.psdz.talstatus.xml.jaxb.TECUIdentifier;
import com.torvatec.psdz.talstatus.xml.jaxb.TEvent;
import com.torvatec.psdz.talstatus.xml.jaxb.TExecutionTime;
import com.torvatec.psdz.talstatus.xml.jaxb.TTALExecutionStatus;
import com.torvatec.psdz.talstatus.xml.jaxb.TTalGenerationReport;
import com.torvatec.psdz.talstatus.xml.jaxb.TTalLine;
import com.torvatec.psdz.talstatus.xml.jaxb.TThrowable;
import com.torvatec.psdz.talstatus.xml.jaxb.TWarnEvent;
import com.torvatec.psdz.talstatus.xml.jaxb.Tal;
import com.google.common.base.Strings;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;

public class TalConverter {

	private TalConverter() {
	}

	/**
	 * Builds a new TAL from pTalJAXB and leaves unset any optional JAXB part that is null. If
	 * handleXMLException returns instead of throwing, the TAL is still returned, filled up to the
	 * step that failed.
	 */
	public static TAL convertJaxbToApiObject(Tal pTalJAXB) {
		TAL resultTal = new TAL();

		try {

			resultTal.setStartTime(pTalJAXB.getStartTime());
			resultTal.setEndTime(pTalJAXB.getEndTime());

			resultTal.setTalSchemaVersion(Version.valueOf(pTalJAXB.getSchemaVersion()));
			resultTal.setTalRefSchemaFile(pTalJAXB.getRefSchemaFile());
			if (pTalJAXB.getStatus() != null) {
				// The status travels as the JAXB enum's string value, which
				// TALExecutionStatus.parse maps to the API status.
				TALExecutionStatus status = TALExecutionStatus.parse(pTalJAXB.getStatus().value());
				resultTal.setExecutionStatus(status);
			}

			if (pTalJAXB.getContext() != null) {
				resultTal.addContext(ContextConverter.convertJaxbToApiObject(pTalJAXB.getContext()));
			}

			if (pTalJAXB.getExecProperties() != null) {
				resultTal.setSupportsParallelMOSTFlashByFSeq(pTalJAXB.getExecProperties().isSupportsParallelMostFlash());
			}

			TExecutionTime executionTimeJAXB = pTalJAXB.getExecutionTime();
			if (executionTimeJAXB != null) {

				ExecutionTimeType executionTime = ExecutionTimeConverter.convertXmlToDomain(executionTimeJAXB);
				resultTal.setExecutionTime(executionTime);
			}
			// The Ist and Soll ECU lists go into separate TAL collections.
			readInstalledEcuListIstAndSoll(pTalJAXB, resultTal);

			// Technical actions must be added before the TAL lines, because each line is converted
			// against resultTal.getTechnicalActions() and would find none otherwise.
			for (TechnicalTALExecutionAction action : TechnicalExecutionActionsConverter
					.convertJaxb2ApiObjects(pTalJAXB.getTechnicalTALExecutionAction())) {
				resultTal.addTechnicalAction(action);
			}

			if (pTalJAXB.getTalLine() != null) {
				for (TTalLine talLineJAXB : pTalJAXB.getTalLine()) {
					TALLine talLine = TalLineConverter.convertJaxbToApiObject(talLineJAXB,
							resultTal.getTechnicalActions());

					resultTal.add(talLine);
				}
			}

			// Throwables are converted with resultTal passed in, and the resulting list is kept so
			// it can be matched against cause IDs below.
			List<TThrowable> exceptionJAXBList = pTalJAXB.getThrowable();
			List<PSdZTALThrowable> exceptionList = ExceptionConverter.convertJaxbToApis(exceptionJAXBList, resultTal);
			resultTal.addPSdZTALThrowablesPlain(exceptionList);


			// Warn events and MCD diag service events are converted as one list, warn events
			// first. Copying into a new ArrayList keeps the JAXB warn list from being appended to.
			List<TEvent> eventsJAXB = new ArrayList<>(pTalJAXB.getWarnEvent());
			eventsJAXB.addAll(pTalJAXB.getMCDDiagServiceEvent());
			List<PSdZTALEvent> eventList = EventConverter.convertJaxbToApis(eventsJAXB, resultTal);
			resultTal.addPSdZTALEventsPlain(eventList);

			// Add failed children
			String causeReference = pTalJAXB.getCause();

			// The cause attribute lists child IDs separated by CAUSE_SEPRATOR, so "L1,TA3" yields
			// the tokens "L1" and "TA3". StringTokenizer drops empty tokens, so "L1,,TA3" gives
			// the same two, and tokens are not trimmed here.
			if (!Strings.isNullOrEmpty(causeReference)) {

				StringTokenizer causeStrTokenizer = new StringTokenizer(causeReference, TalSerializationConstants.CAUSE_SEPRATOR);
				List<String> failedChildren = new ArrayList<String>();
				while (causeStrTokenizer.hasMoreTokens()) {
					String cause = causeStrTokenizer.nextToken();
					// Every token is recorded as a cause reference ID, whether or not a matching
					// child is found below.
					resultTal.addCauseReferenceID(cause);
					failedChildren.add(cause);
				}

				// add the failure causes for failed TALLines to TAL.
				List<TALLine> talLineList = resultTal.getTALLines();
				// For each line, the line itself and each of its pre- and postprocessors are
				// checked by ID reference. On a match, that element's own failure causes are
				// copied up to the TAL, not the element itself.
				for (TALLine talLine : talLineList) {
					String tallineID = talLine.getIDReference();
					if (failedChildren.contains(tallineID)) {
						resultTal.addFailureCauses(talLine.getFailureCauses());
						resultTal.addCauseReferenceID(tallineID);
					}

					List<Preprocessor> preprocessors = talLine.getPreprocessors();
					for (Preprocessor preprocessor : preprocessors) {
						String preprocessorID = preprocessor.getIDReference();
						if (failedChildren.contains(preprocessorID)) {
							resultTal.addFailureCauses(preprocessor.getFailureCauses());
							resultTal.addCauseReferenceID(preprocessorID);
						}

					}

					List<Postprocessor> postprocessors = talLine.getPostprocessors();
					for (Postprocessor postprocessor : postprocessors) {
						String postprocessorID = postprocessor.getIDReference();
						if (failedChildren.contains(postprocessorID)) {
							resultTal.addFailureCauses(postprocessor.getFailureCauses());
							resultTal.addCauseReferenceID(postprocessorID);
						}
					}
				}

				// Add the failure causes for failed TechnicalTALExecutionAction to TAL.
				List<TechnicalTALExecutionAction> technicalActions = resultTal.getTechnicalActions();
				// Technical actions are matched the same way, through their TALElement ID
				// reference.
				for (TALElement technicalAction : technicalActions) {
					if (failedChildren.contains(technicalAction.getIDReference())) {
						resultTal.addFailureCauses(technicalAction.getFailureCauses());
						resultTal.addCauseReferenceID(technicalAction.getIDReference());
					}
				}

				// Add the failure causes for failed PSdZTALThrowable to TAL.
				for (PSdZTALThrowable psdzThrowable : exceptionList) {
					// Throwables and events differ from TAL elements: they are matched by getID()
					// and added themselves as failure causes.
					if (failedChildren.contains(psdzThrowable.getID())) {
						resultTal.addFailureCause(psdzThrowable);
						resultTal.addCauseReferenceID(psdzThrowable.getID());
					}
				}

				// Add the failure causes for failed PSdZTALEvent to TAL.
				for (PSdZTALEvent psdzEvent : eventList) {
					if (failedChildren.contains(psdzEvent.getID())) {
						resultTal.addFailureCause(psdzEvent);
						resultTal.addCauseReferenceID(psdzEvent.getID());
					}
				}
			}

			// The generation report is rebuilt from its own throwables and warn events. Its events
			// are converted with null in place of an owning element.
			TTalGenerationReport talGenerationReportJaxb = pTalJAXB.getTalGenerationReport();
			if (talGenerationReportJaxb != null) {
				TalGenerationReport talGenerationReport = new TalGenerationReport();
				for (TThrowable throwable : talGenerationReportJaxb.getThrowable()) {
					PSdZTalGenerationException exepToAdd = ExceptionConverter.convertJaxbToApi(throwable);
					talGenerationReport.addThrowable(exepToAdd);
				}
				List<PSdZTALEvent> eventsToAdd = EventConverter
						.convertJaxbToApis(talGenerationReportJaxb.getWarnEvent(), null);
				talGenerationReport.addEvents(eventsToAdd);

				resultTal.setTalGenerationReport(talGenerationReport);
			}

		} catch (Exception e) {
			ExceptionHandler.handleXMLException(e);
		}

		return resultTal;
	}

	/**
	 * Builds the JAXB Tal from pTalSource. ExecProperties and both installed ECU lists are always
	 * written, while context, execution time and generation report are written only when present.
	 * If the handler returns instead of throwing, null is returned.
	 */
	public static Tal convertTalToJaxbObject(TAL pTalSource) {

		try {

			Tal talJaxbObject = new Tal();

			com.torvatec.psdz.talstatus.xml.jaxb.Tal.ExecProperties execPropertiesJAXB = new Tal.ExecProperties();
			execPropertiesJAXB.setSupportsParallelMostFlash(pTalSource.isSupportsParallelMOSTFlashByFSeq());

			talJaxbObject.setExecProperties(execPropertiesJAXB);

			if (pTalSource.getContext() != null) {
				talJaxbObject.setContext(ContextConverter.convertApiToJaxbObject(pTalSource.getContext()));
			}
			// Add all the TALLine objects one by one.
			for (TALLine aTalLine : pTalSource.getTALLines()) {

				TTalLine talLineJAXB = TalLineConverter.convertApiToJaxbObject(aTalLine);
				talJaxbObject.getTalLine().add(talLineJAXB);
			}

			ExecutionTimeType executionTime = pTalSource.getExecutionTime();

			if (executionTime != null) {

				TExecutionTime executionTimeJAXB = ExecutionTimeConverter.convertDomainToXml(executionTime);
				talJaxbObject.setExecutionTime(executionTimeJAXB);
			}

			writeInstalledEcuListIstAndSoll(pTalSource, talJaxbObject);

			// Convert the technical TALExecutionActions.
			talJaxbObject.getTechnicalTALExecutionAction()
					.addAll(TechnicalExecutionActionsConverter.convertApiToJaxbs(pTalSource.getTechnicalActions()));

			talJaxbObject.setSchemaVersion(pTalSource.getTalSchemaVersion().toString());

			talJaxbObject.setRefSchemaFile(pTalSource.getTalRefSchemaFile());

			talJaxbObject.setEndTime(pTalSource.getEndTime());

			talJaxbObject.setStartTime(pTalSource.getStartTime());

			// The API status name is mapped back through TTALExecutionStatus.fromValue, the
			// reverse of the parse done on read. A null execution status fails at getName() here
			// and lands in the catch.
			TTALExecutionStatus executionResult = TTALExecutionStatus.fromValue(pTalSource.getExecutionStatus().getName());

			talJaxbObject.setStatus(executionResult);

			// The failure-cause IDs are joined with CAUSE_SEPRATOR, so {"L1","TA3"} becomes
			// "L1,TA3", which the reader splits again. An empty set yields null, which is passed
			// to setCause.
			talJaxbObject.setCause(TalXmlUtil.getFailedChildrenAsString(pTalSource.getFailureCauseTalElements()));

			convertThrowablesAndEventsForTAL(pTalSource, talJaxbObject);

			TalGenerationReport sourceTalGenerationReport = pTalSource.getTalGenerationReport();
			if (sourceTalGenerationReport != null) {
				TTalGenerationReport jaxbTalGenerationReport = new TTalGenerationReport();
				for (PSdZTalGenerationException exception : sourceTalGenerationReport.getThrowables()) {
					jaxbTalGenerationReport.getThrowable().add(ExceptionConverter.convertApiToJaxbObject(exception));
				}

				Set<TWarnEvent> talGenerationTWarnEvents = EventConverter
						.convertWarnEventsToXml(sourceTalGenerationReport.getWarnEvents());
				jaxbTalGenerationReport.getWarnEvent().addAll(talGenerationTWarnEvents);

				talJaxbObject.setTalGenerationReport(jaxbTalGenerationReport);
			}
			return talJaxbObject;

		} catch (Exception e) {

			ExceptionHandler.handleXMLException(e);
			return null;
		}
	}

	/**
	 * Converts each ECU ID of the Ist and Soll lists through EcuIdentifierConverter into the
	 * matching TAL list, in list order. A list element that is absent adds nothing.
	 */
	private static void readInstalledEcuListIstAndSoll(Tal pTalJAXB, TAL resultTal) {
		Tal.InstalledECUListIst installedECUIstJAXB = pTalJAXB.getInstalledECUListIst();

		if (installedECUIstJAXB != null) {
			// Load IDs into result TAL.
			List<TECUIdentifier> ecuIdList = installedECUIstJAXB.getEcuID();

			for (TECUIdentifier ecuIdJAXB : ecuIdList) {

				ECUIdentifier ecuId = EcuIdentifierConverter.convert(ecuIdJAXB);
				resultTal.addEcuIst(ecuId);
			}
		}

		Tal.InstalledECUListSoll installedECUSollJAXB = pTalJAXB.getInstalledECUListSoll();

		if (installedECUSollJAXB != null) {
			// Load IDs into result TAL.
			List<TECUIdentifier> ecuIdList = installedECUSollJAXB.getEcuID();

			for (TECUIdentifier ecuIdJAXB : ecuIdList) {

				ECUIdentifier ecuId = EcuIdentifierConverter.convert(ecuIdJAXB);
				resultTal.addEcuSoll(ecuId);
			}
		}
	}

	/**
	 * Throwables are written only when the set is non-empty. The same event set feeds both
	 * convertWarnEventsToXml and convertDiagEventsToXml, which fill the warn and MCD diag service
	 * lists and mirror the merge done on read.
	 */
	private static void convertThrowablesAndEventsForTAL(TAL pTalSource, Tal talJaxbObject) {
		Set<PSdZTALThrowable> throwableList = pTalSource.getPSdZTALThrowables();
		if (throwableList != null && !throwableList.isEmpty()) {
			talJaxbObject.getThrowable().addAll(ExceptionConverter.convertApiToJaxbObjects(throwableList));
		}

		Set<PSdZTALEvent> eventList = pTalSource.getPSdZTALEvents();
		talJaxbObject.getWarnEvent().addAll(EventConverter.convertWarnEventsToXml(eventList));

		talJaxbObject.getMCDDiagServiceEvent().addAll(EventConverter.convertDiagEventsToXml(eventList));
	}

	/**
	 * Both list elements are always set, so a null source list produces an empty list element
	 * rather than none.
	 */
	private static void writeInstalledEcuListIstAndSoll(TAL pTalSource, Tal talJaxbObject) {
		com.torvatec.psdz.talstatus.xml.jaxb.Tal.InstalledECUListIst ecuListIstJAXB = new Tal.InstalledECUListIst();
		List<ECUIdentifier> ecuIstList = pTalSource.getInstalledECUList_ist();

		if (ecuIstList != null) {

			for (ECUIdentifier anEcu : ecuIstList) {

				TECUIdentifier ecuIDJAXB = EcuIdentifierConverter.convert(anEcu);
				ecuListIstJAXB.getEcuID().add(ecuIDJAXB);
			}
		}

		talJaxbObject.setInstalledECUListIst(ecuListIstJAXB);

		com.torvatec.psdz.talstatus.xml.jaxb.Tal.InstalledECUListSoll ecuListSollJAXB = new Tal.InstalledECUListSoll();
		List<ECUIdentifier> ecuSollList = pTalSource.getInstalledECUList_soll();

		if (ecuSollList != null) {

			for (ECUIdentifier anEcu : ecuSollList) {

				TECUIdentifier ecuIDJAXB = EcuIdentifierConverter.convert(anEcu);
				ecuListSollJAXB.getEcuID().add(ecuIDJAXB);
			}
		}

		talJaxbObject.setInstalledECUListSoll(ecuListSollJAXB);

	}
}
