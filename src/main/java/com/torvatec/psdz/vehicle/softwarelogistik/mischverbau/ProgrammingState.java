/*
 * Interprets a numeric programming status, which is read in one of two ways depending on the
 * dual-stage flag. Both start as 0 and false, which isUnknown reports.
 */
package com.torvatec.psdz.vehicle.softwarelogistik.mischverbau;

public class ProgrammingState {
   private static final int UNKNOWN_STATE = 0;
   private static final int PROGRAMMING_FINISHED = 1;
   private static final int PAF_PROGRAMMING_ACTIVE = 7;
   private static final int DAF_PROGRAMMING_ACTIVE = 8;
   private static final int PAF_PROGRAMMING_INACTIVE = 12;
   private static final int DAF_PROGRAMMING_INACTIVE = 15;
   private static final int ECU_IN_BOOT_MODE = 12;
   private long mStatus = 0L;
   private boolean mIsDualStage = false;

   public ProgrammingState() {
   }

   public long getStatus() {
      return this.mStatus;
   }

   public void setStatus(long pStatus) {
      this.mStatus = pStatus;
   }

   public void setDualStage(boolean pIsDualStage) {
      this.mIsDualStage = pIsDualStage;
   }

   public boolean isDualStage() {
      return this.mIsDualStage;
   }

   /**
    * Status 12 means boot mode only for a single-stage unit. For a dual-stage unit, 12 means
    * inactive instead, while 7 and 8 mean boot mode.
    */
   public boolean isInBootMode() {
      if (this.mIsDualStage) {
         return this.mStatus == 7L || this.mStatus == 8L;
      } else {
         return this.mStatus == 12L;
      }
   }

   public boolean isInactive() {
      if (this.mIsDualStage) {
         return this.mStatus == 12L || this.mStatus == 15L;
      } else {
         return false;
      }
   }

   /**
    * Ignores the dual-stage flag: 1 or any value from 128 up counts as finished, so 200 is
    * finished while 15 is not.
    */
   public boolean programmingFinished() {
      return this.mStatus == 1L || this.mStatus >= 128L;
   }

   public boolean isUnknown() {
      return this.mStatus == 0L;
   }
}
