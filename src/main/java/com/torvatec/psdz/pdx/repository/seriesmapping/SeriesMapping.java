/*
 * Parses an XML series-reference document into two lookups: from a series to its main series name,
 * and from a series to an FA/FP SGBMID. parseXml walks root, then mainSeries elements, then series
 * elements, and the private parse methods pass the element being handled through the mCurrent*
 * fields rather than through parameters. A series without its own fa2fpId attribute inherits the
 * one of its enclosing mainSeries, and parsing stops with an exception if neither has one. The
 * lookup methods only find entries after parseXml has run: getBRVFor answers null for an unknown
 * series, while the request methods throw.
 */
package com.torvatec.psdz.pdx.repository.seriesmapping;

import com.torvatec.psdz.api.data.Baureihe;
import com.torvatec.psdz.api.data.Baureihenverbund;
import com.torvatec.psdz.api.data.ProcessClass;
import com.torvatec.psdz.api.data.SGBMID;
import com.torvatec.psdz.api.exceptions.ExceptionHandler;
import com.torvatec.psdz.api.exceptions.PSdZArgumentException;
import com.torvatec.psdz.api.exceptions.PSdZStateException;
import com.torvatec.psdz.common.base.Precondition;
import com.torvatec.psdz.common.base.codes.PSdZErrorCodes;
import com.torvatec.psdz.common.base.xml.XmlUtil;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/** Mapping from a baureihe (BR) to a baureihenverbund (BRV). Maps also main series. */
public class SeriesMapping {

    /**
     * Element and attribute names read from the XML: mainSeries elements carry name and optionally
     * fa2fpId, and series elements carry the series as text and optionally fa2fpId.
     */
    private static final String MAINSERIES = "mainSeries"; //$NON-NLS-1$
    private static final String FA2FPID = "fa2fpId"; //$NON-NLS-1$
    private static final String NAME = "name"; //$NON-NLS-1$
    private static final String SERIES = "series"; //$NON-NLS-1$

    /**
     * Keyed by the series text; a series listed twice keeps the values from its last occurrence,
     * because put overwrites.
     */
    private final Map<String, String> mSeries2MainSeries = new HashMap<>();
    /**
     * Has the same keys as mSeries2MainSeries, because putCurrentSeriesIntoMapping always writes
     * both maps together.
     */
    private final Map<String, SGBMID> mSeries2Fa2FpSgbmid = new HashMap<>();

    /**
     * Parse cursor that is overwritten for each mainSeries element; it is only meaningful while
     * parseXml runs.
     */
    private String mCurrentMainSeries;
    private SGBMID mFa2FpSgbmidForCurrentMainSeries;

    private String mCurrentSeries;
    private SGBMID mFa2FpSgbmidForCurrentSeries;

    /**
     * @return all mapped series.
     */
    public Set<String> getAllSeries() {
        // Returns a new set, so changes made by the caller do not reach the mapping.
        return new HashSet<>(this.mSeries2MainSeries.keySet());
    }

    /**
     * @param br the series
     * @return null if unknown.
     */
    public Baureihenverbund getBRVFor(final Baureihe br) {
        String brv = this.mSeries2MainSeries.get(br.toString());
        return brv != null ? Baureihenverbund.valueOf(brv) : null;
    }

    /**
     * Unlike getBRVFor, an unknown series raises an exception here instead of returning null.
     */
    public String requestMainSeriesForSeries(final String pSeries) {
        String mainSeries = this.mSeries2MainSeries.get(pSeries);
        if (mainSeries == null) {
            throw new PSdZStateException(PSdZErrorCodes.NO_MAPPING_FOUND_FOR_SERIES);
        }
        return mainSeries;
    }

    public SGBMID requestFa2FpSgbmidForSeries(final String pSeries) {
        SGBMID fa2FpSgbmid = this.mSeries2Fa2FpSgbmid.get(pSeries);
        if (fa2FpSgbmid == null) {
            throw new PSdZStateException(PSdZErrorCodes.NO_FA2FP_MAPPING_FOUND_FOR_SERIES__);
        }
        return fa2FpSgbmid;
    }

    /**
     * A second call adds to the maps built so far and overwrites the entries it repeats.
     */
    void parseXml(final InputSource pInputSource) {
        Precondition.notNull(pInputSource, "pInputSource"); //$NON-NLS-1$
        Document document = createDocument(pInputSource);
        Element root = document.getDocumentElement();
        // getElementsByTagName searches all descendants of the root, not only its direct children.
        NodeList mainSeriesElements = root.getElementsByTagName(MAINSERIES);
        parseMainSeriesElements(mainSeriesElements);
    }

    private void parseMainSeriesElements(final NodeList mainSeriesElements) {
        for (int i = 0; i < mainSeriesElements.getLength(); i++) {
            Element mainSeriesElement = (Element) mainSeriesElements.item(i);
            parseMainSeriesElement(mainSeriesElement);
        }
    }

    private void parseMainSeriesElement(final Element mainSeriesElement) {
        // DOM getAttribute returns an empty string when the attribute is missing, so a mainSeries
        // without a name still maps its series, to an empty name.
        this.mCurrentMainSeries = mainSeriesElement.getAttribute(NAME);
        this.mFa2FpSgbmidForCurrentMainSeries = extractFa2FpSgbmid(mainSeriesElement);
        NodeList seriesElements = mainSeriesElement.getElementsByTagName(SERIES);
        parseSeriesElements(seriesElements);
    }

    private void parseSeriesElements(final NodeList seriesElements) {
        for (int j = 0; j < seriesElements.getLength(); j++) {
            Element seriesElement = (Element) seriesElements.item(j);
            parseSeriesElement(seriesElement);
        }
    }

    private void parseSeriesElement(final Element pSeriesElement) {
        this.mCurrentSeries = XmlUtil.getContent(pSeriesElement);
        this.mFa2FpSgbmidForCurrentSeries = extractFa2FpSgbmid(pSeriesElement);
        // Fallback to the parent. For example, mainSeries fa2fpId="1A" with a series that has no
        // fa2fpId gives the series an SGBMID with id 26.
        if (this.mFa2FpSgbmidForCurrentSeries == null) {
            this.mFa2FpSgbmidForCurrentSeries = this.mFa2FpSgbmidForCurrentMainSeries;
        }

        // Runs before the put, so a series without an SGBMID is never stored; series parsed
        // earlier stay in the maps when this throws.
        checkFa2FpSgmidIsAvailable();

        putCurrentSeriesIntoMapping();
    }

    private void checkFa2FpSgmidIsAvailable() {
        if (this.mFa2FpSgbmidForCurrentSeries == null) {
            throw new PSdZArgumentException(
                    PSdZErrorCodes.ERROR_WHILE_PARSING_BRREF_XML_THERE_IS_NO_FA2FP_SGBMID_GIVEN_FOR_SERIES__NEITHER_AT_THE_SERIES_NOR_AT_THE_PARENT_BRV__,
                    new Object[] {this.mCurrentSeries, this.mCurrentMainSeries });
        }
    }

    private void putCurrentSeriesIntoMapping() {
        this.mSeries2MainSeries.put(this.mCurrentSeries, this.mCurrentMainSeries);
        this.mSeries2Fa2FpSgbmid.put(this.mCurrentSeries, this.mFa2FpSgbmidForCurrentSeries);
    }

    private static SGBMID extractFa2FpSgbmid(final Element pSeriesElement) {
        String fa2fpIdSeries = pSeriesElement.getAttribute(FA2FPID);
        // A missing attribute comes back from DOM as an empty string, so it is the length test
        // that yields null here.
        if ((fa2fpIdSeries != null) && (fa2fpIdSeries.length() > 0)) {
            SGBMID sgbmid = createFa2FpSgbmid(fa2fpIdSeries);
            return sgbmid;
        }
        return null;
    }

    private static SGBMID createFa2FpSgbmid(final String pFa2fpId) {
        // The attribute is read as hexadecimal, so "1A" becomes 26. Non-hex text or values beyond
        // the long range throw NumberFormatException, which is not caught on this path.
        long id = Long.parseLong(pFa2fpId, 16);
        return new SGBMID(ProcessClass.PC_FAFP, id, 0, 0, 0);
    }

    private static Document createDocument(final InputSource pInputSource) {
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            // do not resolve external entities or DTDs
            factory.setFeature("http://xml.org/sax/features/external-general-entities", false); //$NON-NLS-1$
            factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false); //$NON-NLS-1$
            factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false); //$NON-NLS-1$
            factory.setExpandEntityReferences(false);
            DocumentBuilder builder = factory.newDocumentBuilder();
            Document document = builder.parse(pInputSource);
            return document;
        } catch (Exception e) {
            // handleXMLException is expected to throw; the following throw lets the method end
            // without returning a Document.
            ExceptionHandler.handleXMLException(e);
            throw new RuntimeException("This exception never happens because ExceptionHandler already throws a rte"); //$NON-NLS-1$
        }
    }
}
