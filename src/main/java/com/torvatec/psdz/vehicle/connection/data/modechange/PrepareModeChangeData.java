/*
 * Holds the inputs for preparing a mode change: a map of Ethernet access links per ECU, the
 * identifier of the master gateway, and the access link that reaches that gateway. Fields are
 * stored as passed, with no copying or null checks, so the caller's map stays shared with this
 * object. equals and hashCode cover all three fields, and two nulls count as equal.
 */
package com.torvatec.psdz.vehicle.connection.data.modechange;

import com.torvatec.psdz.api.data.ecu.ECUIdentifier;

import java.util.Map;

import javax.annotation.concurrent.Immutable;

@Immutable
public class PrepareModeChangeData {

	private final Map<ECUIdentifier, EthernetAccessLinkData> mAccessLinkMap;
	private final ECUIdentifier mMasterGatewayEcuIdentifier;
	private final EthernetAccessLinkData mAccessLinkToMaterGateway;

	/**
	 * Any null is accepted; the caller's map is kept by reference, so later changes to it alter
	 * equals and hashCode results.
	 */
	public PrepareModeChangeData(final Map<ECUIdentifier, EthernetAccessLinkData> pAccessLinkMap,
			final ECUIdentifier pMaterGatewayECUIdentifier, final EthernetAccessLinkData pAccessLinktoMaterGateway) {
		mAccessLinkMap = pAccessLinkMap;
		mMasterGatewayEcuIdentifier = pMaterGatewayECUIdentifier;
		mAccessLinkToMaterGateway = pAccessLinktoMaterGateway;
	}

	public Map<ECUIdentifier, EthernetAccessLinkData> getAccessLinkMap() {
		return mAccessLinkMap;
	}

	public ECUIdentifier getMaterGatewayEcuIdentifier() {
		return mMasterGatewayEcuIdentifier;
	}

	public EthernetAccessLinkData getAccessLinkToMaterGateWay() {
		return mAccessLinkToMaterGateway;
	}

	@Override
	public String toString() {
		return "PrepareChangeModeDaten [mAccessLinkMap=" + mAccessLinkMap + ", mMasterGatewayEcuIdentifier="
				+ mMasterGatewayEcuIdentifier + ", mAccessLinkToMaterGateway=" + mAccessLinkToMaterGateway + "]";
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Each null field adds 0, so with all three fields null the result is 31 then 961 then
		// 29791.
		result = prime * result + ((mAccessLinkMap == null) ? 0 : mAccessLinkMap.hashCode());
		result = prime * result + ((mAccessLinkToMaterGateway == null) ? 0 : mAccessLinkToMaterGateway.hashCode());
		result = prime * result
				+ ((mMasterGatewayEcuIdentifier == null) ? 0 : mMasterGatewayEcuIdentifier.hashCode());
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
		// Each field is compared in turn, where null matches only null and a non-null field uses
		// its own equals.
		PrepareModeChangeData other = (PrepareModeChangeData) obj;
		if (mAccessLinkMap == null) {
			if (other.mAccessLinkMap != null)
				return false;
		} else if (!mAccessLinkMap.equals(other.mAccessLinkMap))
			return false;
		if (mAccessLinkToMaterGateway == null) {
			if (other.mAccessLinkToMaterGateway != null)
				return false;
		} else if (!mAccessLinkToMaterGateway.equals(other.mAccessLinkToMaterGateway))
			return false;
		if (mMasterGatewayEcuIdentifier == null) {
			if (other.mMasterGatewayEcuIdentifier != null)
				return false;
		} else if (!mMasterGatewayEcuIdentifier.equals(other.mMasterGatewayEcuIdentifier))
			return false;
		return true;
	}

}
