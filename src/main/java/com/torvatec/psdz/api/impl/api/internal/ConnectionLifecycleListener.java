/*
 * Callback contract with two hooks, one for open and one for close.
 */
package com.torvatec.psdz.api.impl.api.internal;

public interface ConnectionLifecycleListener
{

    public void onClose();

    public void onOpen();
}
