/*
 * Contract for reading a typed value out of MCD request parameters.
 */
package com.torvatec.psdz.vehicle.connection.wrapper.parameters;

import asam.d.MCDException;
import asam.d.MCDRequestParameters;

public interface RequestParameterParser<T> {
    T parse(final MCDRequestParameters pParameters) throws MCDException;
}
