/*
 * Holds MIN_KIS_AL_VERSION as 4.8.0; the private constructor leaves only static access.
 */
package com.torvatec.psdz.kis.adapter.constants;

import com.torvatec.psdz.common.base.Version;

public final class VersionConstant {

	private VersionConstant() {
		//no instances
	}

	public static final Version MIN_KIS_AL_VERSION = new Version(4, 8, 0);
	
}
