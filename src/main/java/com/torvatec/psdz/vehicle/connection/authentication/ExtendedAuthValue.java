/*
 * Holds an extended authentication value as a byte array and copies it in the constructor, the
 * getter and the setter, so callers never share the stored array.
 */
package com.torvatec.psdz.vehicle.connection.authentication;

public class ExtendedAuthValue {

    private byte[] mExtendedAuthValue = {};

    public ExtendedAuthValue() {
        // This is the default constructor
    }

    public ExtendedAuthValue(byte[] pExtendedAuthValue) {
        // A null argument throws NullPointerException from the clone call.
        mExtendedAuthValue = pExtendedAuthValue.clone();
    }

    public byte[] getExtendedAuthValue() {
        return mExtendedAuthValue.clone();
    }

    public boolean isEmpty() {
        if (mExtendedAuthValue == null) {
            return true;
        }
        if (mExtendedAuthValue.length == 0) {
            return false;
        }
        // A non-empty array counts as empty only when every byte is zero.
        for (byte element : mExtendedAuthValue) {
            if (element != 0) {
                return false;
            }
        }
        return true;
    }

    public void setExtendedAuthValue(byte[] pExtendedAuthValue) {
        mExtendedAuthValue = pExtendedAuthValue.clone();
    }

}
