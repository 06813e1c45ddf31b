package com.torvatec.psdz.backupdata;

import com.torvatec.psdz.api.data.ecu.DiagAddress;
import com.torvatec.psdz.api.data.ecu.ECUIdentifier;
import com.torvatec.psdz.common.base.ByteUtil;
import com.torvatec.psdz.common.base.Precondition;
import com.torvatec.psdz.common.base.StringUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.xml.transform.sax.TransformerHandler;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/**
 * The individual data (ID) backup of a vehicle: one {@link ApplicationData} per ECU. It is saved
 * as an XML file next to the files holding the memory object contents; those files are referred
 * to by name and resolved against the backup's directory when read.
 */
public class ApplicationBackupData {

    /**
     * Element and attribute names of the saved file. parseXML reads with the same constants, so
     * renaming one makes existing backups unreadable.
     */
    private static final String ROOT = "applicationBackupData";
    private static final String VIN = "vin";
    private static final String APPLICATION_DATA = "applicationData";
    private static final String DIAG_ADDRESS = "diagAddress";
    private static final String BASE_VARIANT = "baseVariant";
    private static final String MEMORY_OBJECT = "memoryObject";
    private static final String KEY = "key";
    private static final String MEMORY_SIZE = "memorySize";
    private static final String SAVED_TO_FILE = "savedToFile";
    private static final String INDIV_DATA_LIGHT = "indivDataLight";
    private static final String ID = "id";
    private static final String DATA = "data";

    private final String mVIN;
    private final List<ApplicationData> mApplicationData = new ArrayList<ApplicationData>();

    /**
     * @param pVIN
     *            the VIN of the vehicle the data was backed up from; may be null or empty when
     *            unknown.
     */
    public ApplicationBackupData(@Nullable String pVIN) {
        // Kept as given. writeXML omits the attribute for null and empty alike.
        this.mVIN = pVIN;
    }

    public void addApplicationData(@Nonnull ApplicationData pApplicationData) {
        Precondition.notNull(pApplicationData, "pApplicationData");
        this.mApplicationData.add(pApplicationData);
    }

    /**
     * @return the backed-up data per ECU, in the order added, unmodifiable.
     */
    public List<ApplicationData> getApplicationDataList() {
        // A read-only view, not a copy, so data added later shows up in it.
        return Collections.unmodifiableList(this.mApplicationData);
    }

    /**
     * @return true if data of the ECU with the given identifier (diag address and base variant) is
     *         held.
     */
    public boolean containsApplicationData(@Nullable ECUIdentifier pECUIdentifier) {
        for (ApplicationData applicationData : this.mApplicationData) {
            // The first match wins. addApplicationData does not reject a second entry for the same
            // ECU.
            if (applicationData.getECUIdentifier().equals(pECUIdentifier)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Writes the backup as XML into the file pFileName in the directory pDir.
     * 
     * @throws IOException
     *             if the file could not be written.
     */
    public void saveToFile(@Nonnull File pDir, @Nonnull String pFileName) throws IOException {
        // The XML is produced inside BackupDataXml.save through this callback, which only forwards
        // to writeXML.
        BackupDataXml.save(pDir, pFileName, new BackupDataXml.Writer() {
            @Override
            public void write(TransformerHandler pHandler) throws SAXException {
                writeXML(pHandler);
            }
        });
    }

    private void writeXML(TransformerHandler pHandler) throws SAXException {
        final AttributesImpl rootAttr = new AttributesImpl();
        if (this.mVIN != null && !this.mVIN.isEmpty()) {
            rootAttr.addAttribute("", "", VIN, "CDATA", this.mVIN);
        }
        pHandler.startElement("", "", ROOT, rootAttr);
        for (ApplicationData applicationData : this.mApplicationData) {
            final AttributesImpl ecuAttr = new AttributesImpl();
            final ECUIdentifier ecuId = applicationData.getECUIdentifier();
            // parseXML reads this with Integer.parseInt(..., 16), so it must be plain hex digits.
            // For example, "1A" comes back as 26.
            ecuAttr.addAttribute("", "", DIAG_ADDRESS, "CDATA", ecuId.getDiagAddress().getOffsetAsHex());
            ecuAttr.addAttribute("", "", BASE_VARIANT, "CDATA", ecuId.getBaseVariant());
            pHandler.startElement("", "", APPLICATION_DATA, ecuAttr);
            for (ApplicationMemoryObject memoryObject : applicationData.getMemoryObjectList()) {
                final AttributesImpl moAttr = new AttributesImpl();
                // Hex text that parseXML turns back into bytes with ByteUtil.toByteArray.
                moAttr.addAttribute("", "", KEY, "CDATA", ByteUtil.asHexString(memoryObject.getKey()));
                moAttr.addAttribute("", "", MEMORY_SIZE, "CDATA", Long.toString(memoryObject.getMemorySize()));
                // A null name writes no attribute. parseXML checks hasAttribute and then keeps
                // null.
                if (memoryObject.getSavedToFile() != null) {
                    moAttr.addAttribute("", "", SAVED_TO_FILE, "CDATA", memoryObject.getSavedToFile());
                }
                // Empty element: all content is carried in attributes.
                pHandler.startElement("", "", MEMORY_OBJECT, moAttr);
                pHandler.endElement("", "", MEMORY_OBJECT);
            }
            // getIndivDataLight returns a HashMap copy, so element order is unspecified. The
            // reader rebuilds a map, so order does not matter.
            for (Map.Entry<Integer, byte[]> entry : applicationData.getIndivDataLight().entrySet()) {
                final AttributesImpl lightAttr = new AttributesImpl();
                lightAttr.addAttribute("", "", ID, "CDATA", entry.getKey().toString());
                // Base64 keeps arbitrary bytes valid as attribute text.
                lightAttr.addAttribute("", "", DATA, "CDATA", StringUtil.encodeBase64(entry.getValue()));
                pHandler.startElement("", "", INDIV_DATA_LIGHT, lightAttr);
                pHandler.endElement("", "", INDIV_DATA_LIGHT);
            }
            pHandler.endElement("", "", APPLICATION_DATA);
        }
        pHandler.endElement("", "", ROOT);
    }

    /**
     * Reads a backup written by {@link #saveToFile(File, String)}.
     * 
     * @param pInputSource
     *            the XML of the backup.
     * @param pBackupDir
     *            the directory of the backup; file names of saved memory objects are resolved
     *            against it. May be null, then the names are kept as written.
     * @return the backup read.
     * @throws IOException
     *             if the input could not be read or is no valid backup.
     */
    public static ApplicationBackupData parseXML(@Nonnull InputSource pInputSource, @Nullable File pBackupDir)
            throws IOException {
        final Element root = BackupDataXml.parse(pInputSource);
        // DOM getAttribute returns "" for a missing attribute, so a backup written without a VIN
        // reads back with an empty VIN, never null.
        final ApplicationBackupData backupData = new ApplicationBackupData(root.getAttribute(VIN));
        try {
            // getElementsByTagName searches all descendants in document order, not only direct
            // children.
            final NodeList ecuElements = root.getElementsByTagName(APPLICATION_DATA);
            for (int i = 0, n = ecuElements.getLength(); i < n; i++) {
                final Element ecuElement = (Element) ecuElements.item(i);
                // Hex as written by writeXML. A missing attribute reads as "" and fails here,
                // which the catch turns into an IOException.
                final DiagAddress diagAddress = new DiagAddress(Integer.parseInt(ecuElement.getAttribute(DIAG_ADDRESS), 16));
                final ApplicationData applicationData =
                        new ApplicationData(new ECUIdentifier(diagAddress, ecuElement.getAttribute(BASE_VARIANT)));

                // Searched under this ECU element only, so memory objects stay with their ECU.
                final NodeList memoryObjects = ecuElement.getElementsByTagName(MEMORY_OBJECT);
                for (int j = 0, m = memoryObjects.getLength(); j < m; j++) {
                    final Element moElement = (Element) memoryObjects.item(j);
                    String savedToFile = null;
                    // hasAttribute tells a missing name from an empty one; only a present
                    // attribute is resolved.
                    if (moElement.hasAttribute(SAVED_TO_FILE)) {
                        savedToFile = resolve(pBackupDir, moElement.getAttribute(SAVED_TO_FILE));
                    }
                    // A missing or non-numeric memory size fails in Long.parseLong and ends as an
                    // IOException through the catch.
                    applicationData.addMemoryObject(new ApplicationMemoryObject(
                            ByteUtil.toByteArray(moElement.getAttribute(KEY)),
                            Long.parseLong(moElement.getAttribute(MEMORY_SIZE)), savedToFile));
                }

                final NodeList lightEntries = ecuElement.getElementsByTagName(INDIV_DATA_LIGHT);
                // A repeated id overwrites the earlier entry, since entries go into a HashMap.
                final Map<Integer, byte[]> lightData = new HashMap<Integer, byte[]>();
                for (int j = 0, m = lightEntries.getLength(); j < m; j++) {
                    final Element lightElement = (Element) lightEntries.item(j);
                    lightData.put(Integer.valueOf(lightElement.getAttribute(ID)),
                            StringUtil.decodeBase64(lightElement.getAttribute(DATA)));
                }
                applicationData.setIndivDataLight(lightData);
                backupData.addApplicationData(applicationData);
            }
        } catch (IllegalArgumentException e) {
            // also NumberFormatException of a broken number
            throw new IOException("invalid backup data", e);
        }
        return backupData;
    }

    /**
     * A relative file name is taken as lying in the backup directory.
     */
    private static String resolve(@Nullable File pBackupDir, @Nonnull String pFileName) {
        final File file = new File(pFileName);
        // Absolute names, and any name when no directory is given, are left as written.
        if (pBackupDir == null || file.isAbsolute()) {
            return pFileName;
        }
        // For example, directory "bk" and name "m1.bin" give "bk", the platform separator and
        // "m1.bin". The result stays relative when the directory is.
        return new File(pBackupDir, pFileName).getPath();
    }

    @Override
    public String toString() {
        // Lists each ApplicationData through its toString, which gives counts and ids, not data
        // bytes.
        return "ApplicationBackupData [VIN=" + this.mVIN + ", applicationData=" + this.mApplicationData + "]";
    }
}
