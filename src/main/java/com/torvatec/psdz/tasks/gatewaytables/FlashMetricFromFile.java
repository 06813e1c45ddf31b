/*
 * Gives the size in bytes of the "bin" file that ConfigurationBCI resolves for an SGBMID, or 0
 * when no file is found; GatewayTableDeployTask divides this size by the flash write speed to
 * estimate deploy time.
 */
package com.torvatec.psdz.tasks.gatewaytables;

import com.torvatec.psdz.api.data.SGBMID;
import com.torvatec.psdz.api.impl.api.internal.ConfigurationBCI;
import com.torvatec.psdz.common.registry.Registry;

import java.io.File;

public class FlashMetricFromFile {

    private final ConfigurationBCI mConfig;

    FlashMetricFromFile() {
        mConfig = Registry.getInstance().get(ConfigurationBCI.class);
    }

    public long get(SGBMID pFor) {
        File file = mConfig.getFile(pFor, "bin");

        if (file != null) {
            return file.length();
        } else {
            return 0;
        }
    }
}
