/* Stand-in for the outside KIS rule library (com.torvatec.kis.v4.export), which cannot be had: only the members the KIS adapter uses. */
package com.torvatec.kis.v4.export;

/**
 * The diagnostic address of an ECU.
 */
public interface Diagnoseadresse {
    int getDiagnoseadresse();
}
