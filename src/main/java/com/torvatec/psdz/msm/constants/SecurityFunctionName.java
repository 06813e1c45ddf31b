/*
 * Lists the security function names that ReturnObjectFactory passes into its not-supported
 * ReturnValues.
 */
package com.torvatec.psdz.msm.constants;

public enum SecurityFunctionName {

	F11, F25, F50;

}
