/* Stand-in for the outside KIS rule library (com.torvatec.kis.v4.export), which cannot be had: only the members the KIS adapter uses. */
package com.torvatec.kis.v4.export;

/**
 * One constraint on an ECU: kind 0 asks for a hardware exchange, kind 1 for a software update.
 */
public interface BNTNFragment {
    Diagnoseadresse getDiagnoseadresse();

    int getFragmentart();

    TechnischeEinheit[] getTechnischeEinheiten();
}
