/*
 * Closed set of four version selectors, each with a string key and an int code, reachable from
 * either form. Each constructor registers its instance in a static map by key, and parse reads
 * that map. valueOf maps the int codes with a switch instead. Both fall back to ISTUFE_UNKNOWN for
 * unrecognised input, except that parse returns null for null.
 */
package com.torvatec.psdz.jobs.api;

import java.util.HashMap;
import java.util.Map;

public class IStufeVersion {
	public static final String UNKNOWN = "UNKNOWN";
	public static final String CURRENT = "current";
	public static final String SHIPMENT = "shipment";
	public static final String LAST = "last";

	protected String mVersion;

	private int mVersionAsInt;

	/**
	 * Declared before the constants because each constructor writes into this map, and static
	 * fields initialise in text order. After class initialisation it holds the four keys.
	 */
	private static final Map sMapper = new HashMap(4);

	public static final IStufeVersion ISTUFE_UNKNOWN = new IStufeVersion(UNKNOWN, 0);
	public static final IStufeVersion ISTUFE_CURRENT = new IStufeVersion(CURRENT, 1);
	public static final IStufeVersion ISTUFE_SHIPMENT = new IStufeVersion(SHIPMENT, 2);
	public static final IStufeVersion ISTUFE_LAST = new IStufeVersion(LAST, 3);

	private IStufeVersion(String pVersion, int pVersionAsInt) {
		this.mVersion = pVersion;
		sMapper.put(pVersion, this);
		this.mVersionAsInt = pVersionAsInt;
	}

	public String getVersion() {
		return this.mVersion;
	}

	public static IStufeVersion parse(String pVersion) {
		if (pVersion == null) {
			return null;
		}
		// Exact, case-sensitive match, so "Current" misses and yields ISTUFE_UNKNOWN, while
		// "UNKNOWN" finds the same instance directly.
		IStufeVersion back = (IStufeVersion) sMapper.get(pVersion);
		back = back == null ? ISTUFE_UNKNOWN : back;
		return back;
	}

	@Override
	public String toString() {
		return this.mVersion;
	}

	public int getVersionAsInt() {
		return this.mVersionAsInt;
	}

	public static IStufeVersion valueOf(int pVersion) {
		IStufeVersion tempVersion;
		switch (pVersion) {
		case 1:
			tempVersion = ISTUFE_CURRENT;
			break;
		case 2:
			tempVersion = ISTUFE_SHIPMENT;
			break;
		case 3:
			tempVersion = ISTUFE_LAST;
			break;
		// Catches 0 as well as any other value, e.g. 4 or -1.
		default:
			tempVersion = ISTUFE_UNKNOWN;
		}

		return tempVersion;
	}
}
