/* Stand-in for the outside KIS rule library (com.torvatec.kis.v4.export), which cannot be had: only the members the KIS adapter uses. */
package com.torvatec.kis.v4.export;

/**
 * A vehicle order: its type key and the codes (SA, E-words, K-words) the installation rules test.
 */
public interface Fahrzeugauftrag {
    String getTypschluessel();

    String[] getSALAPA();

    String[] getEWorte();

    String[] getKWorte();
}
