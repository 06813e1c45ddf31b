/* Stand-in for the MCD-3D diagnostic server host: a typed value of a parameter. */
package com.torvatec.psdz.stub.dserver;

import asam.d.MCDDataType;
import asam.d.MCDException;
import asam.d.MCDValue;

import java.nio.charset.StandardCharsets;

/**
 * Holds one value of a fixed data type (MCDDataType codes). A getter or setter of another kind of
 * type is refused, as the server does.
 */
final class SimValue implements MCDValue {

    private final int mType;
    private Object mValue;

    SimValue(int pType, Object pValue) {
        mType = pType;
        mValue = pValue;
    }

    static SimValue unicode(String pValue) {
        return new SimValue(MCDDataType.eA_UNICODE2STRING, pValue);
    }

    static SimValue bytes(byte[] pValue) {
        return new SimValue(MCDDataType.eA_BYTEFIELD, pValue);
    }

    static SimValue uint32(long pValue) {
        return new SimValue(MCDDataType.eA_UINT32, pValue);
    }

    static SimValue int32(int pValue) {
        return new SimValue(MCDDataType.eA_INT32, pValue);
    }

    /** The empty value of a type: 0, "" or no bytes. */
    static SimValue empty(int pType) {
        if (isText(pType)) {
            return new SimValue(pType, "");
        }
        if (isBytes(pType)) {
            return new SimValue(pType, new byte[0]);
        }
        return new SimValue(pType, pType == MCDDataType.eA_BOOLEAN ? (Object) Boolean.FALSE : (Object) 0L);
    }

    Object get() {
        return mValue;
    }

    private static boolean isText(int pType) {
        return pType == MCDDataType.eA_ASCIISTRING || pType == MCDDataType.eA_UNICODE2STRING;
    }

    private static boolean isBytes(int pType) {
        return pType == MCDDataType.eA_BYTEFIELD || pType == MCDDataType.eA_BITFIELD;
    }

    private static boolean isNumber(int pType) {
        return !isText(pType) && !isBytes(pType) && pType != MCDDataType.eA_BOOLEAN;
    }

    private MCDException wrongType(String pAccess) {
        return new StandInError(StandInError.INVALID_VALUE, pAccess + " on a value of data type " + mType).exception();
    }

    private String text(String pAccess) throws MCDException {
        if (!isText(mType)) {
            throw wrongType(pAccess);
        }
        return (String) mValue;
    }

    private byte[] byteArray(String pAccess) throws MCDException {
        if (!isBytes(mType)) {
            throw wrongType(pAccess);
        }
        return ((byte[]) mValue).clone();
    }

    private long number(String pAccess) throws MCDException {
        if (!isNumber(mType)) {
            throw wrongType(pAccess);
        }
        return ((Number) mValue).longValue();
    }

    private void setNumber(String pAccess, Number pValue) throws MCDException {
        if (!isNumber(mType)) {
            throw wrongType(pAccess);
        }
        mValue = pValue;
    }

    @Override
    public int getDataType() {
        return mType;
    }

    @Override
    public String getAsciistring() throws MCDException {
        return text("getAsciistring");
    }

    @Override
    public byte[] getBitfield() throws MCDException {
        return byteArray("getBitfield");
    }

    @Override
    public boolean getBoolean() throws MCDException {
        if (mType != MCDDataType.eA_BOOLEAN) {
            throw wrongType("getBoolean");
        }
        return (Boolean) mValue;
    }

    @Override
    public byte[] getBytefield() throws MCDException {
        return byteArray("getBytefield");
    }

    @Override
    public float getFloat32() throws MCDException {
        number("getFloat32");
        return ((Number) mValue).floatValue();
    }

    @Override
    public double getFloat64() throws MCDException {
        number("getFloat64");
        return ((Number) mValue).doubleValue();
    }

    @Override
    public byte getInt8() throws MCDException {
        return (byte) number("getInt8");
    }

    @Override
    public short getInt16() throws MCDException {
        return (short) number("getInt16");
    }

    @Override
    public int getInt32() throws MCDException {
        return (int) number("getInt32");
    }

    @Override
    public short getUint8() throws MCDException {
        return (short) (number("getUint8") & 0xFF);
    }

    @Override
    public int getUint16() throws MCDException {
        return (int) (number("getUint16") & 0xFFFF);
    }

    @Override
    public long getUint32() throws MCDException {
        return number("getUint32") & 0xFFFFFFFFL;
    }

    @Override
    public String getUnicode2string() throws MCDException {
        return text("getUnicode2string");
    }

    /**
     * Text as it is, numbers in decimal, byte fields as their ISO-8859-1 characters.
     */
    @Override
    public String getValueAsString() {
        if (mValue instanceof byte[]) {
            return new String((byte[]) mValue, StandardCharsets.ISO_8859_1);
        }
        return String.valueOf(mValue);
    }

    @Override
    public void setAsciistring(String pValue) throws MCDException {
        text("setAsciistring");
        mValue = pValue;
    }

    @Override
    public void setBytefield(byte[] pValue) throws MCDException {
        byteArray("setBytefield");
        mValue = pValue.clone();
    }

    @Override
    public void setFloat32(float pValue) throws MCDException {
        setNumber("setFloat32", pValue);
    }

    @Override
    public void setFloat64(double pValue) throws MCDException {
        setNumber("setFloat64", pValue);
    }

    @Override
    public void setInt32(int pValue) throws MCDException {
        setNumber("setInt32", pValue);
    }

    @Override
    public void setUint16(int pValue) throws MCDException {
        setNumber("setUint16", pValue & 0xFFFF);
    }

    @Override
    public void setUint32(long pValue) throws MCDException {
        setNumber("setUint32", pValue & 0xFFFFFFFFL);
    }

    @Override
    public void setUnicode2string(String pValue) throws MCDException {
        text("setUnicode2string");
        mValue = pValue;
    }

    /**
     * Parses the text into the value's own type.
     */
    @Override
    public void setValueAsString(String pValue) throws MCDException {
        try {
            if (isText(mType)) {
                mValue = pValue;
            } else if (isBytes(mType)) {
                mValue = pValue.getBytes(StandardCharsets.ISO_8859_1);
            } else if (mType == MCDDataType.eA_BOOLEAN) {
                mValue = Boolean.valueOf(pValue);
            } else if (mType == MCDDataType.eA_FLOAT32 || mType == MCDDataType.eA_FLOAT64) {
                mValue = Double.valueOf(pValue);
            } else {
                mValue = Long.valueOf(pValue);
            }
        } catch (NumberFormatException e) {
            throw new StandInError(StandInError.INVALID_VALUE, "'" + pValue + "' is no value of data type " + mType).exception();
        }
    }

    SimValue copy() {
        return new SimValue(mType, mValue instanceof byte[] ? ((byte[]) mValue).clone() : mValue);
    }

    @Override
    public String toString() {
        return mValue instanceof byte[] ? "bytes[" + ((byte[]) mValue).length + "]" : String.valueOf(mValue);
    }
}
