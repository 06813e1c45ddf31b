/* Stand-in for the outside KIS rule library (com.torvatec.kis.v4.export), which cannot be had: only the members the KIS adapter uses. */
package com.torvatec.kis.v4.export;

/**
 * An I-level (integration level), named by its designation, e.g. "F020-17-07-500".
 */
public interface IStufe {
    String getBezeichner();
}
