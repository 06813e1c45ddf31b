package com.torvatec.psdz.api.data.caf;

import com.torvatec.psdz.api.exceptions.PSdZStateException;
import com.torvatec.psdz.common.base.NumberFormats;
import com.torvatec.psdz.common.base.Precondition;
import com.torvatec.psdz.common.base.codes.PSdZErrorCodes;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Class containing an NCD and the necessary methods to change and read values within the NCD. The
 * containing and managing object for the NCD is a map whose entries are organized in NCDEntries.
 * These are more useful in handling the NCD internal data.
 */
public class NCD {
  private static final String LINEFEED = "\n"; //$NON-NLS-1$

  /**
   * A LinkedHashMap keeps insertion order, so S2 records are emitted in the order blocks were
   * first touched, not sorted by address.
   */
  private final Map<Integer, NCDEntry> mData;
  private String mMotorolaHeader;
  private MemoryLayout mMemoryLayout;
  private int mDefaultValue, mNCDSignAdr;
  private int mTesterLicenseId;
  private byte[] mSignature;
  private boolean mIsSigned;
  /**
   * Counts calls that marked a value as OBD relevant. Repeated calls for the same offset each add
   * one.
   */
  private int mOBDRelevantIndex = 0;
  private String mOBDCRC32;

  public NCD(@Nonnull String pMotorolaHeader,
      // Memory layout used to create NCDEntries.
      @Nonnull MemoryLayout pMemoryLayout,
      // Default value serves to fill holes in NCDEntries for access to different words.
      int pDefaultValue,
      int pNCDSignAdr, int pNCDTlidAdr) {
    mData = new LinkedHashMap<Integer, NCDEntry>();
    // The motorola header is defined.
    mMotorolaHeader = pMotorolaHeader;
    // The memory layout is defined. See MemoryLayout enum for more information.
    mMemoryLayout = pMemoryLayout;
    // Default value for blank fields.
    mDefaultValue = pDefaultValue;
    // NCD sign address.
    mNCDSignAdr = pNCDSignAdr;
    // Tester License ID.
    mTesterLicenseId = pNCDTlidAdr;
    // OBD Relevant Index
    mOBDRelevantIndex = 0;
    // Empty signature.
    mSignature = new byte[0];
  }

  public NCD(@Nonnull String pMotorolaHeader, @Nonnull MemoryLayout pMemoryLayout,
      int pDefaultValue, int pNCDSignAdr) {
    this(pMotorolaHeader, pMemoryLayout, pDefaultValue, pNCDSignAdr, 0);
  }

  /**
   * The header is null and the layout is ML_UNKNOWN, so isValid() is false and
   * getAsMotorolaSString throws until a real layout is set.
   */
  public NCD() {
    this(null, MemoryLayout.ML_UNKNOWN, 0, 0);
  }

  /**
   * Copy constructor for deep copy
   *
   * @param pNCD the NCD to copy
   */
  public NCD(@Nonnull NCD pNCD) {
    // The OBD counter and OBD CRC are not copied. They keep the defaults set by this().
    this();
    Precondition.notNull(pNCD, "NCD"); //$NON-NLS-1$
    this.mMotorolaHeader = pNCD.mMotorolaHeader;
    this.mDefaultValue = pNCD.mDefaultValue;
    this.mMemoryLayout = pNCD.mMemoryLayout;
    this.mNCDSignAdr = pNCD.mNCDSignAdr;
    if (null != pNCD.mSignature) {
      this.mSignature = pNCD.mSignature.clone();
    }

    this.mTesterLicenseId = pNCD.mTesterLicenseId;
    this.mIsSigned = pNCD.isSigned();
    for (Map.Entry<Integer, NCDEntry> entry : pNCD.mData.entrySet()) {
      Integer key = entry.getKey();
      NCDEntry value = entry.getValue();
      this.mData.put(key, new NCDEntry(value));
    }

  }

  /**
   * Creates an {@link NCD} object from the given motorola string.
   *
   * @param pMotorolaS the motorola string
   * @return the generated {@link NCD} object
   */
  public static NCD valueOf(@Nonnull String pMotorolaS) {
    // The layout stays ML_UNKNOWN, so entries are built byte-wise and the result cannot be
    // serialized again without setMemoryLayout.
    NCD result = new NCD();
    result.fromString(pMotorolaS);

    return result;
  }

  /**
   * Creates an {@link NCD} object from the given motorola string and some additional parameters.
   *
   * @param pMotorolaS the motorola string
   * @param pMotorolaHeader the motorola header
   * @param pMemoryLayout the memory layout
   * @param pDefaultValue the default value
   * @param pNCDSignAdr the NCD sign address
   * @return the generated {@link NCD} object
   */
  public static NCD valueOf(@Nonnull String pMotorolaS, @Nonnull String pMotorolaHeader,
      @Nonnull MemoryLayout pMemoryLayout, int pDefaultValue, int pNCDSignAdr) {
    return valueOf(pMotorolaS, pMotorolaHeader, pMemoryLayout, pDefaultValue, pNCDSignAdr, 0);
  }

  /**
   * Creates an {@link NCD} object from the given motorola string and some additional parameters.
   *
   * @param pMotorolaS the motorola string
   * @param pMotorolaHeader the motorola header
   * @param pMemoryLayout the memory layout
   * @param pDefaultValue the default value
   * @param pNCDSignAdr the NCD sign address
   * @param pTlidAdr the tester license ID
   * @return the generated {@link NCD} object
   */
  public static NCD valueOf(@Nonnull String pMotorolaS, @Nonnull String pMotorolaHeader,
      @Nonnull MemoryLayout pMemoryLayout, int pDefaultValue, int pNCDSignAdr, int pTlidAdr) {
    NCD result = new NCD(pMotorolaHeader, pMemoryLayout, pDefaultValue, pNCDSignAdr, pTlidAdr);
    result.fromString(pMotorolaS);

    return result;
  }

  /**
   * Returns the motorola string representation of this {@link NCD} object
   *
   * @return motorola string representation
   */
  public String getAsMotorolaSString() {
    if (!this.isValid()) {
      throw new PSdZStateException(PSdZErrorCodes.NCD_OBJECT_IS_INVALID);
    }
    String mname = mMotorolaHeader;
    StringBuilder result = new StringBuilder();
    // The count byte covers the header bytes, the two address bytes and the checksum. For header
    // "4142": 2+3=5 gives "S0050000414277", where 77 = 255-(5+0x41+0x42).
    String s0 = "S0" + NumberFormats.formatAsTwoDigitHex((mname.length() / 2) + 3) + "0000" + mname; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
    s0 += getMotorolaSChecksum(s0.substring(2));
    result.append(s0).append(LINEFEED);
    int s2Records = 0;
    for (Map.Entry<Integer, NCDEntry> entry : mData.entrySet()) {
      Integer key = entry.getKey();
      NCDEntry value = entry.getValue();
      s2Records += value.getAsS2Records(result, key);
    }
    // The count 03 covers two count bytes plus the checksum. For two S2 records the line is
    // "S5030002FA", since 255-(3+0+2)=0xFA.
    String s5 = "S503" + NumberFormats.formatAsFourDigitHex(s2Records); //$NON-NLS-1$
    s5 += getMotorolaSChecksum(s5.substring(2));
    result.append(s5).append(LINEFEED);
    return result.toString();
  }

  /**
   * Fill empty {@link NCD} object with data from a motorola string representation of an
   * {@link NCD}.
   *
   * @param pMotorola motorola string
   */
  private void fromString(String pMotorola) {
    this.mData.clear();
    // Every line must be at least four characters long. A blank line in the middle fails on
    // substring; trailing empty strings are dropped by split.
    String[] lines = pMotorola.split(LINEFEED);
    int s2Cnt = 0;
    for (String rawLine : lines) {
      String line = rawLine.trim();
      String forSig = line.substring(2, line.length() - 2);
      String sig = line.substring(line.length() - 2, line.length());
      // The checksum is verified before the count, so a corrupt line reports the checksum error
      // first.
      if (!sig.equals(getMotorolaSChecksum(forSig))) {
        throw new PSdZStateException(PSdZErrorCodes.INVALID_CHECKSUM_IN_MOTOROLA_S_FORMAT);
      }
      String cnt = line.substring(2, 4);
      // The count must equal the number of hex pairs after the count field, including the
      // checksum.
      if (Integer.parseInt(cnt, 16) != (line.length() - 4) / 2) {
        throw new PSdZStateException(
            PSdZErrorCodes.INVALID_CHARACTER_PAIR_COUNT_IN_MOTOROLA_S_FORMAT);
      }
      // Only S0, S2 and S5 are accepted. Any other record type throws.
      int type = Integer.parseInt(line.substring(1, 2));
      switch (type) {
        case 0:
          // Skips the two address bytes; everything up to the checksum is the header.
          this.mMotorolaHeader = line.substring(8, line.length() - 2);
          break;
        case 2:
          // An S2 address is 24 bits. The upper 16 bits select the block and the low 8 bits give
          // the starting offset inside it.
          String sBlockAddress = line.substring(4, 8);
          int iBlockAddress = Integer.parseInt(sBlockAddress, 16);

          String sOffset = line.substring(8, 10);
          int iOffset = Integer.parseInt(sOffset, 16);
          int m = line.length() - 2;
          for (int j = 10; j < m; j += 2) {
            int val = Integer.parseInt(line.substring(j, j + 2), 16);
            // Each data byte is passed to setValue at consecutive offsets, so it is interpreted
            // through the entry's memory layout.
            this.setValue(iBlockAddress, iOffset, val);
            iOffset++;
          }
          s2Cnt++;
          break;
        case 5:
          // The S5 value is compared with the S2 lines seen so far. An S5 placed before S2 lines
          // therefore fails.
          int s2CntB = Integer.parseInt(line.substring(4, line.length() - 2), 16);
          if (s2CntB != s2Cnt) {
            throw new PSdZStateException(
                PSdZErrorCodes.INVALID_LINE_COUNT_IN_S5_RECORD_IN_MOTOROLA_FORMAT);
          }
          break;
        default:
          throw new PSdZStateException(PSdZErrorCodes.INVALID_MOTOROLA_S_RECORD_TYPE);
      }
    }
  }

  /**
   * Check if this {@link NCD} object is valid. This is false if the memory layout is unknown.
   *
   * @return true if this {@link NCD} object is valid, false otherwise
   */
  public boolean isValid() {
    return this.mMemoryLayout != MemoryLayout.ML_UNKNOWN;
  }

  /**
   * Sets the given value at the given address in this {@link NCD} container.
   *
   * @param pBlockAddress the block address
   * @param pOffset the word offset
   * @param pValue the word value to write
   */
  public void setValue(int pBlockAddress, int pOffset, int pValue) {
    // A missing block is created prefilled with the default value before the write.
    if (this.mData.get(pBlockAddress) == null) {
      this.mData.put(pBlockAddress,
          new NCDEntry(this.mMemoryLayout, pBlockAddress, this.mDefaultValue));
    }
    this.mData.get(pBlockAddress).setValue(pOffset, pValue);
  }

  /**
   * Sets the given value at the given address and marks it as OBD relevant if requested.
   *
   * @param pBlockAddress the block address
   * @param pOffset the word offset
   * @param pValue the word value to write
   * @param pIsOBDRelevant is OBD Relevant {@code true} or not
   */
  public void setValue(int pBlockAddress, int pOffset, int pValue, boolean pIsOBDRelevant) {
    if (pIsOBDRelevant) {
      mOBDRelevantIndex++;
    }

    if (this.mData.get(pBlockAddress) == null) {
      this.mData.put(pBlockAddress,
          new NCDEntry(this.mMemoryLayout, pBlockAddress, this.mDefaultValue));
    }
    this.mData.get(pBlockAddress).setValue(pOffset, pValue);
    this.mData.get(pBlockAddress).setIsOBDRelevant(pOffset, pIsOBDRelevant);
  }

  public void setValue(int pBlockAddress, int pOffset, int pValue, boolean pIsOBDRelevant,
      int pObdRelevantValue) {
    setValue(pBlockAddress, pOffset, pValue, pIsOBDRelevant);
    if (pIsOBDRelevant) {
      // The extra value is recorded only for relevant writes. The entry exists because the call
      // above created it.
      this.mData.get(pBlockAddress).setObdRelevants(pOffset, (byte) pObdRelevantValue);
    }
  }

  /**
   * Writes the contents of a byte array, starting at offset 0, into the entry with a specific
   * block address.
   *
   * @param pBlockAddress the block address
   * @param pValues the byte array from which the values are copied
   */
  public void writeByteArray(int pBlockAddress, @Nonnull byte[] pValues) {
    // Bytes go to offsets 0..length-1 regardless of layout. More than 256 bytes throws.
    if (this.mData.get(pBlockAddress) == null) {
      this.mData.put(pBlockAddress,
          new NCDEntry(this.mMemoryLayout, pBlockAddress, this.mDefaultValue));
    }
    NCDEntry entry = this.mData.get(pBlockAddress);
    for (int i = 0, n = pValues.length; i < n; ++i) {
      entry.setByteValue(i, pValues[i]);
    }
  }

  /**
   * Reads the given word value at the given address from this {@link NCD} container.
   *
   * @param pBlockAddress the block address
   * @param pOffset the offset
   * @return the word value
   */
  public int getValue(int pBlockAddress, int pOffset) {
    // Reading an absent block creates it and writes the default. This changes mData, and with it
    // equals, hashCode and output.
    if (this.mData.get(pBlockAddress) == null) {
      this.setValue(pBlockAddress, pOffset, this.mDefaultValue);
    }
    return this.mData.get(pBlockAddress).getValue(pOffset);
  }

  /**
   * A {@link NCD} is equal to another NCD if and only if both contain equal entries for the same
   * block addresses. Signatures are not compared.
   */
  @Override
  public boolean equals(@Nullable Object o) {
    if (this == o) {
      return true;
    }

    if (!(o instanceof NCD)) {
      return false;
    }

    NCD b = (NCD) o;
    // Only entry bytes per block address count. Header, layout, signature, TLID and OBD data are
    // ignored.
    return this.mData.equals(b.mData);
  }

  @Override
  public int hashCode() {
    return this.mData.hashCode();
  }

  /**
   * Merges the given NCD into this NCD
   *
   * @param pNCD the NCD that should be merged into this one
   */
  public void merge(@Nonnull NCD pNCD) {
    for (Map.Entry<Integer, NCDEntry> entry : pNCD.mData.entrySet()) {
      Integer key = entry.getKey();
      // Existing blocks with the same address are replaced. The copies keep their bytes, take this
      // NCD's layout and are marked not to be written.
      NCDEntry value = entry.getValue().notWritableCopyWithOtherMemoryLayout(this.mMemoryLayout);
      this.mData.put(key, value);
    }
  }

  /**
   * Gets the NCD as a package internal map which must not be changed.
   *
   * @return the NCD data
   */
  public Map<Integer, NCDEntry> getNCD() {
    // Returns the live map, not a copy; changes affect this NCD directly.
    return this.mData;
  }

  /**
   * Gets the signature address of this NCD.
   * 
   * @return the address
   */
  public int getSignatureAddress() {
    return mNCDSignAdr;
  }

  /**
   * Use with care!
   * 
   * @param pMemoryLayout the memory layout
   */
  public void setMemoryLayout(MemoryLayout pMemoryLayout) {
    this.mMemoryLayout = pMemoryLayout;
  }

  /**
   * Use with care!
   * 
   * @param pNCDSignAdr the signature address
   */
  public void setNCDSignAdr(int pNCDSignAdr) {
    this.mNCDSignAdr = pNCDSignAdr;
  }

  public byte[] getSignature() {
    return this.mSignature;
  }

  public void setSignature(byte[] pSignature) {
    this.mSignature = pSignature;
  }

  /**
   * Getter for Data
   *
   * @return the NCD data
   */
  public Map<Integer, NCDEntry> getData() {
    return mData;
  }

  /**
   * Returns the Tester License ID for this NCD.
   *
   * @return TLID
   */
  public int getTlid() {
    return mTesterLicenseId;
  }

  /**
   * Marks an NCD area as empty.
   *
   * @param pBlockaddress the block address
   * @param pSize the size
   */
  public void makeEmpty(int pBlockaddress, int pSize) {
    if (this.mData.get(pBlockaddress) == null) {
      this.mData.put(pBlockaddress,
          new NCDEntry(this.mMemoryLayout, pBlockaddress, this.mDefaultValue));
    }
    NCDEntry ne = this.mData.get(pBlockaddress);
    // The written range becomes 0..pSize inclusive. Bytes are left as they are.
    ne.makeEmpty(0, pSize);
  }

  /**
   * Get the memory layout of the NCD. It could be little / big endian or something entirely
   * different.
   *
   * @return memory layout
   */
  public MemoryLayout getMemoryLayout() {
    return this.mMemoryLayout;
  }

  /**
   * Calculates the checksum of a Motorola S file line.
   *
   * @param pLine The line from which the checksum shall be calculated
   * @return The checksum of the provided line
   */
  static String getMotorolaSChecksum(@Nonnull String pLine) {
    Precondition.notNull(pLine, "Line"); //$NON-NLS-1$
    int sum = 0;
    // Sums byte pairs and returns 255 minus the low byte of the sum. A trailing odd character is
    // ignored. Example: "0500004142" sums to 136, giving "77".
    for (int i = 0, n = pLine.length() / 2; i < n; i++) {
      sum += Integer.parseInt(pLine.substring(2 * i, (2 * i) + 2), 16);
    }
    int checksum = 255 - (sum % 256);
    return NumberFormats.formatAsTwoDigitHex(checksum);
  }

  /**
   * Returns the number of values that were set as OBD relevant.
   *
   * @return the OBD relevant count
   */
  public int getOBDByteIndex() {
    return mOBDRelevantIndex;
  }

  /**
   * Sets CRC32-Checksum of OBD-relevant NCD values.
   *
   * @param pOBDCRC32 the checksum
   */
  public void setOBDCRC32(String pOBDCRC32) {
    this.mOBDCRC32 = pOBDCRC32;
  }

  public String getOBDCRC32() {
    return mOBDCRC32;
  }

  public boolean isSigned() {
    return mIsSigned;
  }

  public void setIsSigned(boolean pIsSigned) {
    this.mIsSigned = pIsSigned;
  }

}
