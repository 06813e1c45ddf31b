/*
 * Checks whether a set of TAL events already holds an event with the same message ID as a given
 * event. It stops at the first match and returns false for an empty set.
 */
package com.torvatec.psdz.core.common.data.tal;

import com.torvatec.psdz.api.data.tal.talstatus.PSdZTALEvent;
import com.torvatec.psdz.api.events.PSdZEvent;

import java.util.Set;

public final class FailureCauses {
    private FailureCauses() {
    }

    public static boolean containsPSdZEvent(Set<PSdZTALEvent> pPSdZTalEvents, PSdZEvent pPSdZEvent) {
        for (PSdZTALEvent psdzTalEvent : pPSdZTalEvents) {
            if (psdzTalEvent.getPSdZEvent().getMessageId() == pPSdZEvent.getMessageId()) {
                return true;
            }
        }
        return false;
    }
}
