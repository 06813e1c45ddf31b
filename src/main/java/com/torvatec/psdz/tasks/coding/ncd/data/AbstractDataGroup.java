/*
 * Common state for a data group, generic over its function type: name, class, block address, unit
 * count and activating conditions per main series. Subclasses supply the function list, the
 * interpretation lookup by function name, and the memory layout. The block address and unit count
 * are range-checked when set, and out-of-range values throw PSdZArgumentException without changing
 * the field.
 */
package com.torvatec.psdz.tasks.coding.ncd.data;

import com.torvatec.psdz.api.data.caf.MemoryLayout;
import com.torvatec.psdz.api.exceptions.PSdZArgumentException;
import com.torvatec.psdz.common.base.codes.PSdZErrorCodes;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class AbstractDataGroup<Function> {
    /**
     * One condition per main series, keyed by getMainSeries; a later condition for the same series
     * overwrites the earlier one.
     */
    private final Map<String, ActivatingCondition> mActivatingConditions;
    private int mBlockAddress;
    private String mClass;
    private String mName;
    private int mUnits;

    public AbstractDataGroup() {
        this.mActivatingConditions = new HashMap();
    }

    public void addActivatingCondition(ActivatingCondition pCondition) {
        this.mActivatingConditions.put(pCondition.getMainSeries(), pCondition);
    }

    public void addActivatingConditions(Collection<ActivatingCondition> pConditions) {
        // Conditions are added in the collection's order, so if two share a main series, the last
        // one wins.
        for (ActivatingCondition condition : pConditions) {
            addActivatingCondition(condition);
        }
    }

    public ActivatingCondition getActivatingCondition(String pMainSeries) {
        return this.mActivatingConditions.get(pMainSeries);
    }

    public List<ActivatingCondition> getActivatingConditions() {
        // A new list in HashMap order; changing it does not affect the stored conditions.
        return new ArrayList(this.mActivatingConditions.values());
    }

    public int getBlockAddress() {
        return this.mBlockAddress;
    }

    public String getDataGroupClass() {
        return this.mClass;
    }

    public String getName() {
        return this.mName;
    }

    public abstract List<Function> getFunctions();

    protected abstract AbstractInterpretation getInterpretation(String pFunctionName);

    public abstract MemoryLayout getMemoryLayout();

    public int getUnits() {
        return this.mUnits;
    }

    public boolean isSystemClass() {
        // This is an exact, case-sensitive match. The class must have been set first, because a
        // null class makes the equals call throw.
        return getDataGroupClass().equals("SYSTEM");
    }

    public void setBlockAddress(int pBlockAddress) {
        // 12288 is 0x3000 and 14334 is 0x37FE, so the accepted range is 0x3000 to 0x37FD
        // inclusive. For example, 14333 passes and 14334 throws.
        if ((pBlockAddress < 12288) || (pBlockAddress >= 14334)) {
            throw new PSdZArgumentException(
                    PSdZErrorCodes.BLOCK_ADDRESS__IS_INVALID_SHOULD_BE_BETWEEN_0X3000_AND_0X37FD,
                    new Object[]{Integer.valueOf(pBlockAddress)});
        }
        this.mBlockAddress = pBlockAddress;
    }

    public void setDataGroupClass(String pClass) {
        this.mClass = pClass;
    }

    public void setName(String pName) {
        this.mName = pName;
    }

    public void setUnits(int pUnits) {
        // The range is 1 to 254 inclusive, so 0 and 255 both throw. DataGroupConverter skips this
        // setter when the internal value is 0.
        if ((pUnits < 1) || (pUnits > 254)) {
            throw new PSdZArgumentException(
                    PSdZErrorCodes.INVALID_NUMBER_OF_UNITS__, new Object[]{Integer.valueOf(pUnits)});
        }
        this.mUnits = pUnits;
    }
}
