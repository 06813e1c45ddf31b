package com.torvatec.psdz.api.data.svb;

import com.torvatec.psdz.api.data.IStufe;
import com.torvatec.psdz.api.data.tal.talfilter.TALFilter;
import com.torvatec.psdz.common.base.Precondition;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Options for calculating a Sollverbauung. Without settings the I-Stufen are null, the maximum
 * generation period is 0 (no limit given to KIS), fault tolerance is off and the TAL filter is an
 * empty one.
 */
public class SollverbauungGenerateConfig {
   private IStufe mIStufeSoll;
   private IStufe mIStufeShipment;
   /**
    * 0 means no limit is given to KIS.
    */
   private int mMaximumGenerationPeriod = 0;
   private boolean mFaultTolerance = false;
   private boolean mConsiderCafdVersionsEqualIfOnlyDifferentInPatchVersion = false;
   /**
    * Never null, because the logic copies it before every calculation.
    */
   private TALFilter mTALFilter = new TALFilter();

   public IStufe getIStufeSoll() {
      return this.mIStufeSoll;
   }

   public void setIStufeSoll(@Nullable IStufe pIStufeSoll) {
      this.mIStufeSoll = pIStufeSoll;
   }

   public IStufe getIStufeShipment() {
      return this.mIStufeShipment;
   }

   public void setIStufeShipment(@Nullable IStufe pIStufeShipment) {
      this.mIStufeShipment = pIStufeShipment;
   }

   public int getMaximumGenerationPeriod() {
      return this.mMaximumGenerationPeriod;
   }

   /**
    * No range check; the value is kept as given.
    */
   public void setMaximumGenerationPeriod(int pMaximumGenerationPeriod) {
      this.mMaximumGenerationPeriod = pMaximumGenerationPeriod;
   }

   public boolean isFaultTolerance() {
      return this.mFaultTolerance;
   }

   public void setFaultTolerance(boolean pFaultTolerance) {
      this.mFaultTolerance = pFaultTolerance;
   }

   public boolean getConsiderCafdVersionsEqualIfOnlyDifferentInPatchVersion() {
      return this.mConsiderCafdVersionsEqualIfOnlyDifferentInPatchVersion;
   }


   /**
    * Returns the held filter itself, so a caller's changes to it alter this configuration.
    */
   public TALFilter getTALFilter() {
      return this.mTALFilter;
   }

   public void setTALFilter(@Nonnull TALFilter pTALFilter) {
      // Refusing null keeps getTALFilter from ever returning null.
      Precondition.notNull(pTALFilter, "pTALFilter");
      this.mTALFilter = pTALFilter;
   }
}
