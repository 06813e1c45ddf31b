/*
 * Enumerates the outcomes of a charging-approval check and turns each into an event. getEvent
 * pairs the caller's reference with a fixed event code and the event type picked by
 * mapToEventType, while isOk singles out the one state that needs no external power.
 */
package com.torvatec.psdz.vehicle.connection.data;

import com.torvatec.psdz.api.events.AEPEventType;
import com.torvatec.psdz.api.events.PSdZAEPEvent;
import com.torvatec.psdz.api.events.PSdZEvent;
import com.torvatec.psdz.common.base.codes.PSdZEventCodes;

public enum ApprovalChargingState {
    OK_noExternalPowerRequired, NOK_externalPowerRequired, SOC_NPL_noStateOfCharge, NOK_no_response, NOK_negative_response;

    /**
     * Maps each constant to exactly one event type, e.g. SOC_NPL_noStateOfCharge yields TERMINATE;
     * the exception after the switch is reached only by a constant that has no case here.
     */
    private AEPEventType mapToEventType() {
        switch (this) {
            case NOK_externalPowerRequired:
                return AEPEventType.NOK;
            case NOK_negative_response:
                return AEPEventType.NEGRESP;
            case NOK_no_response:
                return AEPEventType.NORESP;
            case OK_noExternalPowerRequired:
                return AEPEventType.OK;
            case SOC_NPL_noStateOfCharge:
                return AEPEventType.TERMINATE;
        }
        throw new IllegalStateException("switch fall through");
    }

    public PSdZEvent getEvent(Object pReference) {
        return new PSdZAEPEvent(pReference, PSdZEventCodes.__, mapToEventType());
    }

    /**
     * True only for OK_noExternalPowerRequired; every other constant, including the no-response
     * and negative-response ones, counts as not OK.
     */
    public boolean isOk() {
        return OK_noExternalPowerRequired == this;
    }

}
