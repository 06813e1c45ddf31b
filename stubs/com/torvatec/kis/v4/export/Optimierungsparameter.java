/* Stand-in for the outside KIS rule library (com.torvatec.kis.v4.export), which cannot be had: only the members the KIS adapter uses. */
package com.torvatec.kis.v4.export;

/**
 * Options of a calculation; a fault tolerant one returns a result with its installation errors
 * instead of failing.
 */
public interface Optimierungsparameter {
    Boolean getFehlertolerant();

    int getMaximaleErgebnisanzahl();

    int getMaximaleLaufzeit();
}
