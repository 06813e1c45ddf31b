package com.torvatec.psdz.tal.xml.elements.jaxbhandlers;

import com.torvatec.psdz.api.data.ecu.ECUIdentifier;
import com.torvatec.psdz.api.exceptions.context.ContextCategory;
import com.torvatec.psdz.api.exceptions.context.ExecutionContext;
import com.torvatec.psdz.talstatus.xml.jaxb.TECUIdentifier;
import com.torvatec.psdz.talstatus.xml.jaxb.TThrowable;
import com.torvatec.psdz.talstatus.xml.jaxb.TThrowable.ExecutionContext.ContextInfo;
import com.torvatec.psdz.talstatus.xml.jaxb.TThrowable.ExecutionContext.ContextInfo.ContextItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Helper class used to convert API objects to JAXB objects and vice versa.
 */

class ExecutionContextConverter {

    // private constructor because this class contains just static methods
    private ExecutionContextConverter() {
        // do nothing
    }

    /**
     * In the XML format the execution context is linked to a PSdZTALThrowable element.
     * In the API model we defined this as a separate class.
     * @param pExecutionContextInXmlFormat execution context in the JAXB representation of TAL-Result
     * @return java API representation of the same data
     */

    public static ExecutionContext convertJaxbToApi(final TThrowable.ExecutionContext pExecutionContextInXmlFormat) {
        // A null XML context maps to a null API context, so callers can pass an absent element
        // straight through.
        if (pExecutionContextInXmlFormat == null) {
            return null;
        }
        ExecutionContext result = new ExecutionContext();

        if (pExecutionContextInXmlFormat.getContextCategory() != null) {
            // The category is looked up by its name string; an absent category leaves the API
            // default untouched.
            ContextCategory contextCategory = ContextCategory.getByName(pExecutionContextInXmlFormat.getContextCategory());
            result.setContextCategory(contextCategory);
        }

        if (pExecutionContextInXmlFormat.getEcuID() != null) {
            ECUIdentifier ecuIdentifier = EcuIdentifierConverter.convert(pExecutionContextInXmlFormat.getEcuID());
            result.setEcuIdentifier(ecuIdentifier);
        }

        // Context items are copied as key/value pairs in list order, so a repeated key ends with
        // the value of its last occurrence.
        if (pExecutionContextInXmlFormat.getContextInfo() != null) {
            List<ContextItem> contextItemList = pExecutionContextInXmlFormat.getContextInfo().getContextItem();
            if (contextItemList != null) {
                for (ContextItem contextItem : contextItemList) {
                    result.setContextInfoField(contextItem.getKey(), contextItem.getValue());
                }
                return result;
            }
        }

        return result;
    }

    /**
     * In the XML format the execution context is linked to a PSdZTALThrowable element.
     * In the API model we defined this as a separate class.
     * @param pExecutionContextInDomainFormat the data in java representation
     * @return jaxb input data
     */

    public static TThrowable.ExecutionContext convertApiToJaxb(final ExecutionContext pExecutionContextInDomainFormat) {
        TThrowable.ExecutionContext executionContextJAXB = new TThrowable.ExecutionContext();

        // Requires a non-null context and category; either being null throws here rather than
        // producing a partial element.
        executionContextJAXB.setContextCategory(pExecutionContextInDomainFormat.getContextCategory().getName());

        ECUIdentifier ecuIdentifier = pExecutionContextInDomainFormat.getEcuIdentifier();
        // only if we have an identifier with a valid diagnostic address
        if (ecuIdentifier != null && ecuIdentifier.getDiagAddress().isValid()) {
                TECUIdentifier ecuIdentifierJAXB = EcuIdentifierConverter.convert(ecuIdentifier);
                executionContextJAXB.setEcuID(ecuIdentifierJAXB);
        }

        final Set<String> contextInfoKeys = pExecutionContextInDomainFormat.getContextInfoKeySet();
        final List<ContextItem> contextItemJAXBList = new ArrayList<ContextItem>();
        for (String key : contextInfoKeys) {
            Object value = pExecutionContextInDomainFormat.getContextInfoField(key);
            ContextItem contextItemJAXB = new ContextItem();
            contextItemJAXB.setKey(key);
            // Every value is written with toString(), so the XML holds text only and a null value
            // throws; reading back yields strings, not the original types.
            contextItemJAXB.setValue(value.toString());
            contextItemJAXBList.add(contextItemJAXB);
        }

        // An empty key set writes no ContextInfo element instead of an empty one.
        if (!contextItemJAXBList.isEmpty()) {
            ContextInfo contextInfoJAXB = new ContextInfo();
            contextInfoJAXB.getContextItem().addAll(contextItemJAXBList);
            executionContextJAXB.setContextInfo(contextInfoJAXB);
        }

        return executionContextJAXB;
    }
}
