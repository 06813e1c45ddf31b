package com.torvatec.psdz.api.macros;

import com.torvatec.psdz.api.data.ecu.ECUIdentifier;
import com.torvatec.psdz.api.data.tal.TACategories;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * This class is used when the TAL pre-processing is called. It describes the event
 * based on the ECU and type of the TAL action.
 */
public class PreProcessingEvent extends PrePostProcessingEvent {
    /**
     * @param pECUID
     * @param pECUVariant
     * @param pTACategories
     */
    public PreProcessingEvent( @Nonnull ECUIdentifier pECUID, @Nullable String pECUVariant, @Nonnull TACategories pTACategories ) {
        // Pre events start continuable with type PRE and carry no success flag.
        super( pECUID, pECUVariant, pTACategories, true, Type.PRE );
    }

    /**
     * Copy constructor
     *
     * @param pOther instance of PreProcessingEvent.
     */
    public PreProcessingEvent( @Nonnull PreProcessingEvent pOther ) {
        // Copies every base field, including the current canContinue state.
        super( pOther );
    }
}
