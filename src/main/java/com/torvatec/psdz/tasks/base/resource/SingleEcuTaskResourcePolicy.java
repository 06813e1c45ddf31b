/*
 * Resource policy for a task on a single ECU. It keeps that ECU's identifier, always reports the
 * OTHER_TA channel category, and requires TA and PATH_TO_ECU resources but not CPU.
 */
package com.torvatec.psdz.tasks.base.resource;

import com.torvatec.psdz.api.data.InterfaceChannelConfig;
import com.torvatec.psdz.api.data.ecu.ECUIdentifier;

/**
 * A {@link ResourcePolicy} for tasks using only one ecu.
 *
 */
public class SingleEcuTaskResourcePolicy implements ResourcePolicy {
	private final ECUIdentifier mEcuIdentifier;

	public SingleEcuTaskResourcePolicy(ECUIdentifier pEcuIdentifier) {
		this.mEcuIdentifier = pEcuIdentifier;
	}

	@Override
	public ECUIdentifier getEcuIdentifier() {
		return mEcuIdentifier;
	}

	@Override
   public InterfaceChannelConfig.TAChannelCategory getTAChannelCategory() {
      return InterfaceChannelConfig.TAChannelCategory.OTHER_TA;
   }

	/**
	 * @return true, if the resource is monitored for this {@link ResourcePolicy}
	 */
	@Override
	public boolean requiresResource(ResourceCategory pResourceCategory) {
		// CPU reaches the default branch and gets false, as would any other category not listed
		// here.
		switch (pResourceCategory) {
		case TA:
			return true;
		case PATH_TO_ECU:
			return true;
		default:
			return false;
		}
	}

	@Override
	public String toString() {
		return "SingleEcuTaskResourcePolicy [mEcuIdentifier=" + mEcuIdentifier
				+ "]";
	}
}
