/* Stand-in for the outside KIS rule library (com.torvatec.kis.v4.export), which cannot be had: only the members the KIS adapter uses. */
package com.torvatec.kis.v4.export;

/**
 * The installation record of one ECU: its address, its name and its technical units.
 */
public interface Systemverbaukennung {
    Diagnoseadresse getDiagnoseadresse();

    String getNameBNTN();

    TechnischeEinheit[] getTechnischeEinheiten();
}
