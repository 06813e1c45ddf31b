package com.torvatec.psdz.api.data.svb;

import com.torvatec.psdz.api.data.SVT;

import javax.annotation.Nonnull;

/**
 * A successor variant for an ECU as KIS calculates it: the variant's part data, its orderable part
 * and an SVT that holds only the successor ECU.
 */
public class Successor extends LogistischesTeil {
   private final BestellTeil mBestellbaresTeil;
   private final SVT mSVT;

   public Successor(@Nonnull String pSachNrTAIS, @Nonnull String pNameTAIS, int pTyp, @Nonnull BestellTeil pBestellbaresTeil, @Nonnull SVT pSVT) {
      // No additional text reference, so putStartTag writes no zusatzTextRef attribute.
      super(pSachNrTAIS, pNameTAIS, pTyp);
      this.mBestellbaresTeil = pBestellbaresTeil;
      this.mSVT = pSVT;
   }


}
