/*
 * Holds fingerprint parameters as a string map. setFromProperties converts the given Properties
 * and requires a hex dealer ID and a decimal plant ID. It demands that exactly one of them is
 * zero, derives the organization ID from the non-zero one and replaces the whole content. get,
 * getAsInt and getAsProperties read the stored values. The bulk copy and the replace both lock the
 * map.
 */
package com.torvatec.psdz.core.common.configuration;

import com.torvatec.psdz.api.exceptions.PSdZArgumentException;
import com.torvatec.psdz.common.base.codes.PSdZErrorCodes;
import com.torvatec.psdz.core.common.bci.PSdZFingerprintParametersBCI;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

/**
 * Implementation of the class that holds the parameters of the "legacy"
 * TDataFingerprint
 */
public class PSdZFingerprintParameters implements PSdZFingerprintParametersBCI {

	/**
	 * Empty until setFromProperties succeeds, so get returns null before that.
	 */
	private final Map<String, String> mProperties = new HashMap<>();

	@Override
	public Properties getAsProperties() {
		// Builds a fresh Properties copy, so changes made by the caller do not reach this object.
		Properties back = new Properties();
		synchronized (this.mProperties) {

			for (Iterator<Map.Entry<String, String>> it = this.mProperties.entrySet().iterator(); it.hasNext();) {
				Map.Entry<String, String> entry = it.next();
				String key = entry.getKey();
				String value = entry.getValue();
				back.setProperty(key, value);
			}
		}

		return back;
	}

	@Override
	public void setFromProperties(Properties pProperties) {

		// All conversion and validation runs before the lock is taken. Any exception therefore
		// leaves the previous contents untouched.
		Map<String, String> propertiesAsMap = asMap(pProperties);

		int dealerId = extractAndValidateDealerId(propertiesAsMap);
		int plantId = extractAndValidatePlantId(propertiesAsMap);

		String organizationId = generateOrganizationId(dealerId, plantId);
		// Overwrites any OrganizationID that was present in the input.
		propertiesAsMap.put(FingerprintParameterKeys.ORGID, organizationId);

		synchronized (this.mProperties) {
			// Clears first, so keys missing from the new properties are dropped rather than kept.
			this.mProperties.clear();
			this.mProperties.putAll(propertiesAsMap);
		}

	}

	private static int extractAndValidateDealerId(Map<String, String> propertiesAsMap) {
		String dealerID = propertiesAsMap.get(FingerprintParameterKeys.DEALERID);
		if (dealerID == null) {
			throw new PSdZArgumentException(PSdZErrorCodes.DEALER_ID_NOT_SET);
		}
		try {
			// Trims, then parses as hex. For example, " 1A " gives 26.
			int dealerIDNum = Integer.parseInt(dealerID.trim(), 16);
			return dealerIDNum;
		} catch (NumberFormatException e) {
			throw new PSdZArgumentException(PSdZErrorCodes.WRONG_NUMBER_FORMAT_FOR_DEALER_ID, e);
		}
	}

	private static int extractAndValidatePlantId(Map<String, String> propertiesAsMap) {
		String plantID = propertiesAsMap.get(FingerprintParameterKeys.PLANTID);
		if (plantID == null) {
			throw new PSdZArgumentException(PSdZErrorCodes.PLANT_ID_NOT_SET);
		}
		try {
			// Trims, then parses as decimal. For example, "0012" gives 12.
			int plantIDNum = Integer.parseInt(plantID.trim());
			return plantIDNum;
		} catch (NumberFormatException e) {
			throw new PSdZArgumentException(PSdZErrorCodes.WRONG_NUMBER_FORMAT_FOR_PLANT_ID, e);
		}
	}

	/**
	 * The result is always hex. Dealer 26 with plant 0 gives "1a", and dealer 0 with plant 12
	 * gives "c". Two zeros or two non-zero IDs throw.
	 */
	private static String generateOrganizationId(int dealerId, int plantId) {
		String organizationId;
		if (dealerId == 0) {
			if (plantId == 0) {
				throw new PSdZArgumentException(PSdZErrorCodes.DEALER_ID_AND_PLANT_ID_MUST_NOT_BOTH_BE_0);
			}
			organizationId = Integer.toString(plantId, 16);
		} else if (plantId == 0) {
			organizationId = Integer.toString(dealerId, 16);
		} else {
			throw new PSdZArgumentException(PSdZErrorCodes.EXACTLY_ONE_OF_DEALER_ID_AND_PLANT_ID_MUST_BE_0);
		}
		return organizationId;
	}

	@Override
	public String get(String pKey) {
		return this.mProperties.get(pKey);
	}

	@Override
	public Integer getAsInt(String pKey) {
		String value = get(pKey);
		if (value != null) {
			try {
				// Parses as decimal without trimming. DealerID is stored as the raw hex string, so
				// getAsInt("DealerID") on "1A" throws.
				return Integer.valueOf(value);
			} catch (NumberFormatException e) {
				throw new PSdZArgumentException(PSdZErrorCodes.CONFIGURATION_VALUE__FOR_KEY__IS_NOT_AN_INTEGER, value,
						pKey);
			}
		}
		return null;
	}

	@Override
	public int getAsInt(String pKey, int pDefaultValue) {
		Integer value = getAsInt(pKey);

		// The default applies only to an absent key. A present value that is not an integer still
		// throws.
		return value != null ? value : pDefaultValue;
	}

	private static Map<String, String> asMap(Properties pProperties) {
		// Properties.entrySet holds only the directly stored entries, so defaults of pProperties
		// are not copied.
		Map<String, String> propertiesAsMap = new HashMap<>(pProperties.size());
		for (Iterator<Map.Entry<Object, Object>> it = pProperties.entrySet().iterator(); it.hasNext();) {
			Map.Entry<Object, Object> entry = it.next();
			Object key = entry.getKey();
			Object value = entry.getValue();

			// Both the key check and the value check report the key, not the offending value.
			if (!(key instanceof String)) {
				throw new PSdZArgumentException(PSdZErrorCodes.KEY_MUST_BE_A_STRING_NOT__, key);
			}
			if (!(value instanceof String)) {
				throw new PSdZArgumentException(PSdZErrorCodes.VALUE_MUST_BE_A_STRING_NOT__, key);
			}

			propertiesAsMap.put((String) key, (String) value);
		}
		return propertiesAsMap;
	}

}
