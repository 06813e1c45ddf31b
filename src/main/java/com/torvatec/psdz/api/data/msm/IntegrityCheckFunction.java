/*
 * Integrity check function of an FsCSM; None becomes F70 for UNKNOWN versions.
 */
package com.torvatec.psdz.api.data.msm;

public enum IntegrityCheckFunction
{
	None, F70, F71;
}
