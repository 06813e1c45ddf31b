/*
 * Enumerates security function identifiers as plain constants without attached data.
 */
package com.torvatec.psdz.api.data.msm;

public enum SecurityFunction {
    F25,
    F30,
    F50,
    F70,
    F71,
    F210,
    F300,
    F310;
}
