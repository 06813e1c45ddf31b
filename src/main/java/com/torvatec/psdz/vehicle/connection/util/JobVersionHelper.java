/*
 * Decides from a connection's ODX job version which optional job parameters to set. Each flag
 * method looks up the version through getJobVersion, which fetches the OdxAccessBCI registered in
 * the Registry for that session. A null version counts as neither the 506 nor the 520 job version.
 */
package com.torvatec.psdz.vehicle.connection.util;

import com.torvatec.psdz.api.exceptions.PSdZMCDErrorException;
import com.torvatec.psdz.api.impl.connection.ConnectionSessionData;
import com.torvatec.psdz.common.base.Precondition;
import com.torvatec.psdz.common.registry.Registry;
import com.torvatec.psdz.vehicle.connection.bci.OdxAccessBCI;
import com.torvatec.psdz.vehicle.connection.data.JobVersion;

import javax.annotation.Nonnull;

public final class JobVersionHelper {
    private JobVersionHelper() {
    }

    /**
     * True when the version is unknown or is not the 506 version, so for the same session it
     * always returns the opposite of setFlashModeType4Parameter.
     */
    public static boolean setIgnoreErrorsFlagParameter(@Nonnull ConnectionSessionData pConnectionSessionData) throws PSdZMCDErrorException {
        Precondition.notNull(pConnectionSessionData, "pConnectionSessionData");
        JobVersion jobVersion = getJobVersion(pConnectionSessionData);
        return jobVersion == null || !jobVersion.isPSdZ506JobVersion();
    }

    public static boolean setFlashModeType4Parameter(@Nonnull ConnectionSessionData pConnectionSessionData) {
        Precondition.notNull(pConnectionSessionData, "pConnectionSessionData");
        JobVersion jobVersion = getJobVersion(pConnectionSessionData);
        return jobVersion != null && jobVersion.isPSdZ506JobVersion();
    }

    public static boolean setManageRoeParameter(@Nonnull ConnectionSessionData pConnectionSessionData) {
        Precondition.notNull(pConnectionSessionData, "pConnectionSessionData");
        JobVersion jobVersion = getJobVersion(pConnectionSessionData);
        return jobVersion != null && jobVersion.isPSdZ520JobVersion();
    }

    /**
     * There is no null check here, unlike in the flag methods; each caller in this class treats a
     * null result as no known version.
     */
    public static JobVersion getJobVersion(@Nonnull ConnectionSessionData pConnection) {
        OdxAccessBCI mOdxAccessBCI = Registry.getInstance().get(OdxAccessBCI.class, pConnection);
        return mOdxAccessBCI.getJobVersion();
    }
}
