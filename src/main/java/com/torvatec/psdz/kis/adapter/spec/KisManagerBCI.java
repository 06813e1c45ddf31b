/*
 * Declares start, stop and version queries for the KIS runtime, backed by one shared KisManagerBF.
 * Its public methods run with the KIS class loader in context, but their failures are not
 * translated.
 */
package com.torvatec.psdz.kis.adapter.spec;

import com.torvatec.psdz.api.data.KISVersion;
import com.torvatec.psdz.api.exceptions.PSdZStateException;
import com.torvatec.psdz.common.base.Version;
import com.torvatec.psdz.common.registry.ServiceConfiguration;
import com.torvatec.psdz.common.registry.annotation.RegistryTypeInternal;
import com.torvatec.psdz.kis.adapter.data.KisALFile;
import com.torvatec.psdz.kis.adapter.facade.KisManagerBF;

import java.io.File;

@RegistryTypeInternal(scope = ServiceConfiguration.ServiceScope.SINGLETON, implementor = KisManagerBF.class)
public interface KisManagerBCI {
    void buildAndRegisterKisClassloader(KisALFile pKisArchiveFile);

    Version getKisAlVersion();

    KISVersion getVersion();

    /**
     * When a KIS call fails, KisFacadeAspect calls this and then getKisAlVersion to choose an
     * error code. A false result yields NO_KIS_AVAILABLE.
     */
    boolean isAvailable();

    void shutdown();

    void start(File workingDirectory, boolean flag) throws PSdZStateException;

    void stop();
}
