/*
 * Mutable holder for the FsCSM flags F30, F50, KK and VK, a version and an integrity check
 * function, filled through its setters. When nothing is set, F30 is true, the other flags are
 * false, the function is F70 and the version is null.
 */
package com.torvatec.psdz.vehicle.connection.wrapper.parameters;

import com.torvatec.psdz.api.data.msm.FsCSMVersion;
import com.torvatec.psdz.api.data.msm.IntegrityCheckFunction;
import com.torvatec.psdz.common.base.data.FsCSMVersionDT;

public class FsCSMDataBean {

    /**
     * Defaults to true, unlike the other three flags.
     */
    private boolean mF30 = true;
    private boolean mF50;
    private boolean mKK;
    private boolean mVK;
    private FsCSMVersionDT mVersion;
    private IntegrityCheckFunction pIntegrityCheckFunction = IntegrityCheckFunction.F70;

    public IntegrityCheckFunction getIntegrityCheckFunction() {
        return pIntegrityCheckFunction;
    }

    public FsCSMVersionDT getVersion() {
        return mVersion;
    }

    /**
     * Versions 10 and above map to TEN, so 12 gives TEN and 9 gives UNKNOWN. Calling this before
     * setVersion throws NullPointerException.
     */
    public FsCSMVersion getVersionForApi() {
        if (mVersion.getFsCSMVersion() >= 10) {
            return FsCSMVersion.TEN;
        }
        return FsCSMVersion.UNKNOWN;
    }

    public boolean isF30() {
        return mF30;
    }

    public boolean isF50() {
        return mF50;
    }

    public boolean isKK() {
        return mKK;
    }

    public boolean isVK() {
        return mVK;
    }

    public void setF30(boolean mF30) { this.mF30 = mF30; }

    public void setF50(boolean mF50) { this.mF50 = mF50; }

    public void setIntegrityCheckFunction(IntegrityCheckFunction pIntegrityCheckFunction) {
        this.pIntegrityCheckFunction = pIntegrityCheckFunction;
    }

    public void setKK(boolean mKK) {
        this.mKK = mKK;
    }

    public void setVK(boolean mVK) {
        this.mVK = mVK;
    }

    public void setVersion(FsCSMVersionDT mVersion) {
        this.mVersion = mVersion;
    }
}
