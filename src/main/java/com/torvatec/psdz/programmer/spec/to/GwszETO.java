/*
 * Mutable holder for three int values with value equality: the no-argument constructor leaves all
 * three at zero, setters replace them one at a time, and equals and hashCode both use exactly the
 * same three fields, so equal objects hash alike.
 */
package com.torvatec.psdz.programmer.spec.to;

public class GwszETO {
    private int mGWSZAbsRAM;
    private int mGWSZAbsEEPROM;
    private int mGWSZOffset;

    public GwszETO() {
    }

    public GwszETO(int pGWSZAbsRAM, int pGWSZAbsEEPROM, int pGWSZOffset) {
        this.mGWSZAbsRAM = pGWSZAbsRAM;
        this.mGWSZAbsEEPROM = pGWSZAbsEEPROM;
        this.mGWSZOffset = pGWSZOffset;
    }

    public int getGWSZAbsRAM() {
        return this.mGWSZAbsRAM;
    }

    public void setGWSZAbsRAM(int pGWSZAbsRAM) {
        this.mGWSZAbsRAM = pGWSZAbsRAM;
    }

    public int getGWSZAbsEEPROM() {
        return this.mGWSZAbsEEPROM;
    }

    public void setGWSZAbsEEPROM(int pGWSZAbsEEPROM) {
        this.mGWSZAbsEEPROM = pGWSZAbsEEPROM;
    }

    public int getGWSZOffset() {
        return this.mGWSZOffset;
    }

    public void setGWSZOffset(int pGWSZOffset) {
        this.mGWSZOffset = pGWSZOffset;
    }

    @Override
    public int hashCode() {
        int result = 1;
        result = 31 * result + this.mGWSZAbsEEPROM;
        // Folds EEPROM, then RAM, then offset with multiplier 31, wrapping on int overflow; for
        // RAM=2, EEPROM=1, offset=3 it gives 31+1=32, then 31*(31*32+2)+3 = 30817.
        return 31 * ((31 * result) + this.mGWSZAbsRAM) + this.mGWSZOffset;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Comparing exact classes means an instance of a subclass is never equal to a plain
        // GwszETO, even with identical field values.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        GwszETO other = (GwszETO) obj;
        if (this.mGWSZAbsEEPROM != other.mGWSZAbsEEPROM || this.mGWSZAbsRAM != other.mGWSZAbsRAM || this.mGWSZOffset != other.mGWSZOffset) {
            return false;
        }
        return true;
    }
}
