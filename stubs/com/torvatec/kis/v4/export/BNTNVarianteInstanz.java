/* Stand-in for the outside KIS rule library (com.torvatec.kis.v4.export), which cannot be had: only the members the KIS adapter uses. */
package com.torvatec.kis.v4.export;

/**
 * An ECU variant to install: the part to order and the installation record it gets.
 */
public final class BNTNVarianteInstanz extends LogistischesTeil {
    private final BestellbaresTeil mBestellbaresTeil;
    private final Systemverbaukennung mSystemverbaukennung;

    BNTNVarianteInstanz(BestellbaresTeil pBestellbaresTeil, Systemverbaukennung pSystemverbaukennung) {
        super(pBestellbaresTeil.getSachnummerTAIS(), pBestellbaresTeil.getNameTAIS(), pBestellbaresTeil.getTyp(),
                pBestellbaresTeil.getZusatzTextRef());
        mBestellbaresTeil = pBestellbaresTeil;
        mSystemverbaukennung = pSystemverbaukennung;
    }

    public BestellbaresTeil getBestellbaresTeil() {
        return mBestellbaresTeil;
    }

    public Systemverbaukennung getSystemverbaukennung() {
        return mSystemverbaukennung;
    }
}
