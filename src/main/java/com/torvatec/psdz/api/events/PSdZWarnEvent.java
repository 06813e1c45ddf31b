/*
 * A warning event that may wrap a Throwable and carries a string id, which stays "NOT_AVAILABLE"
 * unless the first constructor or setId supplies one. Every constructor ends in the (source,
 * throwable, code, args) form, which calls the superclass and reads the current event ID from the
 * registered EventManager.
 */
package com.torvatec.psdz.api.events;

import com.torvatec.psdz.api.EventManager;
import com.torvatec.psdz.common.base.codes.PSdZCode;
import com.torvatec.psdz.common.registry.Registry;

import javax.annotation.Nonnull;

public class PSdZWarnEvent extends PSdZEvent {
    private static final long serialVersionUID = 4238607991467106774L;
    private final String mEventID;
    private Throwable mThrowable = null;
    private String mId = "NOT_AVAILABLE";

    public PSdZWarnEvent(@Nonnull final String pId, final Throwable pThrowable,
                         @Nonnull final Object pSource, @Nonnull final PSdZCode pPSdZCode,
                         @Nonnull final Object... pArgs) {
        // Runs the full constructor first and then replaces the default id, so this form never
        // leaves mId at "NOT_AVAILABLE".
        this(pSource, pThrowable, pPSdZCode, pArgs);
        mId = pId;
    }

    public PSdZWarnEvent(@Nonnull final Object pSource, @Nonnull final PSdZCode pPSdZCode,
                         @Nonnull final Object... pArgs) {
        // Passes null as the Throwable, so toString adds nothing for events built this way.
        this(pSource, null, pPSdZCode, pArgs);
    }

    public PSdZWarnEvent(@Nonnull final Object pSource, final Throwable pThrowable,
                         @Nonnull final PSdZCode pPSdZCode, @Nonnull final Object... pArgs) {
        super(pSource, pPSdZCode, pArgs);
        EventManager eventManager = Registry.getInstance().get(EventManager.class);
        mThrowable = pThrowable;
        mEventID = eventManager.getCurrentEventID();
    }

    @Override
    public PSdZEventType getType() {
        return PSdZEventType.WARN;
    }

    @Override
    public String getEventID() {
        return mEventID;
    }
    
    public Throwable getThrowable() {
        return mThrowable;
    }

    public String getId() {
        return mId;
    }
    
    public void setId(String Id) {
        this.mId = Id;
    }

    @Override
    public String toString() {
        String result = super.toString();
        // If the Throwable's message is null, string concatenation appends the text "null", giving
        // "... wrapped throwable: null".
        if (mThrowable != null) {
            result += (" wrapped throwable: " + mThrowable.getMessage());
        }
        return result;
    }        
}
