/*
 * Gives programmer code a local entry point for setting the default communication parameters on a
 * job request, passing both arguments straight to ParameterUtil, which does all the work.
 */
package com.torvatec.psdz.programmer.helper;

import asam.d.MCDException;
import asam.d.MCDRequestParameters;

import com.torvatec.psdz.api.impl.api.internal.ConnectionInternal;
import com.torvatec.psdz.vehicle.connection.util.ParameterUtil;

public final class ProgrammerUtil {

    private ProgrammerUtil() {
    }

    public static void setJobParamDefaultComParams(MCDRequestParameters pRequest, ConnectionInternal pConnection)
            throws MCDException {
        ParameterUtil.setJobParamDefaultComParams(pRequest, pConnection);
    }

}
