/*
 * Evaluates a batch of XPath expressions in one pass. It builds an XSLT stylesheet from the
 * expression list, applies it to the fixed evaluation document, and parses the stylesheet's text
 * output back into a map from expression to value. Extensions registered with addExtension become
 * namespace declarations in the header of the next stylesheet built. The builder is shared and is
 * rebuilt on every evaluate, so evaluate calls on one instance must not overlap.
 */
package com.torvatec.psdz.tasks.coding.ncd.internal.evaluation;

import com.torvatec.psdz.api.exceptions.PSdZRuntimeException;
import com.torvatec.psdz.api.exceptions.PSdZStateException;
import com.torvatec.psdz.common.base.LoggerFactory;
import com.torvatec.psdz.common.base.codes.PSdZErrorCodes;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;

import javax.xml.transform.ErrorListener;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.apache.log4j.Logger;

public class XPathBulkEvaluatorImpl implements XPathBulkEvaluator {
	
	private static final Logger S_LOGGER = LoggerFactory.create();

	private final String mEvaluationDocument;
	/**
	 * Maps a namespace prefix to a class name; adding the same prefix again replaces the earlier
	 * class.
	 */
	private final Map<String, String> mExtensions = new HashMap<String, String>();
	
	private final XPathBulkXsltBuilder mXslt;

    public XPathBulkEvaluatorImpl(String pEvaluationDocument, XPathBulkXsltBuilder pXsltBuilder) {
		mEvaluationDocument = pEvaluationDocument;
        mXslt = pXsltBuilder;
	}

	/**
	 * Hinzufuegen einer Xalan-Erweiterung wird durch Zuordnung eines
	 * Namespace-Praefix zu einer fuer Xalan ueber den URI <code>xalan://</code>
	 * erreichbaren Java Klasse erreicht.
	 *
	 * @param pNamespace
	 *            Namespace-Prefix der im zu bewertenden XPath verwendet wird
	 * @param pClassName
	 *            Klasse auf die von Xalan zugegriffen wird
	 */
	public void addExtension(String pNamespace, String pClassName) {
		mExtensions.put(pNamespace, pClassName);
	}

	private String applyXslt() {
		S_LOGGER.debug("xslt transformation started");
		try {
			StringWriter sw = new StringWriter();
			Transformer transformer;
			try {
				transformer = createTransformer();
				transformer.transform(new StreamSource(new StringReader(mEvaluationDocument)), new StreamResult(sw));
			} catch (TransformerException te) {
				// A PSdZRuntimeException raised inside the transformation, for example by
				// extension code, reaches the caller unchanged; any other cause is wrapped
				// together with its message.
				if (te.getException() instanceof PSdZRuntimeException) {
					throw (PSdZRuntimeException) te.getException();
				}
				throw new PSdZStateException(PSdZErrorCodes.ERROR_DURING_XSLT_PROCESSING__, te,
						new Object[]{te.getMessage()});
			}
			// The text output holds one "idN=value" line per evaluated expression.
			return sw.getBuffer().toString();
		} finally {
			S_LOGGER.debug("xslt transformation finished");
		}
	}
	
	private void buildXslt(XPathExpressionList pExpressions) {
		S_LOGGER.debug("build xslt for ncd generation started");
		try {
            // Clearing first keeps text from a previous evaluate out of the new stylesheet.
            mXslt.clear();
            mXslt.appendHeader(mExtensions);
            /*
             * Zuerst die Ausdruecke ohne Bedingungen:
             */
            for (final XPathExpressionList.Entry e : pExpressions.getEntries()) {
                if (!e.hasCondition()) {
                    mXslt.appendExpression(e.getExpression(), e.getId());
                }
            }
            /*
             * Dann die Ausdruecke mit Bedingungen:
             */
            for (final XPathExpressionList.Entry e : pExpressions.getEntries()) {
                // A condition is always registered through addExpression as an entry without a
                // condition, so the first loop has already declared the $id variable that this
                // test reads.
                if (e.hasCondition()) {
                    mXslt.appendExpressionWithCondition(e.getExpression(), e.getId(), e.getConditionId());
                }
            }
            // Closes the template that appendHeader left open.
            mXslt.appendFooter();
		} finally {
			S_LOGGER.debug("build xslt for ncd generation finished");
		}
	}

	/**
	 * Erzeugt den Transformer aus dem aufgebauten XSLT. Jeder Fehler,
	 * jede Warnung bricht die Transformation ab.
	 */
	private Transformer createTransformer() throws TransformerConfigurationException {
		S_LOGGER.debug("createTransformer started");
		try {
			TransformerFactory factory = TransformerFactory.newInstance();
			Transformer transformer = factory.newTransformer(new StreamSource(new StringReader(mXslt.toString())));
			// The listener rethrows warnings as well as errors, so any diagnostic aborts the
			// transformation.
			transformer.setErrorListener(new TransformationErrorListener());
			return transformer;
		} finally {
			S_LOGGER.debug("createTransformer finished");
		}
	}

	@Override
    public Map<String, String> evaluate(XPathExpressionList pExpressions) {
		// Order matters: parseResult maps ids back through the same list that buildXslt numbered.
		buildXslt(pExpressions);
		final String result = applyXslt();
		return parseResult(result, pExpressions);
	}

	private Map<String, String> parseResult(String pResult, XPathExpressionList pExpressions) {
		S_LOGGER.debug("parseResult started");
		try {
			
			Map<String, String> values = new HashMap<String, String>();
			
			// For example, the line "id5=abc" becomes entry 5's expression mapped to "abc". Blank
			// lines, an empty value such as "id3=", and a value containing '=' do not split into
			// exactly two parts, so they are skipped. A conditional expression whose condition is
			// false writes no line and is absent from the map.
			String[] entry = pResult.split("\n");
			for (String i : entry) {
				i = i.trim(); // Whitespaces entfernen
				String[] idValue = i.split("=");
				if (idValue.length == 2 && idValue[0].startsWith("id")) {
					// Strips the "id" prefix; a non-numeric remainder throws
					// NumberFormatException.
					int id = Integer.valueOf(idValue[0].substring(2));
					String expression = pExpressions.getEntry(id).getExpression();
					String value = idValue[1];
					values.put(expression, value);
				}
			}
			
			return values;
		} finally {
			S_LOGGER.debug("parseResult finished");
		}
	}
	
	/**
	 * Turns every warning, error or fatal error from the XSLT processor into an exception.
	 */
	private static class TransformationErrorListener implements ErrorListener {

		@Override
		public void error(TransformerException te) throws TransformerException {
			throw te;
		}

		@Override
		public void fatalError(TransformerException te) throws TransformerException {
			throw te;
		}

		@Override
		public void warning(TransformerException te) throws TransformerException {
			throw te;
		}
		
	}

}
