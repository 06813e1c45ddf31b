/*
 * Collects warning events raised during TAL generation into the TAL's generation report, creating
 * and attaching a report when the TAL has none; other event types are ignored.
 */
package com.torvatec.psdz.tal;

import com.torvatec.psdz.api.PSdZEventListener;
import com.torvatec.psdz.api.data.tal.TAL;
import com.torvatec.psdz.api.data.tal.TalGenerationReport;
import com.torvatec.psdz.api.data.tal.talstatus.PSdZTALEvent;
import com.torvatec.psdz.api.events.PSdZEvent;
import com.torvatec.psdz.api.events.PSdZWarnEvent;

public class TalGenerationListener implements PSdZEventListener {

    private final TAL mTAL;

    public TalGenerationListener(TAL pTAL) {
        mTAL = pTAL;
    }

    @Override
    public void eventReceived(PSdZEvent pEvent) {
        if (pEvent instanceof PSdZWarnEvent) {
            PSdZWarnEvent warnEvent = (PSdZWarnEvent) pEvent;
            TalGenerationReport report = this.mTAL.getTalGenerationReport();
            if (report == null) {
                report = new TalGenerationReport();
            }

            int nextEventNr = report.getNextEventId();
            String nextEventId = TALGeneratorHelper.generateEventIdStringForTalGenerationReport(nextEventNr);
            // Each warning is stored under "talgenevent_N", N being the report's next event id;
            // for example, 2 gives "talgenevent_2".
            PSdZTALEvent talEvent = new PSdZTALEvent(warnEvent, null, nextEventId);
            report.addEvent(talEvent);
            // Setting the report after adding attaches a newly created one to the TAL.
            this.mTAL.setTalGenerationReport(report);
        }

    }
}
