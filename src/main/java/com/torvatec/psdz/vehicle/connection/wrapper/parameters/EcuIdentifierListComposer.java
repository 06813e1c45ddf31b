/*
 * Writes a list of ECU identifiers into a structured MCD request parameter. The parameter is grown
 * by one element per identifier, and each element's DIAG_ADDRESS and BV fields get the
 * identifier's address offset text and base variant name. The identifiers are copied when the
 * composer is built, so later changes to the caller's collection do not affect what is written,
 * and the element order follows the collection's iteration order.
 */
package com.torvatec.psdz.vehicle.connection.wrapper.parameters;

import asam.d.MCDException;
import asam.d.MCDRequestParameter;
import asam.d.MCDRequestParameters;
import asam.d.MCDValue;

import com.torvatec.psdz.api.data.ecu.ECUIdentifier;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

class EcuIdentifierListComposer implements RequestParameterComposer {
    private final List<ECUIdentifier> mEcuIdentifiers;

    EcuIdentifierListComposer(final Collection<ECUIdentifier> pEcuIdentifiers) {
        // Copying a null collection throws NullPointerException here rather than later during
        // composition.
        mEcuIdentifiers = new ArrayList<>(pEcuIdentifiers);
    }

    @Override
    public void composeRequestParameter(final MCDRequestParameter pParameter) throws MCDException {
        final int ecuIdsLength = mEcuIdentifiers.size();
        // Elements are added first so that the loop below can fetch them by index 0 to n-1.
        pParameter.addParameters(ecuIdsLength);
        final MCDRequestParameters ecuIds = pParameter.getParameters();

        for (int i = 0; i < ecuIdsLength; i++) {
            final ECUIdentifier ecuId = mEcuIdentifiers.get(i);
            // Element i is paired with identifier i, so the request keeps the list order.
            final MCDRequestParameter ecuIdRoot = ecuIds.getItemByIndex(i);
            setJobParamEcuId(ecuIdRoot, ecuId);
        }
    }

    private void setJobParamEcuId(final MCDRequestParameter pRequestParameter, final ECUIdentifier pEcuId)
            throws MCDException {
        final MCDRequestParameters ecuIdField = pRequestParameter.getParameters();

        // set address in job parameter
        final MCDRequestParameter diagAddressParam = ecuIdField.getItemByName("DIAG_ADDRESS");
        final MCDValue diagAddressValue = diagAddressParam.createValue();
        // The address is written as its offset string, not as a number.
        diagAddressValue.setUnicode2string(pEcuId.getDiagAddress().getOffsetAsString());

        // set base variant name in job parameter
        final MCDRequestParameter baseVariantParam = ecuIdField.getItemByName("BV");
        final MCDValue baseVariantValue = baseVariantParam.createValue();
        baseVariantValue.setUnicode2string(pEcuId.getBaseVariant());
    }
}
