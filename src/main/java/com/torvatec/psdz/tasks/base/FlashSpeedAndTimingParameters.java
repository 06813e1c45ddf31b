/*
 * Value object pairing flash timing parameters with a flash write speed. Both fields are final and
 * set only in the constructor; the class offers only getters and toString.
 */
package com.torvatec.psdz.tasks.base;

import com.torvatec.psdz.api.data.dspar.FlashTimingParameters;

import javax.annotation.concurrent.Immutable;

@Immutable
public class FlashSpeedAndTimingParameters {

	private final FlashTimingParameters mFlashTimingParams;
	/**
	 * Kept exactly as passed; no unit or range is checked here.
	 */
	private final long mFlashWriteSpeed;

	public FlashSpeedAndTimingParameters(FlashTimingParameters pFlashTimingParams, long pWriteSpeed) {
		this.mFlashWriteSpeed = pWriteSpeed;
		this.mFlashTimingParams = pFlashTimingParams;
	}

	public long getFlashWriteSpeed() {
		return this.mFlashWriteSpeed;
	}

	public FlashTimingParameters getTimingParameters() {
		return this.mFlashTimingParams;
	}

	@Override
	public String toString() {
		final StringBuilder buffer = new StringBuilder();
		buffer.append("FlashSpeedAndTimingParameters[");
		buffer.append("mFlashTimingParams=").append(this.mFlashTimingParams).append(", ");
		buffer.append("mFlashWriteSpeed=").append(this.mFlashWriteSpeed).append("]");
		return buffer.toString();
	}
}
