/*
 * Runs secure-programming diagnostic jobs against one ECU over a caller-supplied logical link,
 * with one public method per job name. Every method follows the same fixed sequence on a fresh
 * LegacyJobWrapper: prepare the named job, set the request parameters, execute, call
 * terminateOnError, and close the wrapper in a finally block whatever the outcome. An MCDException
 * from any of those steps is rethrown as the exception built by MCDErrorHandling from the
 * wrapper's context. The only shared state is the connection given at construction and the static
 * logger, and no wrapper outlives the call that created it.
 */
package com.torvatec.psdz.vehicle.connection.bf;

import asam.d.MCDException;

import com.torvatec.psdz.api.data.ecu.ECUIdentifier;
import com.torvatec.psdz.api.data.swt.SWTApplicationID;
import com.torvatec.psdz.api.data.tal.TACategories;
import com.torvatec.psdz.api.exceptions.context.ContextCategory;
import com.torvatec.psdz.api.impl.api.internal.ConnectionInternal;
import com.torvatec.psdz.common.base.LoggerFactory;
import com.torvatec.psdz.vehicle.connection.bci.FscJobsBCI;
import com.torvatec.psdz.vehicle.connection.util.MCDErrorHandling;
import com.torvatec.psdz.vehicle.connection.wrapper.LegacyJobWrapper;
import com.torvatec.psdz.vehicle.connection.wrapper.Link;

import javax.annotation.concurrent.Immutable;

import org.apache.log4j.Logger;

/**
 * Sammlung von Methoden, welche Jobs implementieren um mit dem Secure
 * Programming SGBD zu kommunizieren. Einige dieser Methoden haben mehrere
 * Varianten, da sie für verschiedene Jobs bzw. ECUs funktionsgleich sind.
 */
@Immutable
public class FscJobsBF implements FscJobsBCI {

    /**
     * Shared by all instances. Each job method writes a start and a finish message, and the finish
     * message comes from its finally block, so it appears even when the job fails.
     */
    private static final Logger sLogger
            = LoggerFactory.create();

    private final ConnectionInternal mConnection;

    /**
     * Stores the connection as given, without a null check.
     */
    public FscJobsBF( ConnectionInternal pConnection ) {
        mConnection = pConnection;
    }


    /**
     * Stores a certificate for the application given by pSWID, sending its application number as
     * APN, its upgrade index as UI and pCert as SWTC. The wrapper is built before the try so that
     * the catch and finally blocks can reach it; if the constructor itself throws, there is
     * nothing to close.
     */
    @Override
    public void performSWTfullStoreCert( Link pMCDLogicalLink, ECUIdentifier pECUIdentifier,
                                         SWTApplicationID pSWID, byte[] pCert ) {
        sLogger.trace( "performSWTfullStoreCert started" );
        // Context category TAL is used here and by the other full-store, full-activate and
        // full-get jobs; the disable, light, short and VIN jobs use the constructor with
        // TACategories.FSC_DEPLOY instead.
        LegacyJobWrapper jobWrapper = new LegacyJobWrapper( mConnection, pECUIdentifier, ContextCategory.TAL );
        try {
            // prepare runs before any parameter is set, the same order every method here keeps,
            // and the parameters below are set on the job it names.
            jobWrapper.prepare( pMCDLogicalLink, "SWT_FULL_STORE_CERT" );
            // A null pSWID fails here with a NullPointerException, which is not an MCDException
            // and so propagates as is, though the finally block still closes the wrapper.
            jobWrapper.setJobRequestParameter( "APN", pSWID.getApplicationNumber() );
            jobWrapper.setJobRequestParameter( "UI", pSWID.getUpgradeIndex() );
            jobWrapper.setJobRequestParameter( "SWTC", pCert );
            jobWrapper.execute();
            // Called only after execute returns normally; an MCDException raised by it takes the
            // same catch path as one from prepare or execute.
            jobWrapper.terminateOnError();
        }
        catch ( MCDException e ) {
            // Converts the MCDException using the wrapper's context, so even a failure inside
            // prepare is reported through the wrapper built for this ECU.
            throw MCDErrorHandling.createPSdZMCDErrorException( e, jobWrapper.getContext() );
        }
        finally {
            // Runs on success, on the converted error and on any unchecked exception, so the
            // wrapper is closed exactly once per call.
            jobWrapper.close();
            sLogger.trace( "performSWTfullStoreCert finished" );
        }
    }


    /**
     * Same sequence as the certificate store, with job SWT_FULL_STORE_FSC and the FSC bytes sent
     * under F instead of SWTC.
     */
    @Override
    public void performSWTfullStoreFSC( Link pMCDLogicalLink, ECUIdentifier pECUIdentifier,
                                        SWTApplicationID pSWID, byte[] pFSC ) {
        sLogger.trace( "performSWTfullStoreFSC started" );
        LegacyJobWrapper jobWrapper = new LegacyJobWrapper( mConnection, pECUIdentifier, ContextCategory.TAL );
        try {
            jobWrapper.prepare( pMCDLogicalLink, "SWT_FULL_STORE_FSC" );
            jobWrapper.setJobRequestParameter( "APN", pSWID.getApplicationNumber() );
            jobWrapper.setJobRequestParameter( "UI", pSWID.getUpgradeIndex() );
            jobWrapper.setJobRequestParameter( "F", pFSC );
            jobWrapper.execute();
            jobWrapper.terminateOnError();
        }
        catch ( MCDException e ) {
            throw MCDErrorHandling.createPSdZMCDErrorException( e, jobWrapper.getContext() );
        }
        finally {
            jobWrapper.close();
            sLogger.trace( "performSWTfullStoreFSC finished" );
        }
    }


    /**
     * Activates the application for a vehicle: besides APN and UI it sends pVIN under VIN, passed
     * through as the caller gave it.
     */
    @Override
    public void performSWTfullActivate( Link pMCDLogicalLink, ECUIdentifier pECUIdentifier,
                                        SWTApplicationID pSWID, String pVIN ) {
        sLogger.trace( "performSWTfullActivate started" );
        LegacyJobWrapper jobWrapper = new LegacyJobWrapper( mConnection, pECUIdentifier, ContextCategory.TAL );
        try {
            jobWrapper.prepare( pMCDLogicalLink, "SWT_FULL_ACTIVATE" );
            jobWrapper.setJobRequestParameter( "APN", pSWID.getApplicationNumber() );
            jobWrapper.setJobRequestParameter( "UI", pSWID.getUpgradeIndex() );
            jobWrapper.setJobRequestParameter( "VIN", pVIN );
            jobWrapper.execute();
            jobWrapper.terminateOnError();
        }
        catch ( MCDException e ) {
            throw MCDErrorHandling.createPSdZMCDErrorException( e, jobWrapper.getContext() );
        }
        finally {
            jobWrapper.close();
            sLogger.trace( "performSWTfullActivate finished" );
        }
    }


    /**
     * Sends only APN and UI, with no payload, and builds its wrapper with the FSC_DEPLOY category
     * rather than TAL.
     */
    @Override
    public void performSWTlightDisableFSC( Link pMCDLogicalLink, ECUIdentifier pECUIdentifier,
                                           SWTApplicationID pSWID ) {
        sLogger.trace( "performSWTlightDisableFSC started" );
        // The third argument is null and TACategories.FSC_DEPLOY is given as the fourth, the
        // constructor variant used by every FSC_DEPLOY job in this class.
        LegacyJobWrapper jobWrapper = new LegacyJobWrapper( mConnection, pECUIdentifier, null,
                TACategories.FSC_DEPLOY );
        try {
            jobWrapper.prepare( pMCDLogicalLink, "SWT_LIGHT_DISABLE_FSC" );
            jobWrapper.setJobRequestParameter( "APN", pSWID.getApplicationNumber() );
            jobWrapper.setJobRequestParameter( "UI", pSWID.getUpgradeIndex() );
            jobWrapper.execute();
            jobWrapper.terminateOnError();
        }
        catch ( MCDException e ) {
            throw MCDErrorHandling.createPSdZMCDErrorException( e, jobWrapper.getContext() );
        }
        finally {
            jobWrapper.close();
            sLogger.trace( "performSWTlightDisableFSC finished" );
        }
    }


    /**
     * Light variant of the FSC store: it uses the same F parameter as the full variant, but the
     * job is SWT_LIGHT_STORE_FSC and the context is FSC_DEPLOY.
     */
    @Override
    public void performSWTlightStoreFSC( Link pMCDLogicalLink, ECUIdentifier pECUIdentifier,
                                         SWTApplicationID pSWID, byte[] pFSC ) {
        sLogger.trace( "performSWTlightStoreFSC started" );
        LegacyJobWrapper jobWrapper = new LegacyJobWrapper( mConnection, pECUIdentifier, null,
                TACategories.FSC_DEPLOY );
        try {
            jobWrapper.prepare( pMCDLogicalLink, "SWT_LIGHT_STORE_FSC" );
            jobWrapper.setJobRequestParameter( "APN", pSWID.getApplicationNumber() );
            jobWrapper.setJobRequestParameter( "UI", pSWID.getUpgradeIndex() );
            jobWrapper.setJobRequestParameter( "F", pFSC );
            jobWrapper.execute();
            jobWrapper.terminateOnError();
        }
        catch ( MCDException e ) {
            throw MCDErrorHandling.createPSdZMCDErrorException( e, jobWrapper.getContext() );
        }
        finally {
            jobWrapper.close();
            sLogger.trace( "performSWTlightStoreFSC finished" );
        }
    }


    /**
     * Light variant of activation; its parameters match the full variant, and only the job name
     * and wrapper category differ.
     */
    @Override
    public void performSWTlightActivate( Link pMCDLogicalLink, ECUIdentifier pECUIdentifier,
                                         SWTApplicationID pSWID, String pVIN ) {
        sLogger.trace( "performSWTlightActivate started" );
        LegacyJobWrapper jobWrapper = new LegacyJobWrapper( mConnection, pECUIdentifier, null,
                TACategories.FSC_DEPLOY );
        try {
            jobWrapper.prepare( pMCDLogicalLink, "SWT_LIGHT_ACTIVATE" );
            jobWrapper.setJobRequestParameter( "APN", pSWID.getApplicationNumber() );
            jobWrapper.setJobRequestParameter( "UI", pSWID.getUpgradeIndex() );
            jobWrapper.setJobRequestParameter( "VIN", pVIN );
            jobWrapper.execute();
            jobWrapper.terminateOnError();
        }
        catch ( MCDException e ) {
            throw MCDErrorHandling.createPSdZMCDErrorException( e, jobWrapper.getContext() );
        }
        finally {
            jobWrapper.close();
            sLogger.trace( "performSWTlightActivate finished" );
        }
    }


    /**
     * Unlike the other full jobs, this one uses the FSC_DEPLOY context, matching the light and
     * short disable jobs.
     */
    @Override
    public void performSWTfullDisableFSC( Link pMCDLogicalLink, ECUIdentifier pECUIdentifier,
                                          SWTApplicationID pSWID ) {
        sLogger.trace( "performSWTfullDisableFSC started" );
        LegacyJobWrapper jobWrapper = new LegacyJobWrapper( mConnection, pECUIdentifier, null,
                TACategories.FSC_DEPLOY );
        try {
            jobWrapper.prepare( pMCDLogicalLink, "SWT_FULL_DISABLE_FSC" );
            jobWrapper.setJobRequestParameter( "APN", pSWID.getApplicationNumber() );
            jobWrapper.setJobRequestParameter( "UI", pSWID.getUpgradeIndex() );
            jobWrapper.execute();
            jobWrapper.terminateOnError();
        }
        catch ( MCDException e ) {
            throw MCDErrorHandling.createPSdZMCDErrorException( e, jobWrapper.getContext() );
        }
        finally {
            jobWrapper.close();
            sLogger.trace( "performSWTfullDisableFSC finished" );
        }
    }


    /**
     * Short variant of the FSC store; apart from the job name SWT_SHORT_STORE_FSC, it sends the
     * same APN, UI and F parameters as the light variant.
     */
    @Override
    public void performSWTshortStoreFSC( Link pMCDLogicalLink, ECUIdentifier pECUIdentifier,
                                         SWTApplicationID pSWID, byte[] pFSC ) {
        sLogger.trace( "performSWTshortStoreFSC started" );
        LegacyJobWrapper jobWrapper = new LegacyJobWrapper( mConnection, pECUIdentifier, null,
                TACategories.FSC_DEPLOY );

        try {
            jobWrapper.prepare( pMCDLogicalLink, "SWT_SHORT_STORE_FSC" );
            jobWrapper.setJobRequestParameter( "APN", pSWID.getApplicationNumber() );
            jobWrapper.setJobRequestParameter( "UI", pSWID.getUpgradeIndex() );
            jobWrapper.setJobRequestParameter( "F", pFSC );
            jobWrapper.execute();
            jobWrapper.terminateOnError();
        }
        catch ( MCDException e ) {

            throw MCDErrorHandling.createPSdZMCDErrorException( e, jobWrapper.getContext() );
        }
        finally {
            jobWrapper.close();
            sLogger.trace( "performSWTshortStoreFSC finished" );
        }
    }


    /**
     * Short variant of activation, with the same parameters as the light one.
     */
    @Override
    public void performSWTshortActivate( Link pMCDLogicalLink, ECUIdentifier pECUIdentifier,
                                         SWTApplicationID pSWID, String pVIN ) {
        sLogger.trace( "performSWTshortActivate started" );
        LegacyJobWrapper jobWrapper = new LegacyJobWrapper( mConnection, pECUIdentifier, null,
                TACategories.FSC_DEPLOY );
        try {
            jobWrapper.prepare( pMCDLogicalLink, "SWT_SHORT_ACTIVATE" );
            jobWrapper.setJobRequestParameter( "APN", pSWID.getApplicationNumber() );
            jobWrapper.setJobRequestParameter( "UI", pSWID.getUpgradeIndex() );
            jobWrapper.setJobRequestParameter( "VIN", pVIN );
            jobWrapper.execute();
            jobWrapper.terminateOnError();
        }
        catch ( MCDException e ) {
            throw MCDErrorHandling.createPSdZMCDErrorException( e, jobWrapper.getContext() );
        }
        finally {
            jobWrapper.close();
            sLogger.trace( "performSWTshortActivate finished" );
        }
    }


    /**
     * Short variant of disabling, with APN and UI as its only parameters.
     */
    @Override
    public void performSWTshortDisableFSC( Link pMCDLogicalLink, ECUIdentifier pECUIdentifier,
                                           SWTApplicationID pSWID ) {
        sLogger.trace( "performSWTshortDisableFSC started" );
        LegacyJobWrapper jobWrapper = new LegacyJobWrapper( mConnection, pECUIdentifier, null,
                TACategories.FSC_DEPLOY );

        try {
            jobWrapper.prepare( pMCDLogicalLink, "SWT_SHORT_DISABLE_FSC" );
            jobWrapper.setJobRequestParameter( "APN", pSWID.getApplicationNumber() );
            jobWrapper.setJobRequestParameter( "UI", pSWID.getUpgradeIndex() );
            jobWrapper.execute();
            jobWrapper.terminateOnError();
        }
        catch ( MCDException e ) {
            throw MCDErrorHandling.createPSdZMCDErrorException( e, jobWrapper.getContext() );
        }
        finally {
            jobWrapper.close();
            sLogger.trace( "performSWTshortDisableFSC finished" );
        }
        sLogger.trace( "performSWTshortDisableFSC finished" );
    }


    /**
     * The only job here that returns data: after execute and terminateOnError succeed, it reads
     * the FSCC response parameter.
     */
    @Override
    public byte[] performSWTfullGetFSCSCert( Link pMCDLogicalLink, ECUIdentifier pECUIdentifier,
                                             SWTApplicationID pSWID ) {
        sLogger.trace( "performSWTfullGetFSCSCert started" );
        LegacyJobWrapper jobWrapper = new LegacyJobWrapper( mConnection, pECUIdentifier, ContextCategory.TAL );
        try {
            jobWrapper.prepare( pMCDLogicalLink, "SWT_FULL_GET_FSC_CERT" );
            jobWrapper.setJobRequestParameter( "APN", pSWID.getApplicationNumber() );
            jobWrapper.setJobRequestParameter( "UI", pSWID.getUpgradeIndex() );
            jobWrapper.execute();
            jobWrapper.terminateOnError();

            // The value is cast to byte[], so a response of another type throws
            // ClassCastException, which is not converted; null passes the cast and is returned as
            // null. The return value is computed before the finally block closes the wrapper.
            return (byte[]) jobWrapper.getResponseParameterValue( "FSCC" );
        }
        catch ( MCDException e ) {
            throw MCDErrorHandling.createPSdZMCDErrorException( e, jobWrapper.getContext() );
        }
        finally {
            jobWrapper.close();
            sLogger.trace( "performSWTfullGetFSCSCert finished" );
        }
    }


    /**
     * Writes a VIN alone, without APN or UI, under the FSC_DEPLOY context; its start and finish
     * messages are logged at info level, not trace.
     */
    @Override
    public void performWriteVin( Link pMcdLogicalLink, ECUIdentifier pECUIdentifier, String pVIN ) {
        sLogger.info( "performWriteVin started" );
        LegacyJobWrapper jobWrapper = new LegacyJobWrapper( mConnection, pECUIdentifier, null,
                TACategories.FSC_DEPLOY );
        try {
            jobWrapper.prepare( pMcdLogicalLink, "SWT_WRITE_VIN" );
            jobWrapper.setJobRequestParameter( "VIN", pVIN );
            jobWrapper.execute();
            jobWrapper.terminateOnError();
        }
        catch ( MCDException e ) {
            throw MCDErrorHandling.createPSdZMCDErrorException( e, jobWrapper.getContext() );
        }
        finally {
            jobWrapper.close();
            sLogger.info( "performWriteVin finished" );
        }
    }

}
