/*
 * Adapts a LinkPoolBCI to the LinkPoolBA interface by passing each call and its arguments to the
 * pool and returning the pool's result, so opening, closing and system-function lookups all act on
 * the single pool given at construction. Most methods first reject a null argument through
 * Precondition.notNull, which fails before the pool is touched.
 */
package com.torvatec.psdz.programmer.behavior.impl;

import asam.d.MCDException;

import com.torvatec.psdz.api.data.ecu.ECUIdentifier;
import com.torvatec.psdz.common.base.Precondition;
import com.torvatec.psdz.programmer.behavior.LinkPoolBA;
import com.torvatec.psdz.vehicle.base.topology.SystemFunction;
import com.torvatec.psdz.vehicle.connection.bci.LinkPoolBCI;
import com.torvatec.psdz.vehicle.connection.wrapper.Link;
import com.torvatec.psdz.vehicle.connection.wrapper.SystemFunctionLink;

public class LinkPoolBAImpl implements LinkPoolBA {

    private final LinkPoolBCI mLinkPool;

    public LinkPoolBAImpl(LinkPoolBCI pLinkPool) {
        mLinkPool = pLinkPool;
    }

    @Override
    public void closeECUConnection(Link pLogicalLink) {
        // The link goes to the pool as given, without the null check that closeSilently applies.
        mLinkPool.close(pLogicalLink);
    }

    @Override
    public Link openECUConnection(ECUIdentifier pECUIdentifier, boolean pDoVariantIdentification) {
        Precondition.notNull(pECUIdentifier, "pECUIdentifier");
        // The variant-identification flag is passed to the pool unchanged; this adapter does not
        // act on it itself.
        return mLinkPool.openLink(pECUIdentifier, pDoVariantIdentification);
    }

    @Override
    public Link openMultipleEcuConnection() throws MCDException {
        // Takes no argument to check; an MCDException raised by the pool propagates to the caller
        // unchanged.
        return mLinkPool.openMultipleEcuLink();
    }

    @Override
    public SystemFunctionLink openSystemFunction(SystemFunction pSystemFunction) {
        Precondition.notNull(pSystemFunction, "pSystemFunction");
        return mLinkPool.openLink(pSystemFunction);
    }

    @Override
    public boolean doesSystemFunctionExist(SystemFunction pSystemFunction) {
        Precondition.notNull(pSystemFunction, "pSystemFunction");
        return mLinkPool.doesSystemFunctionExist(pSystemFunction);
    }

    @Override
    public void closeSilently(Link pLogicalLink) {
        Precondition.notNull(pLogicalLink, "pLogicalLink");
        mLinkPool.closeSilently(pLogicalLink);
    }

    @Override
    public void closeAllLinks() {
        // Closes the links through the pool itself, so this adapter keeps no list of opened links
        // of its own.
        mLinkPool.closeAllLinks();
    }

}
