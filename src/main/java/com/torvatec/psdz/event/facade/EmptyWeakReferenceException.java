/*
 * Signals that a weakly held listener was collected, so the handler drops its entry.
 */
package com.torvatec.psdz.event.facade;

/**
 * The class EmptyWeakReference Exception.
 **/
class EmptyWeakReferenceException extends RuntimeException {
    public EmptyWeakReferenceException(String pMessage) {
        super(pMessage);
    }
}
