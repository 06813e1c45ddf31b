package com.torvatec.psdz.pdx.access.swemetadata;

import java.io.IOException;
import java.io.InputStream;

import javax.annotation.CheckForNull;
import javax.annotation.Nonnull;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

/**
 * Evaluates XPath expressions on one parsed XML document, e.g. the XML description of an SWE.
 */
public final class XPathProcessor {

    private final Document mDocument;

    /**
     * XPath objects are not thread-safe, so one processor must not be used by several threads at
     * once.
     */
    private final XPath mXPath = XPathFactory.newInstance().newXPath();

    private XPathProcessor(Document pDocument) {
        mDocument = pDocument;
    }

    /**
     * Parses the XML of the stream; the caller closes it.
     */
    public static XPathProcessor newFromXml(@Nonnull InputStream pXml) throws SAXException, IOException {
        try {
            // The factory keeps its defaults, so the parser is not namespace aware.
            return new XPathProcessor(DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(pXml));
        } catch (ParserConfigurationException e) {
            // ParserConfigurationException only reports a parser that cannot be set up. It is
            // turned unchecked, so callers deal only with SAX and IO failures.
            throw new IllegalStateException("no XML parser", e);
        }
    }

    /**
     * The trimmed text of the first node the expression selects, or null if it selects none.
     */
    @CheckForNull
    public String getTextContent(@Nonnull String pExpression) throws XPathExpressionException {
        // With NODE, several matches give the first in document order.
        Node node = (Node) mXPath.evaluate(pExpression, mDocument, XPathConstants.NODE);
        // For an element this joins the text of all its descendants. An element without text gives
        // "", not null.
        return (node == null) ? null : node.getTextContent().trim();
    }
}
