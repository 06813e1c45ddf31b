/*
 * Keeps a KISClassLoader for the KIS jar in one field and attaches it to calling threads through
 * ExtLibClassLoader. buildAndRegisterKisClassloader creates the loader on first use.
 * insertKisClassLoaderIntoThreadClassLoader re-attaches it on other threads, and reset closes and
 * drops it so the next build starts afresh.
 */
package com.torvatec.psdz.kis.adapter.behaviour.impl;

import com.torvatec.psdz.common.base.LoggerFactory;
import com.torvatec.psdz.common.base.classloading.ExtLibClassLoader;
import com.torvatec.psdz.kis.adapter.behaviour.AdjustClassloaderBA;
import com.torvatec.psdz.kis.adapter.classloader.KISClassLoader;
import com.torvatec.psdz.kis.adapter.data.KisALFile;

import org.apache.log4j.Logger;

public class AdjustClassloaderBAImpl implements AdjustClassloaderBA {

    private static final Logger sLogger = LoggerFactory.create();

    /**
     * volatile, so a loader set or cleared on one thread is seen by threads that later check or
     * attach it.
     */
    private volatile KISClassLoader mKisClassLoader;

    @Override
    public void buildAndRegisterKisClassloader(KisALFile pKisALFile) {

	// When a loader already exists, the given file is ignored even if it names another jar; call
	// reset first to switch jars.
	if (mKisClassLoader != null) {
	    // we create only one
	    sLogger.trace("kis class loader already created");
	} else {
	    // create new kis classloader for the given jar file
	    mKisClassLoader = new KISClassLoader(pKisALFile.toUrl());
	    sLogger.trace("class loader for kis.jar created, for file: " + pKisALFile);
	}

	// add kis classloader to the current thread
	ExtLibClassLoader.extendClassLoadingOfCurrentThread(mKisClassLoader);

    }

    @Override
    public void insertKisClassLoaderIntoThreadClassLoader() {
	// Without a prior build, or after reset, nothing is attached and the thread's class loading
	// stays as it was.
	if (mKisClassLoader == null) {
	    return;
	}

	ExtLibClassLoader.extendClassLoadingOfCurrentThread(mKisClassLoader);
    }

    @Override
    public void reset() {
	if (mKisClassLoader != null) {
	    // Any Throwable from close is only logged, so the field is still cleared below.
	    try {
		mKisClassLoader.close();
	    } catch (Throwable t) {
		sLogger.warn("problem on closing kis class loader " + mKisClassLoader, t);
	    }
	}

	mKisClassLoader = null;
    }

    @Override
    public boolean hasKisClassloader() {
	return mKisClassLoader != null;
    }

}
