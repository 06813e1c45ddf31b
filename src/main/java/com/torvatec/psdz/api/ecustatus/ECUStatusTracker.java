package com.torvatec.psdz.api.ecustatus;

import com.torvatec.psdz.api.PSdZEventListener;
import com.torvatec.psdz.api.data.SVT;
import com.torvatec.psdz.api.data.ecu.ECU;
import com.torvatec.psdz.api.data.ecu.ECUIdentifier;
import com.torvatec.psdz.api.events.PSdZEvent;
import com.torvatec.psdz.common.base.Precondition;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;

/**
 * This class can be used to track the state changes of the ECUs very easily.
 * 
 */
public class ECUStatusTracker implements PSdZEventListener {

	/**
	 * Keyed by ECUIdentifier, so a duplicate identifier keeps only the last status put. Every read
	 * and write after construction is synchronized on this map.
	 */
	private final Map<ECUIdentifier, ECUStatus> mECUStatusMap;

	/**
	 * Creates an ECUStatusTracker. It includes status of all ECUIdentifier and their details.
	 * 
	 * @param pSVT
	 *            with the ECUIdentifier of all ECUs.
	 */
	public ECUStatusTracker(@Nonnull SVT pSVT) {
		mECUStatusMap = new HashMap<ECUIdentifier, ECUStatus>();

		// Every ECU of the SVT starts in state START, keyed by its primary key.
		List<ECU> ecus = pSVT.getECUs();
		for (int i = 0; i < ecus.size(); i++) {
			ECUIdentifier ecuID = ecus.get(i).getPrimaryKey();
			ECUStatus ecuStatus = new ECUStatus(ecuID);
			mECUStatusMap.put(ecuID, ecuStatus);
		}
	}

	/**
	 * Creates an ECUStatusTracker with a given Array of ECUIdentifier.
	 * 
	 * @param pECUs
	 *            an array with all ECUIdentifier.
	 */
	public ECUStatusTracker(@Nonnull ECUIdentifier[] pECUs) {
		mECUStatusMap = new HashMap<ECUIdentifier, ECUStatus>();
		for (ECUIdentifier ecu : pECUs) {
			mECUStatusMap.put(ecu, new ECUStatus(ecu));
		}
	}

	/**
	 * On receiving an event this changes status in the ECUStatus.
	 * 
	 * @param pEvent
	 *            an Event object which changes the status.
	 */
	@Override
	public void eventReceived(@Nonnull PSdZEvent pEvent) {

		// The id is read before the lock is taken. An event of one ECU goes to that ECU's status
		// only, an event without an id (the TAL or the whole vehicle) to every tracked status.
		ECUIdentifier ecuId = pEvent.getEcuId();

		synchronized (mECUStatusMap) {
			if (ecuId != null) {
				ECUStatus status = mECUStatusMap.get(ecuId);
				if (status != null) {
					status.handleEvent(pEvent);
				}
			} else {
				for (ECUStatus ecuStatus : mECUStatusMap.values()) {
					ecuStatus.handleEvent(pEvent);
				}
			}
		}
	}

	/**
	 * Gets the ECUStatus for the given ECUIdentifier.
	 * 
	 * @param pECUIdentifier
	 *            the identifier of the ECU
	 * @return an ECUStatus object.
	 */
	public ECUStatus getECUStatus(@Nonnull ECUIdentifier pECUIdentifier) {
		Precondition.notNull(pECUIdentifier, "ECUIdentifier");

		synchronized (mECUStatusMap) {
			return mECUStatusMap.get(pECUIdentifier);
		}
	}

	/**
	 * This returns a list of all ECUStatus objects.
	 * 
	 * @return list of ECUStatus objects.
	 */
	public List<ECUStatus> getECUStatusList() {
		synchronized (mECUStatusMap) {
			// A copy is made under the lock so callers can iterate without holding it. The
			// ECUStatus objects inside are still the tracked ones.
			return new ArrayList<ECUStatus>(mECUStatusMap.values());
		}
	}

}
