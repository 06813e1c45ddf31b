/*
 * Converts TAL status events between their JAXB XML form (TEvent and its TWarnEvent and
 * TMCDDiagServiceEvent subtypes) and the PSdZ API form, in both directions. When reading, each XML
 * event becomes either a PSdZWarnEvent or a PSdZMCDDiagServiceEvent, which is then wrapped in a
 * PSdZTALEvent together with its TAL element, event id and message code. When writing, warn and
 * diag events are filtered out of a set of PSdZTALEvents by runtime type, and both share
 * fillCommonEventAttributes for class, package, ECU, message id and timestamp. Message ids are
 * resolved through getCode, which rejects unknown codes.
 */
package com.torvatec.psdz.tal.xml.elements.jaxbhandlers;

import com.torvatec.psdz.api.data.ecu.DiagAddress;
import com.torvatec.psdz.api.data.ecu.ECUIdentifier;
import com.torvatec.psdz.api.data.tal.TALElement;
import com.torvatec.psdz.api.data.tal.talstatus.PSdZTALEvent;
import com.torvatec.psdz.api.events.PSdZEvent;
import com.torvatec.psdz.api.events.PSdZEventType;
import com.torvatec.psdz.api.events.PSdZMCDDiagServiceEvent;
import com.torvatec.psdz.api.events.PSdZWarnEvent;
import com.torvatec.psdz.api.exceptions.PSdZRuntimeException;
import com.torvatec.psdz.common.base.CollectionUtil;
import com.torvatec.psdz.common.base.LoggerFactory;
import com.torvatec.psdz.common.base.codes.PSdZCode;
import com.torvatec.psdz.common.base.codes.PSdZCodes;
import com.torvatec.psdz.common.base.codes.PSdZErrorCodes;
import com.torvatec.psdz.common.base.codes.PSdZEventCodes;
import com.torvatec.psdz.talstatus.xml.jaxb.TECUIdentifier;
import com.torvatec.psdz.talstatus.xml.jaxb.TEvent;
import com.torvatec.psdz.talstatus.xml.jaxb.TMCDDiagServiceEvent;
import com.torvatec.psdz.talstatus.xml.jaxb.TMCDResponseType;
import com.torvatec.psdz.talstatus.xml.jaxb.TWarnEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

class EventConverter {

	private static final Logger sLogger = LoggerFactory.create();

	/**
	 * Only static members exist, so instances are never created.
	 */
	private EventConverter() {

	}

	/**
	 * This method provides a list of {@link PSdZTALEvent}, by parsing a list of
	 * {@link TEvent}
	 *
	 * @param pEventsInXmlFormat
	 *            a List of {@link TEvent}
	 * @param pTalElement
	 *            the {@link TALElement}
	 * @return a List of {@link PSdZTALEvent}
	 */
	public static List<PSdZTALEvent> convertJaxbToApis(List<? extends TEvent> pEventsInXmlFormat,
			TALElement pTalElement) {
		// The output keeps the input order, and one unsupported or unknown-coded event throws out
		// of the whole conversion instead of being skipped.
		List<PSdZTALEvent> result = new ArrayList<PSdZTALEvent>();
		for (TEvent eventJAXB : pEventsInXmlFormat) {
			result.add(convertJaxbToApi(eventJAXB, pTalElement));
		}
		return result;
	}

	private static PSdZTALEvent convertJaxbToApi(TEvent pEventInXmlFormat, TALElement pTalElement) {
		// Defaults to an empty array, not null, so both event constructors and PSdZTALEvent always
		// receive an array even when the XML has no msgArgs element.
		Object[] args = new Object[0];
		// parse arguments
		TEvent.MsgArgs argsJAXB = pEventInXmlFormat.getMsgArgs();
		if (argsJAXB != null) {
			args = argsJAXB.getMsgArg().toArray();
		}
		ECUIdentifier ecuId = null;
		if (pEventInXmlFormat.getEcuID() != null) {
			ecuId = EcuIdentifierConverter.convert(pEventInXmlFormat.getEcuID());
		}
		PSdZEvent event = null;
		PSdZTALEvent psdzTalEvent = null;
		// A missing XML timestamp becomes 0 rather than the current time.
		long timestamp = (pEventInXmlFormat.getTimestamp() != null) ? pEventInXmlFormat.getTimestamp().getTime() : 0L;

		// Only the two concrete XML subtypes are handled, and the subtype picks which API event
		// class is built.
		if (pEventInXmlFormat instanceof TWarnEvent) {
			event = new PSdZWarnEvent(EventConverter.class, getCode(pEventInXmlFormat.getMsgId()), args);
			event.setTimeStamp(timestamp);
			event.setEcuId(ecuId);
		} else if (pEventInXmlFormat instanceof TMCDDiagServiceEvent) {
			TMCDDiagServiceEvent diagEventJaxb = (TMCDDiagServiceEvent) pEventInXmlFormat;
			int errorId = diagEventJaxb.getErrorId();
			String jobName = diagEventJaxb.getJobName();
			String serviceName = diagEventJaxb.getServiceName();
			String linkName = diagEventJaxb.getLinkName();
			// An event without an ECU id gets an empty base variant name rather than null.
			String basevariantName = ecuId == null ? "" : ecuId.getBaseVariant();
			String errorName = diagEventJaxb.getErrorName();
			// The timestamp goes into the constructor here, and ecuId is not set on this event;
			// only its base variant name is carried.
			event = new PSdZMCDDiagServiceEvent(EventConverter.class, errorId, jobName, serviceName, errorName,
					linkName, basevariantName, timestamp);
		} else {
			// The message holds the XML className attribute, not the Java type of the unsupported
			// event.
			throw new IllegalArgumentException("Unsupported event type " + pEventInXmlFormat.getClassName());
		}
		// common event element
		if (pEventInXmlFormat.getClassName() != null) {
			event.setClassName(pEventInXmlFormat.getClassName());
		}
		if (pEventInXmlFormat.getPackageName() != null) {
			event.setPackageName(pEventInXmlFormat.getPackageName());
		}
		// For a warn event getCode runs again with the same msgId, so it yields the same code; for
		// a diag event this is the first lookup, so an unknown msgId also fails diag events here.
		if (event instanceof PSdZWarnEvent) {
			psdzTalEvent = new PSdZTALEvent((PSdZWarnEvent) event, pTalElement, pEventInXmlFormat.getId(),
					getCode(pEventInXmlFormat.getMsgId()), args);
		} else {
			psdzTalEvent = new PSdZTALEvent((PSdZMCDDiagServiceEvent) event, pTalElement, pEventInXmlFormat.getId(),
					getCode(pEventInXmlFormat.getMsgId()), args);
		}
		return psdzTalEvent;
	}

	/**
	 * Maps a numeric message id to a PSdZCode; an id of -1 on the result marks an unknown code and
	 * throws, while a code from the error catalogue is still returned after a warning is logged.
	 */
	private static PSdZCode getCode(int pMessageID) {
		PSdZCode psdzCode = PSdZCodes.getPSdZCode(pMessageID);

		if (psdzCode.getId() == -1) {
			throw new PSdZRuntimeException(PSdZEventCodes.UNKNOWN_PSDZ_CODE);
		}

		if (PSdZErrorCodes.class.isInstance(psdzCode)) {
			sLogger.warn("messageID " + pMessageID + " should be defined in PSdZEventCodes");
		}

		return psdzCode;
	}

	/**
	 * This method provides a {@link PSdZWarnEvent} by parsing a
	 * {@link TWarnEvent}
	 *
	 * @param tWarnEvent
	 *            a {@link TWarnEvent}
	 * @return the {@link PSdZWarnEvent}
	 */
	public static PSdZWarnEvent convertJaxbToApis(TWarnEvent tWarnEvent) {
		PSdZWarnEvent psdzWarnEvent;

		// Without msgArgs the two-argument constructor is used; with them the XML string list
		// becomes the argument array.
		if (tWarnEvent.getMsgArgs() == null) {
			psdzWarnEvent = new PSdZWarnEvent(tWarnEvent.getId(), getCode(tWarnEvent.getMsgId()));
		} else {
			psdzWarnEvent = new PSdZWarnEvent(tWarnEvent.getId(), getCode(tWarnEvent.getMsgId()),
					tWarnEvent.getMsgArgs().getMsgArg().toArray());
		}

		// Only the id, code, args and ECU identifier are copied on this path; the XML timestamp,
		// class name and package name are not carried over.
		TECUIdentifier tEcuIdentifier = tWarnEvent.getEcuID();

		if (tEcuIdentifier != null) {
			// The ECU identifier is built straight from the XML diagnostic address and base
			// variant name instead of through EcuIdentifierConverter.
			DiagAddress diagAddress = new DiagAddress(
					Integer.valueOf(tWarnEvent.getEcuID().getDiagnosticAddress()).intValue());
			String baseVariant = tWarnEvent.getEcuID().getBaseVariantName();
			ECUIdentifier ecuIdentifier = new ECUIdentifier(diagAddress, baseVariant);
			psdzWarnEvent.setEcuId(ecuIdentifier);
		}

		return psdzWarnEvent;
	}

	/**
	 * This method converts the {@link PSdZWarnEvent}s of a set of
	 * {@link PSdZTALEvent} to a set of {@link TWarnEvent}.
	 *
	 * @param pEventsInDomainFormat
	 *            a Set of {@link PSdZTALEvent}.
	 */
	public static Set<TWarnEvent> convertWarnEventsToXml(Set<PSdZTALEvent> pEventsInDomainFormat) {
		// The set is wrapped for synchronized access; events whose inner event is not a
		// PSdZWarnEvent are skipped, so an input with no warn events gives an empty set.
		Set<TWarnEvent> result = Collections.synchronizedSet(new HashSet<TWarnEvent>());
		for (PSdZTALEvent anEvent : pEventsInDomainFormat) {
			if (anEvent.getPSdZEvent() instanceof PSdZWarnEvent) {
				result.add(convertDomainToXml(anEvent.getPSdZEvent(), anEvent.getID()));
			}
		}
		return result;
	}

	/**
	 * This method converts the {@link PSdZMCDDiagServiceEvent}s of a set of
	 * {@link PSdZTALEvent} to a list of {@link TMCDDiagServiceEvent}.
	 *
	 * @param pEventsInDomainFormat
	 *            a Set of {@link PSdZTALEvent}.
	 */
	public static List<TMCDDiagServiceEvent> convertDiagEventsToXml(Set<PSdZTALEvent> pEventsInDomainFormat) {
		List<TMCDDiagServiceEvent> result = new ArrayList<>();
		for (PSdZTALEvent anEvent : pEventsInDomainFormat) {
			if (anEvent.getPSdZEvent() instanceof PSdZMCDDiagServiceEvent) {
				// Only diag service events are kept, in the set's iteration order, and each
				// carries the id of its PSdZTALEvent.
				result.add(convertDomainToXml((PSdZMCDDiagServiceEvent) anEvent.getPSdZEvent(), anEvent.getID()));
			}
		}
		return result;
	}

	/**
	 * This method converts a {@link PSdZWarnEvent} to a {@link TWarnEvent}
	 *
	 * @param pEventInDomainFormat
	 *            a {@link PSdZWarnEvent}
	 * @return the {@link TWarnEvent}
	 */
	public static TWarnEvent convertDomainToXml(PSdZWarnEvent pEventInDomainFormat) {
		// A standalone warn event uses its own event id as the XML id.
		return convertDomainToXml(pEventInDomainFormat, pEventInDomainFormat.getEventID());
	}

	private static TWarnEvent convertDomainToXml(PSdZEvent pEventInDomainFormat, String pId) {
		TWarnEvent eventJaxb = new TWarnEvent();
		fillCommonEventAttributes(pEventInDomainFormat, eventJaxb);
		Object[] args = pEventInDomainFormat.getArgs();
		// The msgArgs element is written only for a non-empty array, so zero args and null args
		// both produce XML with no msgArgs.
		if (args != null && args.length > 0) {
			TEvent.MsgArgs msgArgsJAXB = new TEvent.MsgArgs();
			msgArgsJAXB.getMsgArg().addAll(CollectionUtil.asStringList(args));
			eventJaxb.setMsgArgs(msgArgsJAXB);
		}
		// The resolved message text is written along with the raw args.
		eventJaxb.setMsgText(pEventInDomainFormat.getMessage());
		eventJaxb.setPSdZEventType(PSdZEventType.WARN.name());
		eventJaxb.setId(pId);
		return eventJaxb;
	}

	/**
	 * No message text or msgArgs are written for diag events; the MCD fields, description and
	 * response type carry their content.
	 */
	private static TMCDDiagServiceEvent convertDomainToXml(PSdZMCDDiagServiceEvent pEventInDomainFormat, String pId) {
		TMCDDiagServiceEvent eventJaxb = new TMCDDiagServiceEvent();
		fillCommonEventAttributes(pEventInDomainFormat, eventJaxb);
		eventJaxb.setPSdZEventType(PSdZEventType.DIAGSERVICE.name());
		eventJaxb.setDescription(pEventInDomainFormat.getDescription());
		eventJaxb.setJobName(pEventInDomainFormat.getJobName());
		eventJaxb.setLinkName(pEventInDomainFormat.getLinkName());
		// The response type is mapped by constant name, so an API constant with no matching XML
		// constant makes valueOf throw IllegalArgumentException.
		eventJaxb.setMCDResponseType(convertResponseType(pEventInDomainFormat.getResponseType()));
		eventJaxb.setErrorId(pEventInDomainFormat.getErrorId());
		eventJaxb.setServiceName(pEventInDomainFormat.getServiceName());
		eventJaxb.setErrorName(pEventInDomainFormat.getErrorName());
		eventJaxb.setId(pId);
		return eventJaxb;
	}

	/**
	 * Fills the fields shared by every XML event; the ECU element is set only when the event has
	 * an ECU id.
	 */
	private static void fillCommonEventAttributes(PSdZEvent pPSdZEventSource, TEvent pTEventDest) {
		pTEventDest.setClassName(pPSdZEventSource.getClassName());
		ECUIdentifier ecuId = pPSdZEventSource.getEcuId();
		if (ecuId != null) {
			pTEventDest.setEcuID(EcuIdentifierConverter.convert(ecuId));
		}
		pTEventDest.setMsgId(pPSdZEventSource.getMessageId());
		pTEventDest.setPackageName(pPSdZEventSource.getPackageName());
		// The timestamp is always written, so a timestamp of 0 becomes the epoch Date rather than
		// being left out.
		pTEventDest.setTimestamp(new Date(pPSdZEventSource.getTimestamp()));
	}

	private static TMCDResponseType convertResponseType(PSdZMCDDiagServiceEvent.ResponseType pResponseType) {
		return TMCDResponseType.valueOf(pResponseType.name());
	}
}
