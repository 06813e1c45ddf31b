/*
 * Holds one failed vehicle precondition as reported for a single ECU: the ECU's identifier paired
 * with the error text, both fixed at construction and exposed through getters.
 */
package com.torvatec.psdz.vehicle.connection.data.systemfunction;

import com.torvatec.psdz.api.data.ecu.ECUIdentifier;

import javax.annotation.concurrent.Immutable;

@Immutable
public final class PreConditionError {
	private final ECUIdentifier mEcuIdentifier;
	private final String mErrorMessage;

	public PreConditionError(ECUIdentifier pEcuIdentifier, String pErrorMessage) {
		mEcuIdentifier = pEcuIdentifier;
		mErrorMessage = pErrorMessage;
	}

	public ECUIdentifier getEcuIdentifier() {
		return mEcuIdentifier;
	}

	public String getErrorMessage() {
		return mErrorMessage;
	}
}
