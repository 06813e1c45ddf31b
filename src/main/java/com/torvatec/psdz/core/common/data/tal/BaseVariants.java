/*
 * Builds a BaseVariant for an ECU by reading its BTLD and FLSL bootloader IDs and looking up the
 * name in the registered configuration by the BTLD ID. An argument failure becomes a warning event
 * instead of an exception, so the caller always gets an object back.
 */
package com.torvatec.psdz.core.common.data.tal;

import com.torvatec.psdz.api.data.ecu.DiagAddress;
import com.torvatec.psdz.api.data.ecu.ECU;
import com.torvatec.psdz.api.events.PSdZWarnEvent;
import com.torvatec.psdz.api.exceptions.PSdZArgumentException;
import com.torvatec.psdz.api.impl.api.internal.ConfigurationBCI;
import com.torvatec.psdz.common.base.codes.PSdZEventCodes;
import com.torvatec.psdz.common.registry.Registry;
import com.torvatec.psdz.core.common.data.ecu.ECUs;
import com.torvatec.psdz.event.spec.EventManagerInternal;

public final class BaseVariants {
    public static final String UNKNOWN = "UNKNOWN";

    private BaseVariants() {
    }

    public static BaseVariant getBaseVariant(ECU pECU, Object pObjectForWarnEvent) {
        BaseVariant baseVariant = new BaseVariant();
        // The steps run in order and stop at the first PSdZArgumentException, so fields set before
        // it are kept and later ones keep their defaults. For example, if the FLSL lookup throws,
        // the BTLD ID is filled but the name stays "UNKNOWN". Other exception types are not caught
        // here.
        try {
            ConfigurationBCI configuration = Registry.getInstance().get(ConfigurationBCI.class);
            baseVariant.setBtldBootloaderId(ECUs.getBtldBootloaderId(pECU));
            baseVariant.setFlslBootloaderIds(ECUs.getFlslBootloaderIds(pECU));
            // The name lookup depends on the BTLD ID stored one step earlier, so these two steps
            // must not be reordered.
            baseVariant.setName(configuration.getBaseVariant(baseVariant.getBtldBootloaderId()));
        } catch (PSdZArgumentException e) {
            // The warning shows the exception's diagnostic address as a hex offset prefixed with
            // "0x".
            String offset = "0x" + DiagAddress.getOffsetAsHex(e.getDiagnosticAdress());
            PSdZWarnEvent warning = new PSdZWarnEvent(pObjectForWarnEvent, e, PSdZEventCodes.BASE_VARIANT_IDENTIFICATION_FAILED_FOR_DIAG_ADDRESS, offset);
            Registry.getInstance().get(EventManagerInternal.class).firePSdZEvent(warning);
        }
        return baseVariant;
    }
}
