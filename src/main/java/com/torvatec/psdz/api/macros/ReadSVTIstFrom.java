/*
 * Two fixed instances, ECU and VCM, name where an actual SVT is read from, and parse turns their
 * key text back into the shared instance.
 */
package com.torvatec.psdz.api.macros;

import javax.annotation.Nonnull;

public final class ReadSVTIstFrom {

    public static final ReadSVTIstFrom ECU = new ReadSVTIstFrom( "ECU" );

    public static final ReadSVTIstFrom VCM = new ReadSVTIstFrom( "VCM" );

    private final String mKey;

    private ReadSVTIstFrom( @Nonnull String pKey ) {
        super();
        mKey = pKey;
    }

    @Override
    public String toString() {
        return mKey;
    }

    /**
     * Matching is case-sensitive, so "ecu" or any unknown text returns null.
     */
    public static ReadSVTIstFrom parse( @Nonnull String pText ) {
        if( pText.equals( ECU.mKey ) ) {
            return ECU;
        } else if( pText.equals( VCM.mKey ) ) {
            return VCM;
        } else {
            return null;
        }
    }
}
