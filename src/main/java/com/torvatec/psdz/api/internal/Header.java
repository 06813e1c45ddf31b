/*
 * Holds header metadata for an SVT document (VIN, creation timestamp, creator, signature and type
 * info) and reads or writes it as a header XML element. Setters reject null values and invalid
 * VINs. A VIN is checked by length, by alphanumeric content and by a weighted mod-11 check digit
 * at index 8, using the value and weight tables filled in the static block. A flag fixed at
 * construction decides whether a missing VIN is tolerated when writing and parsing.
 */
package com.torvatec.psdz.api.internal;

import com.torvatec.psdz.common.base.DateUtil;
import com.google.common.base.Preconditions;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import javax.xml.transform.sax.TransformerHandler;

import org.w3c.dom.Element;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

public class Header
{

    private static final int VIN_LENGTH = 17;
    private static final int VIN_CHECK_INDEX = 8;
    private static final Pattern ALPHANUMERIC = Pattern.compile("[a-zA-Z0-9]+");
    /**
     * Maps each character to its check-digit value; letters I, O and Q map to 0 and digits to
     * themselves.
     */
    private static final Map<String, Integer> VIN_VALUES = new HashMap<>();
    /**
     * Position weights: 8 down to 2, then 10, then 0 at the check-digit position, then 9 down to
     * 2.
     */
    private static final int VIN_WEIGHTS[];
    private static final String HEADER = "header";
    private static final String VINLONG = "vinLong";
    private static final String DATE = "date";
    private static final String TIME = "time";
    private static final String CREATEDBY = "createdBy";
    private static final String SVTTYPEINFO = "svtTypeInfo";
    private String mVIN;
    private Date mCreated;
    private String mCreatedBy;
    private String mSignature;
    /**
     * When true, a null VIN is left out of XML output and an absent vinLong attribute is not
     * parsed.
     */
    private final boolean mIsVinOptional;
    private String mSVTTypeInfo;

    public Header()
    {
        this(false);
    }

    public Header(boolean pIsVinOptional)
    {
        // Creation time defaults to construction time and the text fields to empty strings, so
        // only the VIN can be null.
        mCreated = new Date();
        mCreatedBy = "";
        mSignature = "";
        mSVTTypeInfo = "";
        mIsVinOptional = pIsVinOptional;
    }

    /**
     * Rejects non-strings, wrong lengths and non-alphanumeric text before computing the checksum,
     * so calculateVINChecksum cannot throw when called from here.
     */
    public static boolean isValidVIN(Object pVIN)
    {
        char checkdigit;
        if (!(pVIN instanceof String))
            return false;
        String vin = (String) pVIN;
        if (vin.length() != VIN_LENGTH)
            return false;
        if (!ALPHANUMERIC.matcher(vin).matches())
            return false;
        checkdigit = calculateVINChecksum(vin);
        return checkdigit == vin.charAt(8);
    }

    /**
     * With pCheckContent false, any String passes, including an empty one.
     */
    public static boolean isValidVIN(Object pVIN, boolean pCheckContent)
    {
        if (pCheckContent)
            return isValidVIN(pVIN);
        else
            return pVIN instanceof String;
    }

    /**
     * Sums each uppercased character's table value times its position weight and takes the
     * remainder mod 11, writing 10 as 'X'. Index 8 has weight 0, so the check digit does not
     * affect its own computation. Throws IllegalArgumentException for null, wrong length or a
     * character missing from the table.
     */
    public static char calculateVINChecksum(String pVIN)
    {
        if (pVIN == null || pVIN.length() != VIN_LENGTH)
        {
            throw new IllegalArgumentException(pVIN);
        } else
        {
            int checksum = 0;
            for (int i = 0; i < VIN_LENGTH; i++)
            {
                Integer value = VIN_VALUES.get(pVIN.substring(i, i + 1).toUpperCase());
                if (value == null)
                    throw new IllegalArgumentException(pVIN);
                int weightedValue = value.intValue() * VIN_WEIGHTS[i];
                checksum += weightedValue;
            }

            char checkdigit;
            if (checksum % 11 == 10)
                checkdigit = 'X';
            else
                checkdigit = (char) (48 + checksum % 11);
            return checkdigit;
        }
    }

    /**
     * Adds the values of characters at even indices and triples that sum. It then adds the values
     * at odd indices and maps the remainder mod 36 to one character via getDigit. Unlike
     * calculateVINChecksum, it neither uppercases nor validates characters.
     */
    public static String calculateModulo36Checksum(String pVIN)
    {
        if (pVIN == null || pVIN.length() != VIN_LENGTH)
        {
            throw new IllegalArgumentException(pVIN);
        } else
        {
            int sum = 0;
            int n = pVIN.length();
            for (int i = 0; i < n; i += 2)
                sum += getValue(pVIN.charAt(i));

            sum *= 3;
            n = pVIN.length();
            for (int i = 1; i < n; i += 2)
                sum += getValue(pVIN.charAt(i));

            int value = sum % 36;
            return getDigit(value);
        }
    }

    /**
     * Characters below ':' are shifted down by 58; all others count from 'A' as 10.
     */
    private static int getValue(char pDigit)
    {
        int back;
        if (pDigit < ':')
            back = pDigit - 58;
        else
            back = (pDigit - 65) + 10;
        return back;
    }

    private static String getDigit(int pValue)
    {
        char digits[] = new char[1];
        if (pValue < 10)
            digits[0] = (char) (pValue + 58);
        else
            digits[0] = (char) ((pValue - 10) + 65);
        return new String(digits);
    }

    public String getVIN()
    {
        return mVIN;
    }

    /**
     * Stores only VINs that pass full content validation; null or invalid values throw
     * IllegalArgumentException and leave the old value in place.
     */
    public void setVIN(String pVIN)
    {
        if (!isValidVIN(pVIN))
            throw new IllegalArgumentException(pVIN);
        else
            mVIN = pVIN;
    }

    public Date getCreated()
    {
        return mCreated;
    }

    public void setCreated(Date pCreated)
    {
        Preconditions.checkNotNull(pCreated, "pCreated");
        mCreated = pCreated;
    }

    public String getCreatedBy()
    {
        return mCreatedBy;
    }

    public String getSVTTypeInfo()
    {
        return mSVTTypeInfo;
    }

    public void setSVTTypeInfo(String pSVTTypeInfo)
    {
        Preconditions.checkNotNull(pSVTTypeInfo, "pSVTTypeInfo");
        mSVTTypeInfo = pSVTTypeInfo;
    }

    public void setCreatedBy(String pCreatedBy)
    {
        Preconditions.checkNotNull(pCreatedBy, "pCreatedBy");
        mCreatedBy = pCreatedBy;
    }

    public String getSignature()
    {
        return mSignature;
    }

    public void setSignature(String pSignature)
    {
        Preconditions.checkNotNull(pSignature, "pSignature");
        mSignature = pSignature;
    }

    /**
     * Writes one empty header element whose attributes carry the fields, without the signature.
     * vinLong is skipped only when the VIN is optional and unset.
     */
    public void getAsXMLForSVT(TransformerHandler pHandler) throws SAXException
    {
        AttributesImpl headerAttr = new AttributesImpl();
        if (!mIsVinOptional || getVIN() != null)
            headerAttr.addAttribute("", "", "vinLong", "CDATA", getVIN());
        // Formatters are created per call because SimpleDateFormat instances are not thread-safe.
        DateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd");
        DateFormat timeFormatter = new SimpleDateFormat("HH:mm:ss");
        headerAttr.addAttribute("", "", "date", "CDATA", dateFormatter.format(getCreated()));
        headerAttr.addAttribute("", "", "time", "CDATA", timeFormatter.format(getCreated()));
        headerAttr.addAttribute("", "", "createdBy", "CDATA", getCreatedBy());
        headerAttr.addAttribute("", "", "svtTypeInfo", "CDATA", getSVTTypeInfo());
        pHandler.startElement("", "", "header", headerAttr);
        pHandler.endElement("", "", "header");
    }

    /**
     * The VIN is set first, so an invalid vinLong throws before any other field changes. When the
     * VIN is required, an absent attribute reads as an empty string and also fails validation.
     * Missing date or time attributes default to empty.
     */
    public void parseFromSVTXML(Element pHeader) throws ParseException
    {
        String date = "";
        String time = "";
        if (pHeader.hasAttribute("date"))
            date = pHeader.getAttribute("date");
        if (pHeader.hasAttribute("time"))
            time = pHeader.getAttribute("time");
        String dateTime = date + ' ' + time;
        dateTime = dateTime.trim();
        if (!mIsVinOptional || pHeader.hasAttribute("vinLong"))
            setVIN(pHeader.getAttribute("vinLong"));
        if (pHeader.hasAttribute("svtTypeInfo"))
            setSVTTypeInfo(pHeader.getAttribute("svtTypeInfo"));
        // DateUtil receives date and time separately; the trimmed combination only decides whether
        // either was given, and otherwise the constructor's time remains.
        if (dateTime.length() > 0)
            setCreated(DateUtil.parseDateTime(date, time));
        if (pHeader.hasAttribute("createdBy"))
            setCreatedBy(pHeader.getAttribute("createdBy"));
    }

    /**
     * Builds both lookup tables once at class load; VIN_WEIGHTS is a static final field, so it
     * must be assigned here.
     */
    static
    {
        VIN_VALUES.put("A", Integer.valueOf(1));
        VIN_VALUES.put("B", Integer.valueOf(2));
        VIN_VALUES.put("C", Integer.valueOf(3));
        VIN_VALUES.put("D", Integer.valueOf(4));
        VIN_VALUES.put("E", Integer.valueOf(5));
        VIN_VALUES.put("F", Integer.valueOf(6));
        VIN_VALUES.put("G", Integer.valueOf(7));
        VIN_VALUES.put("H", Integer.valueOf(8));
        VIN_VALUES.put("I", Integer.valueOf(0));
        VIN_VALUES.put("J", Integer.valueOf(1));
        VIN_VALUES.put("K", Integer.valueOf(2));
        VIN_VALUES.put("L", Integer.valueOf(3));
        VIN_VALUES.put("M", Integer.valueOf(4));
        VIN_VALUES.put("N", Integer.valueOf(5));
        VIN_VALUES.put("O", Integer.valueOf(0));
        VIN_VALUES.put("P", Integer.valueOf(7));
        VIN_VALUES.put("Q", Integer.valueOf(0));
        VIN_VALUES.put("R", Integer.valueOf(9));
        VIN_VALUES.put("S", Integer.valueOf(2));
        VIN_VALUES.put("T", Integer.valueOf(3));
        VIN_VALUES.put("U", Integer.valueOf(4));
        VIN_VALUES.put("V", Integer.valueOf(5));
        VIN_VALUES.put("W", Integer.valueOf(6));
        VIN_VALUES.put("X", Integer.valueOf(7));
        VIN_VALUES.put("Y", Integer.valueOf(8));
        VIN_VALUES.put("Z", Integer.valueOf(9));
        for (int i = 0; i < 10; i++)
            VIN_VALUES.put(new String(new char[]
                    {
                            (char) (48 + i)
                    }), Integer.valueOf(i));

        VIN_WEIGHTS = new int[VIN_LENGTH];
        for (int i = 0; i < 7; i++)
            VIN_WEIGHTS[i] = 8 - i;

        VIN_WEIGHTS[7] = 10;
        VIN_WEIGHTS[8] = 0;
        for (int i = 9; i < VIN_LENGTH; i++)
            VIN_WEIGHTS[i] = 18 - i;

    }
}
