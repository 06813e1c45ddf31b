package com.torvatec.psdz.api.data;

/**
 * Protocol used to flash an ECU. The constant name is the text form in the TAL XML and in the
 * PROTOCOL answer of the ECU.
 */
public enum Protocol {
    /** KWP2000, spoken by BN2000 ECUs. */
    KWP2000,
    /** UDS. */
    UDS,
    /** Flash over HTTP. */
    HTTP
}
