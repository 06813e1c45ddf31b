package com.torvatec.psdz.api.data.tal.talfilter;

import com.torvatec.psdz.api.data.ProcessClass;
import com.torvatec.psdz.api.data.ecu.DiagAddress;
import com.torvatec.psdz.api.data.tal.TA;
import com.torvatec.psdz.api.data.tal.TACategories;
import com.torvatec.psdz.api.exceptions.ExceptionHandler;
import com.torvatec.psdz.common.base.Precondition;
import com.torvatec.psdz.common.base.xml.XmlUtil;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.sax.SAXTransformerFactory;
import javax.xml.transform.sax.TransformerHandler;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.AttributesImpl;

/**
 * Represents a TALFilter.
 */
public class TALFilter {
    /** tag TALFILTER. */
    private static final String TALFILTER = "talfilter"; //$NON-NLS-1$
    /** tag ALLECU. */
    private static final String ALLECU = "allEcu"; //$NON-NLS-1$
    /** tag ECUFILTER. */
    private static final String ECUFILTER = "ecuFilter"; //$NON-NLS-1$
    /** tag SETTING. */
    private static final String SETTING = "setting"; //$NON-NLS-1$
    /** tag DIAGADR. */
    private static final String DIAGADR = "diagAdr"; //$NON-NLS-1$

    /** All ECU filter. */
    @Nonnull
    private final ECUFilter mAllEcuFilter = new ECUFilter(null);
    /** ECUFilter map with key = diag address and value = corresponding ECU Filter object. */
    @Nonnull
    private final Map<DiagAddress, ECUFilter> mEcuFilterMap = new HashMap<>();

    /**
     * Constructor.
     */
    public TALFilter() {
    }

    /**
     * Constructor.
     * 
     * @param pTALFilter
     *            The TALFilter object to copy
     */
    public TALFilter(@Nonnull final TALFilter pTALFilter) {
        // The copy is made by serializing the source to XML and parsing it back, so the two
        // instances share no ECUFilter or TAFilter objects; anything getAsXML does not write is
        // not carried over.
        this.parseXML(new InputSource(new StringReader(pTALFilter.getAsXML())));
    }

    /**
     * Return the value that corresponds to the best matching {@link FilterOptionForTA} for the given TA Category.
     * 
     * @param pTaClass
     *            The class of the TA for which to determine the value. May be null.
     * @param pProcessClasses
     *            The set of process classes to search for in additional to the given TACategory and TA. May be null.
     *            It is forced to be null if the category does not allow filtering by process classes.
     * @param pCategories
     *            The TA Category for which to search the value
     * @param ecuFilter
     *            The ECU on which the values should be searched for
     * @return The value that was set for the given TA, which may be the default value.
     */
    private static ActionValues getActionValueFromEcuFilter(final Class<? extends TA> pTaClass, final Set<ProcessClass> pProcessClasses, final TACategories pCategories,
        @Nonnull final ECUFilter ecuFilter) {

        ActionValues actionValue = ActionValues.EMPTY;
        final FilterOptionsForTACategories filterOptions = ecuFilter.getFilterOptionsForGiven(pCategories);
        // When the category carries only a default value, that default is taken from the ECU's
        // TAFilter, and the per-TA options are not consulted.
        if (filterOptions.hasDefaultValuesOnly()) {
            actionValue = ecuFilter.getTAFilter(pCategories).getValue();
        }
        else {
            // A specific match for the TA class and process classes takes precedence; the category
            // value is used only when no option matches or the matching one is EMPTY.
            actionValue = getActionValueFromTAFilter(pTaClass, pProcessClasses, filterOptions.getTAsInCategoryFor(pTaClass));
            if (!actionValue.saysSomething()) {
                actionValue = filterOptions.getValue();
            }
        }
        return actionValue;
    }

    /**
     * Retrieve the value that applies exactly to the given TA. If no value could be found, {@link ActionValues#EMPTY}
     * is returned.
     * 
     * @param pTaClass
     *            The class of the TA to be found. May be null.
     * @param pProcessClasses
     *            The set of process classes for the TA. May be null. It is forced to be null if the category does not
     *            allow filtering by process classes.
     * @param taFilterOptions
     *            The list of TA filters
     * @return The ActionValue that applies to the TA, or {@link ActionValues#EMPTY} if none could be found.
     */
    private static ActionValues getActionValueFromTAFilter(final Class<? extends TA> pTaClass, final Set<ProcessClass> pProcessClasses,
        final List<FilterOptionForTA> taFilterOptions) {

        ActionValues result = ActionValues.EMPTY;
        for (final FilterOptionForTA taFilter : taFilterOptions) {
            // Every option is tested, and a later match overwrites an earlier one, so the last
            // matching option in list order decides the result rather than the first.
            final boolean filterOptionMatches = taFilter.matches(pTaClass, pProcessClasses);
            if (filterOptionMatches) {
                result = taFilter.getValue();
            }
        }
        return result;
    }

    /**
     * Applies the given list of {@link FilterOptionsForTACategories}to all ECU Filters.
     * <p>
     * In contrast to {@link #defineFilterForAllECUsRetainingNonconflictingTAFilters(List)}, the TA filters for each TA
     * Category in all ECUs are beforehand completely cleared.
     * <p>
     * The list is allowed to be null, in which case no action will be taken at all.
     * 
     * @param pOptions
     *            See above.
     * @throws IllegalArgumentException
     *             If any option does have a specified process class, and its value is "only to be treated and block
     *             category", or if the associated TA category does not permit filtering by process class.
     */
    public void defineFilterForAllECUs(@Nullable final List<FilterOptionsForTACategories> pOptions) throws IllegalArgumentException {
        if (pOptions != null) {
            setFilterForAllECUs(pOptions, false);
        }
    }

    /**
     * Applies the given list of {@link FilterOptionsForTACategories}to all ECU Filters.
     * <p>
     * In contrast to {@link #defineFilterForAllECUs(List)}, a simple merge is performed within the ECU filters:
     * <ol>
     * <li>The given list of {@link FilterOptionsForTACategories} will be applied to all TA Filters.</li>
     * <li>In the ECU filter, each non-conflicting TA filter option will be saved and kept.</li>
     * </ol>
     * <p>
     * The list is allowed to be null, in which case no action will be taken at all.
     * 
     * @param pOptions
     *            See above.
     * @throws IllegalArgumentException
     *             If any option does have a specified process class, and its value is "only to be treated and block
     *             category", or if the associated TA category does not permit filtering by process class.
     */
    public void defineFilterForAllECUsRetainingNonconflictingTAFilters(@Nullable final List<FilterOptionsForTACategories> pOptions) throws IllegalArgumentException {
        if (pOptions != null) {
            setFilterForAllECUs(pOptions, true);
        }
    }

    /**
     * Applies the given list of {@link FilterOptionsForTACategories}to all ECU Filters for the given Diag addresses.
     * <p>
     * In contrast to {@link #defineFilterForSelectedECUsRetainingNonconflictingTAFilters(DiagAddress[], List)}, the TA
     * filters for each TA Category in all ECUs are beforehand completely cleared.
     * <p>
     * The list is allowed to be null, in which case no action will be taken at all.
     * 
     * @param pAddresses
     *            Target ECUs where the filters shall be applied to. Needs to be non-null.
     * @param pOptions
     *            See above.
     * @throws IllegalArgumentException
     *             If any option does have a specified process class, and its value is "only to be treated and block
     *             category", or if the associated TA category does not permit filtering by process class.
     */
    public void defineFilterForSelectedECUs(@Nonnull final DiagAddress[] pAddresses, @Nullable final List<FilterOptionsForTACategories> pOptions) throws IllegalArgumentException {
        // A null option list returns before any ECU filter is created, so no empty entries are
        // added to the map.
        if (pOptions == null) {
            return;
        }
        for (final DiagAddress currentDiagAddress : pAddresses) {
            // Each address gets its own copy of the options, so ECU filters do not share option
            // objects with one another or with the caller.
            setFilterForSelectedECUs(currentDiagAddress, FilterOptionsForTACategories.copy(pOptions), false);
        }
    }

    /**
     * Applies the given list of {@link FilterOptionsForTACategories}to all ECU Filters for the given Diag addresses.
     * <p>
     * In contrast to {@link #defineFilterForSelectedECUs(DiagAddress[], List)}, a simple merge is performed within the
     * ECU filters:
     * <ol>
     * <li>The given options will be applied to all TA Filters.</li>
     * <li>In the ECU filter, each non-conflicting TA filter option will be saved and kept.</li>
     * </ol>
     * <p>
     * The list is allowed to be null, in which case no action will be taken at all.
     * 
     * @param pAddresses
     *            Target ECUs where the filters should be applied. Needs to be non-null.
     * @param pOptions
     *            See above.
     * @throws IllegalArgumentException
     *             If any option does have a specified process class, and its value is "only to be treated and block
     *             category", or if the associated TA category does not permit filtering by process class.
     */
    public void defineFilterForSelectedECUsRetainingNonconflictingTAFilters(@Nonnull final DiagAddress[] pAddresses, @Nullable final List<FilterOptionsForTACategories> pOptions)
        throws IllegalArgumentException {
        if (pOptions == null) {
            return;
        }
        for (final DiagAddress currentDiagAddress : pAddresses) {
            setFilterForSelectedECUs(currentDiagAddress, FilterOptionsForTACategories.copy(pOptions), true);
        }
    }

    /**
     * Retrieve the value that applies to the given combination of Process Class, TA, TA Category and Diag address. The
     * search order is:
     * <ol>
     * <li>Search the filter settings for the given diag address (if a match was found AND the action value has a valid
     * value, use it)</li>
     * <li>Otherwise use the filter settings for all ECUs</li>
     * </ol>
     * 
     * @param pTaClass
     *            The class of the TA. May be null.
     * @param pProcessClasses
     *            The process class for the TA. May be null. It is forced to be null if the category does not allow
     *            filtering by process classes.
     * @param pCategories
     *            The TA category to search the value for.
     * @param ecuFilter
     *            The ECU filter where the value should be searched for. May be null.
     * @return The value that was saved previously in combination with the given TA, or {@link ActionValues#EMPTY} if
     *         no match was found.
     */
    private ActionValues getActionValue(final Class<? extends TA> pTaClass, final Set<ProcessClass> pProcessClasses, final TACategories pCategories, @Nullable final ECUFilter ecuFilter) {
        ActionValues result = ActionValues.EMPTY;
        if (ecuFilter != null) {
            result = getActionValueFromEcuFilter(pTaClass, pProcessClasses, pCategories, ecuFilter);
        }
        // The ECU-specific result is kept only when it says something; otherwise, and also when no
        // ECU filter exists for the address, the all-ECU filter decides.
        if (!result.saysSomething()) {
            result = getActionValueFromEcuFilter(pTaClass, pProcessClasses, pCategories, mAllEcuFilter);
        }
        return result;
    }

    /**
     * Handle the legacy case where only the TA category was given.
     * 
     * Returns the value that applies to the TA Category and diag address. The search order is:
     * <ol>
     * <li>Search the ECU filter settings for the given Category (if it says something, use it).</li>
     * <li>Otherwise use the value in the allEcu Filter, which is stored in the TA Filter for the category.</li>
     * </ol>
     * 
     * @param pCategory
     *            The TA category to search the value for.
     * @param ecuFilter
     *            The ECU filter where the value should be searched for. May be null.
     * @return The value that was saved previously for the given TACategory.
     */
    private ActionValues getActionValueForLegacyCode(final TACategories pCategory, final ECUFilter ecuFilter) {
        // The legacy path ignores per-TA options entirely and looks only at the category's
        // TAFilter value, first for the ECU and then for all ECUs.
        if ((ecuFilter != null) && ecuFilter.saysSomething(pCategory)) {
            final TAFilter taFilter = ecuFilter.getTAFilter(pCategory);
            return taFilter.getValue();
        }
        else {
            final TAFilter taf = mAllEcuFilter.getTAFilter(pCategory);
            return taf.getValue();
        }
    }

    /**
     * Return XML string with current settings.
     * 
     * @return String containing XML result
     */
    public String getAsXML() {
        final StringWriter writer = new StringWriter();
        try {
            // The cast assumes that the platform TransformerFactory is a SAXTransformerFactory; if
            // it is not, the ClassCastException is caught below.
            final TransformerHandler handler = ((SAXTransformerFactory) TransformerFactory.newInstance()).newTransformerHandler();
            final Transformer serializer = handler.getTransformer();
            serializer.setOutputProperty(OutputKeys.INDENT, "yes"); //$NON-NLS-1$
            // This property name is understood by the Apache-derived serializer in the JDK; other
            // transformers may ignore it, which only affects indentation.
            serializer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "4"); //$NON-NLS-1$ //$NON-NLS-2$
            handler.setResult(new StreamResult(writer));
            handler.startDocument();
            final AttributesImpl noAttr = new AttributesImpl();
            handler.startElement("", "", TALFILTER, noAttr); //$NON-NLS-1$ //$NON-NLS-2$

            // tag allECU
            handler.startElement("", "", ALLECU, noAttr); //$NON-NLS-1$ //$NON-NLS-2$
            mAllEcuFilter.addToXML(handler);
            handler.endElement("", "", ALLECU); //$NON-NLS-1$ //$NON-NLS-2$

            // All ECUs for loop
            final Iterator<Entry<DiagAddress, ECUFilter>> it = mEcuFilterMap.entrySet().iterator();
            while (it.hasNext()) {
                final Entry<DiagAddress, ECUFilter> entry = it.next();
                handler.startElement("", "", ECUFILTER, noAttr); //$NON-NLS-1$ //$NON-NLS-2$

                handler.startElement("", "", DIAGADR, noAttr); //$NON-NLS-1$ //$NON-NLS-2$
                // The address is written as the decimal form of its offset, which is the format
                // parseXML expects.
                final String das = Integer.toString(entry.getKey().getOffsetAsInt());
                handler.characters(das.toCharArray(), 0, das.length());
                handler.endElement("", "", DIAGADR); //$NON-NLS-1$ //$NON-NLS-2$
                handler.startElement("", "", SETTING, noAttr); //$NON-NLS-1$ //$NON-NLS-2$
                final ECUFilter taf = mEcuFilterMap.get(entry.getKey());

                taf.addToXML(handler);

                handler.endElement("", "", SETTING); //$NON-NLS-1$ //$NON-NLS-2$

                handler.endElement("", "", ECUFILTER); //$NON-NLS-1$ //$NON-NLS-2$
            }
            handler.endElement("", "", TALFILTER); //$NON-NLS-1$ //$NON-NLS-2$
            handler.endDocument();
            writer.close();
        }
        catch (final Exception e) {
            // On failure the exception handler is called, and the method then returns whatever was
            // written so far, which may be a partial document.
            ExceptionHandler.handleXMLException(e);
        }
        return writer.toString();
    }

    /**
     * Checks the action for the given combination of {@link TACategories}, TA Instance, {@link ProcessClass} set, and
     * {@link DiagAddress}. With that, it is possible to check if some action is allowed for a very specific TA. It
     * should be noted that should the value exist for one of the given parameters, but not for the other, the existing
     * one will still be taken into account as a default value.
     * 
     * @param pDiagAddress
     *            Diag address. May be null, in which case only the filter for all ECUs will be searched.
     * @param pCategories
     *            TA Category to search for values. May be null, in which case the value will be retrieved from AllECU
     *            TA Category. Must not be null, in case pTa is specified.
     * @param pTa
     *            TA for the value search. May be null, in which case only the given TA Category specific option will be
     *            searched for. If specified, it needs to be a valid non-null instance and also the following must be
     *            valid: <code>
     *          <ol>
     *              <li> the process classes need to belong to the TA.</li>
     *              <li> the TA category needs to contain the TA.</li>
     *          </ol>
     *         </code>
     * @param pProcessClasses
     *            One or more process Class(es). May be null, in which case the option will be retrieved according to its
     *            TA category without any regard of the process classes. Must not be null, in case pTa is specified. If
     *            specified, it needs to be a valid non-null instance and also the TA category needs to contain the TA.
     * @return true, if the action is allowed; false otherwise
     * @throws IllegalArgumentException
     *             In case pTa equals null, but pProcessClass not or vice versa. Or the supplied TA does not contain one
     *             of the specified process classes or its respective TA category does not contain the TA itself.
     */
    public boolean isAllowed(@Nullable final DiagAddress pDiagAddress, @Nullable final TACategories pCategories, @Nullable final TA pTa, @Nullable final Set<ProcessClass> pProcessClasses)
        throws IllegalArgumentException {
        // The argument checks run before any lookup, so inconsistent TA, process class or category
        // arguments throw IllegalArgumentException even when no filter is defined.
        FilterParameterChecker.checkIfGivenTAisValid(pTa);
        FilterParameterChecker.checkIfGivenProcessClassesAreValidWithGivenTA(pTa, pProcessClasses);
        FilterParameterChecker.checkIfGivenCategoryPermitsProcessClasses(pCategories, pProcessClasses);

        // A null address, or one that has no entry, yields a null ECU filter, which limits the
        // search to the all-ECU settings.
        final ECUFilter ecuFilter = mEcuFilterMap.get(pDiagAddress);

        // Only when both the TA and the process classes are null is the category-only legacy
        // lookup used; if either is given, the full lookup runs.
        if ((pTa == null) && (pProcessClasses == null)) {
            // the legacy logic
            return isAllowedUnderLegacyLogic(pCategories, ecuFilter);
        }
        else {
            // The TA is matched by its runtime class, so all instances of the same TA class share
            // one result.
            final ActionValues actionValue = getActionValue(pTa != null ? pTa.getClass() : null, pProcessClasses, pCategories, ecuFilter);
            return actionValue.isAllowed();
        }
    }

    /**
     * Takes over the responsibility of determining if {@link TALFilter#isAllowed(DiagAddress, TACategories, TA, Set)}
     * should return the legacy logic.
     * 
     * @param pCategory
     *            The category of the TA
     * @param ecuFilter
     *            The ECU
     * @return true, if it is allowed to execute the TA; false otherwise
     */
    private boolean isAllowedUnderLegacyLogic(final TACategories pCategory, final ECUFilter ecuFilter) {
        final ActionValues actionValue = getActionValueForLegacyCode(pCategory, ecuFilter);
        return actionValue.isAllowed();
    }

    /**
     * Checks the action for the given combination of {@link TACategories}, TA Instance, {@link ProcessClass} set, and
     * {@link DiagAddress}. With that, it is possible to check if some action must be generated for a very specific TA.
     * It should be noted that should the value exist for one of the given parameters, but not for the other, the
     * existing one will still be taken into account as a default value.
     * 
     * @param pAddress
     *            Diag address. May be null, in which case only the filter for all ECUs will be searched.
     * @param pCategories
     *            TA Category to search for values. May be null, in which case the value will be retrieved from AllECU
     *            TA Category. Must not be null in case pTa is specified.
     * @param pTa
     *            TA for the value search. May be null, in which case only the given TA Category specific option will be
     *            searched for. If specified, it needs to be a valid non-null instance and also the following must be
     *            valid: <code>
     *          <ol>
     *              <li> the process classes need to belong to the TA.</li>
     *              <li> the TA category needs to contain the TA.</li>
     *          </ol>
     *         </code>
     * @param pProcessClasses
     *            One or more process Class(es). May be null, in which case the option will be retrieved according to its
     *            TA category without any regard of the process classes. Must not be null, in case pTa is specified. If
     *            specified, it needs to be a valid non-null instance and also the TA category needs to contain the TA.
     * @return true, if the action must be generated; false otherwise
     * @throws IllegalArgumentException
     *             Same as {@link #isAllowed(DiagAddress, TACategories, TA, Set)}
     */
    public boolean mustBeGenerated(@Nullable final DiagAddress pAddress, @Nullable final TACategories pCategories, @Nullable final TA pTa, @Nullable final Set<ProcessClass> pProcessClasses)
        throws IllegalArgumentException {
        // Same checks and lookup order as isAllowed; only the final test differs, mustBeTreated
        // instead of isAllowed.
        FilterParameterChecker.checkIfGivenTAisValid(pTa);
        FilterParameterChecker.checkIfGivenProcessClassesAreValidWithGivenTA(pTa, pProcessClasses);
        FilterParameterChecker.checkIfGivenCategoryPermitsProcessClasses(pCategories, pProcessClasses);
        final ECUFilter ecuFilter = mEcuFilterMap.get(pAddress);

        if ((pTa == null) && (pProcessClasses == null)) {
            // the legacy logic
            return mustBeGeneratedUnderLegacyLogic(pCategories, ecuFilter);
        }
        else {
            final ActionValues actionValue = getActionValue(pTa != null ? pTa.getClass() : null, pProcessClasses, pCategories, ecuFilter);
            return actionValue.mustBeTreated();
        }
    }

    /**
     * Takes over the responsibility of determining if {@link TALFilter#mustBeGenerated(DiagAddress, TACategories, TA,
     * Set)} should return the legacy logic.
     * 
     * @param pCategory
     *            The category of the TA
     * @param ecuFilter
     *            The ECU
     * @return true, if the TA must be generated; false otherwise
     */
    private boolean mustBeGeneratedUnderLegacyLogic(final TACategories pCategory, final ECUFilter ecuFilter) {
        final ActionValues actionValue = getActionValueForLegacyCode(pCategory, ecuFilter);
        return actionValue.mustBeTreated();
    }

    /**
     * Fill the fields with settings based on XML string.
     * 
     * @param pInputSource
     *            packed xml string
     */
    public void parseXML(@Nonnull final InputSource pInputSource) {
        Precondition.notNull(pInputSource, "pInputSource"); //$NON-NLS-1$
        try {
            // Only the per-ECU map is cleared here; mAllEcuFilter is a final field that is reused,
            // so its state after parsing depends on what its own parseXML overwrites.
            mEcuFilterMap.clear();
            final DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            // do not resolve external entities or DTDs
            factory.setFeature("http://xml.org/sax/features/external-general-entities", false); //$NON-NLS-1$
            factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false); //$NON-NLS-1$
            factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false); //$NON-NLS-1$
            factory.setXIncludeAware(false);
            factory.setExpandEntityReferences(false);
            final DocumentBuilder builder = factory.newDocumentBuilder();
            final Document document = builder.parse(pInputSource);
            final Element root = document.getDocumentElement();
            // Only the first allEcu element is read; a document without one passes null to
            // mAllEcuFilter.parseXML.
            final Element all = (Element) root.getElementsByTagName(ALLECU).item(0);
            // parse allEcus Settings
            mAllEcuFilter.parseXML(all);

            // parse specific Ecu Settings
            final NodeList nl = root.getElementsByTagName(ECUFILTER);
            if (nl != null) {
                for (int i = 0; i < nl.getLength(); i++) {
                    final Element filter = (Element) nl.item(i);
                    final Element da = (Element) filter.getElementsByTagName(DIAGADR).item(0);
                    final String das = XmlUtil.getContent(da);
                    // The diag address is read back as a decimal integer, matching the
                    // Integer.toString of getOffsetAsInt written by getAsXML; for example, an
                    // offset of 18 round-trips as the text "18". Non-numeric content throws
                    // NumberFormatException, which is passed to the XML exception handler below.
                    final DiagAddress currentDa = new DiagAddress(Integer.parseInt(das));
                    final Element categoriesInSettings = (Element) filter.getElementsByTagName(SETTING).item(0);
                    final ECUFilter ecuf = new ECUFilter(currentDa);
                    ecuf.parseXML(categoriesInSettings);
                    // A second ecuFilter element with the same address replaces the earlier one,
                    // so the last occurrence in the document wins.
                    mEcuFilterMap.put(currentDa, ecuf);
                }
            }
        }
        catch (final Exception e) {
            // Parse failures go to the shared XML exception handler; entries already put into the
            // map before the failure stay there.
            ExceptionHandler.handleXMLException(e);
        }
    }

    /**
     * Returns the ECUs where both hardware install and hardware deinstall must be treated.
     * 
     * @return Array of DiagAdress for ECU exchanges
     */
    public DiagAddress[] requestECUExchangeList() {
        final List<DiagAddress> da = new ArrayList<DiagAddress>();
        final Iterator<Entry<DiagAddress, ECUFilter>> it = mEcuFilterMap.entrySet().iterator();
        while (it.hasNext()) {
            final Entry<DiagAddress, ECUFilter> entry = it.next();
            final ECUFilter filter = mEcuFilterMap.get(entry.getKey());
            if (filter != null) {
                // An ECU is listed only when both hardware install and hardware deinstall are
                // exactly MUST_BE_TREATED in its own filter; the all-ECU defaults are not
                // considered here.
                if ((filter.getHWInstall().getValue() == ActionValues.MUST_BE_TREATED) && (filter.getHWDeinstall().getValue() == ActionValues.MUST_BE_TREATED)) {
                    da.add(entry.getKey());
                }
            }
        }
        return da.toArray(new DiagAddress[da.size()]);
    }

    /**
     * Returns the ECUs where the software deployment must be treated.
     * 
     * @return Array of DiagAdress for ECU SW Update
     */
    public DiagAddress[] requestECUSWUpdateList() {
        final List<DiagAddress> da = new ArrayList<DiagAddress>();
        final Iterator<Entry<DiagAddress, ECUFilter>> it = mEcuFilterMap.entrySet().iterator();
        while (it.hasNext()) {
            final Entry<DiagAddress, ECUFilter> entry = it.next();
            final ECUFilter filter = mEcuFilterMap.get(entry.getKey());
            if (filter != null) {
                // Only the ECU's own SW deploy value counts; an ECU that inherits MUST_BE_TREATED
                // from the all-ECU filter is not listed.
                if (filter.getSWDeploy().getValue() == ActionValues.MUST_BE_TREATED) {
                    da.add(entry.getKey());
                }
            }
        }
        return da.toArray(new DiagAddress[da.size()]);
    }

    /**
     * Applies the given list of {@link FilterOptionsForTACategories}to all ECU Filters.
     * 
     * @param pOptions
     *            See {@link #defineFilterForAllECUs(List)} or {@link #defineFilterForAllECUsRetainingNonconflictingTAFil
     *            ters(List)}.
     * @param pRetainTAFilters
     *            See {@link #defineFilterForAllECUs(List)} or {@link #defineFilterForAllECUsRetainingNonconflictingTAFil
     *            ters(List)}. Basically if <code>true</code>, the filter option will be added and merged conditionally
     *            according to the logic as described in
     *            {@link #defineFilterForAllECUsRetainingNonconflictingTAFilters(List)}. Otherwise the option is added
     *            to the list without such additional logic (see {@link #defineFilterForAllECUs(List)} method).
     * @throws IllegalArgumentException
     *             If any option does have a specified process class, and its value is "only to be treated and block
     *             category", or if the associated TA category does not permit filtering by process class.
     */
    private void setFilterForAllECUs(@Nonnull final List<FilterOptionsForTACategories> pOptions, final boolean pRetainTAFilters) throws IllegalArgumentException {
        // add option to filters for all ECUs ("global settings")
        for (final FilterOptionsForTACategories currentOption : pOptions) {
            // Change default value:
            final TAFilter taf = mAllEcuFilter.getTAFilter(currentOption.getTaCategory());
            // The category default for all ECUs is overwritten before the option list is changed,
            // in both the clearing and the retaining mode.
            taf.setValue(currentOption.getValue());

            // Change TA filter:
            if (pRetainTAFilters) {
                mAllEcuFilter.addOptionForFilteringAndRetainNonConflictingTAFilters(currentOption);
            }
            else {
                mAllEcuFilter.addOptionForFiltering(currentOption);
            }
        }
    }

    /**
     * Applies the given list of {@link FilterOptionsForTACategories}to the ECU Filter for the given Diag address.
     * 
     * @param pAddresses
     *            Target ECU where the filters should be applied.
     * @param pOptions
     *            See {@link #defineFilterForSelectedECUs(DiagAddress[], List)} or
     *            {@link #defineFilterForSelectedECUsRetainingNonconflictingTAFilters(DiagAddress[], List)}
     * @param pRetainTAFilters
     *            See {@link #defineFilterForSelectedECUs(DiagAddress[], List)} or
     *            {@link #defineFilterForSelectedECUsRetainingNonconflictingTAFilters(DiagAddress[], List)}. Basically
     *            if <code>true</code>, the filter option will be added and merged conditionally according to the logic
     *            as described in {@link #defineFilterForSelectedECUsRetainingNonconflictingTAFilters(DiagAddress[], List)}.
     *            Otherwise the option is added to the list without such additional logic (see
     *            {@link #defineFilterForSelectedECUs(DiagAddress[], List)} method).
     */
    private void setFilterForSelectedECUs(@Nonnull final DiagAddress pAddresses, @Nonnull final List<FilterOptionsForTACategories> pOptions, final boolean pRetainTAFilters) {
        // The ECU filter is created on first use, so defining options for an address always leaves
        // an entry for it, which getAsXML and the request lists will then report.
        if (mEcuFilterMap.get(pAddresses) == null) {
            mEcuFilterMap.put(pAddresses, new ECUFilter(pAddresses));
        }
        final ECUFilter ecuFilter = mEcuFilterMap.get(pAddresses);

        for (final FilterOptionsForTACategories filterOptionForTACategory : pOptions) {
            final TAFilter taFilter = ecuFilter.getTAFilter(filterOptionForTACategory.getTaCategory());
            final ActionValues currentValue = filterOptionForTACategory.getValue();
            switch (currentValue) {
                // This value is never stored for the ECU itself: the ECU gets
                // ALLOWED_TO_BE_TREATED and the all-ECU default becomes MUST_NOT_BE_TREATED, so
                // the category runs only on ECUs selected this way.
                case ONLY_TO_BE_TREATED_AND_BLOCK_CATEGORY_IN_ALL_ECU:
                    // 1.) Allow the current TA category for this ECU
                    taFilter.setValue(ActionValues.ALLOWED_TO_BE_TREATED);

                    // 2.) Modify the default value for all Ecus for current TA category to MUST_NOT_BE_TREATED
                    final TAFilter forAllEcus = mAllEcuFilter.getTAFilter(filterOptionForTACategory.getTaCategory());
                    // This changes the global default for every ECU that has no value of its own,
                    // and it is not undone when a later call sets a different value for this ECU.
                    forAllEcus.setValue(ActionValues.MUST_NOT_BE_TREATED);
                    break;
                case ALLOWED_TO_BE_TREATED:
                case MUST_BE_TREATED:
                case MUST_NOT_BE_TREATED:
                    taFilter.setValue(currentValue);
                    break;
                // Any other value, including EMPTY, clears the ECU's category value so that
                // lookups fall through to the all-ECU filter.
                default:
                    // EMPTY or unspecified cases
                    taFilter.setValue(ActionValues.EMPTY);
                    break;
            }

            // The option is recorded after the category value is set, and its original value is
            // kept, even when that value was the block-category one rewritten above.
            if (pRetainTAFilters) {
                ecuFilter.addOptionForFilteringAndRetainNonConflictingTAFilters(filterOptionForTACategory);
            }
            else {
                ecuFilter.addOptionForFiltering(filterOptionForTACategory);
            }
        }
    }
}
