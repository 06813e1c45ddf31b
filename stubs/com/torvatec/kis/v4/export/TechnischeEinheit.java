/* Stand-in for the outside KIS rule library (com.torvatec.kis.v4.export), which cannot be had: only the members the KIS adapter uses. */
package com.torvatec.kis.v4.export;

/**
 * A technical unit (hardware or software part of an ECU): process class, number (hex) and version.
 */
public interface TechnischeEinheit {
    int getProzessKlasse();

    String getNummer();

    int getHauptVersion();

    int getUnterVersion();

    int getPatchVersion();
}
