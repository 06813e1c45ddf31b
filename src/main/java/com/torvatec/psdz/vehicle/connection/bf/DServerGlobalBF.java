/*
 * Reads the MCD system version through a short-lived MCDSystem instance created by the registered
 * DServerConfigurator. It returns null when no instance is created or when reading the version
 * throws an MCDException.
 */
package com.torvatec.psdz.vehicle.connection.bf;

import asam.d.MCDException;
import asam.d.MCDSystem;
import asam.d.MCDVersion;

import com.torvatec.psdz.common.registry.Registry;
import com.torvatec.psdz.pam.DServerConfigurator;
import com.torvatec.psdz.vehicle.connection.bci.DServerGlobalBCI;

public class DServerGlobalBF implements DServerGlobalBCI {
    @Override
    public MCDVersion getVersion() {
        MCDVersion mcdVersion = null;

        DServerConfigurator dServerConf = Registry.getInstance().get(DServerConfigurator.class);

        MCDSystem mcdSystem = dServerConf.createMCDSystemInstance();

        if (mcdSystem != null) {
            try {
                mcdVersion = mcdSystem.getVersion();
            } catch (MCDException e) {
                // version stays null if it cannot be read
                return mcdVersion;
            } finally {
                // The instance is handed back to the configurator on success and on MCDException
                // alike.
                dServerConf.removeMCDSystemInstance(mcdSystem);
            }
        }

        return mcdVersion;
    }
}
