/*
 * Stores the value as a byte array and copies it on both set and get, so callers never hold the
 * stored array.
 */
package com.torvatec.psdz.tasks.coding.ncd.data;

import com.torvatec.psdz.common.base.Precondition;

public class ConditionParameterInternal extends AbstractConditionParameter {
    private byte mValue[] = new byte[0];

    public byte[] getValue() {
        byte copyOfValue[] = new byte[mValue.length];
        System.arraycopy(mValue, 0, copyOfValue, 0, mValue.length);

        return copyOfValue;
    }

    public void setValue(byte... pValue) {
        // Null is rejected; an empty call with no arguments stores an empty array.
        Precondition.notNull(pValue, "pValue");
        mValue = new byte[pValue.length];
        System.arraycopy(pValue, 0, mValue, 0, pValue.length);
    }
}
