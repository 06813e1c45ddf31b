/*
 * Contract for objects that fill an MCD request parameter in place.
 */
package com.torvatec.psdz.vehicle.connection.wrapper.parameters;

import asam.d.MCDException;
import asam.d.MCDRequestParameter;

public interface RequestParameterComposer {
    void composeRequestParameter(final MCDRequestParameter pParameter) throws MCDException;
}
