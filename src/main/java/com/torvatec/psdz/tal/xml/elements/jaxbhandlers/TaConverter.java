/*
 * Converts a transaction in both directions, TTA on the XML side and TA on the API side, by
 * filling a destination object that the caller supplies. Status, id and times are copied directly,
 * the SGBMID goes through SgbmidConverter, and throwables and events go through ExceptionConverter
 * and EventConverter. The sgbmid, throwable and event accessors are invoked by name through
 * ReflectionUtil, so they are resolved on the runtime class of the object rather than on TTA.
 * Reading ends by resolving the comma-separated cause string against the throwables and events
 * just added.
 */
package com.torvatec.psdz.tal.xml.elements.jaxbhandlers;

import com.torvatec.psdz.api.data.SGBMID;
import com.torvatec.psdz.api.data.tal.ExecutionStatus;
import com.torvatec.psdz.api.data.tal.TA;
import com.torvatec.psdz.api.data.tal.talstatus.PSdZTALEvent;
import com.torvatec.psdz.api.data.tal.talstatus.PSdZTALThrowable;
import com.torvatec.psdz.talstatus.xml.jaxb.TExecutionStatus;
import com.torvatec.psdz.talstatus.xml.jaxb.TMCDDiagServiceEvent;
import com.torvatec.psdz.talstatus.xml.jaxb.TSGBMIdentifier;
import com.torvatec.psdz.talstatus.xml.jaxb.TTA;
import com.torvatec.psdz.talstatus.xml.jaxb.TThrowable;
import com.torvatec.psdz.talstatus.xml.jaxb.TWarnEvent;
import com.torvatec.psdz.util.reflect.ReflectionUtil;
import com.google.common.base.Strings;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;

/**
 * This class is used to provide functions that convert JAXB objects (and vice versa) to the API object (TA).
 */
class TaConverter {

    /**
     * These names must match the JAXB accessor names exactly, because they are invoked
     * reflectively and a mismatch only shows at run time.
     */
    private static final String SET_SGBMID_METHOD_NAME = "setSgbmid";
    private static final String GET_SGBMID_METHOD_NAME = "getSgbmid";
    private static final String GET_THROWABLE_METHOD_NAME = "getThrowable";
    private static final String GET_WARN_EVENT_METHOD_NAME = "getWarnEvent";
    private static final String GET_MCD_DIAG_SERVICE_EVENT_METHOD_NAME = "getMCDDiagServiceEvent";

    // hide the implicit public c'tor
    private TaConverter() {
    }

    public static void convertJaxbToApiObject(final TTA pTTASource, final TA pTADest) {

        // The SGBMID is converted and set only when the reflective getter yields a non-null value.
        final TSGBMIdentifier sgmidJAXB = ReflectionUtil.executeOptionalPublicMethod(GET_SGBMID_METHOD_NAME, pTTASource);
        if (sgmidJAXB != null) {
            final SGBMID sgbmid = SgbmidConverter.convertXmlToDomain(sgmidJAXB);
            pTADest.setSGBMID(sgbmid);
        }
        if (pTTASource.getStatus() != null) {
            pTADest.setStatus(ExecutionStatus.parse(pTTASource.getStatus().value()));
        }
        pTADest.setStartTime(pTTASource.getStartTime());
        pTADest.setEndTime(pTTASource.getEndTime());
        pTADest.setIDReference(pTTASource.getId());

        // add all exceptions
        final List<TThrowable> exceptionsJAXB = ReflectionUtil.executeOptionalPublicMethod(GET_THROWABLE_METHOD_NAME, pTTASource);
        // Throwables and events have to be added before the cause handling at the end, which
        // searches them by ID.
        pTADest.addPSdZTALThrowablesPlain(ExceptionConverter.convertJaxbToApis(exceptionsJAXB, pTADest));

        // add all events
        final List<TWarnEvent> warnEventJAXBList = ReflectionUtil.executeOptionalPublicMethod(GET_WARN_EVENT_METHOD_NAME, pTTASource);
        pTADest.addPSdZTALEventsPlain(EventConverter.convertJaxbToApis(warnEventJAXBList, pTADest));

        final List<TMCDDiagServiceEvent> diagEventJAXBList = ReflectionUtil.executeOptionalPublicMethod(GET_MCD_DIAG_SERVICE_EVENT_METHOD_NAME, pTTASource);
        pTADest.addPSdZTALEvents(EventConverter.convertJaxbToApis(diagEventJAXBList, pTADest));

        final String failureCause = pTTASource.getCause();
        addFailureCauseForTA(pTTASource, pTADest, failureCause);
    }

    /**
     * Splits the comma-separated cause string into trimmed IDs, keeping duplicates and order. Each
     * throwable or event of the TA whose ID is in the list becomes a failure cause and has its ID
     * recorded. Afterwards every listed ID is recorded as a cause reference, whether or not it
     * matched. For "T1, E9" with a throwable T1 and no E9, T1 becomes a failure cause and both T1
     * and E9 are recorded as reference IDs.
     */
    private static void addFailureCauseForTA(final TTA pTTASource, final TA pTalElement, final String pfailureCause) {
        if(!Strings.isNullOrEmpty(pfailureCause)) {
            List<String> failureCausesIdAsList = new ArrayList<String>();
            final StringTokenizer causeTokenizer = new StringTokenizer(pfailureCause, ",");
            while (causeTokenizer.hasMoreTokens()) {
                failureCausesIdAsList.add(causeTokenizer.nextToken().trim());
            }
            
            // search for a throwable with the given ID
            for(final PSdZTALThrowable psdzThrowable : pTalElement.getPSdZTALThrowables()) {
                if(failureCausesIdAsList.contains(psdzThrowable.getID())) {
                    pTalElement.addFailureCause(psdzThrowable);
                    pTalElement.addCauseReferenceID(psdzThrowable.getID());
                }
            }
            // search for an event with the given ID
            for(final PSdZTALEvent psdzEvent : pTalElement.getPSdZTALEvents()) {
                if(failureCausesIdAsList.contains(psdzEvent.getID())) {
                    pTalElement.addFailureCause(psdzEvent);
                    pTalElement.addCauseReferenceID(psdzEvent.getID());
                }
            }
            
            // add all candidates anyway as cause reference IDs
            for(final String causeReferenceId : failureCausesIdAsList) {
                pTalElement.addCauseReferenceID(causeReferenceId);
            }
        }
    }

    /**
     * Writes into the given TTA. A null SGBMID or status leaves the matching XML field unset.
     */
    public static void convertApiToJaxbObject(final TA pTASource, final TTA pTTAJaxbDest) {
        final SGBMID sgbmID = pTASource.getSGBMID();
        if (sgbmID != null) {
            final TSGBMIdentifier sgbmIDJAXB = SgbmidConverter.convertDomainToXml(sgbmID);
            ReflectionUtil.executeOptionalPublicMethod(SET_SGBMID_METHOD_NAME, pTTAJaxbDest, sgbmIDJAXB);
        }
        if (pTASource.getStatus() != null) {
            final TExecutionStatus statusJAXB = TExecutionStatus.fromValue(pTASource.getStatus().getName());
            pTTAJaxbDest.setStatus(statusJAXB);
        }

        pTTAJaxbDest.setId(pTASource.getIDReference());
        pTTAJaxbDest.setStartTime(pTASource.getStartTime());
        pTTAJaxbDest.setEndTime(pTASource.getEndTime());

        final Set<PSdZTALThrowable> throwableList = pTASource.getPSdZTALThrowables();
        // Converted throwables and events are appended to the lists returned by the reflective
        // getters. For JAXB list properties these are the live lists stored in the object, so
        // appending fills the destination.
        final List<TThrowable> exceptionsJAXB = ReflectionUtil.executeOptionalPublicMethod(GET_THROWABLE_METHOD_NAME, pTTAJaxbDest);
        exceptionsJAXB.addAll(ExceptionConverter.convertApiToJaxbObjects(throwableList));

        final Set<PSdZTALEvent> eventList = pTASource.getPSdZTALEvents();
        final List<TWarnEvent> warnEventJAXBList = ReflectionUtil.executeOptionalPublicMethod(GET_WARN_EVENT_METHOD_NAME, pTTAJaxbDest);
        warnEventJAXBList.addAll(EventConverter.convertWarnEventsToXml(eventList));

        final List<TMCDDiagServiceEvent> diagEventJAXBList = ReflectionUtil.executeOptionalPublicMethod(GET_MCD_DIAG_SERVICE_EVENT_METHOD_NAME, pTTAJaxbDest);
        diagEventJAXBList.addAll(EventConverter.convertDiagEventsToXml(eventList));

        // The cause is written as the comma-separated string built from the failure cause
        // elements, the form that addFailureCauseForTA splits when reading.
        pTTAJaxbDest.setCause(TalXmlUtil.getCauseAsString(pTASource.getFailureCauseTalElements()));
    }
}
