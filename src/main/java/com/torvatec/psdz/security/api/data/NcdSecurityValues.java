/*
 * Extends NcdSecurityParams with a coding signature and a five-byte TLID. The constructor copies
 * the addresses and the TLID usage flag from the params it is given.
 */
package com.torvatec.psdz.security.api.data;

public final class NcdSecurityValues extends NcdSecurityParams {
    /** Signature for data block */
    private byte[] NCD_SIGNATURE = { 0 };
    /** TLID, right-aligned in a fixed-size array */
    private byte[] TL_ID = { 0, 0, 0, 0, 0 };

    public NcdSecurityValues(final NcdSecurityParams pNcdSecParams) {
        Precondition.notNull(pNcdSecParams, "NcdSecurityParams");

        if (pNcdSecParams.isTLIDused()) {
            setTLIDblockAddr(pNcdSecParams.getTLIDblockAddr());
        }
        setSignatureBlockAddr(pNcdSecParams.getSignatureBlockAddr());
    }

    public void setNCDsignature(final byte[] bNcdSign) {
        Precondition.notNull(bNcdSign, "bNcdSign");
        NCD_SIGNATURE = bNcdSign;
    }

    public void setTLID(final byte[] bTLID) {
        Precondition.notNull(bTLID, "bTLID");
        // Right-aligns bTLID in the five-byte array and leaves the earlier bytes as they were. On
        // a fresh object, {1,2} yields {0,0,0,1,2}. Input longer than five bytes makes the start
        // index negative, so arraycopy throws IndexOutOfBoundsException.
        System.arraycopy(bTLID, 0, TL_ID, TL_ID.length - bTLID.length, bTLID.length);
    }

    public byte[] getNCDsignature() {
        return NCD_SIGNATURE;
    }

    public byte[] getTLID() {
        return TL_ID;
    }
}
