/*
 * Holds the outcome of a mode change: the TAResult, the gateway configuration, an optional link
 * pool BCI and a tester-present control. The no-argument constructor gives a SUCCESS result with
 * an empty GatewayConfigData, no BCI and TPCONTROL_NOT_AVAILABLE. equals, hashCode and toString
 * use only the TAResult and the gateway configuration.
 */
package com.torvatec.psdz.vehicle.connection.data.modechange;

import com.torvatec.psdz.vehicle.connection.bci.LinkPoolInternalBCI;
import com.torvatec.psdz.vehicle.connection.data.testerpresent.TPControl;
import com.torvatec.psdz.vehicle.connection.wrapper.TAResult;
import com.torvatec.psdz.vehicle.connection.wrapper.TAReturnCode;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.annotation.concurrent.Immutable;

@Immutable
public final class ModeChangeResultData {

	private final TAResult mTAResult;
	private final GatewayConfigData mEthernetTopology;
	private final LinkPoolInternalBCI mLinkPoolBci;
	private final TPControl mTpControl;

	public ModeChangeResultData() {
		mTAResult = new TAResult(TAReturnCode.SUCCESS);
		mEthernetTopology = new GatewayConfigData();
		mLinkPoolBci = null;
		mTpControl = TPControl.TPCONTROL_NOT_AVAILABLE;
	}

	/**
	 * Arguments are stored as given; only the nullability annotations say that the BCI may be null
	 * and the TPControl may not.
	 */
	public ModeChangeResultData(TAResult pResult, GatewayConfigData pEthernetTopology,
			@Nullable final LinkPoolInternalBCI pLinkPoolBCI, @Nonnull final TPControl pTpControl) {
		mTAResult = pResult;
		mEthernetTopology = pEthernetTopology;
		mLinkPoolBci = pLinkPoolBCI;
		mTpControl = pTpControl;
	}

	public TAResult getTAResult() {
		return mTAResult;
	}

	public GatewayConfigData getEthernetTopology() {
		return mEthernetTopology;
	}

	/**
	 * can be null
	 */
	public LinkPoolInternalBCI getLinkPoolBci() {
		return mLinkPoolBci;
	}

	public TPControl getTpControl() {
		return mTpControl;
	}

	@Override
	public String toString() {
		return "ChangeModeJobResult [mTAResult=" + mTAResult + ", mEthernetTopology=" + mEthernetTopology + "]";
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// GatewayConfigData does not override hashCode or equals, so the topology part compares by
		// identity.
		result = prime * result + ((mEthernetTopology == null) ? 0 : mEthernetTopology.hashCode());
		result = prime * result + ((mTAResult == null) ? 0 : mTAResult.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		// Two results are equal only when their TAResults are equal and they hold the same
		// GatewayConfigData instance or both hold null. The BCI and TPControl do not count.
		ModeChangeResultData other = (ModeChangeResultData) obj;
		if (mEthernetTopology == null) {
			if (other.mEthernetTopology != null)
				return false;
		} else if (!mEthernetTopology.equals(other.mEthernetTopology))
			return false;
		if (mTAResult == null) {
			if (other.mTAResult != null)
				return false;
		} else if (!mTAResult.equals(other.mTAResult))
			return false;
		return true;
	}

}
