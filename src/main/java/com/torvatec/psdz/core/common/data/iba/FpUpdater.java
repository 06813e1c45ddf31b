/*
 * Applies the IBA adjustment to an FP's XML. It starts from the FP's XML node and walks every cat
 * element under the first standardFP element. For each crit whose val is in the category 15 or
 * category 9 affected set, it builds a new crit element that copies the val, name and nameEN
 * attributes. The new crit elements are appended to an existing cat with val 15 or 9, or to a
 * newly created one. The whole document is then serialized and parsed into a fresh FP. Any failure
 * along the way, or finding nothing affected, returns a plain copy of the stored FP instead.
 */
package com.torvatec.psdz.core.common.data.iba;

import com.torvatec.psdz.api.data.FP;
import com.torvatec.psdz.api.exceptions.PSdZStateException;
import com.torvatec.psdz.common.base.LoggerFactory;
import com.torvatec.psdz.common.base.Precondition;
import com.torvatec.psdz.common.base.StringUtil;
import com.torvatec.psdz.common.base.codes.PSdZErrorCodes;
import com.torvatec.psdz.common.base.xml.XmlUtil;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.concurrent.Immutable;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

@Immutable /* mFp is a private copy and is never modified; results are always new FP instances */
public final class FpUpdater {

  /** Category values which are not smaller than this constant are not relevant for parsing. */
  private static final Integer MAX_VALUE_CATEGORY = 128;

  /** Constant to indicating that the current parsed <cat> is a value 9 cat. */
  private static final String VALUE_9 = "9";

  /** Constant to indicating that the current parsed <cat> is a value 15 cat. */
  private static final String VALUE_15 = "15";

  private static final Logger S_LOGGER = LoggerFactory.create();

  private final FP mFp;

  /**
   * Rejects a null FP and an FP that reports itself invalid with a PSdZStateException carrying
   * NO_VALID_FP, so the updater only ever works on a valid FP.
   */
  public FpUpdater(@Nonnull FP pFp) throws PSdZStateException {
    Precondition.notNull(pFp, "pFp");
    if (!pFp.isValid()) {
      throw new PSdZStateException(PSdZErrorCodes.NO_VALID_FP);
    }

    mFp = new FP(pFp);
  }

  /**
   * The FP contains a <standardFP> node which can contain several <cat> and several <crit>. Affected <crit> entries of other
   * categories are copied into the category 15 or 9, which is created when it does not exist yet.
   * @return a new {@link FP} with IBA adjustments, or an unchanged copy if nothing is affected or an error occurred
   */
  public FP createFpWithIbaAdjustmentsWhenNeeded() {
    Element fpAsElement = null;
    Element standardFPAsElement = null;
    Document standardFPElementAsDocument = null;
    // The lists collect newly built crit elements per target category, and the flags record
    // whether a matching cat already took them, which decides whether a new cat is created
    // afterwards.
    List<Element> toBeAddedIntoCat15 = new ArrayList<Element>();
    List<Element> toBeAddedIntoCat9 = new ArrayList<Element>();
    boolean category15Exists = false;
    boolean category9Exists = false;
    try {
      fpAsElement = mFp.getAsXMLNode();
      // If there is no standardFP element, item(0) is null and the next line throws; the catch
      // below then returns an unchanged copy.
      standardFPAsElement = (Element) fpAsElement.getElementsByTagName("standardFP").item(0);
      // The owner document is the one holding the whole FP tree, so serializing it later writes
      // the complete FP and not only the standardFP part.
      standardFPElementAsDocument = standardFPAsElement.getOwnerDocument();
      NodeList categoriesNodeList = standardFPAsElement.getElementsByTagName("cat");
      // Collection must finish before anything is appended, because appending new cat elements
      // would extend the live NodeList that parseCatNodes is iterating.
      parseCatNodes(standardFPElementAsDocument, toBeAddedIntoCat15, toBeAddedIntoCat9, categoriesNodeList);
      if (!toBeAddedIntoCat15.isEmpty()) {
        category15Exists = searchGivenCatAndUpdateWhenFound(VALUE_15, toBeAddedIntoCat15, categoriesNodeList);
      }
      if (!toBeAddedIntoCat9.isEmpty()) {
        category9Exists = searchGivenCatAndUpdateWhenFound(VALUE_9, toBeAddedIntoCat9, categoriesNodeList);
      }
      // When no cat 15 exists, a new one is appended at the end of standardFP, holding all
      // collected elements.
      if (!category15Exists && !toBeAddedIntoCat15.isEmpty()) {
        Element cat15 = createElementAndAddChildren(standardFPElementAsDocument, VALUE_15, toBeAddedIntoCat15);
        standardFPAsElement.appendChild(cat15);
      }
      if (!category9Exists && !toBeAddedIntoCat9.isEmpty()) {
        Element cat9 = createElementAndAddChildren(standardFPElementAsDocument, VALUE_9, toBeAddedIntoCat9);
        standardFPAsElement.appendChild(cat9);
      }
    } catch (Throwable throwable) {
      // Throwable also covers NumberFormatException from a non-numeric cat val and
      // NullPointerException from a cat or crit without a val attribute, so such input leaves the
      // FP unadjusted.
      S_LOGGER.error("There was an error for XML parsing. PSdZ will not change the given FP for IBA adjustments.", throwable);
      return new FP(mFp);
    }
    // Nothing was collected, so the DOM was not touched and the copy is returned without the
    // serialize-and-parse round trip.
    if (toBeAddedIntoCat15.isEmpty() && toBeAddedIntoCat9.isEmpty()) {
      return new FP(mFp);
    }
    return createFpWithIbaAdjustments(standardFPElementAsDocument);
  }

  /**
   * Appends the collected elements to every cat whose val equals the target and returns whether at
   * least one matched. If several cats match, the DOM appendChild moves each element out of its
   * earlier parent, so the elements end up only in the last matching cat.
   */
  private static boolean searchGivenCatAndUpdateWhenFound(
      String pCatToBeSearched,
      List<Element> pAddedValues,
      NodeList categoriesNodeList) {
    boolean result = false;
    int lengthCategories = categoriesNodeList.getLength();
    for (int counterCategories = 0; counterCategories < lengthCategories; counterCategories++) {
      Node categoryElement = categoriesNodeList.item(counterCategories);
      NamedNodeMap attributesFromCat = categoryElement.getAttributes();
      String valCat = attributesFromCat.getNamedItem("val").getNodeValue();
      if (!StringUtil.isNullEmptyOrOnlyWhitespace(valCat) && valCat.equals(pCatToBeSearched)) {
        result = true;
        for (Element current : pAddedValues) {
          categoryElement.appendChild(current);
        }
      }
    }
    return result;
  }

  /**
   * Each cat is tested twice, once per target category, so one source cat can feed both lists; the
   * sets of affected crit values for 15 and 9 share no value.
   */
  private static void parseCatNodes(
      Document standardFPElementAsDocument,
      List<Element> toBeAddedIntoCat15,
      List<Element> toBeAddedIntoCat9,
      NodeList categoriesNodeList) {
    int lengthCategories = categoriesNodeList.getLength();
    for (int counterCategories = 0; counterCategories < lengthCategories; counterCategories++) {
      Node catNode = categoriesNodeList.item(counterCategories);
      NamedNodeMap attributesFromCat = catNode.getAttributes();
      String valOfCat = attributesFromCat.getNamedItem("val").getNodeValue();
      if (checkValueOfCatIfValidAndAffected(valOfCat, VALUE_15)) {
        // getChildNodes also returns text nodes. Those have null attributes, so the crit parsing
        // skips every child that is not an element.
        NodeList critNodeList = catNode.getChildNodes();
        int lengthCriterias = critNodeList.getLength();
        for (int counterCriterias = 0; counterCriterias < lengthCriterias; counterCriterias++) {
          parseCritNodeAndAddCritWhenMatchedForCat15(standardFPElementAsDocument, toBeAddedIntoCat15, critNodeList, counterCriterias);
        }
      }
      if (checkValueOfCatIfValidAndAffected(valOfCat, VALUE_9)) {
        NodeList critNodeList = catNode.getChildNodes();
        int lengthCriterias = critNodeList.getLength();
        for (int counterCriterias = 0; counterCriterias < lengthCriterias; counterCriterias++) {
          parseCritNodeAndAddCritWhenMatchedForCat9(standardFPElementAsDocument, toBeAddedIntoCat9, critNodeList, counterCriterias);
        }
      }
    }
  }

  /**
   * A cat qualifies when its val is non-blank, differs from the target, and is numerically below
   * 128. Worked cases for target 15: val "3" qualifies; val "15" does not, so cat 15 never copies
   * its own crits; val "200" does not because 200 >= 128. A val such as "x" makes Integer.valueOf
   * throw.
   */
  private static boolean checkValueOfCatIfValidAndAffected(String pValueOfCat, String pValToBeCompared) {
    return !StringUtil.isNullEmptyOrOnlyWhitespace(pValueOfCat)
        && !pValueOfCat.equals(pValToBeCompared)
        && Integer.valueOf(pValueOfCat).intValue() < MAX_VALUE_CATEGORY.intValue();
  }

  /**
   * Creates a detached cat element with the given val in the same document and moves the collected
   * crit elements into it; the caller must append the result to standardFP.
   */
  private static Element createElementAndAddChildren(
      Document pStandardFPElementAsDocument,
      String pValueToBeadded,
      List<Element> pElementstoBeAdded) {
    Element result = pStandardFPElementAsDocument.createElement("cat");
    result.setAttribute("val", pValueToBeadded);
    for (Element current : pElementstoBeAdded) {
      result.appendChild(current);
    }
    return result;
  }

  private static void parseCritNodeAndAddCritWhenMatchedForCat9(
      Document pStandardFPElementAsDocument,
      List<Element> pToBeAddedIntoCat9,
      NodeList pCritNodeList,
      int pCounterCriterias) {
    Node critNode = pCritNodeList.item(pCounterCriterias);
    // Skips text, comment and other non-element children that getChildNodes returns alongside the
    // crit elements.
    if (critNode.getNodeType() != Node.ELEMENT_NODE) {
      return;
    }
    NamedNodeMap attributesFromCrit = critNode.getAttributes();
    // A crit element without a val attribute makes getNamedItem return null and throws here, which
    // aborts the whole adjustment through the outer catch.
    String valOfCrit = attributesFromCrit.getNamedItem("val").getNodeValue();
    if (!StringUtil.isNullEmptyOrOnlyWhitespace(valOfCrit) && AffectedValuesForCategory9.containsValue(valOfCrit)) {
      createAttributesToBeAddedAndToBeLoggedAndAddTheseIntoCorrespondingList(pStandardFPElementAsDocument, attributesFromCrit, valOfCrit, pToBeAddedIntoCat9, VALUE_9);
    }
  }

  /**
   * Shared by both categories: builds the attribute map, makes a logging view without nameEN,
   * creates the new crit in the FP's own document so it can be appended there, stores it in the
   * given list and logs it under pValue.
   */
  private static void createAttributesToBeAddedAndToBeLoggedAndAddTheseIntoCorrespondingList(
      Document pStandardFPElementAsDocument,
      NamedNodeMap pAttributesFromCrit,
      String pValOfCrit,
      List<Element> pToBeAddedInto,
      String pValue) {
    Map<String, String> attributesToBeAdded = readAttributesAndCreateMapWithAttributes(pAttributesFromCrit, pValOfCrit);
    // A separate map is used so that dropping nameEN for the log leaves the attributes for the new
    // element intact.
    Map<String, String> attributesForLogging = createForLogging(attributesToBeAdded);
    Element critToBeAddedIntoFP = XmlUtil.createXmlStandAloneNodeWithAttributes("crit", attributesToBeAdded, pStandardFPElementAsDocument);
    pToBeAddedInto.add(critToBeAddedIntoFP);
    logAddedValues(attributesForLogging, pValue);
  }

  private static void parseCritNodeAndAddCritWhenMatchedForCat15(
      Document pStandardFPElementAsDocument,
      List<Element> pToBeAddedIntoCat15,
      NodeList pCritNodeList,
      int pCounterCriterias) {
    Node critNode = pCritNodeList.item(pCounterCriterias);
    if (critNode.getNodeType() != Node.ELEMENT_NODE) {
      return;
    }
    NamedNodeMap attributesFromCrit = critNode.getAttributes();
    String valOfCrit = attributesFromCrit.getNamedItem("val").getNodeValue();
    if (!StringUtil.isNullEmptyOrOnlyWhitespace(valOfCrit) && AffectedValuesForCategory15.containsValue(valOfCrit)) {
      createAttributesToBeAddedAndToBeLoggedAndAddTheseIntoCorrespondingList(pStandardFPElementAsDocument, attributesFromCrit, valOfCrit, pToBeAddedIntoCat15, VALUE_15);
    }
  }

  /**
   * The name and nameEN attributes are optional; a missing one is simply left out of the new crit
   * rather than written as empty.
   */
  private static Map<String, String> readAttributesAndCreateMapWithAttributes(NamedNodeMap attributesFromCrit, String valOfCrit) {
    Node nameAsNode = attributesFromCrit.getNamedItem("name");
    Node nameEnAsNode = attributesFromCrit.getNamedItem("nameEN");
    String nameCrit = null;
    String nameEnCrit = null;
    if (nameAsNode != null) {
      nameCrit = nameAsNode.getNodeValue();
    }
    if (nameEnAsNode != null) {
      nameEnCrit = nameEnAsNode.getNodeValue();
    }
    Map<String, String> attributesToBeAdded = createMapForAttributesToBeAdded(nameCrit, nameEnCrit, valOfCrit);
    return attributesToBeAdded;
  }

  private static Map<String, String> createForLogging(Map<String, String> attributesToBeAdded) {
    Map<String, String> attributesForLogging = new HashMap<>(attributesToBeAdded);
    if (attributesForLogging.containsKey("nameEN")) {
      attributesForLogging.remove("nameEN");
    }
    return attributesForLogging;
  }

  private static void logAddedValues(Map<String, String> pAttributesForLogging, String pValue) {
    S_LOGGER.info("PSdZ will change the given FP for IBA adjustments: "
        + pAttributesForLogging
        + " were added into "
        + "cat"
        + " "
        + "val"
        + "=\""
        + pValue
        + "\"");
  }

  /**
   * Serializes the DOM with an identity transformer into a string and parses that into a new FP.
   * An error in either step falls back to an unchanged copy, so the caller always gets an FP.
   */
  private FP createFpWithIbaAdjustments(Document standardFPElementAsDocument) {
    try {
      DOMSource domSource = new DOMSource(standardFPElementAsDocument);
      StringWriter writer = new StringWriter();
      StreamResult result = new StreamResult(writer);
      TransformerFactory transformerFactory = TransformerFactory.newInstance();
      Transformer transformer = transformerFactory.newTransformer();
      transformer.transform(domSource, result);
      FP modifiedForIba = new FP();
      modifiedForIba.parseXML(writer.toString());
      return modifiedForIba;
    } catch (Throwable throwable) {
      S_LOGGER.error("There was an error in XML operations. PSdZ will not change the given FP for IBA adjustments.", throwable);
      return new FP(mFp);
    }
  }

  /**
   * The map holds val plus whichever of name and nameEN are non-null; with a null val it stays
   * empty, and the new crit then has no attributes.
   */
  private static Map<String, String> createMapForAttributesToBeAdded(String pName, String pNameEn, String pVal) {
    Map<String, String> result = new HashMap<>();
    if (pVal == null) {
      return result;
    }
    result.put("val", pVal);
    if (pName != null) {
      result.put("name", pName);
    }
    if (pNameEn != null) {
      result.put("nameEN", pNameEn);
    }
    return result;
  }
}
