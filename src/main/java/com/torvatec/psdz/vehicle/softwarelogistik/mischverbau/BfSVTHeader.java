/*
 * Reads and writes a big-endian header made of one version byte, a two-byte count, that many
 * two-byte offsets and a final two-byte value. getFromByteField sizes the offset array from the
 * count it reads, and setInByteField writes the same layout back, so getByteFieldLength gives the
 * span of either one.
 */
package com.torvatec.psdz.vehicle.softwarelogistik.mischverbau;

public class BfSVTHeader {
   private byte mVersion = 5;
   private int mAnzahl;
   private int[] mOffset;
   private int mOffsetKennungHO;

   public BfSVTHeader() {
   }

   void getFromByteField(byte[] pBF, int pIndex) {
      // The buffer must hold the whole header from pIndex; nothing checks its length, so a short
      // buffer makes the array access throw.
      int idx = 0;
      this.mVersion = pBF[pIndex + idx++];
      // The & 255 masks undo sign extension, so bytes 0x01 0x2C give 256 * 1 + 44 = 300.
      this.mAnzahl = 256 * (255 & pBF[pIndex + idx++]) + (pBF[pIndex + idx++] & 255);
      this.mOffset = new int[this.mAnzahl];

      for(int i = 0; i < this.mAnzahl; ++i) {
         this.mOffset[i] = 256 * (pBF[pIndex + idx++] & 255) + (pBF[pIndex + idx++] & 255);
      }

      this.mOffsetKennungHO = 256 * (pBF[pIndex + idx++] & 255) + (pBF[pIndex + idx] & 255);
   }

   public int getByteFieldLength() {
      // One version byte, two count bytes, two bytes per offset and two final bytes: a count of 3
      // gives 11.
      return 2 * this.mAnzahl + 5;
   }

   /**
    * The offset array must hold at least mAnzahl entries, since setAnzahl does not resize it. Only
    * the low 16 bits of the count and of each value are written.
    */
   void setInByteField(byte[] pBF, int pIndex) {
      int idx = 0;
      pBF[pIndex + idx++] = this.mVersion;
      pBF[pIndex + idx++] = (byte)(this.mAnzahl >> 8);
      pBF[pIndex + idx++] = (byte)(this.mAnzahl & 255);

      for(int i = 0; i < this.mAnzahl; ++i) {
         pBF[pIndex + idx++] = (byte)(this.mOffset[i] >> 8);
         pBF[pIndex + idx++] = (byte)(this.mOffset[i] & 255);
      }

      pBF[pIndex + idx++] = (byte)(this.mOffsetKennungHO >> 8);
      pBF[pIndex + idx] = (byte)(this.mOffsetKennungHO & 255);
   }

   public int getAnzahl() {
      return this.mAnzahl;
   }

   public void setAnzahl(int pAnzahl) {
      this.mAnzahl = pAnzahl;
   }

   public int[] getOffset() {
      return this.mOffset.clone();
   }

   public void setOffset(int[] pOffset) {
      this.mOffset = pOffset.clone();
   }

   public int getOffsetKennungHO() {
      return this.mOffsetKennungHO;
   }

   public void setOffsetKennungHO(int pOffsetKennungHO) {
      this.mOffsetKennungHO = pOffsetKennungHO;
   }

   public byte getVersion() {
      return this.mVersion;
   }

   public void setVersion(byte pVersion) {
      this.mVersion = pVersion;
   }

   public static boolean supportsSVTVersion(int pVersion) {
      return pVersion == 4 || pVersion == 5 || pVersion == 6;
   }
}
