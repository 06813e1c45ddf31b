/*
 * Mutable record of one control unit's identification values: two integer indexes, part numbers,
 * program and data references, a hardware reference and two SGBMIDs. Only setCodierIndex alters
 * its input; every other setter stores the value as given. toString prints each reference field,
 * or "-" when it is null.
 */
package com.torvatec.psdz.vehicle.softwarelogistik.mischverbau;

import com.torvatec.psdz.api.data.SGBMID;
import com.torvatec.psdz.api.data.mvb.HWRef;
import com.torvatec.psdz.api.data.mvb.PrgRef;
import com.torvatec.psdz.api.data.mvb.SNR;

public class ECUIdentBN2000 {
   /**
    * Stored exactly as set, with no unsigned conversion, unlike the coding index.
    */
   private int mAenderungsIndex;
   private int mCodierIndex;
   private SNR mHWNr;
   private PrgRef mProgrammRef;
   private SNR mZBNr;
   private DatenRef mDatenRef;
   private HWRef mHWRef;
   private SGBMID mPAFSGBMID;
   private SGBMID mDAFSGBMID;

   public ECUIdentBN2000() {
   }

   @Override
   public String toString() {
      StringBuilder sb = new StringBuilder();
      // Fields print in an order different from their declaration, and the two int indexes have no
      // null case, so they print directly.
      sb.append("ECUIdentBN2000, \u00c4ndIdx: ").append(this.mAenderungsIndex);
      sb.append(" CodierIndex: ").append(this.mCodierIndex);
      sb.append(" DatenRef: ").append(this.mDatenRef == null ? "-" : this.mDatenRef.toString());
      sb.append(" PAF-SGBMID: ").append(this.mPAFSGBMID == null ? "-" : this.mPAFSGBMID.toString());
      sb.append(" HWNr: ").append(this.mHWNr == null ? "-" : this.mHWNr.toString());
      sb.append(" HWRef: ").append(this.mHWRef == null ? "-" : this.mHWRef.toString());
      sb.append(" PrgRef: ").append(this.mProgrammRef == null ? "-" : this.mProgrammRef.toString());
      sb.append(" DAF-SGBMID: ").append(this.mDAFSGBMID == null ? "-" : this.mDAFSGBMID.toString());
      sb.append(" ZBNr: ").append(this.mZBNr == null ? "-" : this.mZBNr.toString());
      return sb.toString();
   }

   public int getAenderungsIndex() {
      return this.mAenderungsIndex;
   }

   public void setAenderungsIndex(int pAenderungsIndex) {
      this.mAenderungsIndex = pAenderungsIndex;
   }

   public int getCodierIndex() {
      return this.mCodierIndex;
   }

   public void setCodierIndex(int pCodierIndex) {
      this.mCodierIndex = pCodierIndex;
      // signed byte value is stored as unsigned
      if (this.mCodierIndex < 0) {
         this.mCodierIndex += 256;
      }

   }

   public DatenRef getDatenRef() {
      return this.mDatenRef;
   }

   public void setDatenRef(DatenRef pDatenRef) {
      this.mDatenRef = pDatenRef;
   }

   /**
    * Getters hand back the stored objects, not copies.
    */
   public SNR getHWNr() {
      return this.mHWNr;
   }

   public void setHWNr(SNR pHWNr) {
      this.mHWNr = pHWNr;
   }

   public HWRef getHWRef() {
      return this.mHWRef;
   }

   public void setHWRef(HWRef pHWRef) {
      this.mHWRef = pHWRef;
   }

   public PrgRef getProgrammRef() {
      return this.mProgrammRef;
   }

   public void setProgrammRef(PrgRef pProgrammRef) {
      this.mProgrammRef = pProgrammRef;
   }

   public SNR getZBNr() {
      return this.mZBNr;
   }

   public void setZBNr(SNR pZBNr) {
      this.mZBNr = pZBNr;
   }

   public SGBMID getPAFSGBMID() {
      return this.mPAFSGBMID;
   }

   public void setPAFSGBMID(SGBMID pPAFSGBMID) {
      this.mPAFSGBMID = pPAFSGBMID;
   }

   public SGBMID getDAFSGBMID() {
      return this.mDAFSGBMID;
   }

   public void setDAFSGBMID(SGBMID pDAFSGBMID) {
      this.mDAFSGBMID = pDAFSGBMID;
   }
}
