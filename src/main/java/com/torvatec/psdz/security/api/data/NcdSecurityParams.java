package com.torvatec.psdz.security.api.data;

public class NcdSecurityParams {
    /** Here is saved, if the TLID is used or not. */
    private boolean TLID_USAGE = false;
    /**
     * -1 marks an address that has not been set.
     */
    private int TLID_BLOCK_ADDR = -1;
    private int SIGN_BLOCK_ADDR = -1;

    /**
     * Set TLID block address. Also marks the TLID as used.
     */
    public void setTLIDblockAddr(final int iTLIDblockAddr) {
        TLID_USAGE = true;
        TLID_BLOCK_ADDR = iTLIDblockAddr;
    }

    public void setSignatureBlockAddr(final int iSignBlockAddr) {
        SIGN_BLOCK_ADDR = iSignBlockAddr;
    }

    /**
     * Get if TLID is used.
     */
    public boolean isTLIDused() {
        return TLID_USAGE;
    }

    /**
     * Get TLIDblockAddr.
     */
    public int getTLIDblockAddr() {
        return TLID_BLOCK_ADDR;
    }

    /**
     * Get SignBlockAddr.
     */
    public int getSignatureBlockAddr() {
        return SIGN_BLOCK_ADDR;
    }
}
