package com.torvatec.psdz.tasks.coding.ncd.internal.evaluation;

import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class XPathBulkXsltBuilder {

	StringBuilder mXslt = new StringBuilder();

	protected void appendExpression(String pExpression, int pId) {
        // The expression is escaped because it is placed inside a double-quoted XML attribute.
        mXslt.append("<xsl:variable name=\"id").append(pId).append("\" select=\"").append(quote(pExpression)).
                append("\"/>\n");
        mXslt.append("id").append(pId).append("=<xsl:value-of select=\"$id").
                append(pId).append("\"/>\n");
	}
	
	protected void appendExpressionWithCondition(String pExpression, int pId, int conditionId) {
		// A conditioned expression is only emitted when the condition variable's value is true
		// under XPath boolean(); otherwise no line appears for it.
		mXslt.append("<xsl:if test=\"boolean($id").append(conditionId).append(")\">\n");
		appendExpression(pExpression, pId);
		mXslt.append("</xsl:if>\n");
	}
	
	private void appendExtensions(Map<String, String> pExtensions) {
		// A TreeSet sorts the prefixes so the generated header is the same regardless of map
		// iteration order.
		Set<String> namespaces = new TreeSet<String>(pExtensions.keySet());
		for (String namespace : namespaces) {
			String libraryClassName = pExtensions.get(namespace);
            mXslt.append(" xmlns:").append(namespace).
                    append("=\"xalan://").append(libraryClassName).append("\"");
		}
	}

	protected void appendFooter() {
		mXslt.append("</xsl:template>\n").append("</xsl:stylesheet>\n");
	}

	/**
	 * Aufbau des Auswertungsdokuments. Das Dokument sieht bspw. wie folgt aus:
	 * 
	 * <pre>
	 * <?xml version="1.0" encoding="UTF-8"?>
	 * <xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform" xmlns:feature="xalan://com.torvatec.asis.tools.xalan.FeaturePropertyXalanExtensions">
	 * <xsl:output method="text" version="1.0" encoding="UTF-8" indent="yes"/>
	 * <xsl:template match="*"><xsl:variable name="id1" select="feature:evaluate(., 'devBlockDiagAddr')"/>
	 * id1=<xsl:value-of select="$id1"/>
	 * <xsl:variable name="id2" select="feature:evaluate(., 'devNVMIdentifier')"/>
	 * id2=<xsl:value-of select="$id2"/>
	 * <xsl:variable name="id3" select="feature:evaluate(., 'devQuadSizeFlashFlasherDrv')"/>
	 * id3=<xsl:value-of select="$id3"/>
	 * <xsl:variable name="id4" select="feature:evaluate(., 'devGateway')"/>
	 * id4=<xsl:value-of select="$id4"/>
	 * <xsl:if test="boolean($id4)">
	 * <xsl:variable name="id5" select="feature:evaluate(., 'devApplBlockDiagAddr')"/>
	 * id5=<xsl:value-of select="$id5"/>
	 * </xsl:if>
	 * </xsl:template>
	 * </xsl:stylesheet>
	 * </pre>
	 * 
	 */
	protected void appendHeader(Map<String, String> pExtensions) {
		mXslt.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
		mXslt.append("<xsl:stylesheet version=\"1.0\" xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\"");
		appendExtensions(pExtensions);
		mXslt.append(">\n");
		mXslt.append("<xsl:output method=\"text\" version=\"1.0\" encoding=\"UTF-8\" indent=\"yes\"/>\n");
		// The template tag is left open; appendFooter closes it, so expressions must be appended
		// between these two calls.
		mXslt.append("<xsl:template match=\"*\">");
	}

	protected void clear() {
		mXslt = new StringBuilder();
	}

	private String quote(String pExpression) {
		// Ampersands are not escaped, so an expression containing "&" is passed through unchanged.
		return pExpression.replaceAll("\"", "&quot;").replaceAll("<", "&lt;").replaceAll(">", "&gt;");
	}

	@Override
	public String toString() {
		return mXslt.toString();
	}

}
