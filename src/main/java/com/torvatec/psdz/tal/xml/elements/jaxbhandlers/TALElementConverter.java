/*
 * Moves the data a TAL element carries between the JAXB TTalElement and the API TALElement: id,
 * status, times, throwables, warn and diagnostic-service events, and failure cause references.
 * Reading fills a caller-supplied TALElement in place, while writing creates a new TTalElement.
 * ExceptionConverter and EventConverter handle throwables and events, and causes travel in XML as
 * one comma-separated string.
 */
package com.torvatec.psdz.tal.xml.elements.jaxbhandlers;

import com.torvatec.psdz.api.data.tal.ExecutionStatus;
import com.torvatec.psdz.api.data.tal.TALElement;
import com.torvatec.psdz.api.data.tal.talstatus.PSdZTALEvent;
import com.torvatec.psdz.api.data.tal.talstatus.PSdZTALThrowable;
import com.torvatec.psdz.talstatus.xml.jaxb.TEvent;
import com.torvatec.psdz.talstatus.xml.jaxb.TExecutionStatus;
import com.torvatec.psdz.talstatus.xml.jaxb.TMCDDiagServiceEvent;
import com.torvatec.psdz.talstatus.xml.jaxb.TTalElement;
import com.torvatec.psdz.talstatus.xml.jaxb.TThrowable;
import com.torvatec.psdz.talstatus.xml.jaxb.TWarnEvent;
import com.google.common.base.Strings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;

/**
 * Helper class to convert TALElement API classes to JAXB XML-ready classes.
 */
final class TALElementConverter {
    /**
     * A null source leaves the destination untouched and returns it as given. Otherwise the status
     * must be present, since its value() is read without a check.
     */
    public static TALElement convertJaxbToApiObject(final TTalElement pTTalElement, final TALElement pTalElement) {
        if (pTTalElement != null) {
            pTalElement.setIDReference(pTTalElement.getId());
            pTalElement.setStartTime(pTTalElement.getStartTime());
            pTalElement.setEndTime(pTTalElement.getEndTime());
            pTalElement.setStatus(ExecutionStatus.parse(pTTalElement.getStatus().value()));

            List<PSdZTALThrowable> exceptionList = ExceptionConverter.convertJaxbToApis(pTTalElement.getThrowable(), pTalElement);
            pTalElement.addPSdZTALThrowablesPlain(exceptionList);

            // Warn events and MCD diagnostic-service events sit in separate XML lists. They are
            // merged into one TEvent list, warn events first, so EventConverter converts them in a
            // single call.
            List<TEvent> eventsJAXB = new ArrayList<>(pTTalElement.getWarnEvent());
            eventsJAXB.addAll(pTTalElement.getMCDDiagServiceEvent());
            List<PSdZTALEvent> eventList = EventConverter.convertJaxbToApis(eventsJAXB, pTalElement);
            pTalElement.addPSdZTALEventsPlain(eventList);

            final String failureCause = pTTalElement.getCause();
            if (!Strings.isNullOrEmpty(failureCause)) {
                // The cause string is split at commas, trimmed and collected in a set, so "T1,
                // E2,T1" yields the two IDs T1 and E2. StringTokenizer skips empty tokens, so a
                // string of only commas adds nothing.
                final Set<String> failureCausesIdAsList = Collections.synchronizedSet(new HashSet<String>());
                final StringTokenizer causeTokenizer = new StringTokenizer(failureCause, ",");
                while (causeTokenizer.hasMoreTokens()) {
                    failureCausesIdAsList.add(causeTokenizer.nextToken().trim());
                }
                if (!failureCausesIdAsList.isEmpty()) {
                    pTalElement.addCauseReferenceIDs(failureCausesIdAsList);
                }
            }
            pTalElement.setCauseDescr(pTTalElement.getCauseDescr());
        }
        return pTalElement;
    }

    /**
     * Returns null for a null element. The status is written only when set and is otherwise left
     * unset in the XML.
     */
    public static TTalElement convertApiToJaxbObject(final TALElement pTalElement) {
        TTalElement result = null;
        if (pTalElement != null) {
            result = new TTalElement();
            result.setId(pTalElement.getIDReference());
            if (pTalElement.getStatus() != null) {
                result.setStatus(TExecutionStatus.fromValue(pTalElement.getStatus().getName()));
            }

            result.setStartTime(pTalElement.getStartTime());
            result.setEndTime(pTalElement.getEndTime());

            final Set<PSdZTALEvent> eventList = pTalElement.getPSdZTALEvents();

            // The single API event set is split again into its warn and diagnostic-service parts.
            // Each part is added to the list its JAXB getter returns.
            final Set<TWarnEvent> warnEventsJaxb = EventConverter.convertWarnEventsToXml(eventList);
            result.getWarnEvent().addAll(warnEventsJaxb);
            final List<TMCDDiagServiceEvent> diagEventsJaxb = EventConverter.convertDiagEventsToXml(eventList);
            result.getMCDDiagServiceEvent().addAll(diagEventsJaxb);

            final Set<PSdZTALThrowable> throwableList = pTalElement.getPSdZTALThrowables();
            if (throwableList != null && !throwableList.isEmpty()) {
                final List<TThrowable> exceptionJAXBList = ExceptionConverter.convertApiToJaxbObjects(throwableList);
                result.getThrowable().addAll(exceptionJAXBList);
            }

            // TalXmlUtil turns the failure cause elements into the comma-separated string that the
            // reading side splits.
            result.setCause(TalXmlUtil.getCauseAsString(pTalElement.getFailureCauseTalElements()));
            result.setCauseDescr(pTalElement.getCauseDescr());
        }
        return result;
    }
}
