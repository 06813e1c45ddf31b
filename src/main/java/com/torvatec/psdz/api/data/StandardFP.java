/*
 * Holds a profile as an ordered map from category id to criterion values, plus a name for each
 * category. It is filled in one of three ways: fillByStandardFA looks up the parts of an FA in an
 * FA2FP table, parseStream reads the binary layout, and parse reads the text layout. Each of these
 * clears the criteria first and sets the filled flag. getAsStream and getAsString write the same
 * two layouts back, and they throw unless the profile is filled. generateInterpretation then
 * attaches names from an FA2FP table to criteria that were read without them.
 */
package com.torvatec.psdz.api.data;

import com.torvatec.psdz.api.data.fa2fp.FA2FP;
import com.torvatec.psdz.api.data.fa2fp.FPElement;
import com.torvatec.psdz.api.exceptions.PSdZArgumentException;
import com.torvatec.psdz.api.exceptions.PSdZStateException;
import com.torvatec.psdz.common.base.Precondition;
import com.torvatec.psdz.common.base.codes.PSdZErrorCodes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class StandardFP
{
  /**
   * setVersion accepts only values listed here, so version 1 is the only version that parse and
   * parseStream will take.
   */
  static final int[] SUPPORTED_VERSIONS = { 1 };
  /**
   * This constant is false, so getAsStringForLogging returns a placeholder rather than the profile
   * content.
   */
  protected static final boolean EXTENDED_LOGGING = false;
  public static final int MIN_VERSION = 0;
  public static final int MAX_VERSION = 255;

  /**
   * The version is written as the first byte of getAsStream and as the prefix before '#' in
   * getAsString; it is changed only through setVersion.
   */
  private int mVersion = 1;

  /**
   * parse and parseStream set this to false before reading and to true only after the last
   * category, so a parse that throws leaves the profile invalid; fillByStandardFA sets it to true
   * through addCriterias.
   */
  protected boolean mFilled = false;

  /**
   * LinkedHashMap keeps categories in insertion order, which is the order both output formats
   * write them in.
   */
  protected Map<Integer, List<Criterion>> mCategory2Criteria = new LinkedHashMap<>();
  /**
   * None of the fill or parse methods clear this map or the EN map; entries are only added or
   * overwritten.
   */
  protected Map<Integer, String> mCategoryId2CategoryName = new HashMap<>();
  protected Map<Integer, String> mCategoryId2CategoryNameEN = new HashMap<>();
  /**
   * Matches one category of the text form: digits, an optional bracketed name, a parenthesised
   * criterion list and an optional ';'. The lazy groups stop at the first ']' and ')', so
   * "3[Name](10,20);" gives the groups 3, Name and 10,20.
   */
  private static final Pattern CATEGORY = Pattern.compile("(\\d+)(?:\\[(.*?)\\])?\\((.*?)\\);?");

  /**
   * For each category, looks up each criterion value in pFAP. A hit copies its names onto the
   * criterion, and the first hit in a category also sets that category's names. Misses, and
   * categories with no hit at all, get the fixed placeholder names, so every category and
   * criterion ends up with a name.
   */
  public void generateInterpretation(@Nonnull FA2FP pFAP)
  {
    for (Map.Entry<Integer, List<Criterion>> entry : mCategory2Criteria.entrySet()) {
      List<Criterion> crits = this.mCategory2Criteria.get(entry.getKey());
      boolean catDone = false;
      for (Criterion criterion : crits) {
        FPElement elt = pFAP.getFPElement(entry.getKey().intValue(), criterion.getValue());
        if (elt != null) {
          criterion.mName = elt.getCriteriaName();
          criterion.mNameEN = elt.getCriteriaNameEN();
          if (!catDone) {
            this.mCategoryId2CategoryName.put(entry.getKey(), elt.getCategoryName());
            this.mCategoryId2CategoryNameEN.put(entry.getKey(), elt.getCategoryNameEN());
            catDone = true;
          }
          continue;
        }
        criterion.mName = "UNBEKANNT";
        criterion.mNameEN = "UNKNOWN";
      }

      if (!catDone) {
        this.mCategoryId2CategoryName.put(entry.getKey(), "UNBEKANNT");
        this.mCategoryId2CategoryNameEN.put(entry.getKey(), "UNKNOWN");
      }
    }
  }

  /**
   * Returns a new HashMap over the same lists, so the caller's map does not keep the category
   * order, and changes to the lists inside it reach this profile.
   */
  public Map<Integer, List<Criterion>> getCategory2Criteria()
  {
    return new HashMap<>(this.mCategory2Criteria);
  }

  public Map<Integer, String> getCategoryId2CategoryName()
  {
    return new HashMap<>(this.mCategoryId2CategoryName);
  }

  /**
   * Rebuilds the criteria by querying pFA2FP once per FA part; each query is keyed by a one-letter
   * kind and filtered by the Zeitkriterium as an int. Each query that finds nothing appends a
   * message to pErrors, except the Lackcode and Polstercode queries. pErrors is only appended to.
   * Throws if the FA is not valid, and Integer.parseInt throws if the Zeitkriterium is not a
   * decimal number.
   */
  public void fillByStandardFA(@Nonnull FA2FP pFA2FP, @Nonnull StandardFA pStandardFA, @Nonnull List<String> pErrors)
  {
    Precondition.notNull(pFA2FP, "pFA2FP");
    Precondition.notNull(pStandardFA, "pStandardFA");

    if (!pStandardFA.isStandardValid()) {
      throw new PSdZStateException(PSdZErrorCodes.STANDARD_FA_MUST_BE_VALID);
    }

    this.mFilled = false;

    this.mCategory2Criteria.clear();
    List<FPElement> fpElements;

    int zeitkriteriumValue = Integer.parseInt(pStandardFA.getZeitkriterium());

    fpElements = pFA2FP.getFPElements("T", pStandardFA.getType(), zeitkriteriumValue);
    if (fpElements.isEmpty()) {
      pErrors.add("Type code " + pStandardFA.getType());
    }
    addCriterias(fpElements);

    boolean zeitkriteriumFound = false;
    // The Zeitkriterium is looked up by its string but filtered by its parsed value, so "0712" is
    // looked up as "0712" while the filter uses 712.
    fpElements = pFA2FP.getFPElements("A", pStandardFA.getZeitkriterium(), zeitkriteriumValue);
    if (!fpElements.isEmpty()) {
      zeitkriteriumFound = true;
    }
    addCriterias(fpElements);
    if (!zeitkriteriumFound) {
      pErrors.add("Zeitkriterium " + pStandardFA.getZeitkriterium());
    }

    fpElements = pFA2FP.getFPElements("L", pStandardFA.getLackcode(), zeitkriteriumValue);
    addCriterias(fpElements);

    fpElements = pFA2FP.getFPElements("P", pStandardFA.getPolstercode(), zeitkriteriumValue);
    addCriterias(fpElements);

    List<String> eWords = pStandardFA.getEWords();
    int n = eWords.size();
    for (int i = 0; i < n; i++) {
      String eWord = eWords.get(i);
      fpElements = pFA2FP.getFPElements("H", eWord, zeitkriteriumValue);
      if (fpElements.isEmpty()) {
        pErrors.add("E-Word " + eWord);
      }
      addCriterias(fpElements);
    }

    List<String> hoWords = pStandardFA.getHOWords();
    int hoWordCount = hoWords.size();
    for (int i = 0; i < hoWordCount; i++) {
      String hoWord = hoWords.get(i);
      fpElements = pFA2FP.getFPElements("K", hoWord, zeitkriteriumValue);
      if (fpElements.isEmpty()) {
        pErrors.add("HO-Word " + hoWord);
      }
      addCriterias(fpElements);
    }

    List<String> salapas = pStandardFA.getSALAPAs();
    int salapaCount = salapas.size();
    for (int i = 0; i < salapaCount; i++) {
      String salapa = salapas.get(i);
      fpElements = pFA2FP.getFPElements("W", salapa, zeitkriteriumValue);
      if (fpElements.isEmpty()) {
        pErrors.add("SALAPA " + salapa);
      }
      addCriterias(fpElements);
    }
  }

  /**
   * Appends one Criterion per element to its category's list, creating the list the first time a
   * category is seen, so elements from different parts that share a category collect in one list
   * in query order. Each element overwrites the category names, so the last element wins. Sets the
   * filled flag even when the list is empty.
   */
  private void addCriterias(List<FPElement> pFPElements)
  {
    int n = pFPElements.size();
    for (int i = 0; i < n; i++) {
      FPElement fpElement = pFPElements.get(i);
      Integer categoryId = fpElement.getCategoryId();
      String categoryName = fpElement.getCategoryName();
      String categoryNameEN = fpElement.getCategoryNameEN();

      List<Criterion> criterias = this.mCategory2Criteria.get(categoryId);
      if (criterias == null) {
        criterias = new ArrayList<>();
        this.mCategory2Criteria.put(categoryId, criterias);
      }
      this.mCategoryId2CategoryName.put(categoryId, categoryName);
      this.mCategoryId2CategoryNameEN.put(categoryId, categoryNameEN);

      criterias.add(new Criterion(Integer.valueOf(fpElement.getCriteriaValue()), fpElement.getCriteriaName(),
          fpElement.getCriteriaNameEN()));
    }
    this.mFilled = true;
  }

  /**
   * Binary layout: a version byte and a category count byte, then for each category its id byte, a
   * criterion count byte and each criterion as two bytes, high byte first. Two categories with 3
   * and 1 criteria give 2 + (2+6) + (2+2) = 14 bytes, and a value of 0x1234 is written as 0x12,
   * 0x34. Only the low byte of each count and id is stored.
   */
  public byte[] getAsStream()
  {
    if (!isStandardValid()) {
      throw new PSdZStateException(PSdZErrorCodes.NO_VALID_FP);
    }
    int totalBytes = 2;
    for (List<Criterion> criterions : this.mCategory2Criteria.values()) {
      totalBytes += 2;
      totalBytes += 2 * criterions.size();
    }

    byte[] back = new byte[totalBytes];

    int offset = 0;

    back[(offset++)] = (byte) this.mVersion;
    back[(offset++)] = (byte) this.mCategory2Criteria.size();

    for (Map.Entry<Integer, List<Criterion>> entry : this.mCategory2Criteria.entrySet()) {
      Integer categoryId = entry.getKey();
      List<Criterion> criterias = entry.getValue();
      back[(offset++)] = categoryId.byteValue();
      int criteriaCount = 0;
      // Reserves the count byte here and fills it after the loop with the number of criteria
      // written.
      int criteriaCountOffset = offset++;

      int n = criterias.size();
      for (int i = 0; i < n; i++) {
        Criterion criterion = criterias.get(i);
        Integer criteria = criterion.getValue();
        criteriaCount++;
        back[(offset++)] = (byte) ((0xFF00 & criteria.intValue()) >> 8);
        back[(offset++)] = (byte) (0xFF & criteria.intValue());
      }
      back[criteriaCountOffset] = (byte) criteriaCount;
    }
    return back;
  }

  /**
   * Reads the layout written by getAsStream. Each byte goes through (b + 256) % 256 to turn Java's
   * signed byte into 0..255, so -1 becomes 255. Each criterion joins two bytes, high byte first,
   * so 0x12, 0x34 gives 4660. Criteria come back without names, which generateInterpretation can
   * add. setVersion throws on an unsupported version before any category is read.
   */
  public void parseStream(@Nonnull byte[] pFP)
  {
    int categoryId;
    int numberCriterias;
    Precondition.notNull(pFP, "pFP");

    // Two bytes are needed for the version and the category count; an array of exactly two bytes
    // with a count of 0 yields an empty but filled profile.
    if (pFP.length < 2) {
      throw new PSdZArgumentException(PSdZErrorCodes.FP_TOO_SMALL);
    }

    this.mFilled = false;

    this.mCategory2Criteria.clear();

    int offset = 0;
    setVersion((pFP[(offset++)] + 256) % 256);
    int numberCategories = (pFP[(offset++)] + 256) % 256;

    for (int i = 0; i < numberCategories; i++) {
      categoryId = (pFP[(offset++)] + 256) % 256;
      numberCriterias = (pFP[(offset++)] + 256) % 256;
      List<Criterion> criterias = new ArrayList<>(numberCriterias);
      for (int j = 0; j < numberCriterias; j++) {
        int criteria = (pFP[(offset++)] + 256) % 256;
        criteria <<= 8;
        criteria += (pFP[(offset++)] + 256) % 256;
        criterias.add(new Criterion(Integer.valueOf(criteria)));
      }
      this.mCategory2Criteria.put(Integer.valueOf(categoryId), criterias);
    }

    this.mFilled = true;
  }

  /**
   * Text layout: the version, then '#', then categories joined by ';'. Each category is written as
   * its id, its name in brackets when one is known, and its comma-separated values in parentheses,
   * for example 1#3[Name](10,20);5(7). Only mCategoryId2CategoryName is used here, not the EN map.
   */
  public String getAsString()
  {
    if (!isStandardValid()) {
      throw new PSdZStateException(PSdZErrorCodes.NO_VALID_FP);
    }
    StringBuilder sb = new StringBuilder();
    sb.append(this.mVersion).append('#');
    Iterator<Map.Entry<Integer, List<Criterion>>> it = this.mCategory2Criteria.entrySet().iterator();
    while (it.hasNext()) {
      Map.Entry<Integer, List<Criterion>> entry = it.next();
      Integer categoryId = entry.getKey();
      String categoryName = this.mCategoryId2CategoryName.get(categoryId);
      sb.append(categoryId);
      if (categoryName != null) {
        sb.append('[').append(categoryName).append(']');
      }
      sb.append('(');
      List<Criterion> criterias = entry.getValue();
      int n = criterias.size();
      for (int i = 0; i < n; i++) {
        Criterion crit = criterias.get(i);
        Object criteria = crit.getValue();
        sb.append(criteria);
        if (i != n - 1) {
          sb.append(',');
        }
      }
      sb.append(')');
      if (it.hasNext()) {
        sb.append(';');
      }
    }
    return sb.toString();
  }

  /**
   * Throws like getAsString when the profile is not filled, even though the content would be
   * hidden.
   */
  public String getAsStringForLogging() {
    if (!isStandardValid()) {
      throw new PSdZStateException(PSdZErrorCodes.NO_VALID_FP);
    }

    if (EXTENDED_LOGGING) {
      return getAsString();
    }
    return "<hidden>";
  }

  /**
   * Reads the getAsString layout: the text before the first '#' is the version, and CATEGORY is
   * matched repeatedly on the rest. Each criterion must parse as an Integer, or a
   * PSdZArgumentException names the bad value; an empty list "()" splits into one empty string and
   * so also fails. A category name is stored only when it is present and non-empty, and a repeated
   * id replaces the earlier criteria.
   */
  public void parse(@Nonnull String pFP)
  {
    Precondition.notNull(pFP, "pFP");

    this.mFilled = false;

    this.mCategory2Criteria.clear();

    // indexOf(35) finds '#'. The substring taken from it keeps the '#', which CATEGORY skips
    // because a match must start with a digit.
    String version = pFP.substring(0, pFP.indexOf(35));
    setVersion(Integer.parseInt(version));
    String fpLine = pFP.substring(pFP.indexOf(35));
    Matcher matcher = CATEGORY.matcher(fpLine);
    while (matcher.find()) {
      Integer categoryId = Integer.valueOf(matcher.group(1));
      String categoryName = matcher.group(2);
      String[] criterias = matcher.group(3).split(",");
      List<Criterion> criteriasList = new ArrayList<>(criterias.length);
      for (String criteria : criterias) {
        try {
          criteriasList.add(new Criterion(Integer.valueOf(criteria)));
        }
        catch (NumberFormatException e) {
          throw new PSdZArgumentException(PSdZErrorCodes.INVALID_CRITERIA__, new Object[] { criteria });
        }
      }
      this.mCategory2Criteria.put(categoryId, criteriasList);
      if ((categoryName == null) || (categoryName.length() <= 0)) continue;
      this.mCategoryId2CategoryName.put(categoryId, categoryName); }
  

    this.mFilled = true;
  }

  public boolean isValid() {
    return isStandardValid();
  }

  /**
   * The output methods call this final method, so they depend only on mFilled even if isValid is
   * overridden.
   */
  public final boolean isStandardValid()
  {
    return this.mFilled;
  }

  /**
   * One criterion value with optional names. The value is fixed, while generateInterpretation
   * writes the names straight into the fields.
   */
  public static class Criterion
  {
    private final Integer mValue;
    private String mName;
    private String mNameEN;

    public Criterion(@Nonnull Integer pValue)
    {
      this(pValue, null, null);
    }

    public Criterion(@Nonnull Integer pValue, @Nullable String pName, @Nullable String pNameEN) {
      Precondition.notNull(pValue, "pValue");
      this.mValue = pValue;
      this.mName = pName;
      this.mNameEN = pNameEN;
    }

    public String getName() {
      return this.mName;
    }

    public String getNameEN() {
      return this.mNameEN;
    }

    public Integer getValue() {
      return this.mValue;
    }
  }

  public int getVersion()
  {
    return this.mVersion;
  }

  /**
   * Rejects any version that is not in SUPPORTED_VERSIONS and leaves the old version unchanged.
   */
  public void setVersion(int pVersion)
  {
    if (!supportsFPVersion(pVersion)) {
      throw new PSdZArgumentException(PSdZErrorCodes.VERSION__IS_NOT_SUPPORTED, new Object[] { Integer.valueOf(pVersion) });
    }
    this.mVersion = pVersion;
  }

  public static boolean supportsFPVersion(int pVersion)
  {
    for (int supportedVersion : SUPPORTED_VERSIONS) {
      if (pVersion == supportedVersion) {
        return true;
      }
    }
    return false;
  }
}
