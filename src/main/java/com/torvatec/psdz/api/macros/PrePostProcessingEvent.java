package com.torvatec.psdz.api.macros;

import com.torvatec.psdz.api.data.ecu.ECUIdentifier;
import com.torvatec.psdz.api.data.tal.TACategories;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * This class describes a pre-/post-processing event during the TAL execution.
 */
public abstract class PrePostProcessingEvent {

    /**
     * The identity fields below are final; only canContinue can change after construction.
     */
    private final ECUIdentifier mECUID;

    private final TACategories mTACategories;

    private final String mECUVariant;

    private final Type mType;

    /**
     * Mutable, and included in equals and hashCode, so changing it while the event sits in a hash
     * set or map key makes it unfindable.
     */
    private boolean mCanContinue;

    protected PrePostProcessingEvent( @Nonnull ECUIdentifier pECUID, @Nullable String pECUVariant,
        @Nonnull TACategories pTACategories, boolean pCanContinue, @Nonnull Type pType ) {
        super();

        mECUID = pECUID;
        mECUVariant = pECUVariant;
        mTACategories = pTACategories;
        // Subclasses pass true here, so every event starts out as continuable.
        mCanContinue = pCanContinue;
        mType = pType;
    }

    /**
     * Shallow copy: the ECU id and the categories are shared with the source, not cloned.
     */
    protected PrePostProcessingEvent( @Nonnull PrePostProcessingEvent pOther ) {
        super();

        mECUID = pOther.mECUID;
        mECUVariant = pOther.mECUVariant;
        mTACategories = pOther.mTACategories;
        mCanContinue = pOther.mCanContinue;
        mType = pOther.mType;
    }

    /**
     * Gets ECUIdentifier instance of the ECU.
     *
     * @return the ECUIdentifier instance.
     */
    public ECUIdentifier getECUID() {
        return mECUID;
    }

    /**
     * Gets ECU variant of the ECU.
     *
     * @return the ECU variant.
     */
    public String getECUVariant() {
        return mECUVariant;
    }

    /**
     * Gets TAL action category.
     *
     * @return the TAL action category.
     *
     * @see TACategories
     */
    public TACategories getTACategories() {
        return mTACategories;
    }

    /**
     * Gets the description type.
     *
     * @return the description type.
     */
    public Type getType() {
        return mType;
    }

    /**
     * Can the execution be continued.
     *
     * @return {@code true} if the execution can be continued successfully,
     *         {@code false} otherwise.
     */
    public boolean isCanContinue() {
        return mCanContinue;
    }

    /**
     * Sets if the execution can be continued successfully.
     *
     * @param pCanContinue {@code true} if the execution can be continued successfully,
     *        {@code false} otherwise.
     */
    public void setCanContinue( boolean pCanContinue ) {
        mCanContinue = pCanContinue;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean equals( @Nullable Object pOther ) {
        if( this == pOther ) {
            return true;
        }
        // getClass rather than instanceof keeps a pre event and a post event from ever being
        // equal, even with identical fields.
        if( pOther == null || getClass() != pOther.getClass() ) {
            return false;
        }

        PrePostProcessingEvent that = (PrePostProcessingEvent) pOther;

        if( mCanContinue != that.mCanContinue ) {
            return false;
        }
        // mECUID, mTACategories and mType are dereferenced without a null check, so they must be
        // non-null.
        if( !mECUID.equals( that.mECUID ) ) {
            return false;
        }
        // The variant may be null; two null variants count as equal.
        if( !(mECUVariant != null ? mECUVariant.equals( that.mECUVariant ) : that.mECUVariant == null) ) {
            return false;
        }
        if( !mTACategories.equals( that.mTACategories ) ) {
            return false;
        }
        // Type has only two instances and no equals override, so this is identity comparison.
        if( !mType.equals( that.mType ) ) {
            return false;
        }

        return true;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int hashCode() {
        int result = mECUID.hashCode();
        // A null variant contributes 0.
        result = 29 * result + ( mECUVariant != null ? mECUVariant.hashCode() : 0 );
        result = 29 * result + mTACategories.hashCode();
        // Since the hash depends on the mutable flag, setCanContinue changes it.
        result = 29 * result + ( mCanContinue ? 1 : 0 );
        result = 29 * result + mType.hashCode();
        return result;
    }

    /**
     * The type of the event.
     */
    public static final class Type {

        /**
         * Type is a closed set: the constructor is private, so PRE and POST are the only
         * instances.
         */
        public static final Type PRE = new Type( "PreProcessingEvent" );

        public static final Type POST = new Type( "PostProcessingEvent" );

        private final String mDescription;

        private Type( @Nonnull String pDescription ) {
            super();

            mDescription = pDescription;
        }

        /**
         * Gets the description of the event type.
         *
         * @return the description of the event type.
         */
        public String getDescription() {
            return mDescription;
        }
    }
}
