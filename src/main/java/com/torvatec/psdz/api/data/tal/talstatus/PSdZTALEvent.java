package com.torvatec.psdz.api.data.tal.talstatus;

import com.torvatec.psdz.api.data.tal.TALElement;
import com.torvatec.psdz.api.events.PSdZEvent;
import com.torvatec.psdz.api.events.PSdZMCDDiagServiceEvent;
import com.torvatec.psdz.api.events.PSdZWarnEvent;
import com.torvatec.psdz.common.base.codes.PSdZCode;
import com.torvatec.psdz.common.base.codes.PSdZCodes;

import javax.annotation.concurrent.Immutable;

/**
 * Subclass of {@link FailureCause} containing an instance of {@link PSdZEvent}
 * for describing a failure situation.
 *
 */
@Immutable
public class PSdZTALEvent extends FailureCause {

	/**
	 * The instance of {@link PSdZEvent} that this {@link PSdZTALEvent} is
	 * associated with
	 */
	private final PSdZEvent mPSdZEvent;

	/**
	 * The constructor of {@link PSdZTALEvent}. Associates a {@link TALElement}
	 * with a {@link PSdZEvent} and the given {@link PSdZCode}.
	 * 
	 * @param pPSdZEvent
	 *            The {@link PSdZEvent} with which the {@link PSdZTALEvent} should
	 *            be associated
	 * @param pTalElement
	 *            The {@link TALElement} that this failure is associated with
	 * @param pID
	 *            The ID of the failure instance
	 * @param pPSdZCode
	 *            The identifier of the described failure cause
	 * @param pMessageArgs
	 *            arguments for the message corresponding to the given
	 *            {@link PSdZCode}
	 */
	public PSdZTALEvent(PSdZEvent pPSdZEvent, TALElement pTalElement,
						String pID, PSdZCode pPSdZCode,
						Object... pMessageArgs) {
		// Arguments are stored as given; a varargs call with none passed stores an empty array.
		super(pTalElement, pID, pPSdZCode, pMessageArgs);
		this.mPSdZEvent = pPSdZEvent;
	}

	/**
	 * The constructor of {@link PSdZTALEvent}. Associates a {@link TALElement}
	 * with a {@link PSdZWarnEvent} and the given {@link PSdZCode}.
	 * 
	 * @param pPSdZEvent
	 *            The {@link PSdZWarnEvent} with which the {@link PSdZTALEvent}
	 *            should be associated
	 * @param pTalElement
	 *            The {@link TALElement} that this failure is associated with
	 * @param pID
	 *            The ID of the failure instance
	 * @param pPSdZCode
	 *            The identifier of the described failure cause
	 * @param pMessageArgs
	 *            arguments for the message corresponding to the given
	 *            {@link PSdZCode}
	 */
	public PSdZTALEvent(PSdZWarnEvent pPSdZEvent, TALElement pTalElement,
						String pID, PSdZCode pPSdZCode,
						Object... pMessageArgs) {
		super(pTalElement, pID, pPSdZCode, pMessageArgs);
		this.mPSdZEvent = pPSdZEvent;
	}

	/**
	 * The constructor of {@link PSdZTALEvent}. Associates a {@link TALElement}
	 * with a {@link PSdZMCDDiagServiceEvent} and the given {@link PSdZCode}.
	 * 
	 * @param pPSdZEvent
	 *            The {@link PSdZMCDDiagServiceEvent} with which the {@link PSdZTALEvent}
	 *            should be associated
	 * @param pTalElement
	 *            The {@link TALElement} that this failure is associated with
	 * @param pID
	 *            The ID of the failure instance
	 * @param pPSdZCode
	 *            The identifier of the described failure cause
	 * @param pMessageArgs
	 *            arguments for the message corresponding to the given
	 *            {@link PSdZCode}
	 */
	public PSdZTALEvent(PSdZMCDDiagServiceEvent pPSdZEvent, TALElement pTalElement,
						String pID, PSdZCode pPSdZCode,
						Object... pMessageArgs) {
		super(pTalElement, pID, pPSdZCode, pMessageArgs);
		this.mPSdZEvent = pPSdZEvent;
	}

	/**
	 * The constructor of {@link PSdZTALEvent}. Associates a {@link TALElement}
	 * with a {@link PSdZWarnEvent}; the {@link PSdZCode} is taken from the
	 * message id of the event.
	 * 
	 * @param pPSdZEvent
	 *            The {@link PSdZEvent} with which the {@link PSdZTALEvent} should
	 *            be associated
	 * @param pTalElement
	 *            The {@link TALElement} that this failure is associated with
	 * @param pID
	 *            The ID of the failure instance
	 * @param pMessageArgs
	 *            arguments for the message corresponding to the
	 *            {@link PSdZCode}
	 */
	public PSdZTALEvent(PSdZWarnEvent pPSdZEvent, TALElement pTalElement,
						String pID, Object... pMessageArgs) {
		// The code is looked up from the event's message id, so the event must be non-null before
		// the super call runs.
		super(pTalElement, pID,
				PSdZCodes.getPSdZCode(pPSdZEvent.getMessageId()), pMessageArgs);
		this.mPSdZEvent = pPSdZEvent;
	}

	/**
	 * The constructor of {@link PSdZTALEvent}. Associates a {@link TALElement}
	 * with a {@link PSdZMCDDiagServiceEvent}; the {@link PSdZCode} is taken from
	 * the message id of the event.
	 * 
	 * @param pPSdZEvent
	 *            The {@link PSdZEvent} with which the {@link PSdZTALEvent} should
	 *            be associated
	 * @param pTalElement
	 *            The {@link TALElement} that this failure is associated with
	 * @param pID
	 *            The ID of the failure instance
	 * @param pMessageArgs
	 *            arguments for the message corresponding to the
	 *            {@link PSdZCode}
	 */
	public PSdZTALEvent(PSdZMCDDiagServiceEvent pPSdZEvent, TALElement pTalElement,
						String pID, Object... pMessageArgs) {
		// Same lookup as for the warning event; a null event throws a NullPointerException here.
		super(pTalElement, pID,
				PSdZCodes.getPSdZCode(pPSdZEvent.getMessageId()), pMessageArgs);
		this.mPSdZEvent = pPSdZEvent;
	}

	/**
	 * The method return the {@link PSdZEvent} instance with which the current
	 * {@link PSdZTALEvent} is associated with
	 * 
	 * @return the {@link PSdZEvent} instance associated with the current
	 *         {@link PSdZTALEvent}
	 */
	public PSdZEvent getPSdZEvent() {
		return this.mPSdZEvent;
	}

	@Override
	public String toString() {
		return "PSdZTALEvent [mPSdZEvent=" + mPSdZEvent + ", toString()=" + super.toString() + "]";
	}

	@Override
	protected String getSourceClassName() {
		// The event source has to be a String holding a class name, otherwise the cast throws.
		String fullClassName = (String) mPSdZEvent.getSource();
		if (fullClassName != null) {
			int pos = fullClassName.lastIndexOf('.');

			// A name without a dot is already a simple class name.
			if (pos == -1) {
				return fullClassName;
			}

			// For "a.b.Foo" this gives "Foo".
			return fullClassName.substring(pos + 1);
		}
		return "";
	}

	@Override
	protected String getSourcePackageName() {
		String fullClassName = (String) mPSdZEvent.getSource();
		if (fullClassName != null) {
			int pos = fullClassName.lastIndexOf('.');
			// A name without a dot has no package, so an empty string is returned.
			if (pos == -1) {
				return "";
			}
			// For "a.b.Foo" this gives "a.b".
			return fullClassName.substring(0, pos);
		}
		return "";
	}
}
