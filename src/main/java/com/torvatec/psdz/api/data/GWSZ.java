package com.torvatec.psdz.api.data;

/**
 * Holds three fixed counter values; only the KombiDisplay value is derived from them.
 */
public class GWSZ {
  private final int mGWSZAbsRAM;
  private final int mGWSZAbsEEPROM;
  private final int mGWSZOffset;

  /**
   * Instanziiere ein neues <code>GWSZ</code> Objekt.
   * 
   * @param pGWSZAbsRAM IN - GWSZ.AbsRAM
   * @param pGWSZAbsEEPROM IN - GWSZ.AbsEEPROM
   * @param pGWSZOffset IN - GWSZ.Offset
   */
  public GWSZ(int pGWSZAbsRAM, int pGWSZAbsEEPROM, int pGWSZOffset) {
    mGWSZAbsRAM = pGWSZAbsRAM;
    mGWSZAbsEEPROM = pGWSZAbsEEPROM;
    mGWSZOffset = pGWSZOffset;
  }

  /**
   * get GWSZ.AbsRAM.
   * 
   * @return GWSZ.AbsRAM.
   */
  public int getGWSZAbsRAM() {
    return mGWSZAbsRAM;
  }

  /**
   * get GWSZ.AbsEEPROM.
   * 
   * @return GWSZ. AbsEEPROM
   */
  public int getGWSZAbsEEPROM() {
    return mGWSZAbsEEPROM;
  }

  /**
   * get GWSZ.Offset.
   * 
   * @return GWSZ.Offset.
   */
  public int getGWSZOffset() {
    return mGWSZOffset;
  }

  /**
   * get GWSZ.KombiDisplay (AbsRAM minus Offset)
   * 
   * @return GWSZ.KombiDisplay
   */
  public int getGWSZKombiDisplay() {
    // For example, AbsRAM 1200 and Offset 200 give 1000; plain int subtraction that can go
    // negative or overflow.
    return mGWSZAbsRAM - mGWSZOffset;
  }

}
