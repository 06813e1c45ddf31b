/*
 * Contract for turning one MCD response parameter into a typed value.
 */
package com.torvatec.psdz.vehicle.connection.wrapper.parameters;

import asam.d.MCDException;
import asam.d.MCDResponseParameter;

public interface ResponseParameterParser<T> {
    T parseResponseParameter(final MCDResponseParameter pParameter) throws MCDException;
}
