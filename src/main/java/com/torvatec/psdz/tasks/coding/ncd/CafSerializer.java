/*
 * Serializes a CafInternal model into an indented UTF-8 XML string through a SAX
 * TransformerHandler that writes to a StringWriter. compose opens the caf root and the sweHeader
 * element, then composeSweHeader adds the identification children and composeDataGroups walks each
 * data group. Each function in a group writes storage info, interpretation, default values,
 * condition parameters and calculated value, in that order. All writers share the one handler, so
 * every start/end element pair must stay nested in call order or the output breaks. Activating
 * conditions are sorted by main series in place before being written, and byte arrays become one
 * unitVal element per byte.
 */
package com.torvatec.psdz.tasks.coding.ncd;

import com.torvatec.psdz.api.data.SGBMID;
import com.torvatec.psdz.api.data.caf.MemoryLayout;
import com.torvatec.psdz.api.exceptions.ExceptionHandler;
import com.torvatec.psdz.common.base.NumberFormats;
import com.torvatec.psdz.tasks.coding.ncd.data.ActivatingCondition;
import com.torvatec.psdz.tasks.coding.ncd.data.CafInternal;
import com.torvatec.psdz.tasks.coding.ncd.data.ConditionParameterInternal;
import com.torvatec.psdz.tasks.coding.ncd.data.DataGroupInternal;
import com.torvatec.psdz.tasks.coding.ncd.data.FunctionInternal;
import com.torvatec.psdz.tasks.coding.ncd.data.InterpretationInternal;
import com.torvatec.psdz.tasks.coding.ncd.data.StorageInfo;

import java.io.StringWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.sax.SAXTransformerFactory;
import javax.xml.transform.sax.TransformerHandler;
import javax.xml.transform.stream.StreamResult;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

public class CafSerializer {
    /**
     * Shared stateless comparator instance used by sortByMainSeries.
     */
    private static final ByMainSeriesComparator BY_MAIN_SERIES = new ByMainSeriesComparator();
    /**
     * One empty attribute set reused for every element written without attributes; nothing is ever
     * added to it, so sharing it between elements and calls changes no output.
     */
    private static final Attributes NO_ATTRIBUTES = new AttributesImpl();

    /**
     * Orders conditions by main series with String.compareTo; conditions with equal series keep
     * their relative order because Collections.sort is stable.
     */
    private static class ByMainSeriesComparator implements Comparator<ActivatingCondition> {
        public ByMainSeriesComparator() {
        }

        @Override // java.util.Comparator
        public int compare(ActivatingCondition condition1, ActivatingCondition condition2) {
            // A condition without a main series sorts before every condition that has one.
            String mainSeries1 = condition1.getMainSeries();
            String mainSeries2 = condition2.getMainSeries();
            if (mainSeries1 == null) {
                return mainSeries2 == null ? 0 : -1;
            }
            if (mainSeries2 == null) {
                return 1;
            }
            return mainSeries1.compareTo(mainSeries2);
        }
    }

    /**
     * Returns lowercase hex padded to an even digit count so every byte has two digits, e.g. 0xABC
     * gives "abc" then "0abc", and 255 gives "ff"; negative values already give eight digits and
     * need no padding.
     */
    private static String toHexString(int value) {
        String res = Integer.toHexString(value);
        if ((res.length() & 1) == 1) {
            return '0' + res;
        }
        return res;
    }

    /**
     * Builds the complete document and returns the text held by the writer; any exception from
     * transformer setup or from writing goes to ExceptionHandler.handleXMLException instead of
     * being thrown from here.
     */
    public static String compose(CafInternal caf) {
        StringWriter writer = new StringWriter();
        try {
            SAXTransformerFactory tf = (SAXTransformerFactory) TransformerFactory.newInstance();
            TransformerHandler handler = tf.newTransformerHandler();
            Transformer serializer = handler.getTransformer();
            serializer.setOutputProperty("indent", "yes");
            serializer.setOutputProperty("encoding", "UTF-8");
            // The namespaced indent-amount property sets four spaces per level for transformers
            // that recognise it; "indent" alone leaves the width to the transformer.
            serializer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "4");
            handler.setResult(new StreamResult(writer));
            handler.startDocument();
            AttributesImpl cafAttr = new AttributesImpl();
            // xmlns is added as a plain attribute on the root, so the default namespace appears in
            // the text while every element is started with empty namespace URIs.
            cafAttr.addAttribute("", "", "xmlns", "CDATA", CafXmlConstants.NS_VERSION);
            cafAttr.addAttribute("", "", "isEncrypted", "CDATA", "false");
            handler.startElement("", "", CafXmlConstants.CAF, cafAttr);
            // The sweHeader attributes are gathered first because SAX takes all attributes at the
            // moment the element starts.
            AttributesImpl attr = new AttributesImpl();
            String createdBy = caf.getCreatedBy();
            if (createdBy != null) {
                attr.addAttribute("", "", "createdBy", "CDATA", createdBy);
            }
            String comment = caf.getComment();
            if (comment != null) {
                attr.addAttribute("", "", "comment", "CDATA", comment);
            }
            // Only the calendar day is kept, formatted in the default time zone.
            DateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd");
            String date = dateFormatter.format(caf.getCreated());
            attr.addAttribute("", "", "date", "CDATA", date);
            // The CAF status is stored under the ecuName attribute.
            attr.addAttribute("", "", "ecuName", "CDATA", caf.getStatus());
            attr.addAttribute("", "", "memoryLayout", "CDATA", caf.getMemoryLayout().toString());
            // Default value as even-length lowercase hex, e.g. 0 gives "0" then "00".
            attr.addAttribute("", "", "defVal", "CDATA", toHexString(caf.getDefaultValue()));
            // ncdCAF is written only when true, so a non-NCD CAF has no such attribute rather than
            // one set to "false".
            if (caf.isNcdCaf()) {
                attr.addAttribute("", "", "ncdCAF", "CDATA", Boolean.toString(caf.isNcdCaf()));
            }
            // The header element must be open before composeSweHeader writes its children and
            // closed before the data section starts.
            handler.startElement("", "", "sweHeader", attr);
            composeSweHeader(caf, handler);
            handler.endElement("", "", "sweHeader");
            composeDataGroups(caf, handler);
            handler.endElement("", "", CafXmlConstants.CAF);
        } catch (Exception e) {
            ExceptionHandler.handleXMLException(e);
        }
        return writer.toString();
    }

    /**
     * Writes one boolExpression element with the expression as text and an optional mainSeries
     * attribute; called once per condition of a data group, after sorting.
     */
    private static void composeActivatingCondition(ActivatingCondition activatingCondition, TransformerHandler handler) throws SAXException {
        AttributesImpl attr = new AttributesImpl();
        if (activatingCondition.getMainSeries() != null) {
            attr.addAttribute("", "", "mainSeries", "CDATA", activatingCondition.getMainSeries());
        }
        handler.startElement("", "", CafXmlConstants.BOOLEXPRESSION, attr);
        String boolExpression = activatingCondition.getExpression();
        handler.characters(boolExpression.toCharArray(), 0, boolExpression.length());
        handler.endElement("", "", CafXmlConstants.BOOLEXPRESSION);
    }

    /**
     * Writes a condParam element with children in fixed order: paramName, one empty bool per
     * default entry, one bool per sorted activating condition, comment, then values. paramName and
     * comment are always present and stay empty when their value is null.
     */
    private static void composeConditionParameter(ConditionParameterInternal conditionParameter, TransformerHandler handler) throws SAXException {
        handler.startElement("", "", "condParam", NO_ATTRIBUTES);
        handler.startElement("", "", "paramName", NO_ATTRIBUTES);
        String name = conditionParameter.getName();
        if (name != null) {
            handler.characters(name.toCharArray(), 0, name.length());
        }
        handler.endElement("", "", "paramName");
        Map<String, String> defaults = conditionParameter.getDefaults();
        composeConditionParameterDefaults(handler, defaults);
        List<ActivatingCondition> activatingConditions = conditionParameter.getActivatingConditions();
        sortByMainSeries(activatingConditions);
        for (ActivatingCondition activatingCondition : activatingConditions) {
            AttributesImpl attr = new AttributesImpl();
            String mainSeries = activatingCondition.getMainSeries();
            if (mainSeries != null) {
                attr.addAttribute("", "", "mainSeries", "CDATA", mainSeries);
            }
            String germanDescription = activatingCondition.getGermanDescription();
            if (germanDescription != null) {
                attr.addAttribute("", "", "boolReadableDE", "CDATA", germanDescription);
            }
            String englishDescription = activatingCondition.getEnglishDescription();
            if (englishDescription != null) {
                attr.addAttribute("", "", "boolReadableEN", "CDATA", englishDescription);
            }
            String defaultExpression = activatingCondition.getDefault();
            // isDefault is "true" only for the exact lowercase string "true"; null or any other
            // text, such as "true()", yields "false".
            if (defaultExpression != null && CafXmlConstants.TRUE.equals(defaultExpression)) {
                attr.addAttribute("", "", "isDefault", "CDATA", defaultExpression);
            } else {
                attr.addAttribute("", "", "isDefault", "CDATA", CafXmlConstants.FALSE);
            }
            String bool = activatingCondition.getExpression();
            handler.startElement("", "", CafXmlConstants.BOOL, attr);
            handler.characters(bool.toCharArray(), 0, bool.length());
            handler.endElement("", "", CafXmlConstants.BOOL);
        }
        handler.startElement("", "", "comment", NO_ATTRIBUTES);
        String comment = conditionParameter.getComment();
        if (comment != null) {
            handler.characters(comment.toCharArray(), 0, comment.length());
        }
        handler.endElement("", "", "comment");
        handler.startElement("", "", CafXmlConstants.VALUES, NO_ATTRIBUTES);
        byte[] values = conditionParameter.getValue();
        composeValues(values, handler);
        handler.endElement("", "", CafXmlConstants.VALUES);
        handler.endElement("", "", "condParam");
    }

    /**
     * Each map entry becomes an empty bool element, in the map's own iteration order. An entry
     * gets isDefault="true" only when its value is the expression "true()", and a null or empty
     * key gets no mainSeries attribute.
     */
    private static void composeConditionParameterDefaults(TransformerHandler handler, Map<String, String> defaults) throws SAXException {
        for (Map.Entry<String, String> mainSeriesDefault : defaults.entrySet()) {
            String mainSeries = mainSeriesDefault.getKey();
            String isDefaultExpression = mainSeriesDefault.getValue();
            AttributesImpl attr = new AttributesImpl();
            if (mainSeries != null && !mainSeries.isEmpty()) {
                attr.addAttribute("", "", "mainSeries", "CDATA", mainSeries);
            }
            if ("true()".equals(isDefaultExpression)) {
                attr.addAttribute("", "", "isDefault", "CDATA", CafXmlConstants.TRUE);
            } else {
                attr.addAttribute("", "", "isDefault", "CDATA", CafXmlConstants.FALSE);
            }
            handler.startElement("", "", CafXmlConstants.BOOL, attr);
            handler.endElement("", "", CafXmlConstants.BOOL);
        }
    }

    /**
     * Writes one datagroup element: its attributes, then the sorted activating conditions inside a
     * single activatingCondition wrapper, then each function. eightBit is passed on only to size
     * the storage mask.
     */
    private static void composeDataGroup(DataGroupInternal dataGroup, boolean eightBit, TransformerHandler handler) throws SAXException {
        AttributesImpl dgAttr = new AttributesImpl();
        dgAttr.addAttribute("", "", "name", "CDATA", dataGroup.getName());
        // Address is uppercase even-length hex, e.g. 0x1A2 becomes "1a2", then "01a2", then
        // "01A2".
        dgAttr.addAttribute("", "", "address", "CDATA", toHexString(dataGroup.getBlockAddress()).toUpperCase());
        dgAttr.addAttribute("", "", CafXmlConstants.UNITS, "CDATA", NumberFormats.formatAsTwoDigitHex(dataGroup.getUnits()));
        dgAttr.addAttribute("", "", "datagroupClass", "CDATA", dataGroup.getDataGroupClass());
        handler.startElement("", "", "datagroup", dgAttr);
        handler.startElement("", "", CafXmlConstants.ACTIVATINGCONDITION, NO_ATTRIBUTES);
        List<ActivatingCondition> activatingConditions = dataGroup.getActivatingConditions();
        sortByMainSeries(activatingConditions);
        for (ActivatingCondition activatingCondition : activatingConditions) {
            composeActivatingCondition(activatingCondition, handler);
        }
        handler.endElement("", "", CafXmlConstants.ACTIVATINGCONDITION);
        for (FunctionInternal function : dataGroup.getFunctions()) {
            composeFunction(function, eightBit, handler);
        }
        handler.endElement("", "", "datagroup");
    }

    private static void composeDataGroups(CafInternal caf, TransformerHandler handler) throws SAXException {
        handler.startElement("", "", "data", NO_ATTRIBUTES);
        // Only the byte memory layout gives 8-bit masks; every other layout pads masks to 16 bits.
        boolean eightBit = caf.getMemoryLayout() == MemoryLayout.ML_BYTE;
        for (DataGroupInternal dataGroup : caf.getDataGroups()) {
            composeDataGroup(dataGroup, eightBit, handler);
        }
        handler.endElement("", "", "data");
    }

    /**
     * Writes a function element whose name and comment attributes are set unconditionally.
     * Children follow a fixed order: storageInfo, optional interpretation, defVal only when the
     * default bytes are non-empty, each condition parameter, optional calcValue.
     */
    private static void composeFunction(FunctionInternal function, boolean eightBit, TransformerHandler handler) throws SAXException {
        AttributesImpl attr = new AttributesImpl();
        attr.addAttribute("", "", "name", "CDATA", function.getName());
        attr.addAttribute("", "", "comment", "CDATA", function.getComment());
        handler.startElement("", "", CafXmlConstants.FUNCTION, attr);
        handler.startElement("", "", CafXmlConstants.STORAGEINFO, NO_ATTRIBUTES);
        // The function itself is passed as the StorageInfo, so its start, end, size and mask are
        // written.
        composeStorageInfo(function, eightBit, handler);
        handler.endElement("", "", CafXmlConstants.STORAGEINFO);
        // Joins the parameter names of all interpretations with ", ", e.g. "A" and "B" give "A,
        // B"; this joined text, not the single interpretation's own name, becomes the written
        // paramName.
        String intName = "";
        for (InterpretationInternal ipr : function.getInterpretations()) {
            if (intName.length() > 0) {
                intName = intName + ", " + ipr.getParamName();
            } else {
                intName = ipr.getParamName();
            }
        }
        InterpretationInternal ipr = function.getInterpretation();
        if (ipr != null) {
            handler.startElement("", "", CafXmlConstants.INTERPRETATION, NO_ATTRIBUTES);
            composeInterpretation(ipr, handler, intName);
            handler.endElement("", "", CafXmlConstants.INTERPRETATION);
        }
        byte[] defaultValues = function.getDefaultValue();
        if (defaultValues.length > 0) {
            handler.startElement("", "", "defVal", NO_ATTRIBUTES);
            composeValues(defaultValues, handler);
            handler.endElement("", "", "defVal");
        }
        for (ConditionParameterInternal condParam : function.getConditionParameters()) {
            composeConditionParameter(condParam, handler);
        }
        String calcValueExpression = function.getCalcValue();
        if (calcValueExpression != null) {
            handler.startElement("", "", CafXmlConstants.CALCVALUE, NO_ATTRIBUTES);
            handler.characters(calcValueExpression.toCharArray(), 0, calcValueExpression.length());
            handler.endElement("", "", CafXmlConstants.CALCVALUE);
        }
        handler.endElement("", "", CafXmlConstants.FUNCTION);
    }

    /**
     * name is the joined text from composeFunction; it is written only when the interpretation's
     * own paramName is non-null, otherwise paramName stays empty. testID is likewise left empty
     * when null.
     */
    private static void composeInterpretation(InterpretationInternal interpretation, TransformerHandler handler, String name) throws SAXException {
        handler.startElement("", "", CafXmlConstants.PARAMNAME, NO_ATTRIBUTES);
        String paramName = interpretation.getParamName();
        if (paramName != null) {
            handler.characters(name.toCharArray(), 0, name.length());
        }
        handler.endElement("", "", CafXmlConstants.PARAMNAME);
        handler.startElement("", "", CafXmlConstants.TESTID, NO_ATTRIBUTES);
        String testId = interpretation.getTestID();
        if (testId != null) {
            handler.characters(testId.toCharArray(), 0, testId.length());
        }
        handler.endElement("", "", CafXmlConstants.TESTID);
        handler.startElement("", "", CafXmlConstants.VALUES, NO_ATTRIBUTES);
        byte[] values = interpretation.getValue();
        composeValues(values, handler);
        handler.endElement("", "", CafXmlConstants.VALUES);
    }

    /**
     * Writes start and end in decimal, size by its name, and the bit mask in binary ending in 'b'.
     */
    private static void composeStorageInfo(StorageInfo storageInfo, boolean eightBit, TransformerHandler handler) throws SAXException {
        handler.startElement("", "", CafXmlConstants.START, NO_ATTRIBUTES);
        String start = Integer.toString(storageInfo.getStart());
        handler.characters(start.toCharArray(), 0, start.length());
        handler.endElement("", "", CafXmlConstants.START);
        handler.startElement("", "", CafXmlConstants.END, NO_ATTRIBUTES);
        String end = Integer.toString(storageInfo.getEnd());
        handler.characters(end.toCharArray(), 0, end.length());
        handler.endElement("", "", CafXmlConstants.END);
        handler.startElement("", "", CafXmlConstants.SIZE, NO_ATTRIBUTES);
        String size = storageInfo.getSize().getName();
        handler.characters(size.toCharArray(), 0, size.length());
        handler.endElement("", "", CafXmlConstants.SIZE);
        handler.startElement("", "", CafXmlConstants.MASK, NO_ATTRIBUTES);
        // Capacity fits the padded digits plus the trailing 'b'. Example: mask 0x0F gives "1111",
        // padded to "00001111b" for 8-bit or "0000000000001111b" for 16-bit; a mask with more bits
        // than the width is neither padded nor cut.
        StringBuilder mask = new StringBuilder(eightBit ? 9 : 17);
        mask.append(Integer.toBinaryString(storageInfo.getBitMask()));
        if (eightBit) {
            while (mask.length() < 8) {
                mask.insert(0, '0');
            }
        } else {
            while (mask.length() < 16) {
                mask.insert(0, '0');
            }
        }
        mask.append('b');
        handler.characters(mask.toString().toCharArray(), 0, mask.length());
        handler.endElement("", "", CafXmlConstants.MASK);
    }

    /**
     * Fills sweHeader with cafIdent, an optional fpInfo and an empty cjlInfo carrying the version
     * attribute, in that order.
     */
    private static void composeSweHeader(CafInternal caf, TransformerHandler handler) throws SAXException {
        handler.startElement("", "", CafXmlConstants.SWEHEADER_CAFIDENT, NO_ATTRIBUTES);
        caf.getCafId().addAsXML(handler);
        handler.endElement("", "", CafXmlConstants.SWEHEADER_CAFIDENT);
        // fpInfo is skipped when there are no main series; otherwise each main series becomes a
        // mainSeries element named after it, wrapping the SGBMID looked up for that series.
        if (caf.getMainSeriesWithFpId() != null && !caf.getMainSeriesWithFpId().isEmpty()) {
            handler.startElement("", "", CafXmlConstants.SWEHEADER_FPINFO, NO_ATTRIBUTES);
            for (String mainSeries : caf.getMainSeriesWithFpId()) {
                SGBMID id = caf.getFpIdForMainSeries(mainSeries);
                AttributesImpl attr = new AttributesImpl();
                attr.addAttribute("", "", "name", "CDATA", mainSeries);
                handler.startElement("", "", "mainSeries", attr);
                handler.startElement("", "", CafXmlConstants.FPIDENT, NO_ATTRIBUTES);
                id.addAsXML(handler);
                handler.endElement("", "", CafXmlConstants.FPIDENT);
                handler.endElement("", "", "mainSeries");
            }
            handler.endElement("", "", CafXmlConstants.SWEHEADER_FPINFO);
        }
        AttributesImpl ati = new AttributesImpl();
        ati.addAttribute("", "", "version", "CDATA", caf.getCjlInfoVersion());
        handler.startElement("", "", CafXmlConstants.SWEHEADER_CJLINFO, ati);
        handler.endElement("", "", CafXmlConstants.SWEHEADER_CJLINFO);
    }

    /**
     * Writes one unitVal per byte with its zero-based index as position. Masking with 255 turns
     * signed bytes into 0..255, e.g. (byte) -1 gives 255 and "FF", and 10 gives "A" padded to
     * "0A".
     */
    private static void composeValues(byte[] values, TransformerHandler handler) throws SAXException {
        for (int i = 0; i < values.length; i++) {
            int intValue = values[i] & 255;
            AttributesImpl attributes = new AttributesImpl();
            attributes.addAttribute("", "", "position", "CDATA", Integer.toString(i));
            handler.startElement("", "", CafXmlConstants.UNITVAL, attributes);
            String hexValue = Integer.toHexString(intValue).toUpperCase();
            if (hexValue.length() % 2 == 1) {
                hexValue = '0' + hexValue;
            }
            handler.characters(hexValue.toCharArray(), 0, hexValue.length());
            handler.endElement("", "", CafXmlConstants.UNITVAL);
        }
    }

    /**
     * Collections.sort reorders the given list itself, not a copy, so the list must be modifiable
     * and the caller's list stays sorted afterwards.
     */
    private static void sortByMainSeries(List<ActivatingCondition> activatingConditions) {
        Collections.sort(activatingConditions, BY_MAIN_SERIES);
    }
}
