/* Stand-in for the outside KIS rule library (com.torvatec.kis.v4.export), which cannot be had: only the members the KIS adapter uses. */
package com.torvatec.kis.v4.export;

/**
 * Result of a target installation calculation: error code 0 and the target installations, or the
 * error.
 */
public interface ErgebnisSollverbauungsberechnung {
    Sollverbauung[] getSollverbauungen();

    int getFehlerCode();

    String getFehlerText();
}
