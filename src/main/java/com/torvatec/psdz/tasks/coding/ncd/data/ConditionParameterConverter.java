/*
 * Converts an internal condition parameter to its external form. Each signed byte of the value is
 * turned into an int through ByteUtil, and the activating conditions, comment, name, test id and
 * defaults are copied across.
 */
package com.torvatec.psdz.tasks.coding.ncd.data;

import com.torvatec.psdz.common.base.ByteUtil;

public class ConditionParameterConverter {
    private ConditionParameterConverter() {
    }

    public static ConditionParameterExternal convertInternalToExternal(ConditionParameterInternal pInternal) {

        byte[] signedByteValues = pInternal.getValue();
        int unsignedByteValues[] = new int[signedByteValues.length];

        int counter = 0;
        for (byte signedByte : signedByteValues) {
            // Each position maps one to one, so the int array has the same length and order as the
            // byte array.
            unsignedByteValues[counter++] = ByteUtil.byteToUnsignedByte(signedByte);
        }

        ConditionParameterExternal external = new ConditionParameterExternal();
        // The list is a fresh copy, but the condition objects themselves are shared with the
        // internal parameter.
        for (ActivatingCondition toAdd : pInternal.getActivatingConditions()) {
            external.addActivatingCondition(toAdd);
        }

        external.setComment(pInternal.getComment());
        external.setName(pInternal.getName());
        external.setTestId(pInternal.getTestId());
        external.setValue(unsignedByteValues);
        // The defaults map is handed over without copying, so both objects share it.
        external.setDefaults(pInternal.getDefaults());

        return external;
    }
}
