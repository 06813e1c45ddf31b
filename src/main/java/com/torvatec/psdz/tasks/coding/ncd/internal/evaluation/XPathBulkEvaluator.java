package com.torvatec.psdz.tasks.coding.ncd.internal.evaluation;

import java.util.Map;

/**
 *  Ein Bulk Evaluator der XPath Ausdruecke auswertet.
 *  Neben dem Zusammenfuehren in einer Anfrage wird die
 *  Auswertung auch mittels einer XSL-Transformation
 *  effizienter gestaltet.
 */
public interface XPathBulkEvaluator {

    /**
     * Wertet die uebergebene Liste von XPath Ausdruecken mittels XSLT aus.
     * 
     * @param pExpressions
     *            Liste mit XPath Ausdruecken, die ausgewertet werden sollen
     * @return Map von XPath Ausdruck auf Auswertungswert
     */
	Map<String, String> evaluate(XPathExpressionList pExpressions);

}
