/*
 * Wraps an evaluation engine fetched once from the shared Registry when an instance is built, and
 * gives subclasses guarded access to it. The constructor stores whatever the lookup yields, or
 * null when the lookup throws, and isAvailable reports which case holds. start and stop test for
 * null themselves and return null instead of calling the engine, while getAuswertelogik hands
 * subclasses the raw reference, which may be null.
 */
package com.torvatec.psdz.kis.adapter.esi.impl;

import com.torvatec.kis.v4.export.Auswertelogik;
import com.torvatec.kis.v4.export.ErgebnisStart;
import com.torvatec.kis.v4.export.ErgebnisStop;
import com.torvatec.kis.v4.export.Registry;
import com.torvatec.psdz.common.base.LoggerFactory;

import java.io.File;

import org.apache.log4j.Logger;

public abstract class KisAuswertelogik {
    private static Logger sLogger = LoggerFactory.create();

    /**
     * Final and assigned only in the constructor, so an instance's availability never changes
     * after construction.
     */
    private final Auswertelogik mAuswertelogik;

    protected KisAuswertelogik() {
        mAuswertelogik = instantiateAuswertelogik();

        if (mAuswertelogik == null) {
            sLogger.info("no kis available");
        }
    }

    /**
     * IllegalStateException is logged only at debug level and any other Throwable, errors
     * included, at warn; both paths fall through to the null return.
     */
    private static Auswertelogik instantiateAuswertelogik() {
        try {
            return (Auswertelogik) Registry.getInstance().get(Auswertelogik.class);
        } catch (IllegalStateException e) {
            sLogger.debug("cannot access kis: " + e.getMessage()
                    + ". This is only reasonable, if it happens during the first PDX import."
                    + " Otherwise the import directory might be broken.");
        } catch (Throwable t) {
            sLogger.warn("exception: " + t, t);
        }

        return null;
    }

    protected Auswertelogik getAuswertelogik() {
        return mAuswertelogik;
    }

    protected ErgebnisStart start(File pFile) {
        if (mAuswertelogik == null) {
            sLogger.info("no kis available");
            return null;
        }
        ErgebnisStart result = mAuswertelogik.start(pFile);
        return result;
    }

    protected ErgebnisStop stop() {
        if (mAuswertelogik == null) {
            sLogger.info("no kis available");
            return null;
        }
        ErgebnisStop result = mAuswertelogik.stop();
        return result;
    }

    protected boolean isAvailable() {
        return mAuswertelogik != null;
    }

}
