/*
 * Version reported for the MSM in MSMResultF11: UNKNOWN or ELEVEN.
 */
package com.torvatec.psdz.api.data.msm;

public enum MSMVersion
{
	UNKNOWN, ELEVEN;
}
