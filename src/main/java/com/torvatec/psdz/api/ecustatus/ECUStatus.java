package com.torvatec.psdz.api.ecustatus;

import com.torvatec.psdz.api.data.ecu.ECUIdentifier;
import com.torvatec.psdz.api.ecustatus.states.State;
import com.torvatec.psdz.api.ecustatus.states.States;
import com.torvatec.psdz.api.events.PSdZEvent;
import com.torvatec.psdz.common.base.Precondition;

import javax.annotation.Nonnull;

/**
 * An object of this class is used to track the simplified status of the ECU.
 * 
 */
public class ECUStatus {

	/**
	 * Not final, because every handled event replaces it with the state returned by the
	 * transition.
	 */
	private State mState;
	private final ECUIdentifier mECUIdentifier;

	/**
	 * Creates a ECUStatus object with the given state and ECUIdentifier.
	 * 
	 * @param pState
	 *            a ECU state
	 * @param pECUIdentifier
	 *            an identifier for the ECU
	 */
	public ECUStatus(@Nonnull State pState, @Nonnull ECUIdentifier pECUIdentifier) {
		Precondition.notNull(pECUIdentifier, "ECUIdentifier");
		Precondition.notNull(pState, "State");

		this.mState = pState;
		this.mECUIdentifier = pECUIdentifier;
	}

	/**
	 * Creates an ECUStatus object with ECUIdentifier and state START.
	 * 
	 * @param pECUIdentifier
	 *            an identifier for the ECU
	 */
	public ECUStatus(@Nonnull ECUIdentifier pECUIdentifier) {
		Precondition.notNull(pECUIdentifier, "ECUIdentifier");

		// A status created without an explicit state always begins in START.
		this.mState = States.START;
		this.mECUIdentifier = pECUIdentifier;
	}

	/**
	 * Return a ECU state.
	 * 
	 * @return a State object.
	 */
	public State getState() {
		return mState;
	}

	/**
	 * This returns the object's ECU identifier
	 * 
	 * @return a ECUIdentifier object.
	 */
	public ECUIdentifier getECUIdentifier() {
		return this.mECUIdentifier;
	}

	/**
	 * The state machine is executed for the given event and the resulting state is set.
	 * 
	 * @param pEvent
	 *            an event object which changes the status.
	 */
	public void handleEvent(@Nonnull PSdZEvent pEvent) {
		// The current state chooses the next one, and the result becomes the receiver for the
		// following event. This method has no lock of its own; the tracker calls it while holding
		// its map lock.
		mState = mState.handleEvent(pEvent);
	}
}
