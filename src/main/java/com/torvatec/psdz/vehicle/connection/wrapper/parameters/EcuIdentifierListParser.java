/*
 * Reads an MCD response list back into ECU identifiers. Each item is a structure whose
 * DIAG_ADDRESS text is parsed as a decimal integer and whose BV text becomes the base variant. The
 * list keeps the response order, and an empty response list gives an empty list.
 */
package com.torvatec.psdz.vehicle.connection.wrapper.parameters;

import asam.d.MCDException;
import asam.d.MCDResponseParameter;
import asam.d.MCDResponseParameters;

import com.torvatec.psdz.api.data.ecu.DiagAddress;
import com.torvatec.psdz.api.data.ecu.ECUIdentifier;

import java.util.ArrayList;
import java.util.List;

class EcuIdentifierListParser implements ResponseParameterParser<List<ECUIdentifier>> {
    @Override
    public List<ECUIdentifier> parseResponseParameter(MCDResponseParameter pParameter) throws MCDException {
        final List<ECUIdentifier> ecuIds = new ArrayList<>();

        final MCDResponseParameters respParamList = pParameter.getParameters();
        final long n = respParamList.getCount();
        for (long i = 0; i < n; i++) {
            final MCDResponseParameters struct = respParamList.getItemByIndex(i).getParameters();
            final MCDResponseParameter daParam = struct.getItemByName("DIAG_ADDRESS");
            final MCDResponseParameter bvParam = struct.getItemByName("BV");

            // Integer.parseInt accepts no surrounding whitespace or non-digits. For example, "16"
            // gives 16, but " 16" throws NumberFormatException, which is not an MCDException and
            // propagates unchanged.
            final int da = Integer.parseInt(daParam.getValue().getUnicode2string());
            final String bv = bvParam.getValue().getUnicode2string();
            ecuIds.add(new ECUIdentifier(new DiagAddress(da), bv));
        }
        return ecuIds;
    }
}
