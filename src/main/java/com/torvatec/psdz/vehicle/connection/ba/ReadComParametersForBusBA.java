/*
 * Session-scoped service that reads the MAX_BLOCKSIZE_BUS communication parameter from a bus's
 * link. The public method opens a link for the bus from the pool, passes it to the private
 * overload to read the parameter, and hands the link back to the pool in finally. Failures give 0
 * instead of an exception: a null link, any Exception while opening or reading, and an
 * MCDException on the parameter. That last case also fires a PSdZWarnEvent.
 */
package com.torvatec.psdz.vehicle.connection.ba;

import asam.d.MCDException;

import com.torvatec.psdz.api.data.ecu.BusName;
import com.torvatec.psdz.api.events.PSdZWarnEvent;
import com.torvatec.psdz.common.base.LoggerFactory;
import com.torvatec.psdz.common.base.codes.PSdZEventCodes;
import com.torvatec.psdz.common.registry.ServiceConfiguration;
import com.torvatec.psdz.common.registry.annotation.RegistryTypeInternal;
import com.torvatec.psdz.event.spec.EventManagerInternal;
import com.torvatec.psdz.vehicle.connection.bci.LinkPoolInternalBCI;
import com.torvatec.psdz.vehicle.connection.wrapper.Link;

import org.apache.log4j.Logger;

@RegistryTypeInternal(scope = ServiceConfiguration.ServiceScope.SESSION, implementor = ReadComParametersForBusBA.class)
public class ReadComParametersForBusBA {

    /**
     * Used both as the com-parameter name that is read and as the argument of the warning event.
     */
    private static final String MAX_BLOCKSIZE_BUS = "MAX_BLOCKSIZE_BUS";

    private static final Logger sLogger = LoggerFactory.create();

    private final EventManagerInternal mEventManagerInternal;

    private final LinkPoolInternalBCI mLinkPool;

    public ReadComParametersForBusBA(LinkPoolInternalBCI pLinkPool,
            EventManagerInternal pEventManagerInternal) {
        mLinkPool = pLinkPool;
        mEventManagerInternal = pEventManagerInternal;
    }

    /**
     * Helper method to receive the max block size of the bus over the bus based diag link
     *
     * @param pBusName the bus
     * @return the block size or 0 if the block size could not be determined or an error occurred
     */
    public int getMaxBlockSizeForBus(BusName pBusName) {
        int result = 0;
        Link link = null;
        try {
            link = mLinkPool.openLink(pBusName);
            // A null link is logged and answered with 0, and the finally block still passes the
            // null link to close.
            if (link == null) {
                sLogger.warn("Logical link for bus '" + pBusName.toString()
                        + "' could not be determined from DbLogicalLinks. Will return default value '0' as MaxBlockSizeForBus");
                return 0;

            }
            result = getMaxBlockSizeForBus(link);
        } catch (Exception e) {
            sLogger.warn("Logical link for bus '" + pBusName.toString()
                    + "' could not be determined from DbLogicalLinks. Will return default value '0' as MaxBlockSizeForBus");
            return 0;
        } finally {
            mLinkPool.close(link);
        }
        return result;
    }

    /**
     * Separate from the public method so that an MCDException on the parameter itself can be
     * reported as a warning event instead of only a log line.
     */
    private int getMaxBlockSizeForBus(Link link) {
        try {
            return (int) link.getComParamValue(MAX_BLOCKSIZE_BUS);
        } catch (MCDException e) {
            sLogger.warn("Max BlockSize for bus '" + link.getShortName()
                    + "' could not be extracted from ODX data. Returning '0' as default value.");
            // Besides the log line, fires a warning event carrying the cause and the parameter
            // name so that event listeners learn the read failed.
            mEventManagerInternal.firePSdZEvent(
                    new PSdZWarnEvent(this, e,
                            PSdZEventCodes.COULD_NOT_READ_COM_PARAM__MAYBE_THE_TEMPLATE_IS_TOO_OLD,
                            MAX_BLOCKSIZE_BUS));
            return 0;
        }
    }

}
