/*
 * Plain mutable holder for one entry's bus, diagnostic address, flag and identifier bytes, filled
 * and read through its accessors with no parsing or checks of its own.
 */
package com.torvatec.psdz.vehicle.softwarelogistik.mischverbau;

class BfSVTSGInfo {
   /**
    * Both start at -1, which is 0xFF as an unsigned byte, until a setter replaces them; every
    * other field starts at zero or null.
    */
   private byte mDiagnosticBusID = -1;
   private byte mGatewayDA = -1;
   /**
    * The count fields are stored apart from the arrays, and nothing here keeps a count equal to
    * its array's length.
    */
   private byte mAnzahlBusse;
   private byte[] mBusID;
   private byte mAnzahlDiagAdr;
   private byte[] mDiagAddrs;
   private byte mSGInfoFlagsByte1;
   private byte mSGInfoFlagsByte2;
   private byte[] mSGKennung;

   public BfSVTSGInfo() {
   }

   public byte getAnzahlBusse() {
      return this.mAnzahlBusse;
   }

   public void setAnzahlBusse(byte pAnzahlBusse) {
      this.mAnzahlBusse = pAnzahlBusse;
   }

   public byte getAnzahlDiagAdr() {
      return this.mAnzahlDiagAdr;
   }

   public void setAnzahlDiagAdr(byte pAnzahlDiagAdr) {
      this.mAnzahlDiagAdr = pAnzahlDiagAdr;
   }

   public byte getDiagnosticBusID() {
      return this.mDiagnosticBusID;
   }

   public void setDiagnosticBusID(byte pDiagnosticBusID) {
      this.mDiagnosticBusID = pDiagnosticBusID;
   }

   public byte getGatewayDA() {
      return this.mGatewayDA;
   }

   public void setGatewayDA(byte pGatewayDA) {
      this.mGatewayDA = pGatewayDA;
   }

   /**
    * The array getters return, and the setters store, the caller's arrays themselves, so changes
    * made on either side are shared.
    */
   public byte[] getBusIDs() {
      return this.mBusID;
   }

   public void setBusID(byte[] pBusID) {
      this.mBusID = pBusID;
   }

   public byte[] getDiagAddrs() {
      return this.mDiagAddrs;
   }

   public void setDiagAddrs(byte[] pDiagAddrs) {
      this.mDiagAddrs = pDiagAddrs;
   }

   public byte getSGInfoFlagsByte1() {
      return this.mSGInfoFlagsByte1;
   }

   public void setSGInfoFlagsByte1(byte pSGInfoFlagsByte1) {
      this.mSGInfoFlagsByte1 = pSGInfoFlagsByte1;
   }

   public byte getSGInfoFlagsByte2() {
      return this.mSGInfoFlagsByte2;
   }

   public void setSGInfoFlagsByte2(byte pSGInfoFlagsByte2) {
      this.mSGInfoFlagsByte2 = pSGInfoFlagsByte2;
   }

   public byte[] getSGKennung() {
      return this.mSGKennung;
   }

   public void setSGKennung(byte[] pSGKennung) {
      this.mSGKennung = pSGKennung;
   }
}
