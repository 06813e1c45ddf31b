package com.torvatec.psdz.api.macros;

import com.torvatec.psdz.api.data.ecu.ECUIdentifier;
import com.torvatec.psdz.api.data.tal.TACategories;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * This class is used when the TAL post-processing is called. It describes the event
 * based on the ECU, type of the TAL action and the execution result.
 */
public class PostProcessingEvent extends PrePostProcessingEvent {

    /**
     * Outcome of the TAL action; it is part of equals and hashCode.
     */
    private final boolean mSuccess;

    /**
     * @param pECUID
     * @param pECUVariant
     * @param pTACategories
     * @param pSuccess
     */
    public PostProcessingEvent( @Nonnull ECUIdentifier pECUID, @Nullable String pECUVariant,
        @Nonnull TACategories pTACategories, boolean pSuccess ) {
        // Post events always start with canContinue set to true and type POST; the handler may
        // clear the flag later.
        super( pECUID, pECUVariant, pTACategories, true, Type.POST );
        // Final, so the result cannot change after construction, unlike the inherited canContinue
        // flag.
        mSuccess = pSuccess;
    }

    /**
     * Copy constructor
     *
     * @param pOther instance of PostProcessingEvent.
     */
    public PostProcessingEvent( @Nonnull PostProcessingEvent pOther ) {
        // Copies the base fields, including the current canContinue value.
        super( pOther );

        mSuccess = pOther.mSuccess;
    }

    /**
     * Is execution of the TAL succeeded.
     *
     * @return {@code true} if success, {@code false} otherwise.
     */
    public boolean isSuccess() {
        return mSuccess;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean equals( @Nullable Object pOther ) {
        if( this == pOther ) {
            return true;
        }
        // Exact class comparison, so a subclass instance never equals a PostProcessingEvent.
        if( pOther == null || getClass() != pOther.getClass() ) {
            return false;
        }
        // Base fields must match first; only then is the success flag compared.
        if( !super.equals( pOther ) ) {
            return false;
        }

        PostProcessingEvent that = (PostProcessingEvent) pOther;
        // Equal only when both events carry the same success value.
        return !(mSuccess != that.mSuccess);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int hashCode() {
        int result = super.hashCode();
        // Adds the success flag with the same multiplier of 29 that the base class uses, so equal
        // events give equal hashes.
        result = 29 * result + ( mSuccess ? 1 : 0 );
        return result;
    }
}
