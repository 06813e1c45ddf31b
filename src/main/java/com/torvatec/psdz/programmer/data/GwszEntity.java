/*
 * Groups three GWSZ int values, absolute RAM, absolute EEPROM and offset, fixed at construction
 * and readable afterwards only through getters; no range checks are applied to them.
 */
package com.torvatec.psdz.programmer.data;

public class GwszEntity {
    
    private final int mGWSZAbsRAM;
    private final int mGWSZAbsEEPROM;
    private final int mGWSZOffset;
    
    public GwszEntity(int pGWSZAbsRAM, int pGWSZAbsEEPROM, int pGWSZOffset) {
        this.mGWSZAbsRAM = pGWSZAbsRAM;
        this.mGWSZAbsEEPROM = pGWSZAbsEEPROM;
        this.mGWSZOffset = pGWSZOffset;
    }
    
    public int getGWSZAbsRAM() {
        return mGWSZAbsRAM;
    }
    
    public int getGWSZAbsEEPROM() {
        return mGWSZAbsEEPROM;
    }
    
    public int getGWSZOffset() {
        return mGWSZOffset;
    }

}
