package com.torvatec.psdz.api.data.tal.talfilter;

import com.torvatec.psdz.api.data.ProcessClass;
import com.torvatec.psdz.api.data.ecu.DiagAddress;
import com.torvatec.psdz.api.data.tal.SWDeleteTA;
import com.torvatec.psdz.api.data.tal.SWDeployTA;
import com.torvatec.psdz.api.data.tal.TA;
import com.torvatec.psdz.api.data.tal.TACategories;
import com.torvatec.psdz.api.exceptions.ExceptionHandler;
import com.torvatec.psdz.common.base.LoggerFactory;
import com.torvatec.psdz.common.base.xml.XmlUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.xml.transform.sax.TransformerHandler;

import org.apache.log4j.Logger;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/**
 * Filter settings for the TA categories of one ECU.
 */
class ECUFilter {

    /**
     * Default SLOGGER.
     */
    private static final Logger SLOGGER = LoggerFactory.create();

    private static final String SW_DEPLOY = "swDeploy";
    private static final String SW_DEPLOY_TA = "swDeployTA";
    private static final String SW_DELETE_TA = "swDeleteTA";
    private static final String HW_INSTALL = "hwInstall";
    private static final String HW_DE_INSTALL = "hwDeinstall";
    private static final String ID_DELETE = "idDelete";
    private static final String ID_RESTORE = "idRestore";
    private static final String ID_BACKUP = "idBackup";
    private static final String FSC_DEPLOY = "fscDeploy";
    private static final String FSC_DEPLOY_PREHWD = "fscDeployPreHWD";
    private static final String FSC_BACKUP = "fscBackup";
    private static final String CD_DEPLOY = "cdDeploy";
    private static final String BL_UPDATE = "blUpdate";
    private static final String IBA_DEPLOY = "ibaDeploy";
    private static final String HDD_UPDATE = "hddUpdate";
    private static final String GATEWAY_TABLE_DEPLOY = "gatewayTableDeploy";

    /**
     * Used in writeFilter and when parsing: the blUpdate element is stored under the category parsed from this
     * name, not from "blUpdate".
     */
    private static final String BL_FLASH = "blFlash";

    private DiagAddress mDiagAdr;

    private TAFilter mBLUpdate;
    private TAFilter mCDDeploy;
    private TAFilter mFSCBackup;

    private TAFilter mFSCDeploy;
    private TAFilter mHWDeinstall;
    private TAFilter mHWInstall;
    private TAFilter mIDBackup;
    private TAFilter mIDDelete;

    private TAFilter mIDRestore;
    private TAFilter mSWDeploy;
    private final TAFilter mIBADeploy;

    private final TAFilter mHDDUpdate;
    private TAFilter mFscDeployPreHWD;
    private final TAFilter mGatewayTableDeploy;

    /**
     * Holds options keyed by a concrete category; options with no category go to
     * mFilterOptionsForAllCategories instead.
     */
    private Map<TACategories, FilterOptionsForTACategories> mOptionsForAcuterFiltering;

    private FilterOptionsForTACategories mFilterOptionsForAllCategories;


    /**
     * Constructor ECUFilter.
     *
     * @param diagAdr the diag address of the ECU
     */
    public ECUFilter(@Nullable DiagAddress diagAdr) {
        this.mDiagAdr = diagAdr;
        this.mBLUpdate = new TAFilter();
        this.mCDDeploy = new TAFilter();
        this.mFSCBackup = new TAFilter();
        this.mFSCDeploy = new TAFilter();
        this.mHWDeinstall = new TAFilter();
        this.mHWInstall = new TAFilter();
        this.mIDBackup = new TAFilter();
        this.mIDDelete = new TAFilter();
        this.mIDRestore = new TAFilter();
        this.mSWDeploy = new TAFilter();
        this.mIBADeploy = new TAFilter();
        this.mHDDUpdate = new TAFilter();
        this.mFscDeployPreHWD = new TAFilter();
        this.mGatewayTableDeploy = new TAFilter();

        // Every TA category filter starts as a fresh TAFilter, so the getters never return null
        // unless a setter stores one.
        this.mOptionsForAcuterFiltering = new HashMap<TACategories, FilterOptionsForTACategories>();
    }

    /**
     * Constructor ECUFilter, sharing the filter options of the given ECUFilter.
     *
     * @param diagAdr the diag address of the ECU
     * @param eCUFilter the filter whose options are taken over
     */
    public ECUFilter(@Nullable DiagAddress diagAdr, @Nullable ECUFilter eCUFilter) {
        this(diagAdr);
        // The map is shared, not copied: options added through either filter appear in both. A
        // null eCUFilter throws NullPointerException despite the annotation.
        this.mOptionsForAcuterFiltering = eCUFilter.mOptionsForAcuterFiltering;
    }

    /**
     * Returns whether the nodes found have attributes or children.
     *
     * @param nl a NodeList.
     * @return Returns <code>true</code> if the nodes have attributes or nested nodes, <code>false</code> otherwise.
     */
    private static boolean containsAttributesOrChilds(NodeList nl) {
        // Only the first node is inspected. The second test looks past the first child, so a lone
        // text child counts as plain content, as does an element with no children at all.
        return ((nl.item(0).getAttributes().getLength() > 0) || (nl.item(0).getFirstChild() != null
                && nl.item(0).getFirstChild().getNextSibling() != null));
    }

    /**
     * Writes the data into the document.
     *
     * @param handler transform handler to write the document
     * @param name name of the element
     * @param current filter options of the TA category
     * @param attrTACategories attributes of the category element
     * @throws SAXException is thrown if an error occurs while writing into the document
     */
    private static void writeNewElementsForTACategories(TransformerHandler handler, String name,
            FilterOptionsForTACategories current, AttributesImpl attrTACategories) throws SAXException {

        // TA-Categories
        String processClasses = "";
        String action = "";
        if (current.getProcessClasses() != null) {
            for (ProcessClass currentProcessClass : current.getProcessClasses()) {
                // Builds a space-separated list, e.g. classes A and B give "a b" after lowercasing
                // and trimming.
                processClasses += currentProcessClass + " ";
            }
            if (!"".equals(processClasses)) {
                processClasses = processClasses.toLowerCase().trim();
                attrTACategories.addAttribute("", "", "processClass", "CDATA", processClasses);
            } else {
                // A non-null but empty set is written as "all", which the parser maps back to an
                // empty set.
                attrTACategories.addAttribute("", "", "processClass", "CDATA", "all");
            }
        }
        if (current.getValue() != null) {
            action = current.getValue().getKey();
            attrTACategories.addAttribute("", "", "action", "CDATA", action);
        }

        handler.startElement("", "", name, attrTACategories);

        // TAs
        List<FilterOptionForTA> listOf = current.getAllTAsInCategory();

        if (!listOf.isEmpty()) {
            for (FilterOptionForTA currentOptionTA : listOf) {
                AttributesImpl attrTA = new AttributesImpl();
                TA ta = currentOptionTA.getTA();

                String processClassesTA = "";
                String actionTA = "";
                if (currentOptionTA.getProcessClasses() != null) {
                    for (ProcessClass currentProcessClassTA : currentOptionTA.getProcessClasses()) {
                        processClassesTA += currentProcessClassTA + " ";
                    }
                    if (!processClassesTA.equals("")) {
                        processClassesTA = processClassesTA.toLowerCase().trim();
                        attrTA.addAttribute("", "", "processClass", "CDATA", processClassesTA);
                    } else {
                        attrTA.addAttribute("", "", "processClass", "CDATA", "all");
                    }
                }
                if (currentOptionTA.getValue() != null) {
                    actionTA = currentOptionTA.getValue().getKey();
                    attrTA.addAttribute("", "", "action", "CDATA", actionTA);
                }

                if (ta != null) {
                    // Only SWDeployTA and SWDeleteTA get the lowercase element names the parser
                    // reads back; any other TA is written under its class simple name.
                    String taName = ta.getClass().getSimpleName();
                    if (taName.equals("SWDeployTA")) {
                        taName = SW_DEPLOY_TA;
                    } else if (taName.equals("SWDeleteTA")) {
                        taName = SW_DELETE_TA;
                    }
                    handler.startElement("", "", taName, attrTA);
                    handler.endElement("", "", taName);
                }
            }
        }
    }

    /**
     * Adds information to the filter list for given TACategories. Returns true in case option existed, otherwise false.
     *
     * @param oneElement the filter options to add
     * @return <code>true</code> if the entry already existed.
     */
    public boolean addOptionForFiltering(FilterOptionsForTACategories oneElement) {
        if (oneElement.getTaCategory() == null) {
            // Options with no category replace the single all-categories entry instead of going
            // into the map.
            boolean elementExisted = (this.mFilterOptionsForAllCategories != null);
            this.mFilterOptionsForAllCategories = oneElement;
            return elementExisted;
        } else {
            FilterOptionsForTACategories existingElement = this.mOptionsForAcuterFiltering.put(
                    oneElement.getTaCategory(), oneElement);
            return existingElement != null;
        }
    }

    /**
     * Adds information to the filter list for given TACategories. Returns true in case option existed, otherwise false.
     * In case the option existed before, any still "matching" TA filter will be retained.
     *
     * @param oneElement the filter options to add
     * @return <code>true</code> if the entry already existed.
     */
    boolean addOptionForFilteringAndRetainNonConflictingTAFilters(FilterOptionsForTACategories oneElement) {
        if (oneElement.getTaCategory() == null) {
            boolean elementExisted = (this.mFilterOptionsForAllCategories != null);
            if (elementExisted) {
                // The previous TAs are merged into the new element before it replaces the old one,
                // so only non-conflicting old TA filters survive.
                oneElement.addIfNonConflicting(this.mFilterOptionsForAllCategories.getAllTAsInCategory());
            }
            this.mFilterOptionsForAllCategories = oneElement;
            return elementExisted;
        } else {
            FilterOptionsForTACategories existingElement = this.mOptionsForAcuterFiltering.put(
                    oneElement.getTaCategory(), oneElement);
            if (existingElement != null) {
                // put has already replaced the old entry; its TAs are merged into the new element
                // afterwards.
                oneElement.addIfNonConflicting(existingElement.getAllTAsInCategory());
            }
            return existingElement != null;
        }
    }

    /**
     * Creates and fills the XML structure with the filter information.
     *
     * @param th TransformHandler
     */
    public void addToXML(@Nonnull TransformerHandler th) {
        try {
            writeFilter(th, BL_UPDATE, this.mBLUpdate);
            writeFilter(th, CD_DEPLOY, this.mCDDeploy);
            writeFilter(th, FSC_BACKUP, this.mFSCBackup);
            writeFilter(th, FSC_DEPLOY, this.mFSCDeploy);
            writeFilter(th, HW_DE_INSTALL, this.mHWDeinstall);
            writeFilter(th, HW_INSTALL, this.mHWInstall);
            writeFilter(th, ID_BACKUP, this.mIDBackup);
            writeFilter(th, ID_DELETE, this.mIDDelete);
            writeFilter(th, ID_RESTORE, this.mIDRestore);
            writeFilter(th, SW_DEPLOY, this.mSWDeploy);
            writeFilter(th, IBA_DEPLOY, this.mIBADeploy);
            writeFilter(th, HDD_UPDATE, this.mHDDUpdate);
            writeFilter(th, FSC_DEPLOY_PREHWD, this.mFscDeployPreHWD);
            writeFilter(th, GATEWAY_TABLE_DEPLOY, this.mGatewayTableDeploy);

        } catch (Exception e) {
            ExceptionHandler.handleXMLException(e);
        }
    }

    /**
     * Getter of option for filtering for different TAs.
     *
     * @return all filteroptions for different TA categories
     */
    public List<FilterOptionsForTACategories> getAllOptionsForFiltering() {
        List<FilterOptionsForTACategories> result = new ArrayList<FilterOptionsForTACategories>();
        // Category-specific options come first in map order, then the all-categories entry if
        // present.
        result.addAll(this.mOptionsForAcuterFiltering.values());
        if (this.mFilterOptionsForAllCategories != null) {
            result.add(this.mFilterOptionsForAllCategories);
        }
        return result;
    }

    /**
     * Gets the BLUpdate.
     *
     * @return the BLUpdate
     */
    public TAFilter getBLUpdate() {
        return this.mBLUpdate;
    }

    /**
     * Gets the CDDeploy.
     *
     * @return the CDDeploy
     */
    public TAFilter getCDDeploy() {
        return this.mCDDeploy;
    }

    /**
     * Getter of the diag address.
     *
     * @return the diag address
     */
    public DiagAddress getDiagAdr() {
        return this.mDiagAdr;
    }

    /**
     * Returns the FilterOptionsForTACategories for the given TACategory.
     *
     * @param taCategory the category, or <code>null</code> for the options of all categories
     * @return the corresponding option.
     */
    public FilterOptionsForTACategories getFilterOptionsForGiven(TACategories taCategory) {
        if (taCategory == null) {
            return this.mFilterOptionsForAllCategories;
        }

        if (this.mOptionsForAcuterFiltering.containsKey(taCategory)) {
            return this.mOptionsForAcuterFiltering.get(taCategory);
        } else {
            // A missing category yields a new unattached instance; changes to it are not stored in
            // this filter.
            return new FilterOptionsForTACategories();
        }
    }

    /**
     * Gets the FSCBackup.
     *
     * @return the FSCBackup
     */
    public TAFilter getFSCBackup() {
        return this.mFSCBackup;
    }

    /**
     * Gets the FSCDeploy.
     *
     * @return the FSCDeploy
     */
    public TAFilter getFSCDeploy() {
        return this.mFSCDeploy;
    }

    /**
     * Gets the FSCDeployPreHWD.
     *
     * @return the FSCDeployPreHWD
     */
    public TAFilter getFscDeployPreHWD() {
        return this.mFscDeployPreHWD;
    }

    /**
     * Gets the GatewayTableDeploy.
     *
     * @return the GatewayTableDeploy
     */
    public TAFilter getGatewayTableDeploy() {
        return this.mGatewayTableDeploy;
    }

    /**
     * Gets the HWDeinstall.
     *
     * @return the HWDeinstall
     */
    public TAFilter getHWDeinstall() {
        return this.mHWDeinstall;
    }

    /**
     * Gets the HWInstall.
     *
     * @return the HWInstall
     */
    public TAFilter getHWInstall() {
        return this.mHWInstall;
    }

    /**
     * Gets the IBADeploy status.
     *
     * @return the IBADeploy
     */
    public TAFilter getIBADeploy() {
        return this.mIBADeploy;
    }

    /**
     * Gets the IDBackup.
     *
     * @return the IDBackup
     */
    public TAFilter getIDBackup() {
        return this.mIDBackup;
    }

    /**
     * Gets the IDDelete.
     *
     * @return the IDDelete
     */
    public TAFilter getIDDelete() {
        return this.mIDDelete;
    }

    /**
     * Gets the IDRestore.
     *
     * @return the IDRestore
     */
    public TAFilter getIDRestore() {
        return this.mIDRestore;
    }

    /**
     * Method getOptionsForTACategories.
     *
     * @param toBeSearched the category that should be looked for a filter.
     * @return options for the given category.
     */
    private FilterOptionsForTACategories getOptionsForTACategories(TACategories toBeSearched) {
        if (this.mOptionsForAcuterFiltering.containsKey(toBeSearched)) {
            return this.mOptionsForAcuterFiltering.get(toBeSearched);
        } else {
            return new FilterOptionsForTACategories();
        }
    }

    /**
     * Gets the SWDeploy.
     *
     * @return the SWDeploy.
     */
    public TAFilter getSWDeploy() {
        return this.mSWDeploy;
    }

    /**
     * Getter to find the {@link TAFilter} in ECUFilter for the corresponding {@link TACategories}.
     *
     * @param TACategory The TACategory whose filter should be returned.
     * @return The found {@link TAFilter}. For <code>null</code> or an unknown category a new empty instance of
     * {@link TAFilter} is returned, with no value defined.
     */
    public TAFilter getTAFilter(@Nullable TACategories TACategory) {
        if (TACategory == null) {
            // Null gets a new empty filter, so a caller writing to it changes nothing here.
            return new TAFilter();
        }

        switch (TACategory) {
            case BL_FLASH:
                // BL_FLASH, not a BL update category, maps to the blUpdate filter.
                return this.mBLUpdate;
            case HW_INSTALL:
                return this.mHWInstall;
            case SW_DEPLOY:
                return this.mSWDeploy;
            case HW_DEINSTALL:
                return this.mHWDeinstall;
            case ID_RESTORE:
                return this.mIDRestore;
            case ID_DELETE:
                return this.mIDDelete;
            case FSC_DEPLOY_PREHWD:
                return this.mFscDeployPreHWD;
            case FSC_DEPLOY:
                return this.mFSCDeploy;
            case ID_BACKUP:
                return this.mIDBackup;
            case FSC_BACKUP:
                return this.mFSCBackup;
            case CD_DEPLOY:
                return this.mCDDeploy;
            case IBA_DEPLOY:
                return this.mIBADeploy;
            case HDD_UPDATE:
                return this.mHDDUpdate;
            case GATEWAY_TABLE_DEPLOY:
                return this.mGatewayTableDeploy;
            case UNKNOWN:
                return new TAFilter();
            default:
                // Reached only for a category added to TACategories without a case here.
                throw new RuntimeException("unknown ta category: " + TACategory);
        }
    }

    /**
     * Parses the element of the given TA category from the XML and sets the value of the given filter.
     *
     * @param elt the filter element
     * @param filterName the name of the TA category element
     * @param filter the filter to fill
     */
    private void parseFilter(Element elt, String filterName, TAFilter filter) {
        NodeList nl = elt.getElementsByTagName(filterName);
        // An element with attributes or nested elements uses the category format; otherwise its
        // text content is read as the action key.
        if ((nl != null) && (nl.getLength() > 0) && (ECUFilter.containsAttributesOrChilds(nl))) {
            // attributes or children existing
            parseTACategoriesWithNewFormat(filterName, filter, nl);

        } else if ((nl != null) && (nl.getLength() > 0)) {
            Element e = (Element) nl.item(0);
            String val = XmlUtil.getContent(e);
            // Unknown text becomes EMPTY instead of failing.
            filter.setValue(ActionValues.valueOfOrEmptyWhenNotFound(val));
        }
    }

    /**
     * Parses the process classes and action of a TA category element and of its TA children and adds them as filter
     * options.
     *
     * @param filterName the name of the TA category element
     * @param filter the filter to fill
     * @param nl the nodes found for the TA category
     */
    private void parseTACategoriesWithNewFormat(String filterName, TAFilter filter, NodeList nl) {
        String processClassesCategory;
        String actionCategory;
        Set<ProcessClass> setOfCategory;
        Node first = nl.item(0);
        NamedNodeMap attributesCategory = first.getAttributes();
        processClassesCategory = null;
        actionCategory = null;
        setOfCategory = new HashSet<ProcessClass>();
        if (attributesCategory != null) {
            Node nodeProClasses = attributesCategory.getNamedItem("processClass");
            if (nodeProClasses != null) {
                processClassesCategory = nodeProClasses.getNodeValue();
                String[] proClasses = processClassesCategory.split(" ");
                for (String oneProcessClass : proClasses) {
                    // The category-level classes are split on single spaces without trimming,
                    // unlike the TA children below.
                    if (!oneProcessClass.equals("all")) {
                        setOfCategory.add(ProcessClass.parse(oneProcessClass));
                    }
                }
            }
            Node nodeAction = attributesCategory.getNamedItem("action");
            if (nodeAction != null) {
                actionCategory = nodeAction.getNodeValue();
            }
        }

        List<FilterOptionForTA> forTAs = new ArrayList<FilterOptionForTA>();
        TA toBeIncludedinOptions = null;
        Node child = first.getFirstChild();
        while (child != null) {

            String nodeName = child.getNodeName();

            // Only for SWDeploy Children are expected
            if (!filterName.equals(SW_DEPLOY)) {
                // Any child, including whitespace text nodes, triggers this check, so a
                // non-swDeploy element with any child fails.
                throw new IllegalArgumentException("Illegal parameter: " + filterName
                        + ". Only TACategories 'SWDeploy' permits children.");
            }

            // move to next sibling if current child is not supported
            if (nodeName.equals(SW_DELETE_TA) || nodeName.equals(SW_DEPLOY_TA)) {

                String processClasses = null;
                String action = null;
                Set<ProcessClass> setOf = new HashSet<>();
                NamedNodeMap attributes = child.getAttributes();
                if (attributes != null) {
                    Node nodeProClasses = attributes.getNamedItem("processClass");
                    if (nodeProClasses != null) {
                        processClasses = nodeProClasses.getNodeValue();
                        String[] proClasses = processClasses.split(" ");
                        for (String oneProcessClass : proClasses) {
                            String trimOneProcessClass = oneProcessClass.trim();
                            if (!trimOneProcessClass.equals("all")) {
                                setOf.add(ProcessClass.parse(trimOneProcessClass));
                            }
                        }
                    }
                    Node nodeAction = attributes.getNamedItem("action");
                    if (nodeAction != null) {
                        action = nodeAction.getNodeValue();
                    }
                }

                // Unsupported child nodes are skipped; only the two TA element names become
                // options.
                if (nodeName.equals(SW_DEPLOY_TA)) {
                    toBeIncludedinOptions = new SWDeployTA();
                } else if (nodeName.equals(SW_DELETE_TA)) {
                    toBeIncludedinOptions = new SWDeleteTA();
                }
                forTAs.add(new FilterOptionForTA(toBeIncludedinOptions, setOf, ActionValues
                        .valueOfOrEmptyWhenNotFound(action)));

            }

            // goto next child
            child = child.getNextSibling();
            
        }
        // The category action is set both on the TAFilter and in the options, so both views agree
        // after parsing.
        filter.setValue(ActionValues.valueOfOrEmptyWhenNotFound(actionCategory));
        // Replaces any existing options for this category without keeping earlier TA filters.
        this.addOptionForFiltering(new FilterOptionsForTACategories(
                TACategories.parse(filterName.equals(BL_UPDATE) ? BL_FLASH : filterName),
                setOfCategory, ActionValues.valueOfOrEmptyWhenNotFound(actionCategory), forTAs));
    }

    /**
     * Parses the XML document and initializes the filter.
     *
     * @param elt the filter element
     */
    public void parseXML(@Nonnull Element elt) {
        // Only the first element of each name under elt is read; missing elements leave the filter
        // unchanged.
        parseFilter(elt, BL_UPDATE, this.mBLUpdate);
        parseFilter(elt, CD_DEPLOY, this.mCDDeploy);
        parseFilter(elt, FSC_BACKUP, this.mFSCBackup);
        parseFilter(elt, FSC_DEPLOY, this.mFSCDeploy);
        parseFilter(elt, HW_DE_INSTALL, this.mHWDeinstall);
        parseFilter(elt, HW_INSTALL, this.mHWInstall);
        parseFilter(elt, ID_BACKUP, this.mIDBackup);
        parseFilter(elt, ID_DELETE, this.mIDDelete);
        parseFilter(elt, ID_RESTORE, this.mIDRestore);
        parseFilter(elt, SW_DEPLOY, this.mSWDeploy);
        parseFilter(elt, IBA_DEPLOY, this.mIBADeploy);
        parseFilter(elt, HDD_UPDATE, this.mHDDUpdate);
        parseFilter(elt, FSC_DEPLOY_PREHWD, this.mFscDeployPreHWD);
        parseFilter(elt, GATEWAY_TABLE_DEPLOY, this.mGatewayTableDeploy);
        
    }

    /**
     * Method saysSomething.
     *
     * @param category the TA category to check
     * @return <code>true</code> if, for the given TACategory, a filter is available.
     */
    boolean saysSomething(TACategories category) {
        // A null or UNKNOWN category gives a new empty filter, which is expected to say nothing.
        return this.getTAFilter(category).getValue().saysSomething();
    }

    /**
     * Sets the BLUpdate.
     *
     * @param BLUpdate the BLUpdate
     */
    public void setBLUpdate(@Nonnull TAFilter BLUpdate) {
        this.mBLUpdate = BLUpdate;
    }

    /**
     * Sets the CDDeploy.
     *
     * @param CDDeploy the CDDeploy
     */
    public void setCDDeploy(@Nonnull TAFilter CDDeploy) {
        this.mCDDeploy = CDDeploy;
    }

    /**
     * Method setDiagAdr.
     *
     * @param diagAdr the diag address
     */
    public void setDiagAdr(@Nonnull DiagAddress diagAdr) {
        this.mDiagAdr = diagAdr;
    }

    /**
     * Sets the FSCBackup.
     *
     * @param FSCBackup the FSCBackup
     */
    public void setFSCBackup(@Nonnull TAFilter FSCBackup) {
        this.mFSCBackup = FSCBackup;
    }

    /**
     * Sets the FSCDeploy.
     *
     * @param FSCDeploy the FSCDeploy
     */
    public void setFSCDeploy(@Nonnull TAFilter FSCDeploy) {
        this.mFSCDeploy = FSCDeploy;
    }

    /**
     * Sets the FSCDeployPreHWD.
     *
     * @param FscDeployPreHWD the FSCDeployPreHWD
     */
    public void setFscDeployPreHWD(@Nonnull TAFilter FscDeployPreHWD) {
        this.mFscDeployPreHWD = FscDeployPreHWD;
    }

    /**
     * Sets the HWDeinstall.
     *
     * @param hwDeinstall the HWDeinstall
     */
    public void setHWDeinstall(@Nonnull TAFilter hwDeinstall) {
        this.mHWDeinstall = hwDeinstall;
    }

    /**
     * Sets the HWInstall.
     *
     * @param HWInstall the HWInstall
     */
    public void setHWInstall(@Nonnull TAFilter HWInstall) {
        this.mHWInstall = HWInstall;
    }

    /**
     * Sets the IDBackup.
     *
     * @param IDBackup the IDBackup
     */
    public void setIDBackup(@Nonnull TAFilter IDBackup) {
        this.mIDBackup = IDBackup;
    }

    /**
     * Sets the IDDelete.
     *
     * @param IDDelete the IDDelete
     */
    public void setIDDelete(@Nonnull TAFilter IDDelete) {
        this.mIDDelete = IDDelete;
    }

    /**
     * Sets the IDRestore.
     *
     * @param IDRestore the IDRestore
     */
    public void setIDRestore(@Nonnull TAFilter IDRestore) {
        this.mIDRestore = IDRestore;
    }

    /**
     * Sets the SWDeploy.
     *
     * @param SWDeploy the SWDeploy
     */
    public void setSWDeploy(@Nonnull TAFilter SWDeploy) {
        this.mSWDeploy = SWDeploy;
    }

    /**
     * Writes the element of one TA category into the document.
     *
     * @param th transform handler to write the document
     * @param name name of the TA category element
     * @param value the filter of the TA category
     * @throws SAXException is thrown if an error occurs while writing into the document
     */
    private void writeFilter(TransformerHandler th, String name, TAFilter value) throws SAXException {
        FilterOptionsForTACategories current;
        // The blUpdate element's options are stored under the BL_FLASH category, matching
        // getTAFilter.
        if (name.equals(BL_UPDATE)) {
            current = getOptionsForTACategories(TACategories.parse(BL_FLASH));
        } else {
            current = getOptionsForTACategories(TACategories.parse(name));
        }

        AttributesImpl attrTACategories = new AttributesImpl();

        // Options with a category use the attribute format; otherwise the plain action key is
        // written as text, which parseFilter reads back.
        if (current != null && current.getTaCategory() != null) {
            writeNewElementsForTACategories(th, name, current, attrTACategories);

        } else {
            th.startElement("", "", name, attrTACategories);
            String val = value.getValue().getKey();
            th.characters(val.toCharArray(), 0, val.length());

        }
        th.endElement("", "", name);
    }
}
