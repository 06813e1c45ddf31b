/*
 * Gives each of the version strings "UNKNOWN", "ist" and "soll" one shared instance, which
 * registers itself in a static map when it is built; parse looks strings up in that map.
 */
package com.torvatec.psdz.api.data.versions;

import com.torvatec.psdz.common.base.Precondition;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nonnull;

public final class SVTVersion {
	private final String mVersion;
	private static final Map<String, SVTVersion> sMapper;
	public static final String UNKNOWN = "UNKNOWN";
	public static final String SOLL = "soll";
	public static final String IST = "ist";
	public static final SVTVersion SVT_UNKNOWN;
	public static final SVTVersion SVT_IST;
	public static final SVTVersion SVT_SOLL;

	private SVTVersion(@Nonnull String pVersion) {
		this.mVersion = pVersion;
		// Only the static block calls this, so the map holds exactly these three entries.
		sMapper.put(pVersion, this);
	}

	public String getVersion() {
		return this.mVersion;
	}

	public static SVTVersion parse(@Nonnull String pVersion) {
		Precondition.notNull(pVersion, "pVersion");
		SVTVersion back = sMapper.get(pVersion);
		// The lookup is exact and case-sensitive, so "Soll" yields SVT_UNKNOWN rather than null.
		back = (back == null) ? SVTVersion.SVT_UNKNOWN : back;
		return back;
	}

	static {
		// Must run before the constructor calls below, which put into this map.
		sMapper = new HashMap<String, SVTVersion>(4);
		SVT_UNKNOWN = new SVTVersion("UNKNOWN");
		SVT_IST = new SVTVersion("ist");
		SVT_SOLL = new SVTVersion("soll");
	}
}
