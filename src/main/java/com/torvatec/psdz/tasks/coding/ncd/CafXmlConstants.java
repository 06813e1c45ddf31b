/*
 * Holds the element and attribute names, the namespace value and the boolean strings used for CAF
 * XML, as package-private constants in a class that cannot be instantiated. CafSerializer refers
 * to many of these and writes other names as string literals with the same text.
 */
package com.torvatec.psdz.tasks.coding.ncd;

final class CafXmlConstants {
    /**
     * Attribute type string passed with each SAX attribute.
     */
    protected static final String CDATA = "CDATA";
    protected static final String ACTIVATINGCONDITION = "activatingCondition";
    protected static final String ADDRESS = "address";
    protected static final String BOOL = "bool";
    protected static final String BOOLEXPRESSION = "boolExpression";
    protected static final String BOOLREADABLEDE = "boolReadableDE";
    protected static final String BOOLREADABLEEN = "boolReadableEN";
    protected static final String CAF = "caf";
    protected static final String CALCVALUE = "calcValue";
    /**
     * The Java name differs from the XML name: CLASS is the datagroupClass attribute of a data
     * group.
     */
    protected static final String CLASS = "datagroupClass";
    protected static final String COMMENT = "comment";
    protected static final String CONDPARAM = "condParam";
    protected static final String DATA = "data";
    protected static final String DATAGROUP = "datagroup";
    protected static final String DEFVAL = "defVal";
    protected static final String END = "end";
    protected static final String FPIDENT = "fpIdent";
    protected static final String FUNCTION = "function";
    protected static final String INTERPRETATION = "interpretation";
    protected static final String ISDEFAULT = "isDefault";
    protected static final String ISENC = "isEncrypted";
    protected static final String MAINSERIES = "mainSeries";
    protected static final String MASK = "mask";
    protected static final String NAME = "name";
    protected static final String NS = "xmlns";
    /**
     * Written as the default namespace, through the xmlns attribute, on the caf root element.
     */
    protected static final String NS_VERSION = "http://vendor.example/2005/psdz.data.caf";
    protected static final String OBDCRC32 = "obdCrc32";
    protected static final String OBDRELEVANT = "isObdRelevant";
    protected static final String PARAMNAME = "paramName";
    protected static final String POSITION = "position";
    protected static final String SIZE = "size";
    protected static final String START = "start";
    protected static final String STORAGEINFO = "storageInfo";
    protected static final String SWEHEADER = "sweHeader";
    protected static final String SWEHEADER_CAFIDENT = "cafIdent";
    protected static final String SWEHEADER_CJLINFO = "cjlInfo";
    protected static final String SWEHEADER_CJLINFOVER = "version";
    protected static final String SWEHEADER_COMMENT = "comment";
    protected static final String SWEHEADER_CREATEDBY = "createdBy";
    protected static final String SWEHEADER_DATE = "date";
    protected static final String SWEHEADER_DEFVAL = "defVal";
    protected static final String SWEHEADER_FPINFO = "fpInfo";
    protected static final String SWEHEADER_MEMORYLAYOUT = "memoryLayout";
    protected static final String SWEHEADER_NCDSIGNATUREINFO = "ncdSignAddress";
    protected static final String SWEHEADER_SIGNATURE = "signature";
    /**
     * The CAF status is stored under the ecuName attribute of the header.
     */
    protected static final String SWEHEADER_STATUS = "ecuName";
    protected static final String SWEHEADER_NCDCAF = "ncdCAF";
    protected static final String TESTID = "testID";
    /**
     * TRUE and FALSE are the attribute values written for isDefault, while EXPRESSION_TRUE is the
     * expression text "true()" that marks a default entry as true.
     */
    protected static final String TRUE = "true";
    protected static final String FALSE = "false";
    protected static final String EXPRESSION_TRUE = "true()";
    protected static final String UNITS = "units";
    protected static final String UNITVAL = "unitVal";
    protected static final String VALUES = "values";

    /**
     * Private so the class serves only as a holder of constants.
     */
    private CafXmlConstants() {
    }
}
