/*
 * Version of an FsCSM: UNKNOWN, or TEN, which maps to core version 10.
 */
package com.torvatec.psdz.api.data.msm;

public enum FsCSMVersion
{
	UNKNOWN, TEN;
}
