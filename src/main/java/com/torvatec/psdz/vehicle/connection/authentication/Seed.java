/*
 * Wraps a seed byte array and copies it in the constructor, the getter and the setter, so the
 * stored array is never shared.
 */
package com.torvatec.psdz.vehicle.connection.authentication;

/**
 * Wrapper for a seed value.
 */
public final class Seed {

    private byte[] mSeed = {};

    public Seed() {
        // This is the default constructor
    }

    public Seed(byte[] pSeed) {
        mSeed = pSeed.clone();
    }

    public byte[] getBytes() {
        return mSeed.clone();
    }

    /**
     * Null, zero-length and all-zero arrays count as empty; one nonzero byte makes the seed
     * non-empty.
     */
    public boolean isEmpty() {
        if (mSeed != null) {
            for (byte element : mSeed) {
                if (element != 0) {
                    return false;
                }
            }
        }
        return true;
    }

    public void setSeed(byte[] pSeed) {
        mSeed = pSeed.clone();
    }
}
