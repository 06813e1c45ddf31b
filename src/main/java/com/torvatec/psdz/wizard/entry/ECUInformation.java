/*
 * Immutable set of timing figures for one ECU, tied to its ECUIdentifier and fixed once in the
 * constructor. TaskDurationLogAction writes each figure to its own column and subtracts the reset
 * and authentication times from the connection duration to compute a flash write speed.
 */
package com.torvatec.psdz.wizard.entry;

import com.torvatec.psdz.api.data.ecu.ECUIdentifier;

public class ECUInformation {
    private ECUIdentifier mECUIdentifier;
    private long mFlashWriteSpeed;
    private long mResetTime;
    private long mAuthenticationTime;
    private long mCheckMemoryTime;
    private long mEraseMemoryTime;
    private long mBootloaderInstallationTime;


    /**
     * Arguments are stored without checks, and since all six figures are longs, callers must keep
     * this order, with flash write speed second.
     */
    public ECUInformation(ECUIdentifier pECUIdentifier, long pFlashWriteSpeed, long pResetTime, long pAuthenticationTime, long pCheckMemoryTime, long pEraseMemoryTime, long pBootloaderInstallationTime) {
        mECUIdentifier = pECUIdentifier;
        mFlashWriteSpeed = pFlashWriteSpeed;
        mResetTime = pResetTime;
        mAuthenticationTime = pAuthenticationTime;
        mCheckMemoryTime = pCheckMemoryTime;
        mEraseMemoryTime = pEraseMemoryTime;
        mBootloaderInstallationTime = pBootloaderInstallationTime;
    }

    public ECUIdentifier getECUIdentifier() {
        return mECUIdentifier;
    }

    public long getFlashWriteSpeed() {
        return mFlashWriteSpeed;
    }

    public long getResetTime() {
        return mResetTime;
    }

    public long getAuthenticationTime() {
        return mAuthenticationTime;
    }

    public long getCheckMemoryTime() {
        return mCheckMemoryTime;
    }

    public long getEraseMemoryTime() {
        return mEraseMemoryTime;
    }

    public long getBootloaderInstallationTime() {
        return mBootloaderInstallationTime;
    }
}
