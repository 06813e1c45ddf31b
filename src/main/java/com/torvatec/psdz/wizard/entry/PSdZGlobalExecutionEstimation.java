/*
 * Immutable record of a global execution estimate, pairing the estimate value and a timestamp with
 * the estimating thread's name and an ECU string, all fixed in the constructor.
 */
package com.torvatec.psdz.wizard.entry;

public class PSdZGlobalExecutionEstimation {

	private final long mEstimation;
	private final long mTimestamp;
	private final String mEstimatingThread;
	
	private final String mEcu;

	public PSdZGlobalExecutionEstimation(long pEstimation, long pTimestamp, String pEstimatingThread, String pEcu) {
		mEstimation = pEstimation;
		mTimestamp = pTimestamp;
		mEstimatingThread = pEstimatingThread;
		mEcu = pEcu;
	}

	public long getEstimation() {
		return mEstimation;
	}

	public long getTimestamp() {
		return mTimestamp;
	}

	public String getEstimatingThread() {
		return mEstimatingThread;
	}

	public String getEcu() {
		return mEcu;
	}
}
