/*
 * Pairs a job version with its generation date and answers threshold questions against fixed
 * minimum versions. Each isPSdZ... method compares the stored version with its constant through
 * Version.compareTo and is true when the version is equal or later. Because the thresholds ascend,
 * a version meeting a later threshold also meets every earlier one.
 */
package com.torvatec.psdz.vehicle.connection.data;

import com.torvatec.psdz.common.base.Version;

import javax.annotation.concurrent.Immutable;

@Immutable
public class JobVersion {

    /**
     * The threshold for isPSdZ48JobVersion is 4.7.6, so 4.7.6 and later pass while 4.7.5 does not.
     */
    private static final Version PSDZ48_JOB_VERSION = new Version(4, 7, 6);
    private static final Version PSDZ49_JOB_VERSION = new Version(4, 9, 0);
    private static final Version PSDZ505_JOB_VERSION = new Version(5, 0, 5);
    private static final Version PSDZ506_JOB_VERSION = new Version(5, 0, 6);
    private static final Version PSDZ520_JOB_VERSION = new Version(5, 2, 0);

    private final String mGenerationDate;
    private final Version mJobVersion;

    public JobVersion(Version pJobVersion, String pGenerationDate) {
        mJobVersion = pJobVersion;
        mGenerationDate = pGenerationDate;
    }

    public static Version getPSdZ48MinimumJobVersion() {
        return PSDZ48_JOB_VERSION;
    }

    public static Version getPSdZ49MinimumJobVersion() {
        return PSDZ49_JOB_VERSION;
    }

    /**
     * Returns the 5.0.5 threshold, the same one isPSdZ505JobVersion compares against.
     */
    public static Version getPSdZ501MinimumJobVersion() {
        return PSDZ505_JOB_VERSION;
    }

    public String getGenerationDate() {
        return mGenerationDate;
    }

    public Version getVersion() {
        return mJobVersion;
    }

    public boolean isPSdZ48JobVersion() {
        return (mJobVersion.compareTo(PSDZ48_JOB_VERSION) >= 0);
    }

    public boolean isPSdZ49JobVersion() {
        return (mJobVersion.compareTo(PSDZ49_JOB_VERSION) >= 0);
    }

    public boolean isPSdZ505JobVersion() {
        return (mJobVersion.compareTo(PSDZ505_JOB_VERSION) >= 0);
    }

    public boolean isPSdZ506JobVersion() {
        return (mJobVersion.compareTo(PSDZ506_JOB_VERSION) >= 0);
    }

    public boolean isPSdZ520JobVersion() {
        return (mJobVersion.compareTo(PSDZ520_JOB_VERSION) >= 0);
    }

    @Override
    public String toString() {
        return mJobVersion.parametersAsThreeDecimalDigits() + " - " + mGenerationDate;
    }

}
