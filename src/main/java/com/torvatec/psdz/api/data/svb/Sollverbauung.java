package com.torvatec.psdz.api.data.svb;

import com.torvatec.psdz.api.data.SVT;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

/**
 * Target configuration calculated by KIS: the target SVT, the order list, the FSC table, the
 * result quality KIS reports and the configuration errors it found.
 */
public class Sollverbauung {
   private final Bestelliste mBestelliste;
   private final FSCTable mFSCTable;
   private final SVT mSVT;
   /**
    * Not final: setResultQuality may replace the quality after construction.
    */
   private int mResultQuality;
   /**
    * Starts empty. Errors are added after construction with addConfigError.
    */
   private final List<ConfigError> mConfigErrors = new ArrayList<>();

   public Sollverbauung(@Nonnull Bestelliste pBestelliste, @Nonnull FSCTable pFSCTable, int pResultQuality, @Nonnull SVT pSVT) {
      this.mBestelliste = pBestelliste;
      this.mFSCTable = pFSCTable;
      this.mResultQuality = pResultQuality;
      this.mSVT = pSVT;
   }

   public Bestelliste getBestelliste() {
      return this.mBestelliste;
   }

   public FSCTable getFSCTable() {
      return this.mFSCTable;
   }

   public SVT getSVT() {
      return this.mSVT;
   }


   public void setResultQuality(int pResultQuality) {
      this.mResultQuality = pResultQuality;
   }


   public void addConfigError(@Nonnull ConfigError pConfigError) {
      // No null or duplicate check; errors keep the order in which they are added.
      this.mConfigErrors.add(pConfigError);
   }
}
