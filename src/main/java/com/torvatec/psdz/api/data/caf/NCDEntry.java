package com.torvatec.psdz.api.data.caf;

import com.torvatec.psdz.api.exceptions.PSdZArgumentException;
import com.torvatec.psdz.api.exceptions.PSdZStateException;
import com.torvatec.psdz.common.base.NumberFormats;
import com.torvatec.psdz.common.base.Precondition;
import com.torvatec.psdz.common.base.codes.PSdZErrorCodes;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * The NCD entry contains the data of the NCD for the area of the ECUs.<br>
 * An NCDEntry is always spawned from a block address. The display area of the {@link NCD} is
 * represented with 256 bytes. These are from block address to block address + 256 (block address
 * within the specified ECU / target). In this address space the individual bytes can be set as
 * needed, defining the first and last address depending on what you want to change.<br>
 * <br>
 * Thus, the first and last address within a NCDEntry can be determined, so that only the section
 * can be returned in the form of corresponding Motorola S entries.
 */
public class NCDEntry {
  private static final int UNSET_ADDRESS = -1;
  private static final String LINEFEED = "\n"; //$NON-NLS-1$

  /**
   * An entry always holds exactly 256 bytes for one block address.
   */
  private byte[] mNCD = new byte[256];
  private MemoryLayout mMemoryLayout;
  private int mFirstAddress, mLastAddress;
  private int mBlockAddress;
  private boolean mShouldBeWritten;

  private Map<Integer, Boolean> mObdRelevants;
  private Map<Integer, List<Byte>> mObdRelevantsForLessThanUnit;

  /**
   * Byte layouts fill 256 byte slots; word layouts fill 128 words, which is also 256 bytes. The
   * initialization flag keeps first and last unset, so default filling alone produces no S2
   * output.
   */
  public NCDEntry(@Nonnull MemoryLayout pMemLayout, int pBlockAddress, int pDefaultValue) {
    this.mBlockAddress = pBlockAddress;
    this.mMemoryLayout = pMemLayout;
    this.mFirstAddress = UNSET_ADDRESS;
    this.mLastAddress = UNSET_ADDRESS;
    this.mShouldBeWritten = true;
    this.mObdRelevants = new HashMap<Integer, Boolean>();
    this.mObdRelevantsForLessThanUnit = new HashMap<Integer, List<Byte>>();
    if ((pMemLayout == MemoryLayout.ML_BYTE) || (pMemLayout == MemoryLayout.ML_UNKNOWN)) {
      for (int i = 0; i < 256; i++) {
        this.setValue(i, pDefaultValue, true);
      }
    } else {
      for (int i = 0; i < 128; i++) {
        this.setValue(i, pDefaultValue, true);
      }
    }
  }

  private NCDEntry() {
    this.mShouldBeWritten = true;
  }

  /**
   * Copy constructor for deep copy
   *
   * @param pNCDEntry the entry to copy
   */
  public NCDEntry(@Nonnull NCDEntry pNCDEntry) {
    this(pNCDEntry, pNCDEntry.mMemoryLayout, pNCDEntry.mShouldBeWritten);
  }

  private NCDEntry(@Nonnull NCDEntry pNCDEntry, @Nonnull MemoryLayout pMemoryLayout,
      boolean pWritable) {
    this();
    Precondition.notNull(pNCDEntry, "NCDEntry"); //$NON-NLS-1$
    // The OBD maps below are new maps, but their Byte lists are shared with the source.
    System.arraycopy(pNCDEntry.mNCD.clone(), 0, this.mNCD, 0, pNCDEntry.mNCD.length);
    this.mMemoryLayout = pMemoryLayout;
    this.mFirstAddress = pNCDEntry.mFirstAddress;
    this.mLastAddress = pNCDEntry.mLastAddress;
    this.mBlockAddress = pNCDEntry.mBlockAddress;
    this.mShouldBeWritten = pWritable;
    this.mObdRelevants = new HashMap<Integer, Boolean>(pNCDEntry.mObdRelevants);
    this.mObdRelevantsForLessThanUnit =
        new HashMap<Integer, List<Byte>>(pNCDEntry.mObdRelevantsForLessThanUnit);
  }

  NCDEntry notWritableCopyWithOtherMemoryLayout(@Nonnull MemoryLayout pMemoryLayout) {
    NCDEntry result = new NCDEntry(this, pMemoryLayout, false);
    return result;
  }

  /**
   * Write a 4 digit hex number to the given address of the NCD. If the given value needs more than
   * 16 bit it will be truncated.
   * 
   * @param pOffset the word offset
   * @param pValue the value to write
   */
  public void setValue(int pOffset, int pValue) {
    this.setValue(pOffset, pValue, false);
  }

  /**
   * Sets the given value at the given address in this {@link NCDEntry} container.
   * 
   * @param pOffset the word offset
   * @param pValue the word value to write
   * @param pIsInitialization true if constructor is called and false otherwise
   */
  private void setValue(int pOffset, int pValue, boolean pIsInitialization) {
    if ((pOffset < 0) || (pOffset >= 256)) {
      throw new PSdZArgumentException(
          PSdZErrorCodes.ATTEMPT_TO_WRITE_TO_INVALID_ADDRESS_IN_NCDENTRY);
    }
    // The first address records the byte index of the given offset.
    int firstByte = ((this.mMemoryLayout == MemoryLayout.ML_BYTE)
        || (this.mMemoryLayout == MemoryLayout.ML_UNKNOWN)) ? pOffset : 2 * pOffset;
    if (!pIsInitialization && ((this.mFirstAddress == UNSET_ADDRESS)
        || (this.mFirstAddress > firstByte))) {
      this.mFirstAddress = firstByte;
    }
    if ((this.mMemoryLayout == MemoryLayout.ML_BYTE)
        || (this.mMemoryLayout == MemoryLayout.ML_UNKNOWN)) {
      // Destination is just a byte.
      this.mNCD[pOffset] = (byte) pValue;

      if (!pIsInitialization && ((this.mLastAddress == UNSET_ADDRESS)
          || (this.mLastAddress < pOffset))) {
        this.mLastAddress = pOffset;
      }
    } else {
      if (!pIsInitialization && ((this.mLastAddress == UNSET_ADDRESS)
          || (this.mLastAddress < (2 * pOffset) + 1))) {
        // In word layouts the last address is the byte index of the word's second byte. Offset 3
        // gives 7.
        this.mLastAddress = (2 * pOffset) + 1;
      }
      // Destination is two bytes.

      int high = (pValue & 0xFF00) / 256;
      int low = (pValue & 0xFF);
      if (this.mMemoryLayout == MemoryLayout.ML_WORDLSB) {
        this.mNCD[2 * pOffset] = (byte) low;
        this.mNCD[(2 * pOffset) + 1] = (byte) high;
      }
      if (this.mMemoryLayout == MemoryLayout.ML_WORDMSB) {
        this.mNCD[2 * pOffset] = (byte) high;
        this.mNCD[(2 * pOffset) + 1] = (byte) low;
      }
    }
  }

  /**
   * Sets a specific value from the byte array in a specific byte.
   * 
   * @param pOffset the byte offset
   * @param pValue the byte value to write
   */
  public void setByteValue(int pOffset, int pValue) {
    if ((pOffset < 0) || (pOffset >= 256)) {
      throw new PSdZArgumentException(
          PSdZErrorCodes.ATTEMPT_TO_WRITE_TO_INVALID_ADDRESS_IN_NCDENTRY);
    }
    // Only the low 8 bits of the value are kept.
    this.mNCD[pOffset] = (byte) (0xFF & ((byte) pValue));
    if ((this.mLastAddress == UNSET_ADDRESS) || (this.mLastAddress < pOffset)) {
      this.mLastAddress = pOffset;
    }
    if ((this.mFirstAddress == UNSET_ADDRESS) || (this.mFirstAddress > pOffset)) {
      this.mFirstAddress = pOffset;
    }
  }

  /**
   * Get the 16 bit value from position in NCD. Therefore, the memory layout has to be considered. If
   * this was not initialized correctly, this method will throw an exception.
   * 
   * @param pOffset the offset
   * @return the value
   */
  public int getValue(int pOffset) {
    if ((pOffset < 0) || (pOffset >= 256)) {
      throw new PSdZArgumentException(
          PSdZErrorCodes.ATTEMPT_TO_READ_FROM_INVALID_ADDRESS_IN_NCDENTRY);
    }
    if (this.mMemoryLayout == MemoryLayout.ML_UNKNOWN) {
      throw new PSdZStateException(PSdZErrorCodes.UNKNOWN_MEMORY_LAYOUT);
    }
    if (this.mMemoryLayout == MemoryLayout.ML_BYTE) {
      // The mask returns 0..255 instead of a negative signed byte.
      return ((int) this.mNCD[pOffset]) & 0xFF;
    } else {
      int first = ((int) this.mNCD[2 * pOffset]) & 0xFF;
      int last = ((int) this.mNCD[(2 * pOffset) + 1]) & 0xFF;
      if (this.mMemoryLayout == MemoryLayout.ML_WORDLSB) {
        return (256 * last) + first;
      }
      return (256 * first) + last;
    }
  }

  /**
   * Gets the content of this NCDEntry as S2 records. Returns the number of lines as it is required
   * for the S5 record later on.
   * 
   * @param pResult the builder the records are appended to
   * @param pBlockAddress the block address
   * @return the number of S2 records written
   */
  public int getAsS2Records(@Nonnull StringBuilder pResult, int pBlockAddress) {
    if (this.mFirstAddress == UNSET_ADDRESS) {
      // There is no content.
      return 0;
    }

    int s2Count = 0;
    // Emits lines of up to 32 bytes. First 0 and last 39 give one line of 32 bytes and one of 8.
    // The count is data+4: three address bytes plus the checksum.
    for (int offset = this.mFirstAddress; offset <= this.mLastAddress; offset += 32) {
      StringBuilder line = new StringBuilder();
      int count = (this.mLastAddress >= (offset + 32)) ? 32 : this.mLastAddress - offset + 1;
      line.append("S2").append( //$NON-NLS-1$
          NumberFormats.formatAsTwoDigitHex(count + 4)).append( //
              NumberFormats.formatAsFourDigitHex(this.mBlockAddress)).append( //
                  NumberFormats.formatAsTwoDigitHex(offset));
      for (int i = 0; i < count; i++) {
        // Maps signed bytes to 0..255 for hex output.
        line.append(NumberFormats.formatAsTwoDigitHex((256 + this.mNCD[offset + i]) % 256));
      }
      line.append(NCD.getMotorolaSChecksum(line.toString().substring(2)));
      line.append(LINEFEED);
      pResult.append(line.toString());
      s2Count++;
    }
    return s2Count;
  }

  @Override
  public boolean equals(@Nullable Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof NCDEntry)) {
      return false;
    }
    NCDEntry b = (NCDEntry) o;
    // Only the byte contents count. Layout, range, block address and OBD data are ignored.
    return Arrays.equals(this.mNCD, b.mNCD);
  }

  @Override
  public int hashCode() {
    return Arrays.hashCode(this.mNCD);
  }

  /**
   * Gets the byte array that makes up the complete NCD for the block address.
   *
   * @return the byte array
   */
  public byte[] getByteArray() {
    return this.mNCD == null ? null : this.mNCD.clone();
  }

  /**
   * Gets the first address that was written to
   * 
   * @return first address that was written to
   */
  public int getFirstAddress() {
    return this.mFirstAddress;
  }

  /**
   * Gets the last address that was written to
   * 
   * @return last address that was written to
   */
  public int getLastAddress() {
    return this.mLastAddress;
  }

  /**
   * Gets the block address
   * 
   * @return block address
   */
  public int getBlockAddress() {
    return this.mBlockAddress;
  }

  /**
   * Gets whether or not the entire entry should be written to the client.
   *
   * @return true if the NCD Entry should be written to the client, false otherwise
   */
  public boolean getWrite() {
    return this.mShouldBeWritten;
  }

  /**
   * Prevents this NCD entry from being written.
   */
  public void doNotWrite() {
    this.mShouldBeWritten = false;
  }

  /**
   * Marks the NCD entry as "empty" by setting its first and last address.
   *
   * @param pStart the start position
   * @param pEnd the end position
   */
  public void makeEmpty(int pStart, int pEnd) {
    // Only the output range changes; byte contents stay.
    this.mFirstAddress = pStart;
    this.mLastAddress = pEnd;
  }

  public boolean getOBDrelevant(int pOffset) {
    // An offset that was never marked reads as false.
    return (mObdRelevants.get(pOffset) != null) ? mObdRelevants.get(pOffset) : false;
  }

  void setIsOBDRelevant(int pOffset, boolean pOBDRelevant) {
    // Only true is stored, so a later false never clears an earlier mark.
    if (pOBDRelevant) {
      this.mObdRelevants.put(pOffset, pOBDRelevant);
    }
  }

  public Map<Integer, List<Byte>> getObdRelevants() {
    // The map is copied, but the lists inside are shared.
    return new HashMap<Integer, List<Byte>>(mObdRelevantsForLessThanUnit);
  }

  void setObdRelevants(Integer pOffset, Byte pObdRelevantValue) {
    // Values accumulate per offset in call order.
    List<Byte> values = new ArrayList<Byte>();
    if (mObdRelevantsForLessThanUnit.containsKey(pOffset)) {
      values = mObdRelevantsForLessThanUnit.get(pOffset);
    }
    values.add(pObdRelevantValue);
    mObdRelevantsForLessThanUnit.put(pOffset, values);
  }
}
