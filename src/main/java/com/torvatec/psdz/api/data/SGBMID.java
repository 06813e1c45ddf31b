package com.torvatec.psdz.api.data;

import com.torvatec.psdz.common.base.NumberFormats;
import com.torvatec.psdz.common.base.Precondition;
import com.torvatec.psdz.common.base.xml.XmlUtil;

import java.io.Serializable;

import javax.annotation.Nonnull;
import javax.xml.transform.sax.TransformerHandler;

import net.jcip.annotations.Immutable;

import org.w3c.dom.Element;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/**
 * Represents a SGBMID. A SGBMID is identified by its process class, its ID and
 * its main, sub and patch version.
 */
@Immutable
public class SGBMID implements Comparable<SGBMID>, Serializable {
    /**
     * The size of SGBMID in bytes.
     */
    final static int SGBMID_BYTE_SIZE = 8;
    /**
     * Every field is final and range-checked in the constructor, so instances can be shared
     * between threads as the Immutable annotation claims.
     */
    private static final long serialVersionUID = 7801235599023275713L;
    private static final String PROCESSCLASS = "processClass";
    private static final String ID = "id";
    private static final String MAINVERSION = "mainVersion";
    private static final String SUBVERSION = "subVersion";
    private static final String PATCHVERSION = "patchVersion";
    /**
     * Empty attribute list used for the written XML elements.
     */
    private static final Attributes NO_ATTRIBUTES = new AttributesImpl();
    /**
     * Source for zero-padding the hex ID to eight digits in getID.
     */
    private static final String PADDING = "00000000";
    /**
     * Hex form "PPPP_IIIIIIII-MM.SS.PP": 4 + 1 + 8 + 1 + 2 + 1 + 2 + 1 + 2 = 22 characters.
     */
    private static final int SGBMID_STRING_LENGTH = 22;
    /**
     * Decimal form with three-digit versions: 4 + 1 + 8 + 1 + 3 + 1 + 3 + 1 + 3 = 25 characters.
     */
    private static final int SGBMID_STRING_DEC_LENGTH = 25;
    /**
     * The shortest file name holds the 13-character class and ID part, a separator and three
     * three-digit versions with two separators, 25 in all.
     */
    private static final int SGBMID_FILENAME_MIN_LENGTH = 25;
    private final ProcessClass mProcessClass;
    private final long mID;
    private final int mMainVersion;
    private final int mSubVersion;
    private final int mPatchVersion;

    /**
     * Create a new SGBMID.
     *
     * @param pProcessClass the process class
     * @param pID the ID, between 0 and 0xFFFFFFFF
     * @param pMainVersion the main version, between 0 and 255
     * @param pSubVersion the sub version, between 0 and 255
     * @param pPatchVersion the patch version, between 0 and 255
     */
    public SGBMID(@Nonnull ProcessClass pProcessClass, long pID, int pMainVersion, int pSubVersion,
        int pPatchVersion) {
        // These checks keep every field within one unsigned byte, or four bytes for the ID, which
        // getAsBytes and valueOf(byte[]) rely on to round-trip exactly.
        Precondition.notNull(pProcessClass, PROCESSCLASS);
        Precondition.check(0L <= pID && pID <= 0xffffffffL, ID);
        Precondition.check(0 <= pMainVersion && pMainVersion <= 255, MAINVERSION);
        Precondition.check(0 <= pSubVersion && pSubVersion <= 255, SUBVERSION);
        Precondition.check(0 <= pPatchVersion && pPatchVersion <= 255, PATCHVERSION);
        mProcessClass = pProcessClass;
        mID = pID;
        mMainVersion = pMainVersion;
        mSubVersion = pSubVersion;
        mPatchVersion = pPatchVersion;
    }

    /**
     * Add the SGBMID to the xml document of the transformerhandler. The ProcessClass
     * will be added as its string representation.
     * <p/>
     * 
     * @param pHandler
     *            transformerhandler
     * @throws SAXException
     */
    @Deprecated
    public void addAsXML(TransformerHandler pHandler) throws SAXException {
        addAsXML(pHandler, false);
    }

    /**
     * Add the SGBMID to the xml document of the transformerhandler.
     * <p/>
     * 
     * @param pHandler
     *            transformerhandler
     * @param pProcessClassAsHex
     *            Whether the process class should be written as its hex id. <code>
     * <li>true: hex id</li>
     * <li>false: string representation</li>
     * </code>
     * @throws SAXException
     */
    @Deprecated
    private void addAsXML(TransformerHandler pHandler, boolean pProcessClassAsHex) throws SAXException {
        String processClass;
        if (pProcessClassAsHex) {
            // The hex branch is never reached from the public overload, which always passes false.
            processClass = NumberFormats.formatAsTwoDigitHex(getProcessClass().getId());
        } else {
            processClass = getProcessClass().toString();
        }
        // Element order and names must match what parseXML looks up; the ID is written as eight
        // hex digits and the versions as three decimal digits.
        pHandler.startElement("", "", PROCESSCLASS, NO_ATTRIBUTES);
        pHandler.characters(processClass.toCharArray(), 0, processClass.length());
        pHandler.endElement("", "", PROCESSCLASS);
        pHandler.startElement("", "", ID, NO_ATTRIBUTES);
        String id = getID();
        pHandler.characters(id.toCharArray(), 0, id.length());
        pHandler.endElement("", "", ID);
        pHandler.startElement("", "", MAINVERSION, NO_ATTRIBUTES);
        String mainVersion = getMainVersionAsIntStr();
        pHandler.characters(mainVersion.toCharArray(), 0, mainVersion.length());
        pHandler.endElement("", "", MAINVERSION);
        pHandler.startElement("", "", SUBVERSION, NO_ATTRIBUTES);
        String subVersion = getSubVersionAsIntStr();
        pHandler.characters(subVersion.toCharArray(), 0, subVersion.length());
        pHandler.endElement("", "", SUBVERSION);
        pHandler.startElement("", "", PATCHVERSION, NO_ATTRIBUTES);
        String patchVersion = getPatchVersionAsIntStr();
        pHandler.characters(patchVersion.toCharArray(), 0, patchVersion.length());
        pHandler.endElement("", "", PATCHVERSION);
    }

    /**
     * Fill a new SGBMID instance with the XML attributes. Detect process class
     * parsing.
     * <p/>
     * 
     * @param pElement
     *            A DOM element within an XML document to parse.
     * @return A new SGBMID instance.
     * @see #addAsXML(TransformerHandler)
     */
    @Deprecated
    public static SGBMID parseXML(Element pElement) {
        Element processClassElement = (Element) pElement.getElementsByTagName(PROCESSCLASS).item(0);
        String pc = XmlUtil.getContent(processClassElement);
        ProcessClass processClass;
        // A four-character value is taken as the process class name, anything else as its hex
        // number, so both writer modes can be read back.
        if (pc.length() == 4) {
            processClass = ProcessClass.parse(pc);
        } else {
            processClass = ProcessClass.parse(Integer.parseInt(pc, 16));
        }
        Element idElement = (Element) pElement.getElementsByTagName(ID).item(0);
        // The ID is read as hex and the versions as decimal, mirroring addAsXML; a missing element
        // makes item(0) return null.
        long id = Long.parseLong(XmlUtil.getContent(idElement), 16);
        Element mainVersionElement = (Element) pElement.getElementsByTagName(MAINVERSION).item(0);
        int mainVersion = Integer.parseInt(XmlUtil.getContent(mainVersionElement), 10);
        Element subVersionElement = (Element) pElement.getElementsByTagName(SUBVERSION).item(0);
        int subVersion = Integer.parseInt(XmlUtil.getContent(subVersionElement), 10);
        Element patchVersionElement = (Element) pElement.getElementsByTagName(PATCHVERSION).item(0);
        int patchVersion = Integer.parseInt(XmlUtil.getContent(patchVersionElement), 10);
        return new SGBMID(processClass, id, mainVersion, subVersion, patchVersion);
    }

    /**
     * Get the value of the SGBMID as an object of byte[8].
     * <p/>
     * 
     * @return byte[8]
     */
    public byte[] getAsBytes() {
        byte[] result = new byte[SGBMID_BYTE_SIZE];
        // The cast keeps only the low eight bits of the process class id.
        result[0] = (byte) mProcessClass.getId();
        // Since mID is at most 0xFFFFFFFF, masking off the low 24 bits and shifting leaves only
        // the top byte; for 0x3BB44FCA this byte is 0x3B.
        result[1] = (byte) ((mID & ~0xffffffL) >> 24);
        result[2] = (byte) ((mID & 0xff0000) >> 16);
        result[3] = (byte) ((mID & 0xff00) >> 8);
        result[4] = (byte) (mID & 0xff);
        result[5] = (byte) mMainVersion;
        result[6] = (byte) mSubVersion;
        result[7] = (byte) mPatchVersion;
        return result;
    }

    /**
     * Return the name of the PSdZ-File as an array. The first element is the
     * name-part, which contains the process class an ID. The second element
     * holds information about the version.
     * <p/>
     * 
     * @return String[2]
     */
    private String[] getAsFileNamePrefix() {
        String[] res = new String[2];
        StringBuilder sb = new StringBuilder();
        sb.append(mProcessClass.toString()).append('_');
        sb.append(getID());
        // Lower-casing makes the file name prefix independent of the upper-case ID and class text.
        res[0] = sb.toString().toLowerCase();
        sb = new StringBuilder();
        sb.append(getMainVersionAsIntStr()).append('_');
        sb.append(getSubVersionAsIntStr()).append('_');
        sb.append(getPatchVersionAsIntStr());
        res[1] = sb.toString();
        return res;
    }

    /**
     * Fill a new SGBMID instance with the data of a data file-name (another file
     * format typify the Name). If you want to validate a file name use
     * {@link SGBMID#valueOf(String)} instead.
     *
     * @param pFileName filename with the following format: BTLD_0xSGBMID-MainVersion_SubVersion_PachVersion
     * @return A new SGBMID instance.
     * @see SGBMID#valueOf(String)
     */
    public static SGBMID fromFileName(@Nonnull String pFileName) {
        Precondition.notNull(pFileName, "pFileName");
        // The ID is read from a fixed position while the versions are read from the end, so names
        // with extra characters in between, such as an extension-free suffix, still parse.
        if (pFileName.length() < SGBMID_FILENAME_MIN_LENGTH) {
            throw new IllegalArgumentException("SGBMID has unexpected length");
        }
        ProcessClass processClass = ProcessClass.parse(pFileName.substring(0, 4));
        // 5,13
        long id = Long.parseLong(pFileName.substring(5, 13), 16);
        int length = pFileName.length();
        // length - 11,length - 8
        int mainVersion = Integer.parseInt(pFileName.substring(length - 11, length - 8));
        // length - 7,length - 4
        int subVersion = Integer.parseInt(pFileName.substring(length - 7, length - 4));
        // length - 3,length
        int patchVersion = Integer.parseInt(pFileName.substring(length - 3, length));
        return new SGBMID(processClass, id, mainVersion, subVersion, patchVersion);
    }

    /**
     * Fill a new SGBMID instance with a SGBMID string.
     *
     * @param pValue SGBMID string like {A2L0}_{3BB3109}-{20}.{99}.{00}
     * @return A new SGBMID instance.
     * @see SGBMID#fromFileName(String)
     */
    public static SGBMID valueOf(@Nonnull String pValue) {
        Precondition.notNull(pValue, "pSGBMID");
        // Only the length decides between the hex and decimal form; the separator characters are
        // never checked.
        if (pValue.length() != SGBMID_STRING_LENGTH && pValue.length() != SGBMID_STRING_DEC_LENGTH) {
            throw new IllegalArgumentException("SGBMID: " + pValue + " has unexpected length");
        }
        ProcessClass processClass = ProcessClass.parse(pValue.substring(0, 4));
        long id = Long.parseLong(pValue.substring(5, 13), 16);
        int mainVersion;
        int subVersion;
        int patchVersion;
        if (pValue.length() == SGBMID_STRING_LENGTH) {
            // In the 22-character form each version is two hex digits, so "20" gives 32.
            mainVersion = Integer.parseInt(pValue.substring(14, 16), 16);
            subVersion = Integer.parseInt(pValue.substring(17, 19), 16);
            patchVersion = Integer.parseInt(pValue.substring(20, 22), 16);
        } else {
            mainVersion = Integer.parseInt(pValue.substring(14, 17));
            subVersion = Integer.parseInt(pValue.substring(18, 21));
            patchVersion = Integer.parseInt(pValue.substring(22, 25));
        }
        return new SGBMID(processClass, id, mainVersion, subVersion, patchVersion);
    }

    /**
     * Fill a new SGBMID instance with a data directly.
     *
     * @param pData SGBMID byte array like [00, 0, 0, 0, 0, 00, 00, 00]
     * @return A new SGBMID instance.
     * @see SGBMID#getAsBytes()
     */
    public static SGBMID valueOf(@Nonnull byte[] pData) {
        Precondition.notNull(pData, "pData");
        Precondition.check(pData.length == SGBMID_BYTE_SIZE, "pData");
        // Adding 0x100 and taking the remainder turns a signed byte into 0..255; a byte of -1
        // becomes 255.
        ProcessClass processClass = ProcessClass.parse((pData[0] + 0x100) % 0x100);
        // The four ID bytes are combined big-endian, matching getAsBytes.
        long id = (pData[1] + 0x100) % 0x100;
        id = (id << 8) + (pData[2] + 0x100) % 0x100;
        id = (id << 8) + (pData[3] + 0x100) % 0x100;
        id = (id << 8) + (pData[4] + 0x100) % 0x100;
        int mainVersion = (pData[5] + 0x100) % 0x100;
        int subVersion = (pData[6] + 0x100) % 0x100;
        int patchVersion = (pData[7] + 0x100) % 0x100;
        return new SGBMID(processClass, id, mainVersion, subVersion, patchVersion);
    }

    /**
     * Get the file name with lower case ProcessClass and ID, followed by Main
     * Version, Sub Version and Patch Version as three digit decimals (Example:
     * e41f_baadface-050_002_000)
     *
     * @return string
     */
    @Override
    public String toString() {
        String[] names = getAsFileNamePrefix();
        // This output has the 25-character decimal layout that valueOf(String) and fromFileName
        // accept.
        return names[0] + '-' + names[1];
    }

    /**
     * Get the string with ProcessClass, ID (hex), Main Version (hex), Sub
     * Version (hex), Patch Version (hex)
     * <p/>
     * 
     * @return string
     */
    public String toHexString() {
        StringBuilder sb = new StringBuilder();
        // Unlike valueOf's hex form, this joins class and ID with '-' rather than '_'.
        sb.append(mProcessClass.toString()).append('-');
        sb.append(getID()).append('-');
        sb.append(getMainVersion()).append('.');
        sb.append(getSubVersion()).append('.');
        sb.append(getPatchVersion());
        return sb.toString();
    }

    /**
     * Get the process class (example: E400).
     * <p/>
     * 
     * @return ProcessClass
     * @see ProcessClass
     */
    public ProcessClass getProcessClass() {
        return mProcessClass;
    }

    /**
     * Get the process class (example: E400).
     * <p/>
     * 
     * @return String
     * @see ProcessClass
     */
    public String getProcessClassAsString() {
        return mProcessClass.toString();
    }

    /**
     * Return the SGBMID (hex) as upper case string, like 3BB44FCA;
     * <p/>
     * 
     * @return string
     */
    public String getID() {
        String back = Long.toHexString(mID);
        int length = back.length();
        // Long.toHexString drops leading zeros; with the constructor's range check the result
        // never exceeds eight digits, so padding always yields exactly eight.
        if (length < 8) {
            // front padding with zeros
            back = PADDING.substring(0, 8 - length) + back;
        }
        return back.toUpperCase();
    }

    /**
     * Return the SGBMID as long.
     * <p/>
     * 
     * @return long
     */
    public long getIDAsLong() {
        return mID;
    }

    /**
     * Return the Main Version of the SGBMID instance as String (2-digit
     * hexadecimal value, like 20).
     * <p/>
     * 
     * @return string
     */
    public String getMainVersion() {
        return NumberFormats.formatAsTwoDigitHex(mMainVersion);
    }

    /**
     * Return the Main Version of the SGBMID instance as Integer.
     * <p/>
     * 
     * @return int
     */
    public int getMainVersionAsInt() {
        return mMainVersion;
    }

    /**
     * Return the Main Version of the SGBMID as String (3-digit decimal value, like
     * 032).
     * <p/>
     * 
     * @return string
     */
    public String getMainVersionAsIntStr() {
        return NumberFormats.formatAsThreeDigitDecimal(mMainVersion);
    }

    /**
     * Get the Sub Version of the SGBMID instance. Internally, Sub Version is stored
     * with Integer type. This function converts it into String, representing the
     * hexadecimal value (2-digit).
     * <p/>
     * 
     * @return string
     */
    public String getSubVersion() {
        return NumberFormats.formatAsTwoDigitHex(mSubVersion);
    }

    /**
     * Get the Sub Version of the SGBMID instance as Integer.
     * <p/>
     * 
     * @return int
     */
    public int getSubVersionAsInt() {
        return mSubVersion;
    }

    /**
     * Return the Sub Version of the SGBMID (3-digit decimal value, like 032).
     * <p/>
     * 
     * @return string
     */
    public String getSubVersionAsIntStr() {
        return NumberFormats.formatAsThreeDigitDecimal(mSubVersion);
    }

    /**
     * Get the Patch Version of the SGBMID instance as String (2-digit hexadecimal
     * value, like FF).
     * <p/>
     * 
     * @return string
     */
    public String getPatchVersion() {
        return NumberFormats.formatAsTwoDigitHex(mPatchVersion);
    }

    /**
     * Get the Patch Version of the SGBMID instance as Integer.
     * <p/>
     * 
     * @return int
     */
    public int getPatchVersionAsInt() {
        return mPatchVersion;
    }

    /**
     * Return the Patch Version of the SGBMID (3-digit decimal value, like 032).
     * <p/>
     * 
     * @return string
     */
    public String getPatchVersionAsIntStr() {
        return NumberFormats.formatAsThreeDigitDecimal(mPatchVersion);
    }

    /**
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        SGBMID other = (SGBMID) obj;
        if (mID != other.mID)
            return false;
        if (mMainVersion != other.mMainVersion)
            return false;
        if (mPatchVersion != other.mPatchVersion)
            return false;
        // Identity comparison suits only if each process class is a single shared instance.
        if (mProcessClass != other.mProcessClass)
            return false;
        if (mSubVersion != other.mSubVersion)
            return false;
        return true;
    }

    /**
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + (int) (mID ^ (mID >>> 32));
        result = prime * result + mMainVersion;
        result = prime * result + mPatchVersion;
        result = prime * result + (mProcessClass == null ? 0 : mProcessClass.hashCode());
        result = prime * result + mSubVersion;
        return result;
    }

    /**
     * @see java.lang.Comparable#compareTo(Object)
     */
    @Override
    public int compareTo(@Nonnull SGBMID pOther) {
        // Returning 0 for null makes a null argument rank equal to any instance.
        if (pOther == null) {
            // no expected null value
            return 0;
        }
        // The order is process class, then ID, then main, sub and patch version, matching the
        // significance of the byte layout.
        if (this.getProcessClass() != pOther.getProcessClass()) {
            // process classes are different
            return this.getProcessClass().compareTo(pOther.getProcessClass());
        }
        if (this.getIDAsLong() != pOther.getIDAsLong()) {
            // ids are different
            return this.getIDAsLong() < pOther.getIDAsLong() ? -1 : 1;
        }
        if (this.getMainVersionAsInt() != pOther.getMainVersionAsInt()) {
            // main versions are different
            return this.getMainVersionAsInt() < pOther.getMainVersionAsInt() ? -1 : 1;
        }
        if (this.getSubVersionAsInt() != pOther.getSubVersionAsInt()) {
            // sub versions are different
            return this.getSubVersionAsInt() < pOther.getSubVersionAsInt() ? -1 : 1;
        }
        if (this.getPatchVersionAsInt() != pOther.getPatchVersionAsInt()) {
            // patch versions are different
            return this.getPatchVersionAsInt() < pOther.getPatchVersionAsInt() ? -1 : 1;
        }
        return 0;
    }
}
