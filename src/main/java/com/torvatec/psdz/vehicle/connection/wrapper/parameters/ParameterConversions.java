/*
 * Factory for the parsers and composers that move values between MCD job parameters and Java
 * types. Boolean and integer results go through ParameterUtil conversions, ECU identifier lists
 * use EcuIdentifierListParser and EcuIdentifierListComposer, and byte array, long and string
 * results share one generic unchecked cast. Each call returns a new instance.
 */
package com.torvatec.psdz.vehicle.connection.wrapper.parameters;

import asam.d.MCDException;
import asam.d.MCDResponseParameter;

import com.torvatec.psdz.api.data.ecu.ECUIdentifier;
import com.torvatec.psdz.vehicle.connection.util.ParameterUtil;

import java.util.Collection;
import java.util.List;

public class ParameterConversions {

    private static class BooleanParser implements ResponseParameterParser<Boolean> {
        @Override
        public Boolean parseResponseParameter(final MCDResponseParameter pParameter) throws MCDException {
            return ParameterUtil.getResponseParameterValueAsBoolean(pParameter);
        }
    }

    /**
     * The cast is unchecked, so a value of the wrong runtime type only fails with
     * ClassCastException where the caller uses the result.
     */
    private static class GenericParser<T> implements ResponseParameterParser<T> {
        @SuppressWarnings("unchecked")
        @Override
        public T parseResponseParameter(final MCDResponseParameter pParameter) throws MCDException {
            return (T) ParameterUtil.getResponseParameterValue(pParameter);
        }
    }

    /**
     * Returns an Integer and relies on ParameterUtil's int conversion for both long and int
     * values.
     */
    private static class LongOrIntParser implements ResponseParameterParser<Integer> {
        @Override
        public Integer parseResponseParameter(final MCDResponseParameter pParameter) throws MCDException {
            return ParameterUtil.getResponseParameterValueAsInt(pParameter);
        }
    }

    /**
     * No instances; only the static factory methods are used.
     */
    private ParameterConversions() {
    }

    public static ResponseParameterParser<Boolean> asBoolean() {
        return new BooleanParser();
    }

    public static ResponseParameterParser<byte[]> asBytes() {
        return new GenericParser<>();
    }

    public static ResponseParameterParser<List<ECUIdentifier>> asEcuIdentifiers() {
        return new EcuIdentifierListParser();
    }

    public static ResponseParameterParser<Integer> asInt() {
        return new LongOrIntParser();
    }

    public static ResponseParameterParser<Long> asLong() {
        return new GenericParser<>();
    }

    public static ResponseParameterParser<String> asString() {
        return new GenericParser<>();
    }

    public static RequestParameterComposer fromEcuIdentifiers(final Collection<ECUIdentifier> pEcuIdentifiers) {
        return new EcuIdentifierListComposer(pEcuIdentifiers);
    }
}
