package com.torvatec.psdz.backupdata;

import com.torvatec.psdz.api.data.ecu.DiagAddress;
import com.torvatec.psdz.api.data.ecu.ECUIdentifier;
import com.torvatec.psdz.api.data.swt.SWTApplication;
import com.torvatec.psdz.api.data.swt.SWTApplicationID;
import com.torvatec.psdz.api.data.swt.SWTECU;
import com.torvatec.psdz.common.base.Precondition;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.xml.transform.sax.TransformerHandler;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/**
 * The FSC backup of a vehicle: per ECU, the SWT applications with the FSCs and certificates read
 * from it. It is saved as an XML file, each application in the form of
 * {@link SWTApplication#setXML(TransformerHandler)}.
 */
public class FSCBackupData {

    /**
     * These names are the file format. Renaming one makes parseXML no longer find the elements of
     * files already saved.
     */
    private static final String ROOT = "fscBackupData";
    private static final String SWT_ECU = "swtEcu";
    private static final String DIAG_ADDRESS = "diagAddress";
    private static final String BASE_VARIANT = "baseVariant";
    /** The element name SWTApplication writes for each application. */
    private static final String SWT_APPLICATION = "swtApplications";

    /**
     * Kept in insertion order. Two ECUs with one diag address are both kept, and getSWTApplication
     * answers from the first.
     */
    private final List<SWTECU> mSWTECUs = new ArrayList<SWTECU>();

    public void addSWTECU(@Nonnull SWTECU pSWTECU) {
        Precondition.notNull(pSWTECU, "pSWTECU");
        this.mSWTECUs.add(pSWTECU);
    }

    /**
     * @return the backed-up ECUs in the order added, unmodifiable.
     */
    public List<SWTECU> getSWTECUs() {
        // A read-only view of the live list, so it also shows later additions and the content of a
        // later parseXML.
        return Collections.unmodifiableList(this.mSWTECUs);
    }

    /**
     * Returns the backed-up application with the given ID of the ECU with the given diag address.
     * 
     * @return the first matching application, or null if none is held.
     */
    @Nullable
    public SWTApplication getSWTApplication(@Nullable DiagAddress pDiagAddress, @Nullable SWTApplicationID pID) {
        for (SWTECU swtEcu : this.mSWTECUs) {
            // By the equals contract a null address matches no ECU, so a null argument gives null.
            if (!swtEcu.getECUIdentifier().getDiagAddress().equals(pDiagAddress)) {
                continue;
            }
            for (SWTApplication swtApplication : swtEcu.getSWTApplications()) {
                if (swtApplication.getSWTApplicationID().equals(pID)) {
                    return swtApplication;
                }
            }
        }
        return null;
    }

    /**
     * Writes the backup as XML into the file pFileName in the directory pDir.
     * 
     * @throws IOException
     *             if the file could not be written.
     */
    public void saveToFile(@Nonnull File pDir, @Nonnull String pFileName) throws IOException {
        BackupDataXml.save(pDir, pFileName, new BackupDataXml.Writer() {
            @Override
            public void write(TransformerHandler pHandler) throws SAXException {
                writeXML(pHandler);
            }
        });
    }

    private void writeXML(TransformerHandler pHandler) throws SAXException {
        pHandler.startElement("", "", ROOT, new AttributesImpl());
        for (SWTECU swtEcu : this.mSWTECUs) {
            final AttributesImpl ecuAttr = new AttributesImpl();
            final ECUIdentifier ecuId = swtEcu.getECUIdentifier();
            // Written as hex; parseXML reads it back with radix 16, so both sides must change
            // together.
            ecuAttr.addAttribute("", "", DIAG_ADDRESS, "CDATA", ecuId.getDiagAddress().getOffsetAsHex());
            ecuAttr.addAttribute("", "", BASE_VARIANT, "CDATA", ecuId.getBaseVariant());
            pHandler.startElement("", "", SWT_ECU, ecuAttr);
            for (SWTApplication swtApplication : swtEcu.getSWTApplications()) {
                // Each application writes its own SWT_APPLICATION element inside the ECU element.
                swtApplication.setXML(pHandler);
            }
            pHandler.endElement("", "", SWT_ECU);
        }
        pHandler.endElement("", "", ROOT);
    }

    /**
     * Replaces the content with the backup read from the input, as written by
     * {@link #saveToFile(File, String)}.
     * 
     * @throws IOException
     *             if the input could not be read or is no valid backup.
     */
    public void parseXML(@Nonnull InputSource pInputSource) throws IOException {
        // The input is parsed before anything is changed, so an unreadable file leaves this object
        // as it was.
        final Element root = BackupDataXml.parse(pInputSource);
        final List<SWTECU> swtEcus = new ArrayList<SWTECU>();
        try {
            // getElementsByTagName searches all descendants in document order, not only the
            // children of the root.
            final NodeList ecuElements = root.getElementsByTagName(SWT_ECU);
            for (int i = 0, n = ecuElements.getLength(); i < n; i++) {
                final Element ecuElement = (Element) ecuElements.item(i);
                // A missing or non-hex attribute makes parseInt throw NumberFormatException, which
                // the catch below turns into IOException.
                final DiagAddress diagAddress = new DiagAddress(Integer.parseInt(ecuElement.getAttribute(DIAG_ADDRESS), 16));
                final List<SWTApplication> swtApplications = new ArrayList<SWTApplication>();
                // only the direct children, as the application elements contain elements of their own
                for (Node child = ecuElement.getFirstChild(); child != null; child = child.getNextSibling()) {
                    if (child instanceof Element && SWT_APPLICATION.equals(child.getNodeName())) {
                        final SWTApplication swtApplication = new SWTApplication();
                        swtApplication.parseXML(child);
                        swtApplications.add(swtApplication);
                    }
                }
                final SWTECU swtEcu = new SWTECU();
                swtEcu.setECUIdentifier(new ECUIdentifier(diagAddress, ecuElement.getAttribute(BASE_VARIANT)));
                swtEcu.setSWTApplications(swtApplications);
                swtEcus.add(swtEcu);
            }
        } catch (IllegalArgumentException e) {
            // also NumberFormatException of a broken number
            throw new IOException("invalid FSC backup data", e);
        }
        // The content is replaced only after every ECU was read, so a failed parse keeps the
        // former ECUs.
        this.mSWTECUs.clear();
        this.mSWTECUs.addAll(swtEcus);
    }

    @Override
    public String toString() {
        return "FSCBackupData [swtEcus=" + this.mSWTECUs + "]";
    }
}
