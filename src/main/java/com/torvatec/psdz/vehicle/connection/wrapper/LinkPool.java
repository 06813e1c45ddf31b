/*
 * Keeps one holder per logical-link short name, and each holder has the opened link and a use
 * count. The open methods resolve the access link from the session's Routing and the name from the
 * link-name lookup. They then reuse or create the holder and either open a new link through the
 * configured D-project or reopen the held one, adding one use each time. Each close removes one
 * use; at zero, or when forced, the link is closed through the D-project and the holder is
 * cleared. The map lock guards only map access, while each holder's own monitor guards its link
 * and count. Tester-present control closes its disable links before opening its enable links.
 */
package com.torvatec.psdz.vehicle.connection.wrapper;

import asam.d.MCDException;
import asam.d.MCDLogicalLink;

import com.torvatec.psdz.api.data.ecu.BusName;
import com.torvatec.psdz.api.data.ecu.ECUIdentifier;
import com.torvatec.psdz.api.exceptions.PSdZCommunicationException;
import com.torvatec.psdz.api.exceptions.PSdZRuntimeException;
import com.torvatec.psdz.api.exceptions.context.ContextCategory;
import com.torvatec.psdz.api.exceptions.context.ExecutionContext;
import com.torvatec.psdz.api.impl.api.internal.ConnectionInternal;
import com.torvatec.psdz.api.impl.topology.AccessLink;
import com.torvatec.psdz.common.base.LoggerFactory;
import com.torvatec.psdz.common.base.Precondition;
import com.torvatec.psdz.common.base.codes.PSdZErrorCodes;
import com.torvatec.psdz.common.registry.Registry;
import com.torvatec.psdz.vehicle.base.topology.NodeId;
import com.torvatec.psdz.vehicle.base.topology.Routing;
import com.torvatec.psdz.vehicle.base.topology.SystemFunction;
import com.torvatec.psdz.vehicle.connection.bci.DServerInternalBCI;
import com.torvatec.psdz.vehicle.connection.bci.LinkPoolInternalBCI;
import com.torvatec.psdz.vehicle.connection.data.testerpresent.TPControl;
import com.torvatec.psdz.vehicle.connection.data.testerpresent.TPLink;
import com.torvatec.psdz.vehicle.connection.util.LinkHelper;
import com.torvatec.psdz.vehicle.connection.util.MCDErrorHandling;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.concurrent.NotThreadSafe;
import javax.annotation.concurrent.ThreadSafe;

import org.apache.log4j.Logger;

/**
 * Link Pool for all opened and wrapped asam.d.MCDLogicalLink - instances. This
 * pool is accessed thread safe and keeps a use count per logical link.
 * 
 */
@ThreadSafe
public class LinkPool implements LinkPoolInternalBCI {

    private static final Logger sLogger = LoggerFactory.create();

    /**
     * Holder for Wrapped MCDLogicalLink instances used internally so the access is
     * the managed one.
     * 
     */
    @NotThreadSafe
    private static class LinkHolder {
        /**
         * Null while the holder has no open link; holders stay in the pool after closing and are
         * reused by the next open of the same name.
         */
        private Link mLink;
        /**
         * One per successful open not yet matched by a close; reset to 0 whenever the link is
         * released.
         */
        private int mUseCount = 0;

        private void attach() {
            mUseCount++;
            sLogger.debug("attaching to logical link " + getLinkName() + " use count = "
                    + mUseCount );
        }

        private void detach() {
            mUseCount--;
            sLogger.debug("detaching from logical link " + getLinkName() + " use count = "
                    + mUseCount );
        }

        private String getLinkName() {
            try {
                // Used only for log text, so an MCD failure is reported as "unknown" rather than
                // thrown.
                return mLink.getMCDLogicalLink().getDbObject().getShortName();
            } catch (MCDException e) {
                return "unknown";
            }
        }

        private boolean inUse() {
            return mUseCount > 0;
        }

    }

    private final ConnectionInternal mConnection;

    private final DServerInternalBCI mDServer;

    private final LinkNameLookupInternalBCI mLinkNameLookup;

    /**
     * Keyed by logical-link short name. Entries are only ever added, so a closed link leaves a
     * holder with a null link behind.
     */
    private final Map<String, LinkHolder> mLinks = new HashMap<>();

    /**
     * Cache of host ECUs per system-function link name, guarded by the pool's own monitor through
     * the synchronized getter.
     */
    private final Map<String, ECUIdentifier> mSystemFunctionLinkToHostECUIDs = new HashMap<>();

    LinkPool(ConnectionInternal pConnection, DServerInternalBCI pDServerConnection,
            LinkNameLookupInternalBCI pLinkNameLookup) {
        mConnection = pConnection;
        mDServer = pDServerConnection;
        mLinkNameLookup = pLinkNameLookup;
    }

    @Override
    public void close(Link pLogicalLink) throws PSdZCommunicationException {
        if ( pLogicalLink == null ) {
            return;
        }
        sLogger.trace( "closeECUConnection started" );
        LinkHolder linkHolder = null;
        // The map lock is released before the holder lock is taken, so a close never holds both
        // locks at once.
        synchronized (mLinks) {
            linkHolder = mLinks.get( pLogicalLink.getShortName() );
        }
        if ( linkHolder != null && linkHolder.mLink != null ) {
            synchronized (linkHolder) {
                detachAndRemoveIfNecessary( pLogicalLink, linkHolder, false );
            }
        } else {
            sLogger.warn( "link " + pLogicalLink.getShortName()
                    + " was not opened as ecu connection" );
        }
        sLogger.trace( "closeECUConnection finished" );
    }

    @Override
    public void closeSilently(Link pToClose) {
        try {
            close( pToClose );
        } catch (PSdZRuntimeException e) {
            sLogger.warn( "closing logical link failed with exception: " + e.getMessage() );
        }
    }

    /**
     * Takes one use off the holder. When no use remains, or when forced, a link whose MCD state is
     * 772 is closed and removed from the D-project. The holder is cleared either way, and its
     * count is reset to 0 even if other users were still attached. Callers hold the holder's
     * monitor.
     */
    private void detachAndRemoveIfNecessary(@Nonnull Link pLogicalLink,
            @Nonnull LinkHolder linkHolder, boolean pForceClose) throws PSdZCommunicationException {
        Precondition.notNull( pLogicalLink, "pLogicalLink" );
        Precondition.notNull( linkHolder, "linkHolder" );
        try {
            linkHolder.detach();
            if ( !linkHolder.inUse() || pForceClose ) {
                MCDLogicalLink mcdLogicalLink = pLogicalLink.getMCDLogicalLink();
                if ( mcdLogicalLink.getState() == 772 ) {
                    mDServer.getConfiguredDProject().closeAndRemove( mcdLogicalLink );
                }
                linkHolder.mLink = null;
                linkHolder.mUseCount = 0;
            }
        } catch (MCDException mcdException) {
            String mcdError = MCDErrorHandling.getMCDErrorMessage( mcdException.getError() );
            sLogger.warn("closeECUConnection failed for link " + pLogicalLink.getShortName()
                    + " with MCDError " + mcdError );
            // Defaults for the error context in case the link cannot give its address or base
            // variant; the original MCD error is kept as the cause.
            int diagAddress = -1;
            String basevariant = "";
            try {
                diagAddress = pLogicalLink.getDiagnosticAddress();
                basevariant = pLogicalLink.getBaseVariant();
            } catch (Exception e) {
                // do nothing
            }
            throw new PSdZCommunicationException(PSdZErrorCodes.CLOSE_ECUCONNECTION_FAILED_FOR_LINK__WITH_MCDERROR__,
                    new ExecutionContext( ContextCategory.VEHICLE, diagAddress, basevariant ),
                    mcdException, pLogicalLink.getShortName(), mcdError );
        }
    }

    @Override
    public boolean doesLinkWithPrefixExist(String pPrefix) {
        // The D-project is asked with the vehicle info of the connection's target selector, so the
        // answer depends on the selected vehicle.
        final String vehicleInfo = mConnection.getTargetSelector().getVehicleInfo();
        return mDServer.getConfiguredDProject().isLinkWithPrefixAvailable( pPrefix, vehicleInfo );
    }

    @Override
    public boolean doesSystemFunctionExist(SystemFunction pSystemFunction) {
        // The enum constant name serves as the link-name prefix.
        return doesLinkWithPrefixExist( pSystemFunction.name() );
    }

    private AccessLink getAccessLink(ECUIdentifier pFor) {
        Routing routing = getRouting();
        // The access link depends only on the ECU's diagnostic address in the session routing.
        return routing.getAccessLink( pFor.getDiagAddress() );
    }

    /**
     * @return a connection suitable for addressing for example Gateway
     */
    private AccessLink getAccessLinkToMasterGateway() {
        return mConnection.getAccessLinkToMasterGateway();
    }

    @Override
    public ECUIdentifier getSystemFunctionECUId(SystemFunction pSystemFunction) {
        // The result keeps the host ECU's diagnostic address but uses the system function's name
        // as its base variant.
        ECUIdentifier hostECU = getSystemFunctionHostECUId( pSystemFunction );
        return new ECUIdentifier( hostECU.getDiagAddress(), pSystemFunction.name() );
    }

    /**
     * Looks up the host ECU of the system function; results are cached per
     * logical link name.
     */
    @Override
    public synchronized ECUIdentifier getSystemFunctionHostECUId(SystemFunction pSystemFunction) {
        // The link name is built against the master gateway's bus, so the cache key does not
        // depend on where the host ECU is routed.
        String logicalLinkName = mLinkNameLookup
                .lookupLinkName( pSystemFunction, getAccessLinkToMasterGateway().getBusName() )
                .getShortName();
        ECUIdentifier result = mSystemFunctionLinkToHostECUIDs.get( logicalLinkName );
        // A null answer is stored but reads as a miss, so the D-project is asked again on the next
        // call.
        if ( result == null ) {
            result = mDServer.getConfiguredDProject().getSystemFunctionHostEcu( logicalLinkName );
            mSystemFunctionLinkToHostECUIDs.put( logicalLinkName, result );
        }
        return result;
    }

    @Override
    public boolean isBN2000(ECUIdentifier pToCheck) {
        // The link is opened without variant identification just to read its BN2000 flag. A
        // communication failure counts as not BN2000, and the finally block closes the link so the
        // use count stays balanced.
        Link link = null;
        try {
            link = openLink( pToCheck, false );
            return link.isBN2000();
        } catch (PSdZCommunicationException ex) {
            return false;
        } finally {
            this.close( link );
        }
    }

    @Override
    public LinkName lookupLinkName(BusName pFor) {
        return mLinkNameLookup.lookupLinkName( pFor );
    }

    @Override
    public NodeLinkName lookupLinkName(ECUIdentifier pFor) {
        return mLinkNameLookup.lookupLinkName( pFor, getAccessLink( pFor ).getBusName() );
    }

    @Override
    public NodeLinkName lookupLinkName(NodeId pFor) {
        return mLinkNameLookup.lookupLinkName( pFor, getAccessLink( pFor.getECUId() ).getBusName() );
    }

    @Override
    public Link openLink(ECUIdentifier pTarget, boolean pDoIdentifyAndSelectVariant) {
        // Each successful open adds one use, so each returned link must be given back through
        // close or closeSilently.
        AccessLink accessLink = getAccessLink( pTarget );
        LinkName linkName = mLinkNameLookup.lookupLinkName( pTarget, accessLink.getBusName() );
        return openLink( linkName, pDoIdentifyAndSelectVariant, accessLink );
    }

    private Link openLink(LinkName pLinkName, boolean pDoIdentifyAndSelectVariant,
            AccessLink pThrough) {
        LinkHolder linkHolder = getMatchingLinkHolder( pLinkName );
        synchronized( linkHolder ) {
            // A cleared or new holder gets a fresh link from the D-project, identified and
            // variant-selected only when asked.
            if ( linkHolder.mLink == null ) {
                sLogger.trace( "openLink started for " + pLinkName );
                linkHolder.mLink = mDServer.getConfiguredDProject().openLink( pLinkName.getShortName(),
                        pThrough, pDoIdentifyAndSelectVariant );
                sLogger.trace( "openLink finished for " + pLinkName );
            } else {
                try {
                    // An existing link is reopened through the current access link.
                    linkHolder.mLink.open( pThrough );
                } catch (MCDException ignored) {
                    sLogger.debug( "Exception on opening link, probably we have illegal concurrent "
                            + "access, trying to create a new link "
                            + "and work with that one." );
                    // If reopening fails, the held link is replaced by a newly opened one. A
                    // failure of its second open is only logged, so the caller may get a link that
                    // is not open.
                    linkHolder.mLink = mDServer.getConfiguredDProject().openLink( pLinkName.getShortName(),
                            pThrough, pDoIdentifyAndSelectVariant );
                    try {
                        linkHolder.mLink.open( pThrough );
                    } catch (MCDException ignored2) {
                        sLogger.warn( "Exception on opening link, ignoring"
                                            + " it, but following processing may fail", ignored2 );
                    }
                }
            }
            // A use is counted only when opening has not thrown.
            linkHolder.attach();
        }
        return linkHolder.mLink;
    }

    /**
     * Creates the holder on the first request for a name, so concurrent first opens of one name
     * share a single holder.
     */
    private LinkHolder getMatchingLinkHolder(LinkName pLinkName) {
        LinkHolder linkHolder;
        synchronized (mLinks) {
            linkHolder = mLinks.get( pLinkName.getShortName() );
            if ( linkHolder == null ) {
                linkHolder = new LinkHolder();
                mLinks.put( pLinkName.getShortName(), linkHolder );
            }
        }
        return linkHolder;
    }

    @Override
    public Link openLink(NodeId pTarget, boolean pDoIdentifyAndSelectVariant) {
        // Same as the ECU variant, but the name can carry the node's name extension.
        AccessLink accessLink = getAccessLink( pTarget.getECUId() );
        LinkName linkName = mLinkNameLookup.lookupLinkName( pTarget, accessLink.getBusName() );
        return openLink( linkName, pDoIdentifyAndSelectVariant, accessLink );
    }

    @Override
    public SystemFunctionLink openLink(SystemFunction pToOpen) {
        // The access link follows the host ECU's diagnostic address, while the name is the system
        // function's. The returned wrapper pairs the pooled link with the system-function ECU id.
        ECUIdentifier pTarget = getSystemFunctionECUId( pToOpen );
        Routing routing = getRouting();
        AccessLink accessLink = routing.getAccessLink( pTarget.getDiagAddress() );
        LinkName linkName = mLinkNameLookup.lookupLinkName( pToOpen, accessLink.getBusName() );
        return new SystemFunctionLink( openLink( linkName, false, accessLink ), pTarget );
    }

    private Routing getRouting() {
        Routing routing = Registry.getInstance().get( Routing.class,
                mConnection.getConnectionSessionData() );
        return routing;
    }

    @Override
    public Link openMultipleEcuLink() throws MCDException {
        // Opens the pooled link under the fixed multiple-ECU job name.
        return openMultipleEcuLinkByName( LinkName.MULTIPLE_ECU_JOB );
    }

    @Override
    public Link openMultipleEcuLinkByName(LinkName pLinkName) throws MCDException {
        LinkHolder linkHolder = getMatchingLinkHolder( pLinkName );
        synchronized (linkHolder) {
            if ( linkHolder.mLink == null ) {
                sLogger.trace( "openLink started for " + pLinkName );
                // Multi-ECU links are always routed through the master gateway. Unlike single-ECU
                // opens, a failed reopen throws MCDException to the caller and no use is counted.
                linkHolder.mLink = mDServer.getConfiguredDProject().openLinkToMultipleECUs(
                        pLinkName.getShortName(), mConnection.getAccessLinkToMasterGateway() );
                sLogger.trace( "openLink finished for " + pLinkName );
            } else {
                linkHolder.mLink.open( mConnection.getAccessLinkToMasterGateway() );
            }
            linkHolder.attach();
        }
        return linkHolder.mLink;
    }

    @Override
    public Link openLink(BusName pBusName) {
        LinkName linkName = lookupLinkName( pBusName );
        // Bus links are opened through the master gateway without variant identification.
        return openLink( linkName, false, getAccessLinkToMasterGateway() );
    }

    @Override
    public void closeAllLinks() throws PSdZCommunicationException {
        sLogger.trace( "closeAllLinks started" );
        PSdZCommunicationException firstFailure = null;
        try {
            synchronized( mLinks ) {
                for (Map.Entry<String, LinkHolder> linkToBeClosed : mLinks.entrySet()) {
                    String currentLogicalLink = linkToBeClosed.getKey();
                    LinkHolder currentLinkHolder = linkToBeClosed.getValue();
                    if ( currentLinkHolder != null && currentLinkHolder.mLink != null ) {
                        synchronized( currentLinkHolder ) {
                            sLogger.info( "link " + currentLinkHolder.mLink.getShortName()
                                    + " will be closed" );
                            try {
                                detachAndRemoveIfNecessary( currentLinkHolder.mLink, currentLinkHolder,
                                        true );
                            } catch (PSdZCommunicationException closeFailure) {
                                // Later failures are dropped, so every link is still tried; only
                                // the first one is rethrown after the loop and the finally block.
                                if ( firstFailure == null ) {
                                    firstFailure = closeFailure;
                                }
                            }
                        }
                    } else {
                        sLogger.info( "link " + currentLogicalLink
                                + " will be skipped for closing, don't know that link" );
                    }
                }
            }
        } catch (Exception exception) {
            sLogger.warn( "Something went wrong: " + exception.getMessage() + " by closing "
                    + "the links" );
        } finally {
            sLogger.trace( "closeAllLinks finished" );
        }
        if ( firstFailure != null ) {
            throw firstFailure;
        }
    }

    private static void logSkippedOpenTpHandling(@Nonnull TPLink tpLink) {
        sLogger.debug( "TP handling: skipped opening for " + tpLink.getLogicalLinkName() + " on "
                + tpLink.getBusName() + " cause it was already open" );
    }

    private static void logOpenTpHandling(@Nonnull TPLink tpLink,
            @Nonnull String pCommunicationParameters) {
        String toBeLoggedAsCommunicationParameters
                = pCommunicationParameters == null ? "<no available>" : pCommunicationParameters;
        sLogger.debug("TP handling: opened " + tpLink.getLogicalLinkName()
                + " on " + tpLink.getBusName() + " with COM-Params "
                + toBeLoggedAsCommunicationParameters );
    }

    private static void logSkippedCloseTpHandling(@Nonnull TPLink tpLink) {
        sLogger.debug("TP handling: skipped closing for "
                + tpLink.getLogicalLinkName() + " on " + tpLink.getBusName()
                + " don't know that link" );
        sLogger.warn("The link was closed by someone else. "
                + "The counter of logical link " + tpLink.getLogicalLinkName()
                + " will not be updated!" );
    }

    private static void logCloseTpHandling(@Nonnull TPLink tpLink) {
        sLogger.debug("TP handling: closed " + tpLink.getLogicalLinkName()
                + " on " + tpLink.getBusName() );
    }

    @Override
    public void setAndEvaluateTPControl(@Nonnull TPControl pTPControl,
            boolean pShouldTpHandlingBeInitiated) {
        Precondition.notNull( pTPControl, "pTPControl" );
        if ( pTPControl.equals( TPControl.TPCONTROL_NOT_AVAILABLE ) ) {
            sLogger.warn("TP_CONTROL is not available and it will be ignored");
            return;
        }
        if ( pShouldTpHandlingBeInitiated ) {
            if ( pTPControl.isStopOfAllLinksNeeded() ) {
                this.closeAllLinks();
            } else {
                this.closeLinksFromTpControl( pTPControl );
                this.openLinksFromTpControl( pTPControl );
            }
        }
    }

    private void openLinksFromTpControl(@Nonnull TPControl pTPControl) {
        // Each enable link is opened and counted as one more use, with its access link found from
        // the diagnostic address in its name. Failures are logged per link and the loop goes on.
        for (TPLink currentTpLink : pTPControl.getEnableLinks()) {
            try {
                Routing currentRouting = getRouting();
                AccessLink currentAccessLink = currentRouting
                        .getAccessLink( LinkHelper
                                .getDiagAddressFromLinkAsString( currentTpLink.getLogicalLinkName() ) );
                Link openedLink = openLink( new LinkName( currentTpLink.getLogicalLinkName() ), false, currentAccessLink );
                // State 772 is logged as opened and any other state as skipped; the link stays in
                // the pool either way.
                if ( openedLink.getMCDLogicalLink().getState() == 772 ) {
                    logOpenTpHandling( currentTpLink,
                            pTPControl.getCommunicationParameters() );
                } else {
                    logSkippedOpenTpHandling(currentTpLink);
                }
            } catch (Exception exceptionWihtTpLink) {
                sLogger.warn("Something went wrong: " + exceptionWihtTpLink.getMessage() + " by enable the links: "
                        + pTPControl.getEnableLinksAsString() );
            }
        }
    }

    private void closeLinksFromTpControl(@Nonnull TPControl pTPControl) throws PSdZCommunicationException {
        // Disable links are found by their logical-link name as the pool key, and each gets one
        // non-forced detach. The link closes only when this takes its last use. Failures are
        // logged and do not stop the loop.
        for (TPLink currentTpLink : pTPControl.getDisableLinks()) {
            try {
                LinkHolder linkHolder = null;
                synchronized (mLinks) {
                    linkHolder = mLinks.get( currentTpLink.getLogicalLinkName() );
                }
                if ( linkHolder != null && linkHolder.mLink != null ) {
                    // As in close(Link), this detaches under the holder lock.
                    synchronized (linkHolder) {
                        detachAndRemoveIfNecessary( linkHolder.mLink, linkHolder, false );
                    }
                    LinkPool.logCloseTpHandling( currentTpLink );
                } else {
                    // An unknown or already cleared link is skipped, and its use count is not
                    // touched.
                    LinkPool.logSkippedCloseTpHandling(currentTpLink);
                }
            } catch (Exception exceptionWihtTpLink) {
                sLogger.warn("Something went wrong: " + exceptionWihtTpLink.getMessage() + " by disable the links: "
                        + pTPControl.getDisableLinksAsString() );
            }
        }
    }

}
