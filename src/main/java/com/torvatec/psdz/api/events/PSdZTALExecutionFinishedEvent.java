/*
 * Signals that a TAL run has ended and keeps the TAL it ran. The event ID is taken from the
 * registered EventManager when the event is built.
 */
package com.torvatec.psdz.api.events;

import com.torvatec.psdz.api.EventManager;
import com.torvatec.psdz.api.data.tal.TAL;
import com.torvatec.psdz.common.base.codes.PSdZCode;
import com.torvatec.psdz.common.registry.Registry;

import javax.annotation.Nonnull;

public class PSdZTALExecutionFinishedEvent extends PSdZEvent {
    private static final long serialVersionUID = 262214550906759030L;
    private final TAL mTAL;
    private final String mEventID;

    public PSdZTALExecutionFinishedEvent(@Nonnull final Object pSource,
                                         @Nonnull PSdZCode pPSdZCode,
                                         @Nonnull final TAL pTAL) {
        // No message arguments are passed, so the superclass receives an empty argument array.
        super(pSource, pPSdZCode);
        mTAL = pTAL;
        // Requires an EventManager in the Registry. The captured ID stays fixed even if the
        // manager's current ID moves on later.
        EventManager eventManager = Registry.getInstance().get(EventManager.class);
        mEventID = eventManager.getCurrentEventID();
    }

    @Override
    public PSdZEventType getType() {
        return PSdZEventType.TAL_EXECUTION_FINISHED;
    }

    @Override
    public String getEventID() {
        return mEventID;
    }


    public TAL getTAL() {
        return mTAL;
    }
}
