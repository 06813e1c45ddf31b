/* Stand-in for the MCD-3D diagnostic server host: the configurator the registry hands out (psdz.properties). */
package com.torvatec.psdz.stub.dserver;

import asam.d.MCDSystem;

import com.torvatec.psdz.pam.DServerConfigurator;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.HashSet;
import java.util.Set;

/**
 * Creates system instances of the stand-in server. Each instance serves the diagnostic database
 * made from the simulated vehicle (StandInVehicle) as it is when the instance is created.
 */
public class StandInDServerConfigurator implements DServerConfigurator {

    private final Set<MCDSystem> mInstances = new HashSet<>();

    @Override
    public synchronized MCDSystem createMCDSystemInstance() {
        MCDSystem system = new StandInSystem(new StandInDatabase(StandInVehicle.get())).view();
        mInstances.add(system);
        return system;
    }

    @Override
    public synchronized void removeMCDSystemInstance(MCDSystem pSystem) {
        mInstances.remove(pSystem);
    }

    /**
     * Takes the ODX files of the source folder as they are: the dist folder beside it ("dist"
     * next to "src") gets a copy of each. A source folder without files is refused.
     */
    @Override
    public void verifyODXDataAndCreateDistFolder(String pProjectName, String pOdxSourcePath) {
        File source = new File(pOdxSourcePath);
        File[] files = source.listFiles(File::isFile);
        if (files == null || files.length == 0) {
            throw new IllegalArgumentException("no ODX data for project " + pProjectName + " in " + source);
        }
        File dist = new File(source.getParentFile(), "dist");
        try {
            Files.createDirectories(dist.toPath());
            for (File file : files) {
                Files.copy(file.toPath(), new File(dist, file.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
        } catch (IOException e) {
            throw new IllegalStateException("could not create " + dist, e);
        }
    }
}
