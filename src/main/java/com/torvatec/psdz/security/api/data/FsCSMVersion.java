/*
 * Wraps an FsCSM version number that is normalised at construction, and orders, compares and
 * hashes instances by that normalised value.
 */
package com.torvatec.psdz.security.api.data;

import javax.annotation.Nullable;

/**
 * represents version of the FsCSM
 *
 */
public final class FsCSMVersion implements Comparable<FsCSMVersion> {

    private final int mFsCSMVersion;

    public FsCSMVersion(final int pFsCSMVersion) {
        super();
        // versions below 10 are all treated as version 1
        if (pFsCSMVersion < 10) {
            // So 0, 9 and any negative input all store 1, while 10 and above are kept unchanged.
            this.mFsCSMVersion = 1;
        } else {
            this.mFsCSMVersion = pFsCSMVersion;
        }
    }

    public int getFsCSMVersion() {
        return mFsCSMVersion;
    }

    /**
     * The cast keeps only the low eight bits, so 300 becomes 44 and 200 becomes -56.
     */
    public byte getVersionAsByte() {
        return (byte) mFsCSMVersion;
    }

    @Override
    public int compareTo(final FsCSMVersion pFsCSMVersion) {
        // A null argument sorts before any instance.
        if (pFsCSMVersion == null) {
            return 1;
        }
        return Integer.valueOf(this.mFsCSMVersion).compareTo(Integer.valueOf(pFsCSMVersion.getFsCSMVersion()));
    }

    @Override
    public boolean equals(final @Nullable Object pOther) {
        if (!(pOther instanceof FsCSMVersion)) {
            return false;
        }

        final FsCSMVersion fsCSMVersion = (FsCSMVersion) pOther;
        if (this.mFsCSMVersion != fsCSMVersion.getFsCSMVersion()) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        return mFsCSMVersion;
    }

    @Override
    public String toString() {
        return Integer.valueOf(mFsCSMVersion).toString();
    }
}
