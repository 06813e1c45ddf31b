/* Stand-in for the outside KIS rule library (com.torvatec.kis.v4.export), which cannot be had: only the members the KIS adapter uses. */
package com.torvatec.kis.v4.export;

/**
 * The constraints a target installation must meet.
 */
public interface Randbedingung {
    BNTNFragment[] getBNTNFragmente();
}
