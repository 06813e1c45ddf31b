/*
 * ECU subclass that adds software and type numbers, a programming state and BN2000 identification
 * data. The two-argument constructor copies the identifier's single diagnostic address and base
 * variant into the inherited fields and keeps the ident object. The no-arg constructor leaves
 * everything unset for the setters.
 */
package com.torvatec.psdz.vehicle.softwarelogistik.mischverbau;

import com.torvatec.psdz.api.data.ecu.DiagAddress;
import com.torvatec.psdz.api.data.ecu.ECU;
import com.torvatec.psdz.api.data.ecu.ECUIdentifier;
import com.torvatec.psdz.api.data.mvb.SNR;

import java.util.ArrayList;
import java.util.List;

public class MECU extends ECU {
   private SNR mSWNr;
   private SNR mTypNr;
   private ProgrammingState mProgrammingState;
   private ECUIdentBN2000 mIDBN2000;

   public MECU(ECUIdentifier pEcuId, ECUIdentBN2000 pIDBN2000) {
      // Builds a new one-element list, so the ECU starts with exactly that identifier's address.
      List<DiagAddress> das = new ArrayList<>();
      das.add(pEcuId.getDiagAddress());
      this.setDiagAddresses(das);
      this.setBaseVariant(pEcuId.getBaseVariant());
      this.mIDBN2000 = pIDBN2000;
   }

   public MECU() {
   }

   public ECUIdentBN2000 getIDBN2000() {
      return this.mIDBN2000;
   }

   public void setIDBN2000(ECUIdentBN2000 pIDBN2000) {
      this.mIDBN2000 = pIDBN2000;
   }

   public SNR getSWNr() {
      return this.mSWNr;
   }

   public void setSWNr(SNR pSWNr) {
      this.mSWNr = pSWNr;
   }

   public SNR getTypNr() {
      return this.mTypNr;
   }

   public void setTypNr(SNR pTypNr) {
      this.mTypNr = pTypNr;
   }

   @Override
   public String toString() {
      // Concatenation prints unset fields as "null", and mIDBN2000 contributes its own toString
      // text.
      return "MECU [SW-Sachnummer: " + this.mSWNr + " Typnr: " + this.mTypNr + " IdentDaten: " + this.mIDBN2000 + " BaseVariant: " + this.mBaseVariant + ']';
   }

   public ProgrammingState getProgrammingState() {
      return this.mProgrammingState;
   }

   public void setProgrammingState(ProgrammingState programmingState) {
      this.mProgrammingState = programmingState;
   }
}
