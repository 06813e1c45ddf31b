package com.torvatec.psdz.api.data;

import com.torvatec.psdz.api.data.fa2fp.FA2FP;
import com.torvatec.psdz.api.exceptions.ExceptionHandler;
import com.torvatec.psdz.api.exceptions.PSdZArgumentException;
import com.torvatec.psdz.api.exceptions.PSdZStateException;
import com.torvatec.psdz.api.internal.Header;
import com.torvatec.psdz.common.base.DateUtil;
import com.torvatec.psdz.common.base.NumberFormats;
import com.torvatec.psdz.common.base.Precondition;
import com.torvatec.psdz.common.base.codes.PSdZErrorCodes;

import java.io.StringReader;
import java.io.StringWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Result;
import javax.xml.transform.Transformer;
import javax.xml.transform.dom.DOMResult;
import javax.xml.transform.sax.SAXTransformerFactory;
import javax.xml.transform.sax.TransformerHandler;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.AttributesImpl;

/**
 * Standard FP with header data.
 */
public class FP extends StandardFP {
  
  // ----------------------------------------------------------
  // Fields
  // ----------------------------------------------------------

  /*
   * Disables the FA2FP check in fillByFA.
   */
  private static volatile boolean sDisableFA2FPCheck;

  /* the FP header */
  final private Header mFPHeader;

  /* the major version of the FA2FP release of this FP */
  private String mMajorVersion;

  /* the minor version of the FA2FP release of this FP */
  private String mMinorVersion;

  /* the patch version of the FA2FP release of this FP */
  private String mPatchVersion;

  /* the Entwicklungsbaureihe of this FP */
  private String mEntwicklungsbaureihe;

  /* the baureihenverbund of this FP */
  private String mBaureihenverbund;

  // ----------------------------------------------------------
  // Cache
  // ----------------------------------------------------------

  /* XML string of this FP */
  private String mXMLStringCache;

  /* XML element of this FP */
  private Element mXMLElementCache;

  // ----------------------------------------------------------
  // Implementation
  // ----------------------------------------------------------

  /**
   * create empty <code>FP</code>.
   */
  public FP() {
    super();

    mFPHeader = new Header(true);
  }

  /**
   * Create new instance of <code>FP</code> from the given <code>StandardFP</code>.
   * 
   * @param pStandardFP
   *          IN - standard FP node.
   */
  public FP(@Nonnull StandardFP pStandardFP) {
    this();

    Precondition.notNull(pStandardFP, "pStandardFP");

    // Only a filled source carries its version and maps; an unfilled one leaves this FP empty and
    // unfilled, with a fresh header either way.
    if (pStandardFP.mFilled) {
      setVersion(pStandardFP.getVersion());
      // The maps are taken over from the source, not rebuilt here, so later changes through either
      // FP may show in the other.
      mCategory2Criteria = pStandardFP.getCategory2Criteria();
      mCategoryId2CategoryName = pStandardFP.getCategoryId2CategoryName();

      mFilled = true;
    }
  }

  /**
   * Disable FA2FP checking.
   */
  public static void disableFA2FPChecking() {
    // The flag is static, so once set it turns the check off for every FP in the process, and
    // nothing here sets it back.
    sDisableFA2FPCheck = true;
  }

  /**
   * Generate the XML representation of this FP.
   * 
   */
  public Element getAsXMLNode() {
    // An FP that is not valid is refused before the cache is read, so a cached node is never
    // handed out for an invalid FP.
    if (!isValid()) {
      throw new PSdZStateException(PSdZErrorCodes.NO_VALID_FP);
    }

    // The element is built once and reused until a setter or a parse calls invalidateCache.
    if (mXMLElementCache == null) {
      try {
        DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
        DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();

        Document document = documentBuilder.newDocument();

        Result domResult = new DOMResult(document);

        formatResult(domResult);

        mXMLElementCache = document.getDocumentElement();
      }
      catch (Exception e) {
        // On failure the handler gets the exception; if it returns, the cache stays null and null
        // is returned.
        ExceptionHandler.handleXMLException(e);
      }
    }

    return mXMLElementCache;
  }

  /**
   * get string format of XML document for this standard FP.
   * 
   * @return the string of this standard FP on the format of XML.
   */
  public String getAsXML() {
    if (!isValid()) {
      throw new PSdZStateException(PSdZErrorCodes.NO_VALID_FP);
    }

    // The string form is cached apart from the element, and invalidateCache clears both together.
    if (mXMLStringCache == null) {
      try {
        StringWriter writer = new StringWriter();

        Result domResult = new StreamResult(writer);

        formatResult(domResult);

        writer.close();

        mXMLStringCache = writer.toString();
      }
      catch (Exception e) {
        ExceptionHandler.handleXMLException(e);
      }
    }

    return mXMLStringCache;
  }

  /**
   * Both getAsXML and getAsXMLNode write through this SAX pipeline, so the string and the node
   * always hold the same fp, header and standardFP tree.
   */
  private void formatResult(@Nonnull Result pResult) {
    try {
      SAXTransformerFactory saxTransformerFactory = (SAXTransformerFactory) SAXTransformerFactory.newInstance();
      TransformerHandler transformerHandler = saxTransformerFactory.newTransformerHandler();

      Transformer transformer = transformerHandler.getTransformer();
      transformer.setOutputProperty(OutputKeys.INDENT, "yes");
      // This is an Apache transformer property; transformers that do not know it may ignore it or
      // fail.
      transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "4");

      transformerHandler.setResult(pResult);

      transformerHandler.startDocument();

      AttributesImpl attributes = new AttributesImpl();
      // The namespace goes in as a plain xmlns attribute, not through startPrefixMapping.
      attributes.addAttribute("", "", "xmlns", "CDATA", "http://torvatec.com/2005/psdz.data.fp");
      transformerHandler.startElement("", "", "fp", attributes);

      attributes = new AttributesImpl();

      String value = null;

      // Header attributes are written only when present; parseXML likewise reads each one only if
      // it exists.
      if (getVIN() != null) {
        attributes.addAttribute("", "", "vinLong", "CDATA", getVIN());
      }

      Date now = getCreated();

      if (now != null) {
        // New formatters are made on each call because SimpleDateFormat is not thread-safe; date
        // and time are split into two attributes, and parseXML reads them back only as a pair.
        DateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd");
        DateFormat timeFormatter = new SimpleDateFormat("HH:mm:ss");
        value = dateFormatter.format(now);
        attributes.addAttribute("", "", "date", "CDATA", value);
        value = timeFormatter.format(now);
        attributes.addAttribute("", "", "time", "CDATA", value);
      }

      String createdBy = getCreatedBy();

      if (createdBy != null) {
        attributes.addAttribute("", "", "createdBy", "CDATA", createdBy);
      }

      String ebr = getEntwicklungsbaureihe();
      String brv = getBaureihenverbund();

      String major = getMajorVersion();
      String minor = getMinorVersion();
      String patch = getPatchVersion();

      if (ebr != null) {
        attributes.addAttribute("", "", "series", "CDATA", ebr);
      }

      if (brv != null) {
        attributes.addAttribute("", "", "mainSeries", "CDATA", brv);
      }

      if (major != null) {
        attributes.addAttribute("", "", "majorVersion", "CDATA", major);
      }

      if (minor != null) {
        attributes.addAttribute("", "", "minorVersion", "CDATA", minor);
      }

      if (patch != null) {
        attributes.addAttribute("", "", "patchVersion", "CDATA", patch);
      }

      transformerHandler.startElement("", "", "header", attributes);
      transformerHandler.endElement("", "", "header");

      attributes = new AttributesImpl();
      // The FP version is written as two-digit hex, and parseXML reads it back with radix 16.
      value = NumberFormats.formatAsTwoDigitHex(getVersion());
      attributes.addAttribute("", "", "fpVersion", "CDATA", value);

      transformerHandler.startElement("", "", "standardFP", attributes);

      for (Map.Entry<Integer, List<Criterion>> category2Criteria : mCategory2Criteria.entrySet()) {
        attributes = new AttributesImpl();

        Integer categoryId = category2Criteria.getKey();
        String categoryName = mCategoryId2CategoryName.get(categoryId);
        // English category names are written out here, but parseXML does not read nameEN back.
        String categoryNameEN = mCategoryId2CategoryNameEN.get(categoryId);

        attributes.addAttribute("", "", "val", "CDATA", categoryId.toString());
        // An empty name counts as missing and is left out of the XML.
        if (categoryName != null && categoryName.length() > 0) {
          attributes.addAttribute("", "", "name", "CDATA", categoryName);
        }
        if (categoryNameEN != null && categoryNameEN.length() > 0) {
          attributes.addAttribute("", "", "nameEN", "CDATA", categoryNameEN);
        }
        transformerHandler.startElement("", "", "cat", attributes);

        List<Criterion> criterias = category2Criteria.getValue();

        for (int i = 0, n = criterias.size(); i < n; i++) {
          Criterion crit = criterias.get(i);
          Object criterionID = crit.getValue();
          String criteriaName = crit.getName();
          String criteriaNameEN = crit.getNameEN();

          attributes = new AttributesImpl();
          // The criterion value is written with toString, so it must not be null; parseXML reads
          // it back as a decimal Integer.
          attributes.addAttribute("", "", "val", "CDATA", criterionID.toString());
          if (criteriaName != null && criteriaName.length() > 0) {
            attributes.addAttribute("", "", "name", "CDATA", criteriaName);
          }
          if (criteriaNameEN != null && criteriaNameEN.length() > 0) {
            attributes.addAttribute("", "", "nameEN", "CDATA", criteriaNameEN);
          }

          transformerHandler.startElement("", "", "crit", attributes);
          transformerHandler.endElement("", "", "crit");
        }

        transformerHandler.endElement("", "", "cat");
      }

      transformerHandler.endElement("", "", "standardFP");

      transformerHandler.endElement("", "", "fp");

      transformerHandler.endDocument();
    }
    catch (Exception e) {
      ExceptionHandler.handleXMLException(e);
    }
  }

  /**
   * Fill this FP from an XML string.
   * 
   * @param pFPAsXML
   *          IN - This is XML-String from which the FP is parsed
   */
  public void parseXML(@Nonnull String pFPAsXML) {
    Precondition.notNull(pFPAsXML, "pFPAsXML");

    parseXML(new InputSource(new StringReader(pFPAsXML)));
  }

  /**
   * Fill this FP from an XML input source.
   * 
   * @param pInputSource
   *          IN - This is the XML source from which the FP is parsed
   */
  public void parseXML(@Nonnull InputSource pInputSource) {
    Precondition.notNull(pInputSource, "pInputSource");

    // The FP is marked unfilled and its maps are cleared before parsing, so a failed parse does
    // not leave old content behind.
    mFilled = false;

    mCategory2Criteria.clear();

    mCategoryId2CategoryName.clear();

    invalidateCache();

    try {
      DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
      /* no external entities */
      documentBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
      // External entities and XInclude are turned off so the input cannot pull in outside content.
      documentBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      documentBuilderFactory.setXIncludeAware(false);
      documentBuilderFactory.setExpandEntityReferences(false);
      DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();
      // A missing header or standardFP element makes item(0) return null, and the next access
      // throws; the catch block below gets that exception.
      Document document = documentBuilder.parse(pInputSource);

      Element root = document.getDocumentElement();

      /* header */
      Element header = (Element) root.getElementsByTagName("header").item(0);

      if (header.hasAttribute("vinLong")) {
        setVIN(header.getAttribute("vinLong"));
      }

      if (header.hasAttribute("majorVersion")) {
        mMajorVersion = header.getAttribute("majorVersion");

        // The result is thrown away; the call only checks that the value is hex, since
        // NumberFormatException is caught below.
        Integer.parseInt(mMajorVersion, 16);
      }

      if (header.hasAttribute("minorVersion")) {
        mMinorVersion = header.getAttribute("minorVersion");

        Integer.parseInt(mMinorVersion, 16);
      }

      if (header.hasAttribute("patchVersion")) {
        mPatchVersion = header.getAttribute("patchVersion");

        Integer.parseInt(mPatchVersion, 16);
      }

      if (header.hasAttribute("series")) {
        setEntwicklungsbaureihe(header.getAttribute("series"));
      }

      if (header.hasAttribute("mainSeries")) {
        setBaureihenverbund(header.getAttribute("mainSeries"));
      }

      if (header.hasAttribute("date") && header.hasAttribute("time")) {
        setCreated(DateUtil.parseDateTime(header.getAttribute("date"), header.getAttribute("time")));
      }

      if (header.hasAttribute("createdBy")) {
        setCreatedBy(header.getAttribute("createdBy"));
      }

      /* standard FP */
      Element standardFPElement = (Element) root.getElementsByTagName("standardFP").item(0);

      String version = standardFPElement.getAttribute("fpVersion");

      setVersion(Integer.parseInt(version, 16));

      NodeList categoryElementList = standardFPElement.getElementsByTagName("cat");

      for (int i = 0, n = categoryElementList.getLength(); i < n; i++) {
        Element categoryElement = (Element) categoryElementList.item(i);
        // Category and criterion ids are parsed as decimal, unlike fpVersion, which is hex.
        Integer categoryId = Integer.valueOf(categoryElement.getAttribute("val"));
        String categoryName = categoryElement.getAttribute("name");
        // getElementsByTagName searches all descendants, not only direct children.
        NodeList criteriaElementList = categoryElement.getElementsByTagName("crit");
        List<Criterion> criterias = new ArrayList<>(criteriaElementList.getLength());

        for (int j = 0, m = criteriaElementList.getLength(); j < m; j++) {
          Element criteriaElement = (Element) criteriaElementList.item(j);
          Integer criteriaId = Integer.valueOf(criteriaElement.getAttribute("val"));
          String criterionName = criteriaElement.getAttribute("name");

          criterias.add(new Criterion(criteriaId, criterionName, null));
        }

        mCategory2Criteria.put(categoryId, criterias);
        mCategoryId2CategoryName.put(categoryId, categoryName);
      }
    }
    catch (Exception e) {
      ExceptionHandler.handleXMLException(e);
    }

    // mFilled is set true even after an exception, unless the handler rethrows.
    mFilled = true;
  }

  /**
   * fill this <code>FP</code> by given <code>FA</code> and <code>FA2FP</code>
   * 
   * @param pFA2FP
   *          Input - given <code>FA2FP</code>.
   * @param pFA
   *          Input - given <code>FA</code>.
   */
  public void fillByFA(@Nonnull FA2FP pFA2FP, @Nonnull FA pFA) {
    invalidateCache();

    List<String> errors = new ArrayList<>();

    fillByStandardFA(pFA2FP, pFA, errors);

    // When the check is turned off, lookup errors are ignored and the FP keeps whatever
    // fillByStandardFA managed to fill.
    if (!errors.isEmpty() && !sDisableFA2FPCheck) {
      String txt = "";

      for (int i = 0, n = errors.size(); i < n; i++) {
        txt += errors.get(i) + "\n";
      }

      throw new PSdZStateException(PSdZErrorCodes.NOT_ALL_ELEMENTS_OF_THE_FA_WERE_FOUND_IN_THE_FA2FP__, new Object[] { txt });
    }

    setVIN(pFA.getVIN());
    setCreated(pFA.getCreated());
    setCreatedBy(pFA.getCreatedBy());
    // The Baureihenverbund is checked by its setter and may throw after the FP has already been
    // filled.
    setBaureihenverbund(pFA2FP.getBaureihenverbund());

    SGBMID sgbmid = pFA2FP.getSGBMID();

    // The FA2FP release versions come from the SGBMID main, sub and patch versions.
    mMajorVersion = sgbmid.getMainVersion();
    mMinorVersion = sgbmid.getSubVersion();
    mPatchVersion = sgbmid.getPatchVersion();
  }

  /**
   * Invalidate the node and the string cache.
   */
  protected void invalidateCache() {
    mXMLStringCache = null;
    mXMLElementCache = null;
  }

  /**
   * Get the VIN.
   * 
   * @return The VIN
   */
  public String getVIN() {
    return mFPHeader.getVIN();
  }

  /**
   * set the VIN.
   * 
   * @param pVIN
   *          IN - The VIN
   */
  public void setVIN(@Nonnull String pVIN) {
    invalidateCache();

    mFPHeader.setVIN(pVIN);
  }

  /**
   * get it of the creation date of this FP.
   * 
   * @return the creation date of this FP.
   */
  public java.util.Date getCreated() {
    return mFPHeader.getCreated();
  }

  /**
   * set the creation date of this FP.
   * 
   * @param pCreated
   *          IN - creation date of this FP.
   */
  public void setCreated(@Nonnull java.util.Date pCreated) {
    invalidateCache();

    mFPHeader.setCreated(pCreated);
  }

  /**
   * get the name who created this FP.
   */
  public String getCreatedBy() {
    return mFPHeader.getCreatedBy();
  }

  /**
   * set the name who created this FP.
   * 
   * @param pCreatedBy
   *          IN - The name who created this FP.
   */
  public void setCreatedBy(@Nonnull String pCreatedBy) {
    invalidateCache();

    mFPHeader.setCreatedBy(pCreatedBy);
  }

  /**
   * get signature of this FP.
   * 
   * @return signature of this FP.
   */
  public String getSignature() {
    return mFPHeader.getSignature();
  }

  /**
   * set signature to this FP.
   * 
   * @param pSignature
   *          IN - signature of this FP.
   */
  public void setSignature(@Nonnull String pSignature) {
    invalidateCache();

    mFPHeader.setSignature(pSignature);
  }

  /**
   * get major version of FA2FP.
   */
  public String getMajorVersion() {
    return mMajorVersion;
  }

  /**
   * get minor version of FA2FP.
   */
  public String getMinorVersion() {
    return mMinorVersion;
  }

  /**
   * get patch version of FA2FP.
   */
  public String getPatchVersion() {
    return mPatchVersion;
  }

  /**
   * get the development series.
   * 
   * @return development series.
   */
  public String getEntwicklungsbaureihe() {
    return mEntwicklungsbaureihe;
  }

  /**
   * set the development series to this FP.
   * 
   * @param pEntwicklungsbaureihe
   *          IN - development series.
   */
  public void setEntwicklungsbaureihe(@Nonnull String pEntwicklungsbaureihe) {
    // Validation comes before invalidateCache, so a rejected value leaves both the field and the
    // cache as they were.
    if (!StandardFA.isValidBaureihe(pEntwicklungsbaureihe)) {
      throw new PSdZArgumentException(PSdZErrorCodes.ENTWICKLUNGSBAUREIHE__IS_INVALID, new Object[] { pEntwicklungsbaureihe });
    }

    invalidateCache();

    mEntwicklungsbaureihe = pEntwicklungsbaureihe;
  }

  /**
   * get the main series.
   * 
   * @return main series.
   */
  public String getBaureihenverbund() {
    return mBaureihenverbund;
  }

  /**
   * set the main series.
   * 
   * @param pBaureihenverbund
   *          IN - the main series.
   */
  public void setBaureihenverbund(@Nonnull String pBaureihenverbund) {
    if (!StandardFA.isValidBaureihe(pBaureihenverbund)) {
      throw new PSdZArgumentException(PSdZErrorCodes.BAUREIHENVERBUND__IS_INVALID, new Object[] { pBaureihenverbund });
    }

    invalidateCache();

    mBaureihenverbund = pBaureihenverbund;
  }

}
