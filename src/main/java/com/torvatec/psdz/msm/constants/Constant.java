/*
 * Holds REAUTH_MAX_REPEAT, a shared limit set to three.
 */
package com.torvatec.psdz.msm.constants;

public class Constant {

	public static final int REAUTH_MAX_REPEAT = 3;

}
