/*
 * Carries the progress of one programming step: the ProgressInfo phase reached, the
 * PSdZProgrammingStatus step it belongs to, and optionally the ECU and Protocol involved. The
 * three constructors differ in where the event ID comes from and whether the ECU and protocol are
 * set. Setters let the action, status, ECU and protocol change after construction.
 */
package com.torvatec.psdz.api.events;

import com.torvatec.psdz.api.EventManager;
import com.torvatec.psdz.api.data.Protocol;
import com.torvatec.psdz.api.data.ecu.ECUIdentifier;
import com.torvatec.psdz.common.base.codes.PSdZCode;
import com.torvatec.psdz.common.registry.Registry;

import javax.annotation.Nonnull;

public class PSdZProgressEvent extends PSdZEvent {
    private static final long serialVersionUID = -1645478769645882276L;
    private final String mEventID;
    private ProgressInfo mAction = null;
    private PSdZProgrammingStatus mStatus;
    private Protocol mProtocol;

    /**
     * The caller supplies the event ID. The ECU identifier stays at whatever the superclass set,
     * and the protocol stays null.
     */
    public PSdZProgressEvent(@Nonnull final Object pSource, @Nonnull PSdZCode pPSdZCode,
                             final ProgressInfo pAction, final PSdZProgrammingStatus pStatus,
                             final String pCurrentEventID, final Object... objects) {
        super(pSource, pPSdZCode, objects);
        mAction = pAction;
        mStatus = pStatus;
        mEventID = pCurrentEventID;
    }

    public PSdZProgressEvent(@Nonnull final Object pSource, @Nonnull PSdZCode pPSdZCode,
                             final ProgressInfo pAction, final PSdZProgrammingStatus pStatus,
                             final ECUIdentifier pEcuId, final String pCurrentEventID) {
        // Delegates with no trailing objects, so the superclass receives an empty argument array;
        // the inherited ECU identifier is filled afterwards.
        this(pSource, pPSdZCode, pAction, pStatus, pCurrentEventID);
        mEcuId = pEcuId;
    }

    /**
     * Takes the event ID from the registered EventManager.
     */
    public PSdZProgressEvent(@Nonnull final Object pSource, @Nonnull PSdZCode pPSdZCode,
                             final ProgressInfo pAction, final PSdZProgrammingStatus pStatus,
                             final ECUIdentifier pEcuId, final Protocol pProtocol) {
        // The protocol goes to the superclass as its single message argument and is also kept in
        // mProtocol below.
        super(pSource, pPSdZCode, pProtocol);
        mAction = pAction;
        mStatus = pStatus;
        // Reads the event ID at construction, so an EventManager must already be registered. The
        // stored ID is the one current when the event was built, not when it is read.
        EventManager eventManager = Registry.getInstance().get(EventManager.class);
        mEventID = eventManager.getCurrentEventID();
        mEcuId = pEcuId;
        setProtocol(pProtocol);
    }

    @Override
    public PSdZEventType getType() {
        return PSdZEventType.PROGRESS;
    }

    @Override
    public String getEventID() {
        return mEventID;
    }


    public ProgressInfo getAction() {
        return mAction;
    }

    public ECUIdentifier getECUIdentifier() {
        return mEcuId;
    }

    public PSdZProgrammingStatus getStatus() {
        return mStatus;
    }

    public void setAction(final ProgressInfo pAction) {
        mAction = pAction;
    }

    public void setECUIdentifier(final ECUIdentifier pEcuId) {
        mEcuId = pEcuId;
    }

    public void setStatus(final PSdZProgrammingStatus pStatus) {
        mStatus = pStatus;
    }

    public Protocol getProtocol() {
        return mProtocol;
    }

    /**
     * The parameter shadows the field, which is why the assignment needs this.
     */
    public void setProtocol(Protocol mProtocol) {
        this.mProtocol = mProtocol;
    }

}
