/*
 * Plain holder for one ECU's bootloader IDs and base-variant name; the getters are public but the
 * setters are package-private, so only code in this package fills it in.
 */
package com.torvatec.psdz.core.common.data.tal;

import com.torvatec.psdz.api.data.SGBMID;

import java.util.List;

public class BaseVariant {
    private SGBMID mBtldBootloaderId = null;
    private List<SGBMID> mFlslBootloaderIds = null;
    /**
     * Stays "UNKNOWN" when identification fails before the name is set, or when nothing sets it.
     */
    private String mName = "UNKNOWN";

    public SGBMID getBtldBootloaderId() {
        return this.mBtldBootloaderId;
    }

    public List<SGBMID> getFlslBootloaderIds() {
        return this.mFlslBootloaderIds;
    }

    public String getName() {
        return this.mName;
    }

    void setBtldBootloaderId(SGBMID pBtldBootloaderId) {
        this.mBtldBootloaderId = pBtldBootloaderId;
    }

    void setFlslBootloaderIds(List<SGBMID> pFLSLBootloaderIds) {
        this.mFlslBootloaderIds = pFLSLBootloaderIds;
    }

    void setName(String pName) {
        this.mName = pName;
    }
}
