/*
 * Collects what an ECU returned while it was prepared for authentication: an extended
 * authentication value, a seed, a TAResult and a flag saying whether authentication is still
 * needed. The byte-array setters wrap their argument in a new ExtendedAuthValue or Seed, and each
 * of those copies the array.
 */
package com.torvatec.psdz.vehicle.connection.authentication;

import com.torvatec.psdz.vehicle.connection.wrapper.TAResult;

/**
 * Wrapper that return the values read from an ECU for the authentication.
 */
public class ECUPreparationResultWrapper {

    /**
     * Starts as an empty value and the setter always assigns a new object, so the getter never
     * returns null.
     */
    private ExtendedAuthValue mExtendedAuthValue = new ExtendedAuthValue();

    /** Defaults to true */
    private boolean mNeedsAuthentication = true;

    private Seed mSeed = new Seed();

    /**
     * Has no default and stays null until setTAResult is called.
     */
    private TAResult mTAResult;

    public ExtendedAuthValue getExtendedAuthValue() {
        return this.mExtendedAuthValue;
    }

    public Seed getSeed() {
        return this.mSeed;
    }

    public TAResult getTAResult() {
        return this.mTAResult;
    }

    public boolean needsAuthentication() {
        return this.mNeedsAuthentication;
    }

    public void setExtendedAuthValue(byte[] pExtendedAuthValue) {
        this.mExtendedAuthValue = new ExtendedAuthValue(pExtendedAuthValue);
    }

    public void setNeedsAuthentication(boolean pNeedsAuthentication) {
        this.mNeedsAuthentication = pNeedsAuthentication;
    }

    public void setSeed(byte[] pSeed) {
        this.mSeed = new Seed(pSeed);
    }

    public void setTAResult(TAResult pTAResult) {
        this.mTAResult = pTAResult;
    }

    /**
     * True only when the seed has at least one nonzero byte; a zero-length or all-zero seed counts
     * as empty.
     */
    public boolean containsNotEmptySeed() {
        return getSeed() != null && !getSeed().isEmpty();
    }

}
