/*
 * Converts a numeric SNR string into a six-byte packed-digit field and back, and copies that field
 * into or out of a larger byte buffer at a given offset. set zeroes the two leading bytes and
 * packs seven digits into the remaining four, one nibble per digit, and getAsSNR reads the same
 * nibbles back in the same order. getFromByteField and setInByteField both check that the buffer
 * is non-null and has six bytes from the index before touching it.
 */
package com.torvatec.psdz.vehicle.softwarelogistik.mischverbau;

import com.torvatec.psdz.api.data.mvb.SNR;
import com.torvatec.psdz.api.exceptions.PSdZArgumentException;
import com.torvatec.psdz.common.base.codes.PSdZErrorCodes;

class BfSNR {
   private static final int SNR_BYTE_SIZE = 6;
   private byte[] mBits;

   BfSNR(SNR pSNR) {
      this.set(pSNR);
   }

   public BfSNR() {
   }

   public byte[] getBits() {
      return this.mBits;
   }

   public void setBits(byte[] pBits) {
      // Exactly six bytes are accepted, and the array is stored as given, so later writes by the
      // caller change this field.
      if (pBits.length != SNR_BYTE_SIZE) {
         throw new PSdZArgumentException(PSdZErrorCodes.BF_SNR_REPRESENTATION_HAS_INCORRECT_LENGTH);
      } else {
         this.mBits = pBits;
      }
   }

   public SNR getAsSNR() {
      String res = "";

      // Byte 2 yields only its low nibble and bytes 3 to 5 yield high nibble then low nibble, so
      // bytes 00 00 01 23 45 67 give "1234567".
      for(int i = 2; i < SNR_BYTE_SIZE; ++i) {
         if (i > 2) {
            res = res + (char)(48 + (this.mBits[i] >> 4 & 15));
         }

         res = res + (char)(48 + (this.mBits[i] & 15));
      }

      return new SNR(res);
   }

   void set(SNR pSNR) {
      if (pSNR == null) {
         throw new PSdZArgumentException(PSdZErrorCodes.BF_SNR_MUST_NOT_BE_NULL);
      } else {
         // Seven characters are read, so a shorter string throws StringIndexOutOfBoundsException,
         // and characters past the seventh are ignored.
         String snr = pSNR.getSNR();
         int idx = 0;
         this.mBits = new byte[SNR_BYTE_SIZE];
         byte[] bits = this.mBits;
         this.mBits[1] = 0;
         bits[0] = 0;

         // first byte holds one digit, the following bytes two BCD digits each
         for(int i = 2; i < SNR_BYTE_SIZE; ++i) {
            if (i > 2) {
               byte[] target = this.mBits;
               // Each digit is stored as its character minus '0'. For "1234567", byte 3 first gets
               // 0x20 here and then 0x23 from the low-nibble step below.
               target[i] = (byte)(target[i] & 15 | snr.charAt(idx++) - 48 << 4);
            }

            byte current = this.mBits[i];
            int digit = snr.charAt(idx++) - 48;
            this.mBits[i] = (byte)(current & 240 | digit);
         }

      }
   }

   void getFromByteField(byte[] pBF, int pIndex) {
      // For a ten-byte buffer, index 4 passes (4 + 6 = 10) and index 5 throws.
      if (pBF != null && pIndex >= 0 && pBF.length >= pIndex + SNR_BYTE_SIZE) {
         byte[] bf = new byte[SNR_BYTE_SIZE];
         // Copying into a fresh array keeps the stored bits from sharing the caller's buffer.
         System.arraycopy(pBF, pIndex, bf, 0, SNR_BYTE_SIZE);
         this.setBits(bf);
      } else {
         throw new PSdZArgumentException(PSdZErrorCodes.INVALID_BYTE_FIELD_SIZE_OR_POSITION_FOR_BF_SNR);
      }
   }

   public static int getByteFieldLength() {
      return SNR_BYTE_SIZE;
   }

   void setInByteField(byte[] pBF, int pIndex) {
      if (pBF != null && pIndex >= 0 && pBF.length >= pIndex + SNR_BYTE_SIZE) {
         System.arraycopy(this.mBits, 0, pBF, pIndex, SNR_BYTE_SIZE);
      } else {
         throw new PSdZArgumentException(PSdZErrorCodes.INVALID_BYTE_FIELD_SIZE_OR_POSITION_FOR_BF_SNR);
      }
   }
}
