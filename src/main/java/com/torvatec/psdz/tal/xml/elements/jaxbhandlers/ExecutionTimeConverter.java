/*
 * Copies the four execution timestamps (actual start and end, planned start and end) between the
 * XML-bound TExecutionTime and the domain ExecutionTimeType. Each direction builds a new object
 * and copies field by field. Only the XML-to-domain direction replaces absent times, turning them
 * into 0.
 */
package com.torvatec.psdz.tal.xml.elements.jaxbhandlers;

import com.torvatec.psdz.api.data.tal.ExecutionTimeType;
import com.torvatec.psdz.talstatus.xml.jaxb.TExecutionTime;

/**
 * Convert an ExecutionTime between the domain-format and the TAL-format (XML-files).
 */

class ExecutionTimeConverter {
    private ExecutionTimeConverter() {
    }

    /**
     * Each XML time that is null becomes 0, so an element with only actualStartTime set yields
     * that start time and 0 for the other three. The argument itself must not be null.
     */
    public static ExecutionTimeType convertXmlToDomain(final TExecutionTime pExecutionTimeInXmlFormat) {

        final ExecutionTimeType executionTimeWrapper = new ExecutionTimeType();
        executionTimeWrapper.setActualEndTime((pExecutionTimeInXmlFormat.getActualEndTime() != null) ?
        		pExecutionTimeInXmlFormat.getActualEndTime() : 0);
        executionTimeWrapper.setActualStartTime((pExecutionTimeInXmlFormat.getActualStartTime() != null) ?
        		pExecutionTimeInXmlFormat.getActualStartTime() : 0);
        executionTimeWrapper.setPlannedEndTime((pExecutionTimeInXmlFormat.getPlannedEndTime() != null) ?
        		pExecutionTimeInXmlFormat.getPlannedEndTime() : 0);
        executionTimeWrapper.setPlannedStartTime((pExecutionTimeInXmlFormat.getPlannedStartTime() != null) ?
        		pExecutionTimeInXmlFormat.getPlannedStartTime() : 0);

        return executionTimeWrapper;
    }

    public static TExecutionTime convertDomainToXml(final ExecutionTimeType pExecutionTimeInDomainFormat) {

        // A null domain value maps to a null XML element, so an absent time can be passed straight
        // through.
        if (pExecutionTimeInDomainFormat == null) {
            return null;
        }
        final TExecutionTime result = new TExecutionTime();

        result.setActualEndTime(pExecutionTimeInDomainFormat.getActualEndTime());
        result.setActualStartTime(pExecutionTimeInDomainFormat.getActualStartTime());
        result.setPlannedEndTime(pExecutionTimeInDomainFormat.getPlannedEndTime());
        result.setPlannedStartTime(pExecutionTimeInDomainFormat.getPlannedStartTime());

        return result;
    }
}
