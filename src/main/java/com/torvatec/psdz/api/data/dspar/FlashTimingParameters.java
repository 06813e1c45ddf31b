package com.torvatec.psdz.api.data.dspar;

import javax.annotation.concurrent.Immutable;

/**
 * The Class FlashTimingParameters holds the timeouts for flashing purposes.
 */
@Immutable
public class FlashTimingParameters {

    /**
     * Values are stored exactly as given; no range or sign check is made, and the unit is not
     * fixed by this class.
     */
    private final int mAuthenticationTime;

    private final int mBootloaderInstallationTime;

    private final int mCheckMemoryTime;

    private final int mEraseMemoryTime;

    private final int mResetTime;

    /**
     * Instantiates a new flash timing parameters.
     *
     * @param pAuthenticationTime
     *            the authentication time
     * @param pBLInstallationTime
     *            the bootloader installation time
     * @param pCheckMemoryTime
     *            the check memory time
     * @param pEraseMemoryTime
     *            the erase memory time
     * @param pResetTime
     *            the reset time
     */
    public FlashTimingParameters(int pAuthenticationTime, int pBLInstallationTime, int pCheckMemoryTime,
            int pEraseMemoryTime, int pResetTime) {
        // Fields are final and primitive, so an instance cannot change after construction, which
        // backs the Immutable annotation.
        mAuthenticationTime = pAuthenticationTime;
        mBootloaderInstallationTime = pBLInstallationTime;
        mCheckMemoryTime = pCheckMemoryTime;
        mEraseMemoryTime = pEraseMemoryTime;
        mResetTime = pResetTime;
    }

    /**
     * Gets the authentication time.
     *
     * @return the authentication time
     */
    public int getAuthenticationTime() {
        return mAuthenticationTime;
    }

    /**
     * Gets the BL installation time.
     *
     * @return the BL installation time
     */
    public int getBootloaderInstallationTime() {
        return mBootloaderInstallationTime;
    }

    /**
     * Gets the check memory time.
     *
     * @return the check memory time
     */
    public int getCheckMemoryTime() {
        return mCheckMemoryTime;
    }

    /**
     * Gets the erase memory time.
     *
     * @return the erase memory time
     */
    public int getEraseMemoryTime() {
        return mEraseMemoryTime;
    }

    /**
     * Gets the reset time.
     *
     * @return the reset time
     */
    public int getResetTime() {
        return mResetTime;
    }

    /*
     * (non-Javadoc)
     *
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        // Field names in the output follow the member names, so renaming a field also changes this
        // text.
        StringBuilder buffer = new StringBuilder();
        buffer.append("FlashTimingParameters[");
        buffer.append("mAuthenticationTime=").append(mAuthenticationTime).append(", ");
        buffer.append("mBootloaderInstallationTime=").append(mBootloaderInstallationTime).append(", ");
        buffer.append("mCheckMemoryTime=").append(mCheckMemoryTime).append(", ");
        buffer.append("mEraseMemoryTime=").append(mEraseMemoryTime).append(", ");
        buffer.append("mResetTime=").append(mResetTime);
        buffer.append(']');
        return buffer.toString();
    }
}
