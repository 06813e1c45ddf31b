package com.torvatec.psdz.kis.adapter.behaviour;

import com.torvatec.psdz.common.registry.ServiceConfiguration;
import com.torvatec.psdz.common.registry.annotation.RegistryTypeInternal;
import com.torvatec.psdz.kis.adapter.behaviour.impl.AdjustClassloaderBAImpl;
import com.torvatec.psdz.kis.adapter.data.KisALFile;

/**
 * Interface to the behaviour implementation that takes care of the kis
 * classes.
 *
 */

@RegistryTypeInternal(implementor = AdjustClassloaderBAImpl.class, scope = ServiceConfiguration.ServiceScope.SINGLETON)
public interface AdjustClassloaderBA {

    /* Build classloader for the kis jar and register to current thread */
    void buildAndRegisterKisClassloader(KisALFile pKisAlFile);

    /*
     * Inserts the kis classloader into current thread (if there is one
     * available). Do this before invoking any kis code.
     */
    void insertKisClassLoaderIntoThreadClassLoader();

    /**
     * Drops the KIS class loader, so a later build creates a new one.
     */
    void reset();

    /**
     * True between a successful build and the next reset.
     */
    boolean hasKisClassloader();
}
