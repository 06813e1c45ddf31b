/*
 * Builds VehicleCohortData from session data, combining the series, the build I-level and the main
 * series. The main series comes from BaureihenverbundManager and is null when the target selector
 * is missing or holds an invalid value.
 */
package com.torvatec.psdz.core.common.data;

import com.torvatec.psdz.api.data.Baureihe;
import com.torvatec.psdz.api.data.Baureihenverbund;
import com.torvatec.psdz.api.impl.connection.ConnectionSessionData;
import com.torvatec.psdz.common.base.data.VehicleCohortData;

public final class VehicleCohortDataManager {
	public static VehicleCohortData createVehicleCohortData(ConnectionSessionData pConnectionSessionData) {
		Baureihe baureihe = pConnectionSessionData.getBaureihe();
		Baureihenverbund baureihenverbund = BaureihenverbundManager
				.determineBaureihenverbund(pConnectionSessionData);
		return new VehicleCohortData(baureihenverbund, baureihe, pConnectionSessionData.getBauIStufe());
	}

	/**
	 * Private so that the class is used only through its static factory.
	 */
	private VehicleCohortDataManager() {
	}
}
