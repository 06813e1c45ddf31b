/*
 * Records TAL generation problems as exceptions in a TAL's generation report and can link the
 * generated id back to the affected TAL line, its categories and TAs. Ids take the form
 * "talgenexcep_N" for exceptions and "talgenevent_N" for events, with N supplied by the report.
 */
package com.torvatec.psdz.tal;

import com.torvatec.psdz.api.data.ecu.ECUIdentifier;
import com.torvatec.psdz.api.data.tal.ExecutionStatus;
import com.torvatec.psdz.api.data.tal.TA;
import com.torvatec.psdz.api.data.tal.TACategory;
import com.torvatec.psdz.api.data.tal.TAL;
import com.torvatec.psdz.api.data.tal.TALLine;
import com.torvatec.psdz.api.data.tal.TalGenerationReport;
import com.torvatec.psdz.api.exceptions.PSdZTalGenerationException;
import com.torvatec.psdz.api.exceptions.context.ContextCategory;
import com.torvatec.psdz.api.exceptions.context.ExecutionContext;
import com.torvatec.psdz.common.base.Precondition;
import com.torvatec.psdz.common.base.codes.PSdZCode;

import java.util.Iterator;
import java.util.List;

import javax.annotation.Nonnull;

public final class TALGeneratorHelper {
    private TALGeneratorHelper() {
    }

    /**
     * An INACTIVE line produces nothing; for any other line a report is created if the TAL has
     * none, and the exception gets the report's next exception id and a context built from the
     * line's diagnostic address offset and base variant.
     */
    static void handlePossibleDisabledTalLine(@Nonnull TAL pTAL, @Nonnull TALLine pTalLine, boolean pSetReference,
                                              @Nonnull PSdZCode code, Object... args) {
        Precondition.notNull(pTAL, "pTAL");
        Precondition.notNull(pTalLine, "pTalLine");
        Precondition.notNull(code, "code");
        if (!pTalLine.getStatus().equals(ExecutionStatus.INACTIVE)) {
            TalGenerationReport report = pTAL.getTalGenerationReport();
            if (report == null) {
                report = new TalGenerationReport();
            }

            // Setting the report unconditionally attaches a newly created one to the TAL before
            // anything is added to it.
            pTAL.setTalGenerationReport(report);
            int exceptionIdValue = report.getNextExceptionId();
            String idString = generateExceptionIdStringForTalGenerationReport(exceptionIdValue);
            ECUIdentifier ecuIdentifier = pTalLine.getECUIdentifier();
            ExecutionContext context = new ExecutionContext(ContextCategory.TAL,
                    ecuIdentifier.getDiagAddress().getOffsetAsInt(), ecuIdentifier.getBaseVariant());
            PSdZTalGenerationException talGenerationException =
                    new PSdZTalGenerationException(idString, code, context, args);
            report.addThrowable(talGenerationException);
            setReferences(pSetReference, pTalLine, idString);
        }
    }

    /**
     * References are added only to elements whose status is NOT_EXECUTABLE.
     */
    private static void setReferences(boolean pDoSetReferences, TALLine pTalLine, String pIdString) {
        if (pDoSetReferences) {
            if (pTalLine.getStatus().equals(ExecutionStatus.NOT_EXECUTABLE)) {
                pTalLine.addCauseReferenceID(pIdString);
            }

            Iterator<TACategory> taCategoryIterator = pTalLine.getTALActions().iterator();

            TACategory taCatagory;
            List<TA> tas;
            // The loop visits categories only up to the first one with a non-empty TA list; each
            // visited category may get the failure cause, then only that category's TAs are marked
            // and later categories are not reached. If no category has TAs, it returns after
            // visiting all of them.
            do {
                if (!taCategoryIterator.hasNext()) {
                    return;
                }

                taCatagory = taCategoryIterator.next();
                if (taCatagory.getStatus().equals(ExecutionStatus.NOT_EXECUTABLE)) {
                    taCatagory.addFailureCause(pIdString);
                }

                tas = taCatagory.getTAs();
            } while (tas.isEmpty());

            for (TA ta : tas) {
                if (ta.getStatus().equals(ExecutionStatus.NOT_EXECUTABLE)) {
                    ta.addCauseReferenceID(pIdString);
                }
            }

        }
    }

    /**
     * Example: 7 gives "talgenexcep_7".
     */
    static String generateExceptionIdStringForTalGenerationReport(int exceptionId) {
        return "talgenexcep_" + exceptionId;
    }

    static String generateEventIdStringForTalGenerationReport(int pEventId) {
        return "talgenevent_" + pEventId;
    }
}
