package com.torvatec.psdz.api.data;

import javax.annotation.Nonnull;

/**
 * Objects of this type contain the different types and their versions that represent
 * the version information of the Standard-PSdZ components. Stored information is:
 * <ul>
 * <li>Version of the PSdZ-Core.</li>
 * <li>Version of the PSdZ-API.</li>
 * <li>Version of the MCD.</li>
 * <li>Version of the CodeSysLib.</li>
 * <li>KIS version information.</li>
 * <li>Required minimum job version.</li>
 * </ul>
 */
public class VersionInfo {

    private final KISVersion mKISVersion;
    private final String mMcdVersion;
    private final String mPsdzVersion;
    /**
     * This field is not final and is absent from the constructor; it stays null until
     * setPsdzApiVersion is called.
     */
    private String mPsdzApiVersion;
    private final String mCslVersion;
    private final String mJobMinVersion;

    public VersionInfo(
            final @Nonnull KISVersion pKISVersion,
            final @Nonnull String pMCDVersion,
            final @Nonnull String pPSdZVersion,
            final @Nonnull String pCslVersion,
            final @Nonnull String pJobMindVersion
    ) {
        // The arguments are stored without null checks despite the annotations.
        this.mKISVersion  = pKISVersion;
        this.mMcdVersion  = pMCDVersion;
        this.mPsdzVersion = pPSdZVersion;
        this.mCslVersion  = pCslVersion;
        this.mJobMinVersion = pJobMindVersion;
    }

    /**
     * Returns the MCD version.
     *
     * @return the MCD version; may be null.
     */
    public String requestMCDVersion() {
        return this.mMcdVersion;
    }

    /**
     * Returns the PSdZ-Core version.
     *
     * @return the PSdZ-Core version; may be null.
     */
    public String requestPSdZVersion() {
        return this.mPsdzVersion;
    }

    /**
     * Returns the PSdZ-API version.
     *
     * @return the PSdZ-API version; may be null.
     */
    public String requestPSdZApiVersion() {
        return this.mPsdzApiVersion;
    }

    /**
     * Returns the job minimum version.
     *
     * @return the job minimum version; may be null.
     */
    public String requestPSdZJobMinVersion() {
        return this.mJobMinVersion;
    }

    /**
     * Sets the PSdZ-API version. The given version <code>pPsdzApiVersion</code> must not be null.
     *
     * @param pPsdzApiVersion
     *            the PSdZ-API version to set.
     */
    public void setPsdzApiVersion(@Nonnull String pPsdzApiVersion) {
        // The value is stored without a null check.
        this.mPsdzApiVersion = pPsdzApiVersion;
    }

    /**
     * Returns the KIS version.
     *
     * @return the KIS version; may be null.
     */
    public KISVersion requestKISVersion() {
        return this.mKISVersion;
    }

    /**
     * @brief Returns the CodeSysLib version information
     * @return the CodeSysLib version information
     */
    public String requestCodeSysLibVersion() {
        return this.mCslVersion;
    }

    /**
     * Returns version information about the component versions of PSdZ-Standard.
     *
     * @return version information about the component versions of PSdZ-Standard.
     */
    @Override
    public String toString() {
        final StringBuilder buf = new StringBuilder(128);
        buf.append("PSdZ-Core: ").append(this.mPsdzVersion);
        // Prints "null" when the API version has not been set.
        buf.append("\nPSdZ-API: ").append(this.mPsdzApiVersion);
        buf.append("\nMCD : ").append(this.mMcdVersion);
        buf.append("\nKIS : ").append(this.mKISVersion);
        buf.append("\nCodeSysLib : ").append(this.mCslVersion);
        buf.append("\nRequired minimum job version: ").append(this.mJobMinVersion);
        return buf.toString();
    }
}
