/* Stand-in for the outside KIS rule library (com.torvatec.kis.v4.export), which cannot be had: only the members the KIS adapter uses. */
package com.torvatec.kis.v4.export;

/**
 * The installation table of a vehicle: one record per ECU.
 */
public interface Systemverbautabelle {
    Systemverbaukennung[] getSystemverbaukennungen();
}
