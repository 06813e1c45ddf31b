/*
 * Common state for a function, generic over its interpretation and condition types and extending
 * StorageInfo. It holds a name, comment, block address, memory layout, optional calculation
 * expression, condition parameters and interpretations. A function counts as FDL once it has at
 * least one interpretation; getInterpretation then returns the first one added. Subclasses
 * implement makeFDL to write their content into a given NCD. andShiftLeft extracts a masked bit
 * field as a right-aligned number.
 */
package com.torvatec.psdz.tasks.coding.ncd.data;

import com.torvatec.psdz.api.data.caf.MemoryLayout;
import com.torvatec.psdz.api.data.caf.NCD;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractFunktion<Interpretation, Condition> extends StorageInfo {

    /**
     * A public field; null means there is no expression, which is what hasExpression checks.
     */
    public String mCalcValue;
    /**
     * Kept in insertion order; index 0 is the interpretation returned by getInterpretation.
     */
    protected final List<Interpretation> mInterpretations = new ArrayList<>();
    private int mBlockAdress;
    private String mComment;
    private final List<Condition> mConditionParameters = new ArrayList<>();
    private MemoryLayout mMemoryLayout;
    private String mName;

    // Masks the value and shifts it right until the lowest set bit of the mask is at position 0.
    public static int andShiftLeft(int pValue, int pMask) {
        // A zero mask has no set bit. The shift loop below would never stop for it, so the method
        // returns 0 straight away.
        if (pMask == 0) {
            return 0;
        }
        pValue &= pMask;

        // This halves both values until bit 0 of the mask is set. For example, value 0xB4 with
        // mask 0x30 masks to 0x30, then four halvings give 3. Division rounds toward zero, which
        // differs from >> when the masked value is negative.
        while ((pMask & 0x1) == 0) {
            pMask /= 2;
            pValue /= 2;
        }

        return pValue;
    }

    public void addConditionParameter(Condition pConditionParameter) {
        this.mConditionParameters.add(pConditionParameter);
    }

    public void addInterpretation(Interpretation pInterpretation) {
        this.mInterpretations.add(pInterpretation);
    }

    public abstract void makeFDL(NCD pNCD);

    public int getBlockAdress() {
        return this.mBlockAdress;
    }

    public String getComment() {
        return this.mComment;
    }

    public List<Condition> getConditionParameters() {
        // Returns the live list, so additions through it change this function.
        return this.mConditionParameters;
    }

    public String getCalcValue() {
        return this.mCalcValue;
    }

    public Interpretation getInterpretation() {
        // Returns null when no interpretation has been added.
        if (!isFDL()) {
            return null;
        }
        return this.mInterpretations.get(0);
    }

    public List<Interpretation> getInterpretations() {
        // A copy, so callers cannot add interpretations through it.
        return new ArrayList<>(this.mInterpretations);
    }

    public MemoryLayout getMemoryLayout() {
        return this.mMemoryLayout;
    }

    public String getName() {
        return this.mName;
    }

    public boolean hasExpression() {
        return this.mCalcValue != null;
    }

    public boolean isFDL() {
        return !this.mInterpretations.isEmpty();
    }

    public void setBlockAdress(int pBlockAdress) {
        this.mBlockAdress = pBlockAdress;
    }

    public void setComment(String pComment) {
        this.mComment = pComment;
    }

    public void setCalcValue(String pCalcValue) {
        this.mCalcValue = pCalcValue;
    }

    public void setmMemoryLayout(MemoryLayout pMemoryLayout) {
        this.mMemoryLayout = pMemoryLayout;
    }

    public void setName(String pName) {
        this.mName = pName;
    }
}
