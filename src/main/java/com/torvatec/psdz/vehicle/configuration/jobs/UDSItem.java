/*
 * Parses a UDS job response into items that each carry the raw SVK bytes, a diagnostic address and
 * two flags. The nested parser reads named children of each list entry, and items are made only
 * through the package-private factory.
 */
package com.torvatec.psdz.vehicle.configuration.jobs;

import asam.d.MCDException;
import asam.d.MCDResponseParameter;
import asam.d.MCDResponseParameters;

import com.torvatec.psdz.api.data.ecu.DiagAddress;
import com.torvatec.psdz.vehicle.connection.wrapper.parameters.ResponseParameterParser;

import java.util.ArrayList;
import java.util.List;

public class UDSItem {

    /**
     * The getter returns this array itself, so changes made by a caller show up in the item.
     */
    private byte[] mSVK;

    private long mDiagAddress;

    private boolean mHasAnsweredToSvkRead;

    private boolean mContainedInSVT;

    private UDSItem() {
    }

    public byte[] getSVK() {
        return mSVK;
    }

    /**
     * Creates a new DiagAddress on every call, narrowing the stored uint32 to int.
     */
    public DiagAddress getDiagAddress() {
        return new DiagAddress((int) mDiagAddress);
    }

    /* package */boolean hasAnsweredToSvkRead() {
        return mHasAnsweredToSvkRead;
    }

    public boolean isContainedInSVT() {
        return mContainedInSVT;
    }

    /**
     * Package-private, so only classes in this package can parse UDS items.
     */
    static ResponseParameterParser<List<UDSItem>> asUDSItems() {
        return new UDSItemParser();
    }

    private static class UDSItemParser implements ResponseParameterParser<List<UDSItem>> {

        @Override
        public List<UDSItem> parseResponseParameter(MCDResponseParameter respParam) throws MCDException {
            MCDResponseParameters respParams = respParam.getParameters();
            int size = (int) respParams.getCount();

            List<UDSItem> list = new ArrayList<>(size);

            for (int i = 0; i < size; i++) {
                list.add(getFromResponseParameter(respParams.getItemByIndex(i)));
            }
            return list;
        }

        private static UDSItem getFromResponseParameter(MCDResponseParameter pRespParam) throws MCDException {
            MCDResponseParameters respParams = pRespParam.getParameters();

            UDSItem item = new UDSItem();

            item.mSVK = respParams.getItemByName("SVK").getValue().getBytefield();
            item.mDiagAddress = respParams.getItemByName("DIAG_ADDRESS").getValue().getUint32();
            // A flag is true only when the value is exactly 1.
            item.mHasAnsweredToSvkRead = respParams.getItemByName("RTSVKR").getValue().getUint32() == 1;
            item.mContainedInSVT = respParams.getItemByName("CISVT").getValue().getUint32() == 1;
            return item;
        }

    }

}
