/*
 * Carries the reset wait time from finalizing coding; it reads 0 until setResetWaitTime is called.
 */
package com.torvatec.psdz.programmer.data;

public class FinalizeCodingResult {
    
    private long mResetWaitTime = 0;
    
    public long getResetWaitTime() {
        return mResetWaitTime;
    }
    
    public void setResetWaitTime(long pResetWaitTime) {
        mResetWaitTime = pResetWaitTime;
    }

}
