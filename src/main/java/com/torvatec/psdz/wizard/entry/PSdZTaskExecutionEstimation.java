/*
 * Immutable record of an estimate for one task, pairing the estimate value and timestamp with the
 * task type, an ECU string and a numeric DA, all fixed at construction without checks.
 */
package com.torvatec.psdz.wizard.entry;

public class PSdZTaskExecutionEstimation {
	private final long mEstimation;
	private final long mTimestamp;
	private final String mTaskType;
	private final String mEcu;
	private final int mDa;

	public PSdZTaskExecutionEstimation(long pEstimation, long pTimestamp, String pPTaskType, String pEcu, int pDa) {
		mEstimation = pEstimation;
		mTimestamp = pTimestamp;
		mTaskType = pPTaskType;
		mEcu = pEcu;
		mDa = pDa;
	}

	public long getEstimation() {
		return mEstimation;
	}

	public long getTimestamp() {
		return mTimestamp;
	}

	public String getTaskType() {
		return mTaskType;
	}

	public String getEcu() {
		return mEcu;
	}

	public int getDa() {
		return mDa;
	}
}
