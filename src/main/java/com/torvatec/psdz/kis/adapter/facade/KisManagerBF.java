package com.torvatec.psdz.kis.adapter.facade;

import com.torvatec.kis.v4.export.ErgebnisAbfrageInstallationsinformation;
import com.torvatec.psdz.api.data.KISVersion;
import com.torvatec.psdz.api.exceptions.PSdZStateException;
import com.torvatec.psdz.common.base.LoggerFactory;
import com.torvatec.psdz.common.base.Version;
import com.torvatec.psdz.common.registry.Registry;
import com.torvatec.psdz.kis.adapter.behaviour.AdjustClassloaderBA;
import com.torvatec.psdz.kis.adapter.data.KisALFile;
import com.torvatec.psdz.kis.adapter.esi.KisAuswertelogikESI;
import com.torvatec.psdz.kis.adapter.management.KISUtil;
import com.torvatec.psdz.kis.adapter.spec.KisManagerBCI;

import java.io.File;

import org.apache.log4j.Logger;

/**
 * Facade for KIS management. Method executions are wrapped by KisFacadeAspect,
 * which runs them with the KIS classloader as thread context classloader.
 */
public class KisManagerBF implements KisManagerBCI {

    private static final Logger sLogger = LoggerFactory.create();

    private final AdjustClassloaderBA mAdjustClassloaderBA;

	public KisManagerBF(AdjustClassloaderBA pAdjustClassloaderBA) {
        this.mAdjustClassloaderBA = pAdjustClassloaderBA;
    }

    @Override
    public void buildAndRegisterKisClassloader(final KisALFile pKisALFile) {
        this.mAdjustClassloaderBA.buildAndRegisterKisClassloader(pKisALFile);
    }

    /**
     * Looked up on every call rather than cached, so whatever is registered at call time is used.
     */
    private static KisAuswertelogikESI getAuswertelogik() {
        return Registry.getInstance().get(KisAuswertelogikESI.class);
    }

    @Override
    public Version getKisAlVersion() {
        final ErgebnisAbfrageInstallationsinformation kisInstallInfo = getAuswertelogik().getInstallationsinformation();
        // Built from the AL main, sub and patch version numbers, in that order.
        return  new Version(kisInstallInfo.getALHauptVersion(), kisInstallInfo.getALUnterVersion(),
                    kisInstallInfo.getALPatchVersion());
    }

    /**
     * @return version of KIS
     */
    @Override
    public KISVersion getVersion(){        
    	return KISUtil.getVersion();
    }
    
    @Override
    public boolean isAvailable() {
        return KISUtil.isAvailable();
    }

    @Override
    public void shutdown() {
        sLogger.debug("kisTerminate started");
        // Unlike stop(), this stops KIS without checking for the classloader. A failure is only
        // logged, so shutdown always goes on to the reset below.
        try {
            KISUtil.stop();
        } catch (Exception ex) {
            sLogger.warn("kisTerminate failed: " + ex.getMessage(), ex);
        } finally {
            sLogger.debug("kisTerminate finished");
        }
        // Runs after the try block even when stopping KIS failed, so the classloader state is
        // reset on every shutdown.
        this.mAdjustClassloaderBA.reset();
    }

    /**
     * Starts KIS, if the KIS classloader exists; otherwise the call is ignored.
     *
     * @param pKisWissensbasisDirectory path to kis wissensbasis dir
     * @param checkForSuccess If checking if KIS started successfully is enabled
     * @throws PSdZStateException KIS could not be started
     */
    @Override
    public void start(File pKisWissensbasisDirectory, boolean checkForSuccess) throws PSdZStateException  {
    	if (!this.mAdjustClassloaderBA.hasKisClassloader()) { // only try to start the KIS, if the classloader exists
    		sLogger.debug(
                "KIS start called but call is ignored, since kis was not initialized.");
            return;
        }
        KISUtil.start(pKisWissensbasisDirectory, checkForSuccess);
    }

    @Override
    public void stop(){
    	if (!this.mAdjustClassloaderBA.hasKisClassloader()) { // only try to stop the KIS, if the classloader exists
            sLogger.debug(
                "KIS stop called but call is ignored, since kis was not initialized.");
            return;
        }
        // Unlike shutdown(), exceptions from stopping propagate here, and the classloader is left
        // in place rather than reset.
        KISUtil.stop();
    }
}
