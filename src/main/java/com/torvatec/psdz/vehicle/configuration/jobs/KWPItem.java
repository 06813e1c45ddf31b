/*
 * Turns a diagnostic job response into KWPItem objects, each holding an ECU ident map, a
 * diagnostic address and two flags. The nested parser reads one child parameter per list entry by
 * name, and the private constructor means items are made only through this parser.
 */
package com.torvatec.psdz.vehicle.configuration.jobs;

import asam.d.MCDException;
import asam.d.MCDResponseParameter;
import asam.d.MCDResponseParameters;

import com.torvatec.psdz.api.exceptions.context.ExecutionContext;
import com.torvatec.psdz.vehicle.connection.util.ParameterUtil;
import com.torvatec.psdz.vehicle.connection.wrapper.parameters.ResponseParameterParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class KWPItem {

    /**
     * Keys are the short names of the ECUIP child parameters; values are whatever ParameterUtil
     * returns for each.
     */
    private Map<String, Object> mECUIdentMap; // ecuIdent

    private long mDiagAddress;

    private boolean mResponsedToSVKRead;

    private boolean mContainedInSVT;

    private KWPItem() {
    }

    public Map<String, Object> getECUIdentMap() {
        return mECUIdentMap;
    }

    public long getDiagAddress() {
        return mDiagAddress;
    }

    public boolean isResponsedToSVKRead() {
        return mResponsedToSVKRead;
    }

    public boolean isContainedInSVT() {
        return mContainedInSVT;
    }

    /**
     * Returns a new stateless parser on each call.
     */
    public static ResponseParameterParser<List<KWPItem>> asKWPItems() {
        return new KWPItemParser();
    }

    private static class KWPItemParser implements ResponseParameterParser<List<KWPItem>> {

        @Override
        public List<KWPItem> parseResponseParameter(MCDResponseParameter pParameter) throws MCDException {
            MCDResponseParameters respParams = pParameter.getParameters();
            // The count is cast to int, and each list entry is read by its index.
            int size = (int) respParams.getCount();

            List<KWPItem> list = new ArrayList<>(size);
            for (int i = 0; i < size; i++) {
                list.add(getFromResponseParameter(respParams.getItemByIndex(i)));
            }
            return list;
        }

        private static KWPItem getFromResponseParameter(MCDResponseParameter pRespParam) throws MCDException {
            MCDResponseParameters respParams = pRespParam.getParameters();

            KWPItem item = new KWPItem();

            // Each entry has to carry ECUIP, DIAG_ADDRESS, RTSVKR and CISVT children.
            item.mECUIdentMap = getECUIdentMapFromResponseParameters(respParams.getItemByName("ECUIP").getParameters());
            item.mDiagAddress = respParams.getItemByName("DIAG_ADDRESS").getValue().getUint32();
            // A flag is true only when the value is exactly 1, so 2 counts as false.
            item.mResponsedToSVKRead = respParams.getItemByName("RTSVKR").getValue().getUint32() == 1;
            item.mContainedInSVT = respParams.getItemByName("CISVT").getValue().getUint32() == 1;
            return item;
        }

        private static Map<String, Object> getECUIdentMapFromResponseParameters(MCDResponseParameters pEcuIdent)
            throws MCDException {
            int ecuIdentSize = (int) pEcuIdent.getCount();

            Map<String, Object> ecuIdentMap = new HashMap<>(ecuIdentSize);

            for (int j = 0; j < ecuIdentSize; j++) {
                MCDResponseParameter param = pEcuIdent.getItemByIndex(j);
                String key = param.getShortName();
                // A fresh ExecutionContext is created for every parameter.
                Object value = ParameterUtil.getJobResponseParamValue(param, new ExecutionContext());
                ecuIdentMap.put(key, value);
            }
            return ecuIdentMap;
        }

    }
}
