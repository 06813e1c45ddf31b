package com.torvatec.psdz.pam;

import asam.d.MCDSystem;

/**
 * Hands out and takes back the MCD system instances of the diagnostic server, and checks ODX data
 * before it is used. The registry names the implementation (psdz.properties).
 */
public interface DServerConfigurator {

    /**
     * Creates a new system instance; each one must be given back through removeMCDSystemInstance.
     */
    MCDSystem createMCDSystemInstance();

    /**
     * Takes back an instance from createMCDSystemInstance. Each created instance must be handed
     * back here.
     */
    void removeMCDSystemInstance(MCDSystem pSystem);

    /**
     * Checks the ODX data of the project in the source folder and builds the project's dist folder
     * from it.
     */
    void verifyODXDataAndCreateDistFolder(String pProjectName, String pOdxSourcePath);
}
