/*
 * Stores the value as an int array and copies it on both set and get, so callers never hold the
 * stored array.
 */
package com.torvatec.psdz.tasks.coding.ncd.data;

import com.torvatec.psdz.common.base.Precondition;

public class ConditionParameterExternal extends AbstractConditionParameter {
    private int mValue[] = new int[0];

    public int[] getValue() {
        int copyOfValue[] = new int[mValue.length];
        System.arraycopy(mValue, 0, copyOfValue, 0, mValue.length);

        return copyOfValue;
    }

    public void setValue(int... pValue) {
        // Null is rejected, but an empty array is accepted and clears the value.
        Precondition.notNull(pValue, "pValue");

        mValue = new int[pValue.length];
        System.arraycopy(pValue, 0, mValue, 0, pValue.length);
    }
}
