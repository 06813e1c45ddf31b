/*
 * Builds CAF evaluators from two stages. The first evaluates XPath expressions against a document
 * assembled from the FA, the FP and the PSdZ properties. The second is set up with the FP's
 * Baureihenverbund as its main series. The public overloads differ in whether an SGBMID-to-NCD map
 * is given, null otherwise, and whether the mode is passed directly or derived from a coding type.
 * Each call creates a fresh document, XPath evaluator and both stages; only the configuration and
 * vehicle operations are shared.
 */
package com.torvatec.psdz.tasks.coding.ncd.internal.evaluation;

import com.torvatec.psdz.api.data.CodingType;
import com.torvatec.psdz.api.data.FA;
import com.torvatec.psdz.api.data.FP;
import com.torvatec.psdz.api.data.SGBMID;
import com.torvatec.psdz.api.data.caf.NCD;
import com.torvatec.psdz.api.exceptions.PSdZStateException;
import com.torvatec.psdz.api.impl.api.internal.ConfigurationBCI;
import com.torvatec.psdz.common.base.codes.PSdZErrorCodes;
import com.torvatec.psdz.tasks.coding.ncd.CafEvaluationMode;
import com.torvatec.psdz.tasks.coding.ncd.CafEvaluator;
import com.torvatec.psdz.tasks.coding.ncd.CafEvaluatorFactory;

import java.util.Map;
import java.util.Properties;

public class CafEvaluatorFactoryImpl implements CafEvaluatorFactory {

    private static final String CODESYSLIB_EXTENSION = "com.torvatec.psdz.caf.external.CodeSysLib";

    private static final String CODESYSLIB_NAMESPACE = "sys";

    private static final String ODX_EXTENSION = XPathOdxExtension.class.getName();

    private static final String ODX_NAMESPACE = "odx";

    private final ConfigurationBCI mConfiguration;
    private final NcdVehicleOperations mNcdVehicleOperations;

    public CafEvaluatorFactoryImpl(ConfigurationBCI pConfiguration,
            NcdVehicleOperations pNcdVehicleOperations) {
        mConfiguration = pConfiguration;
        mNcdVehicleOperations = pNcdVehicleOperations;
    }

    @Override
    public CafEvaluator createCafEvaluator(FA pFa, FP pFp, Map<SGBMID, NCD> pMapSgbmidToNcd,
            CafEvaluationMode pMode) {
        String evaluationDocument = createEvaluationDocument(pFa, pFp);
        return createCafEvaluator(evaluationDocument, pFp, pMapSgbmidToNcd, pMode);
    }

    @Override
    public CafEvaluator createCafEvaluator(FA pFa, FP pFp, CafEvaluationMode pMode) {
        String evaluationDocument = createEvaluationDocument(pFa, pFp);
        return createCafEvaluator(evaluationDocument, pFp, null, pMode);
    }

    @Override
    public CafEvaluator createCafEvaluator(FA pFa, FP pFp, Map<SGBMID, NCD> pMapSgbmidToNcd,
            CodingType pCodingType) {
        CafEvaluationMode mode = getMode(pCodingType);
        return createCafEvaluator(pFa, pFp, pMapSgbmidToNcd, mode);
    }

    private CafEvaluator createCafEvaluator(String pEvaluationDocument, FP pFp,
            Map<SGBMID, NCD> pMapSgbmidToNcd, CafEvaluationMode pMode) {
        XPathBulkEvaluator xPathEvaluator = createXPathEvaluator(pEvaluationDocument);
        CafEvaluatorFirstStage pFirstStage = createFirstStage(xPathEvaluator);
        // A null FP gives the second stage a null main series.
        CafEvaluatorSecondStage pSecondStage =
                createSecondStage(pFp != null ? pFp.getBaureihenverbund() : null);
        return new CafEvaluatorImpl(pFirstStage, pSecondStage, mNcdVehicleOperations, mConfiguration,
                pFp, pMapSgbmidToNcd, pMode);
    }

    private String createEvaluationDocument(FA pFa, FP pFp) {
        // If either FA or FP is missing, an empty <DATA/> root is used and the properties are left
        // out too.
        if (pFa != null && pFp != null) {
            StringBuilder sb = new StringBuilder();
            sb.append("<DATA>").append(pFa.getAsXML()).append(pFp.getAsXML());
            Properties codProp = mConfiguration.getPSdZProperties();
            Object[] keys = codProp.keySet().toArray();

            // Each property becomes an element named after its key that holds its value as
            // written; key "a" with value "1" gives "<a>1</a>". Keys and values are cast to
            // String, so a non-string entry throws ClassCastException.
            for (Object key : keys) {
                sb.append('<').append((String) key).append('>').append((String) codProp.get(key));
                sb.append("</").append((String) key).append('>');
            }

            sb.append("</DATA>");
            // The embedded documents' XML declarations are removed because a declaration is
            // allowed only at the very start of a document. Default namespace declarations are
            // removed so that XPath can select the FA and FP elements by name without namespace
            // prefixes.
            String res = sb.toString().replaceAll("\\Q<?xml version=\"1.0\" encoding=\"UTF-8\"?>\\E",
                    "");
            res = res.replaceAll("xmlns=\"[^\"]+\"", "");

            return res;
        }
        return "<DATA/>";
    }

    private static CafEvaluatorFirstStage createFirstStage(XPathBulkEvaluator pXPathEvaluator) {
        return new CafEvaluatorFirstStage(pXPathEvaluator);
    }

    private CafEvaluatorSecondStage createSecondStage(String pMainSeries) {
        return new CafEvaluatorSecondStage(mNcdVehicleOperations, pMainSeries);
    }

    private static XPathBulkEvaluatorImpl createXPathEvaluator(String pEvaluationDocument) {
        XPathBulkEvaluatorImpl xPathEvaluator =
                new XPathBulkEvaluatorImpl(pEvaluationDocument, createXsltBuilder());
        // Extension functions are registered for the XPath evaluator by class name under the
        // prefixes "odx" and "sys".
        xPathEvaluator.addExtension(ODX_NAMESPACE, ODX_EXTENSION);
        xPathEvaluator.addExtension(CODESYSLIB_NAMESPACE, CODESYSLIB_EXTENSION);
        return xPathEvaluator;
    }

    private static XPathBulkXsltBuilder createXsltBuilder() {
        return new XPathBulkXsltBuilder();
    }

    private static CafEvaluationMode getMode(CodingType pCodingType) {
        // Each listed coding type maps to one evaluation mode. Any other value throws a state
        // exception, and null throws NullPointerException at the switch.
        switch (pCodingType) {
            case FA:
                return CafEvaluationMode.WITH_VEHICLE;

            case FDL:
                return CafEvaluationMode.FROM_FDL;

            case NCD:
                return CafEvaluationMode.NCD;

            case SHIPMENT:
                return CafEvaluationMode.DEFAULT;

            case NCD_PROVIDED:
                return CafEvaluationMode.NCD_PROVIDED;
            default:
                throw new PSdZStateException(PSdZErrorCodes.UNSUPPORTED_CODING_TYPE__, pCodingType);
        }
    }
}
