/*
 * Interprets a raw programming status number whose meaning depends on the dual-stage flag. Callers
 * set the status and the flag, then ask the boolean queries. Each query reads both fields at the
 * time it is called, so both must be set before querying, in either order.
 */
package com.torvatec.psdz.jobs.api;

public class ProgrammingState {

	private static final int UNKNOWN_STATE = 0;
	private static final int PROGRAMMING_FINISHED = 1;

	private static final int PAF_PROGRAMMING_PERFORMED = 5;
	private static final int DAF_PROGRAMMING_PERFORMED = 6;

	private static final int PAF_PROGRAMMING_ACTIVE = 7;
	private static final int DAF_PROGRAMMING_ACTIVE = 8;

	private static final int PAF_PROGRAMMING_INACTIVE = 12;
	private static final int DAF_PROGRAMMING_INACTIVE = 15;

	/**
	 * Shares the value 12 with PAF_PROGRAMMING_INACTIVE; the dual-stage flag decides which reading
	 * applies.
	 */
	private static final int ECU_IN_BOOT_MODE = 12;

	/**
	 * Starts at 0, so a fresh instance reports isUnknown and, in both modes, programmingFailed.
	 */
	private long mStatus = 0l;
	private boolean mIsDualStage = false;

	public long getStatus() {
		return mStatus;
	}

	public void setStatus(long status) {
		this.mStatus = status;
	}

	public void setDualStage(boolean isDualStage) {
		this.mIsDualStage = isDualStage;
	}

	public boolean isDualStage() {
		return this.mIsDualStage;
	}

	public boolean isInBootMode() {
    	
    	// Example: status 12 counts as boot mode only without dual stage; with dual stage,
    	// isInactive reports it instead.
    	if (mIsDualStage) {
    		return (mStatus == PAF_PROGRAMMING_ACTIVE || mStatus == DAF_PROGRAMMING_ACTIVE);
    	} else {
    		return (mStatus == ECU_IN_BOOT_MODE);
    	}
    	
    }
	
	public boolean isInactive() {
    	
    	if (mIsDualStage) {
    		return (mStatus == PAF_PROGRAMMING_INACTIVE || mStatus == DAF_PROGRAMMING_INACTIVE);
    	} else {
    		return false;
    	}
    	
    }
	
	public boolean programmingFinished() {
		
		// The dual-stage flag is not consulted here: 1 or any value from 0x80 upward counts, so
		// 0x80 and 0xFF are finished but 0x7F and negative values are not.
		return (mStatus == PROGRAMMING_FINISHED || mStatus >= 0x80);
		
	}
    
    public boolean programmingFailed() {
    	
    	// In dual stage only 5 or 6 count as success, so status 1, which programmingFinished
    	// accepts, still reports a failure here.
    	if (mIsDualStage) {
    		return (mStatus != PAF_PROGRAMMING_PERFORMED && mStatus != DAF_PROGRAMMING_PERFORMED);
    	} else {
    		return !programmingFinished();
    	}
    	
    }
	
	public boolean programmedData() {
    	
    	if (mIsDualStage) {
    		return (mStatus == DAF_PROGRAMMING_PERFORMED);
    	} else {
    		return false;
    	}
    	
    }
	
	public boolean canProgrammPAF() {
		
		// Only the DAF states 6, 8 and 15 block this; the PAF states and the unknown 0 still allow
		// it.
		if (mIsDualStage) {
			return (mStatus != DAF_PROGRAMMING_PERFORMED 
					&& mStatus != DAF_PROGRAMMING_ACTIVE
					&& mStatus != DAF_PROGRAMMING_INACTIVE);
		} else {
			return true;
		}
		
	}

	public boolean isUnknown() {
		return (mStatus == UNKNOWN_STATE);
	}
    
}
