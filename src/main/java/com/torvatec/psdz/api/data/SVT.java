package com.torvatec.psdz.api.data;

import com.torvatec.psdz.api.data.ecu.BusName;
import com.torvatec.psdz.api.data.ecu.DiagAddress;
import com.torvatec.psdz.api.data.ecu.ECU;
import com.torvatec.psdz.api.exceptions.ExceptionHandler;
import com.torvatec.psdz.api.exceptions.PSdZArgumentException;
import com.torvatec.psdz.api.internal.Header;
import com.torvatec.psdz.common.base.ByteUtil;
import com.torvatec.psdz.common.base.Precondition;
import com.torvatec.psdz.common.base.codes.PSdZErrorCodes;

import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.sax.SAXTransformerFactory;
import javax.xml.transform.sax.TransformerHandler;
import javax.xml.transform.stream.StreamResult;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/**
 * <p>
 * The vehicle's SVT: the {@link StandardSVT} with a header holding VIN and creation information,
 * plus access to the ECUs and their {@link SGBMID}s and an XML form.
 * </p>
 */
public class SVT extends StandardSVT {
    /**
     * Shared empty attribute set for elements that carry no attributes.
     */
    private static final Attributes NO_ATTRIBUTES = new AttributesImpl();
    private static final String SVT = "svt";
    private static final String NS = "xmlns";
    /**
     * Written as the xmlns attribute of the root element.
     */
    private static final String NS_VERSION = "http://torvatec.com/2005/psdz.data.svt";
    private static final String STANDARDSVT = "standardSVT";
    private static final String VERSION = "version";
    private static final String HOSIGNATURE = "hoSignature";
    private static final String HODATE = "hoDate";
    private static final String ECU_ELEMENT = "ecu";
    private static final String BASEVARIANT = "baseVariant";
    private static final String ECUVARIANT = "ecuVariant";
    private static final String BNTNNAME = "bntnName";
    private static final String SERIALNUMBER = "serialNumber";
    private static final String DIAGADDRESS = "diagAddress";
    private static final String GATEWAYDA = "gatewayDiagAddress";
    private static final String BUSCONNECTION = "busConnection";
    private static final String DIAGNOSTICBUS = "diagnosticBus";
    private static final String SVK_ELEMENT = "svk";
    private static final String SVKVERSION = "svkVersion";
    private static final String PROGDEPCHECKED = "progDepChecked";
    private static final String SGBMID_ELEMENT = "sgbmid";
    /** Same form as the HO date of {@link StandardSVT#getAsString()}. */
    private static final String HO_FORMAT = "ddMMyyyy";

    /**
     * header holding VIN and creation information; the VIN is optional
     */
    private final Header mHeader = new Header(true);

    /**
     * Creates an empty SVT without target selector.
     */
    public SVT() {
        super();
    }

    /**
     * Creates an empty SVT for the given target selector.
     * 
     * @param pTargetSelector
     *            the target selector, may be null.
     */
    public SVT(@Nullable TargetSelector pTargetSelector) {
        super(pTargetSelector);
    }

    /**
     * copy ctor: copies the ECUs, so that changing them (e.g. by {@link #filter(ProcessClass.PCFilter)})
     * leaves the given SVT untouched, as well as target selector, version and HO signature; from
     * an SVT also the header.
     * 
     * @param pSVT
     *            the SVT to copy; must not be null.
     */
    public SVT(@Nonnull StandardSVT pSVT) {
        // Java allows no statement before super(), so the null check runs inside this static
        // helper, before pSVT is used.
        super(getTargetSelectorOf(pSVT));
        for (final ECU ecu : pSVT.getECUs()) {
            this.addECU(new ECU(ecu));
        }
        this.setVersion(pSVT.getVersion());
        // The signature is copied only when set. The date is copied whenever it is non-null, so a
        // date without a signature carries over too.
        if (pSVT.isHOSet()) {
            this.setHOSignature(pSVT.getHOSignature());
        }
        final Date hoDate = pSVT.getHOSignatureDate();
        if (hoDate != null) {
            this.setHOSignatureDate(hoDate);
        }
        if (pSVT instanceof SVT) {
            // copy header information as well which is not part of the StandardSVT
            final Header header = ((SVT) pSVT).mHeader;
            // Only a non-null VIN is passed on, like setVIN, which ignores null.
            if (header.getVIN() != null) {
                this.mHeader.setVIN(header.getVIN());
            }
            // Creation data and type info are copied as they are, null included.
            this.mHeader.setCreated(header.getCreated());
            this.mHeader.setCreatedBy(header.getCreatedBy());
            this.mHeader.setSVTTypeInfo(header.getSVTTypeInfo());
        }
    }

    private static TargetSelector getTargetSelectorOf(@Nonnull StandardSVT pSVT) {
        Precondition.notNull(pSVT, "pSVT"); //$NON-NLS-1$
        return pSVT.getTargetSelector();
    }

    /**
     * Adds a whole {@link ECU} with its SGBMIDs.
     * 
     * @param pEcu
     *            the ECU; must not be null.
     * @param pAddECUItem
     *            whether the ECU is added as an entry of its own. If false and an ECU with the
     *            same primary diag address is already held, no entry is added; the SGBMIDs that
     *            this ECU lacks are added to it instead.
     * @param pExecuteErgoPlausi
     *            whether the ECU is checked to be complete (diag address and base variant) first.
     */
    public void addECU(@Nonnull ECU pEcu, boolean pAddECUItem, boolean pExecuteErgoPlausi) {
        Precondition.notNull(pEcu, "pEcu"); //$NON-NLS-1$
        if (pExecuteErgoPlausi && !pEcu.isComplete()) {
            throw new PSdZArgumentException(PSdZErrorCodes.__IS_NOT_A_VALID_ECU, pEcu);
        }
        final DiagAddress primaryDA = pEcu.getPrimaryDiagAddress();
        // An ECU without a primary diag address cannot be matched to a held one, so it is always
        // added as an entry of its own.
        final ECU heldEcu = primaryDA == null ? null : this.getEcu(primaryDA.getOffsetAsInt());
        if (pAddECUItem || heldEcu == null) {
            // validity, capacity and duplicate checks as for addECU(ECU)
            this.addECU(pEcu);
            return;
        }
        // Merging changes the held ECU's SVK in place, and pEcu itself is not kept. An SGBMID
        // already present is skipped, so merging the same ECU twice adds nothing the second time.
        final StandardSVK heldSVK = heldEcu.getSVK();
        for (final SGBMID sgbmid : pEcu.getSVK().getSGBMIDs()) {
            if (!heldSVK.getSGBMIDs().contains(sgbmid)) {
                heldSVK.add(sgbmid);
            }
        }
    }

    /**
     * Applies the process class filter to the SVK of every ECU.
     * 
     * @param pFilter
     *            the filter; must not be null.
     */
    public void filter(@Nonnull ProcessClass.PCFilter pFilter) {
        Precondition.notNull(pFilter, "pFilter"); //$NON-NLS-1$
        for (final ECU ecu : this.getECUs()) {
            ecu.filter(pFilter);
        }
    }

    /**
     * Returns the list of {@link ECU}s currently within the SVT. Unlike {@link #getECUs()}, the
     * list is a copy, so adding or removing entries does not change the SVT.
     * 
     * @return the ECUs, empty if the SVT holds none.
     */
    public List<ECU> getECUList() {
        // A shallow copy: the ECU objects are shared, so changing one still changes this SVT.
        return new ArrayList<ECU>(this.getECUs());
    }

    /**
     * Returns the {@link SGBMID}s of the SVK of the ECU held with the primary diag address of the
     * given ECU.
     * 
     * @param pEcu
     *            the ECU to get the SGBMIDs for; must not be null.
     * @return a copy of the SGBMIDs, empty if no such ECU is held.
     */
    public List<SGBMID> getSGBMIDs(@Nonnull ECU pEcu) {
        Precondition.notNull(pEcu, "pEcu"); //$NON-NLS-1$
        final DiagAddress primaryDA = pEcu.getPrimaryDiagAddress();
        // Same lookup as in addECU: by the offset of the primary diag address. An ECU without one
        // finds nothing.
        final ECU heldEcu = primaryDA == null ? null : this.getEcu(primaryDA.getOffsetAsInt());
        if (heldEcu == null) {
            return new ArrayList<SGBMID>();
        }
        // The list is new, but the SGBMID objects in it are the held ones.
        return new ArrayList<SGBMID>(heldEcu.getSVK().getSGBMIDs());
    }

    /**
     * An SVT is valid if every ECU it holds is complete, i.e. has a diag address and a base
     * variant. An empty SVT is valid.
     * 
     * @return true if valid.
     */
    public boolean isValid() {
        // Stops at the first incomplete ECU.
        for (final ECU ecu : this.getECUs()) {
            if (!ecu.isComplete()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Transforms the SVT into its XML representation. Values that are not set are left out, so
     * also an invalid SVT can be written, e.g. for logging.
     * 
     * @return A XML string containing the SVT.
     */
    public String getAsXML() {
        final StringWriter writer = new StringWriter();
        try {
            // The cast is needed to get a TransformerHandler. Any failure here, including a failed
            // cast, is caught below.
            final TransformerHandler handler = ((SAXTransformerFactory) SAXTransformerFactory.newInstance())
                    .newTransformerHandler();
            final Transformer serializer = handler.getTransformer();
            serializer.setOutputProperty(OutputKeys.INDENT, "yes");
            // A namespace-qualified output key that sets the indent width to 4 spaces. INDENT
            // alone does not fix the width.
            serializer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "4");
            handler.setResult(new StreamResult(writer));
            handler.startDocument();
            final AttributesImpl svtAttr = new AttributesImpl();
            // The namespace is written as a plain xmlns attribute, with empty URI and local name.
            // The elements themselves are started without a namespace URI.
            svtAttr.addAttribute("", "", NS, "CDATA", NS_VERSION);
            handler.startElement("", "", SVT, svtAttr);
            // The header element is written inside svt, before standardSVT.
            this.mHeader.getAsXMLForSVT(handler);

            final AttributesImpl stdAttr = new AttributesImpl();
            stdAttr.addAttribute("", "", VERSION, "CDATA", Integer.toString(this.getVersion()));
            // The HO date is written only together with the signature. A date held without a
            // signature is left out of the XML.
            if (this.isHOSet()) {
                stdAttr.addAttribute("", "", HOSIGNATURE, "CDATA", ByteUtil.asHexString(this.getHOSignature()));
                final Date hoDate = this.getHOSignatureDate();
                if (hoDate != null) {
                    // A new formatter on each call, because SimpleDateFormat keeps state and is
                    // not thread-safe. It uses the default time zone and writes eight digits
                    // without separators.
                    stdAttr.addAttribute("", "", HODATE, "CDATA", new SimpleDateFormat(HO_FORMAT).format(hoDate));
                }
            }
            handler.startElement("", "", STANDARDSVT, stdAttr);
            for (final ECU ecu : this.getECUs()) {
                addECUAsXML(handler, ecu);
            }
            handler.endElement("", "", STANDARDSVT);
            handler.endElement("", "", SVT);
            handler.endDocument();
            writer.close();
        } catch (Exception e) {
            // Any failure goes to the exception handler. If that returns, the text written so far
            // is returned.
            ExceptionHandler.handleXMLException(e);
        }
        return writer.toString();
    }

    @SuppressWarnings("deprecation")
    private static void addECUAsXML(TransformerHandler pHandler, ECU pEcu) throws SAXException {
        final AttributesImpl ecuAttr = new AttributesImpl();
        addAttributeIfSet(ecuAttr, BASEVARIANT, pEcu.getBaseVariant());
        addAttributeIfSet(ecuAttr, ECUVARIANT, pEcu.getEcuVariant());
        addAttributeIfSet(ecuAttr, BNTNNAME, pEcu.getBNTNName());
        addAttributeIfSet(ecuAttr, SERIALNUMBER, pEcu.getSerialNumber());
        pHandler.startElement("", "", ECU_ELEMENT, ecuAttr);

        // The first diag address is the primary one.
        for (final DiagAddress diagAddress : pEcu.getDiagAddresses()) {
            addTextElement(pHandler, DIAGADDRESS, diagAddress.getOffsetAsHex());
        }
        if (pEcu.getGatewayDA() != null) {
            addTextElement(pHandler, GATEWAYDA, pEcu.getGatewayDA().getOffsetAsHex());
        }
        final BusName diagnosticBus = pEcu.getDiagnosticBus();
        for (final BusName bus : pEcu.getBusConnections()) {
            final AttributesImpl busAttr = new AttributesImpl();
            // Compared by reference, so only the object returned as diagnostic bus gets the
            // attribute. Other buses get no attribute at all, not "false".
            if (bus == diagnosticBus) {
                busAttr.addAttribute("", "", DIAGNOSTICBUS, "CDATA", Boolean.TRUE.toString());
            }
            pHandler.startElement("", "", BUSCONNECTION, busAttr);
            final String busName = bus.toString();
            pHandler.characters(busName.toCharArray(), 0, busName.length());
            pHandler.endElement("", "", BUSCONNECTION);
        }
        if (pEcu.getDetailInfo() != null) {
            pEcu.getDetailInfo().getAsXMLForSVT(pHandler);
        }
        if (pEcu.getStatusInfo() != null) {
            pEcu.getStatusInfo().getAsXMLForSVT(pHandler);
        }

        final StandardSVK svk = pEcu.getSVK();
        final AttributesImpl svkAttr = new AttributesImpl();
        // Masking keeps the low 8 bits as 0..255, so a byte value of -1 is written as 255, not -1.
        svkAttr.addAttribute("", "", SVKVERSION, "CDATA", Integer.toString(svk.getSVKVersion() & 0xff));
        svkAttr.addAttribute("", "", PROGDEPCHECKED, "CDATA", Integer.toString(svk.getProgDepChecked() & 0xff));
        pHandler.startElement("", "", SVK_ELEMENT, svkAttr);
        for (final SGBMID sgbmid : svk.getSGBMIDs()) {
            pHandler.startElement("", "", SGBMID_ELEMENT, NO_ATTRIBUTES);
            // The SGBMID writes its own content between the sgbmid start and end tags.
            sgbmid.addAsXML(pHandler);
            pHandler.endElement("", "", SGBMID_ELEMENT);
        }
        pHandler.endElement("", "", SVK_ELEMENT);
        pHandler.endElement("", "", ECU_ELEMENT);
    }

    private static void addAttributeIfSet(AttributesImpl pAttributes, String pName, @Nullable String pValue) {
        // A null value leaves the attribute out, so an incomplete ECU can still be written.
        if (pValue != null) {
            pAttributes.addAttribute("", "", pName, "CDATA", pValue);
        }
    }

    private static void addTextElement(TransformerHandler pHandler, String pName, String pText) throws SAXException {
        pHandler.startElement("", "", pName, NO_ATTRIBUTES);
        pHandler.characters(pText.toCharArray(), 0, pText.length());
        pHandler.endElement("", "", pName);
    }

    /**
     * Sets the VIN of the SVT. A null VIN is ignored and leaves the VIN as it was, since the SVT
     * need not have one.
     * 
     * @param pVIN
     *            The VIN of the SVT; checked like an FA's VIN.
     */
    public void setVIN(@Nullable String pVIN) {
        if (pVIN != null) {
            this.mHeader.setVIN(pVIN);
        }
    }

    /**
     * Sets the date/time of the SVT creation.
     * 
     * @param pCreated
     *            The date/time of the SVT creation.
     */
    public void setCreated(@Nonnull Date pCreated) {
        this.mHeader.setCreated(pCreated);
    }

    /**
     * Sets the user name of the creator of the SVT.
     * 
     * @param pCreatedBy
     *            The user name of the creator of the SVT.
     */
    public void setCreatedBy(@Nonnull String pCreatedBy) {
        this.mHeader.setCreatedBy(pCreatedBy);
    }
}
