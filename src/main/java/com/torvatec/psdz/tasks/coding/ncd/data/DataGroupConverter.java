/*
 * Builds a DataGroupExternal from an internal data group. It copies the layout, class, name and
 * activating conditions, and converts each function through FunctionConverter in list order. A
 * block address or unit count of 0 is treated as unset and not copied.
 */
package com.torvatec.psdz.tasks.coding.ncd.data;

import java.util.Iterator;

public class DataGroupConverter {
    public static DataGroupExternal convertInternalToExternal(DataGroupInternal pInternal) {
        DataGroupExternal external = new DataGroupExternal();

        external.setMemoryLayout(pInternal.getMemoryLayout());
        // Zero means unset; passing it on would fail the 0x3000 to 0x37FD check in
        // setBlockAddress.
        if (pInternal.getBlockAddress() != 0) {
            external.setBlockAddress(pInternal.getBlockAddress());
        }

        external.setDataGroupClass(pInternal.getDataGroupClass());
        external.setName(pInternal.getName());

        // Zero means unset; setUnits would throw for it because the range starts at 1.
        if (pInternal.getUnits() != 0) {
            external.setUnits(pInternal.getUnits());
        }

        external.addActivatingConditions(pInternal.getActivatingConditions());

        Iterator<FunctionInternal> functionsInternal = pInternal.getFunctions().iterator();
        while (functionsInternal.hasNext()) {
            FunctionInternal internalFunction = functionsInternal.next();

            FunctionExternal externalFunction = FunctionConverter.convertInternalToExternal(internalFunction);
            external.addFunction(externalFunction);
        }

        return external;
    }
}
