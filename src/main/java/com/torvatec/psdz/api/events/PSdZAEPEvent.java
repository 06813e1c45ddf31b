/*
 * Warning event for a power-supply status. It uses the AEPEventType's message as the warning text,
 * keeps the type for callers, and reports itself as an AEP event.
 */
package com.torvatec.psdz.api.events;

import com.torvatec.psdz.api.EventManager;
import com.torvatec.psdz.common.base.codes.PSdZEventCodes;
import com.torvatec.psdz.common.registry.Registry;

import javax.annotation.Nonnull;

public class PSdZAEPEvent extends PSdZWarnEvent
{
    private static final long serialVersionUID = 909105210917558940L;
    private final AEPEventType mAEPEventType;
    private final String mEventID;

    public PSdZAEPEvent(@Nonnull Object pSource, @Nonnull PSdZEventCodes pPSdZCode, @Nonnull AEPEventType pAEPEventType)
    {
        super(pSource, pPSdZCode, pAEPEventType.getMessage());
        mAEPEventType = pAEPEventType;
        // The event ID is read from the registered EventManager once, at construction. The event
        // therefore keeps the ID that was current when it was created, whatever the manager
        // reports later.
        EventManager eventManager = Registry.getInstance().get(EventManager.class);
        mEventID = eventManager.getCurrentEventID();
    }

    /**
     * Get the AEP event type. The description is located here {@link AEPEventType}.
     */
    public AEPEventType getAEPEventType()
    {
        return mAEPEventType;
    }

    @Override
    public PSdZEventType getType()
    {
        return PSdZEventType.AEP;
    }

    @Override
    public String getEventID()
    {
        return mEventID;
    }
}
