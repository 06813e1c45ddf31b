/*
 * Three fixed verification kinds, CODING, SVT and VIN, select checks and key the verifyVehicle
 * result maps; toString gives the key that parse reads back.
 */
package com.torvatec.psdz.api.macros;

import javax.annotation.Nonnull;

public final class VerificationTypes {

    public static final VerificationTypes CODING = new VerificationTypes( "CODING" );

    public static final VerificationTypes SVT = new VerificationTypes( "SVT" );

    public static final VerificationTypes VIN = new VerificationTypes( "VIN" );

    private final String mKey;

    /**
     * The private constructor keeps the three constants the only instances, so identity comparison
     * suffices.
     */
    private VerificationTypes( @Nonnull String pKey ) {
        super();
        mKey = pKey;
    }

    @Override
    public String toString() {
        return mKey;
    }

    /**
     * Exact, case-sensitive match; unknown text returns null.
     */
    public static VerificationTypes parse( @Nonnull String pText ) {
        if( pText.equals( CODING.mKey ) ) {
            return CODING;
        } else if( pText.equals( SVT.mKey ) ) {
            return SVT;
        } else if( pText.equals( VIN.mKey ) ) {
            return VIN;
        } else {
            return null;
        }
    }
}
