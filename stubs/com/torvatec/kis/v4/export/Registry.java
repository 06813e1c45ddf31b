/* Stand-in for the outside KIS rule library (com.torvatec.kis.v4.export), which cannot be had: only the members the KIS adapter uses. */
package com.torvatec.kis.v4.export;

/**
 * Hands out the library's services; {@link #destroy()} drops them, and with them the loaded
 * knowledge bases.
 */
public final class Registry {

    private static Registry sInstance;

    private Auswertelogik mAuswertelogik;

    private Registry() {
    }

    public static synchronized Registry getInstance() {
        if (sInstance == null) {
            sInstance = new Registry();
        }
        return sInstance;
    }

    public static synchronized void destroy() {
        sInstance = null;
    }

    /**
     * @throws IllegalStateException for a type the library does not offer
     */
    public synchronized Object get(Class<?> pType) {
        if (pType != Auswertelogik.class) {
            throw new IllegalStateException("no service of type " + pType.getName());
        }
        if (mAuswertelogik == null) {
            mAuswertelogik = new WissensbasisAuswertelogik();
        }
        return mAuswertelogik;
    }
}
