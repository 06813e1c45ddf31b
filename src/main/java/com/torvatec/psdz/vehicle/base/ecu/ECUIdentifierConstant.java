package com.torvatec.psdz.vehicle.base.ecu;

import com.torvatec.psdz.api.data.ecu.DiagAddress;
import com.torvatec.psdz.api.data.ecu.ECUIdentifier;

/**
 * ECU identifier constants.
 */
public final class ECUIdentifierConstant {

    /** MMC_31 ECU. **/
    public static final ECUIdentifier MMC_31 = ECUIdentifier.valueOf("MMC_31");

    /** MMC_AB ECU. **/
    public static final ECUIdentifier MMC_AB = ECUIdentifier.valueOf("MMC_AB");

    /** Invalid ECU ID. **/
    public static ECUIdentifier DUMMY = new ECUIdentifier(DiagAddress.INVALID_ADDRESS, "");

    /**
     * Holds only constants; DUMMY carries the invalid diagnostic address and is not final, so it
     * can be reassigned.
     */
    private ECUIdentifierConstant() {
        // Not to be instantiated
    }

}
