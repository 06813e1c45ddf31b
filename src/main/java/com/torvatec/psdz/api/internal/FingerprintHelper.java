/*
 * Builds a 13-byte fingerprint from today's date, tester identification settings read from the
 * registry's configuration properties, and a mileage value. It falls back to a fixed default
 * fingerprint when a setting is missing, malformed or out of range. Every error path in building,
 * including any runtime exception, goes through handleFingerprintError, which fires a warning
 * event carrying the default's hex text and returns the default array. The getters read the same
 * property keys one at a time as strings, and fingerprintToHexString renders fingerprints for logs
 * and events.
 */
package com.torvatec.psdz.api.internal;

import com.torvatec.psdz.api.events.PSdZWarnEvent;
import com.torvatec.psdz.api.exceptions.PSdZArgumentException;
import com.torvatec.psdz.api.exceptions.context.ContextCategory;
import com.torvatec.psdz.api.exceptions.context.ExecutionContext;
import com.torvatec.psdz.api.impl.api.internal.ConfigurationBCI;
import com.torvatec.psdz.common.base.LoggerFactory;
import com.torvatec.psdz.common.base.codes.PSdZErrorCodes;
import com.torvatec.psdz.common.base.codes.PSdZEventCodes;
import com.torvatec.psdz.common.registry.Registry;
import com.torvatec.psdz.event.spec.EventManagerInternal;

import java.util.Calendar;
import java.util.Map;

import org.apache.log4j.Logger;

public final class FingerprintHelper
{

    private static final Logger sLogger = LoggerFactory.create();
    /**
     * Fallback fingerprint, returned as-is by handleFingerprintError.
     */
    private static final byte FP_DEFAULT[] = new byte[]
            {
                    6, 1, 18, -113, 0, 1, 1, 0, 0, 0, 0, 0,
                    0
            };

    private static final ExecutionContext DEFAULT_CONTEXT = new ExecutionContext(ContextCategory.DATA);
    private static final int FP_SIZE = 13;
    private static final int FP_LENGTH_CONTENT = 8;
    private static final byte PGT_DEFAULT = 1;

    private FingerprintHelper()
    {
    }

    /**
     * Uses mileage 0 and the default execution context.
     */
    public static byte[] createFingerprint()
    {
        return createFingerprint(0, DEFAULT_CONTEXT);
    }

    public static byte[] createFingerprint(int pMileage, ExecutionContext pContext)
    {
        sLogger.trace("createFingerprint started");
        // A null context falls back to the shared DATA-category default, which is passed into the
        // exceptions raised below.
        ExecutionContext context = pContext == null ? DEFAULT_CONTEXT : pContext;
        byte fP[] = new byte[FP_SIZE];
        try
        {
            Calendar now = Calendar.getInstance();
            // MONTH is zero-based, hence +1; each field fits one BCD byte, e.g. day 25 becomes 0x25.
            int year = now.get(Calendar.YEAR);
            year %= 100;
            int month = now.get(Calendar.MONTH) + 1;
            int day = now.get(Calendar.DAY_OF_MONTH);
            fP[0] = convertToBCD(year, 1)[0];
            fP[1] = convertToBCD(month, 1)[0];
            fP[2] = convertToBCD(day, 1)[0];
            // Raw Map from configuration; values are turned into strings with toString before hex
            // parsing.
            Map codProp = Registry.getInstance().get(ConfigurationBCI.class).getPSdZProperties();
            Object tekProp = codProp.get("Testereinsatzkennung");
            if (tekProp == null)
            {
                return handleFingerprintError(new PSdZArgumentException(
                        PSdZErrorCodes.CREATE_FINGERPRINT_FAILED_AS_TESTEREINSATZKENNUNG_IS_NOT_SET_IN_PROPERTIES,
                        context));
            }
            String tekString = tekProp.toString();
            // A non-hex value throws NumberFormatException, which the outer catch handles; only
            // values 0xF8 to 0xFF are accepted.
            int tekAsInt = Integer.parseInt(tekString, 16);
            if (248 <= tekAsInt && tekAsInt <= 255)
            {
                // The second hex character of the property supplies the low nibble, e.g. "F8"
                // gives 8, so byte 3 becomes 0x88.
                byte tek = (byte) Character.digit(tekString.charAt(1), 16);
                fP[3] = (byte) (0x80 | tek);
                Object orgIDProp = codProp.get("OrganizationID");
                if (orgIDProp == null)
                {
                    return handleFingerprintError(new PSdZArgumentException(
                            PSdZErrorCodes.CREATE_FINGERPRINT_FAILED_AS_NEITHER_PLANT_ID_NOR_DEALER_ID_IS_SET_IN_PROPERTIES,
                            context));
                }

                String orgID = orgIDProp.toString();
                int orgIDAsInt;
                try
                {
                    orgIDAsInt = Integer.parseInt(orgID, 16);
                } catch (NumberFormatException e)
                {
                    return handleFingerprintError(new PSdZArgumentException(
                            PSdZErrorCodes.CREATE_FINGERPRINT_FAILED_AS_PLANT_ID_OR_DEALER_ID_IS_INVALID_IN_PROPERTIES,
                            context));
                }
                // Stored big-endian in bytes 4 and 5, e.g. "1A2B" is 6699, giving 0x1A then 0x2B;
                // the range check keeps the value within two bytes.
                if (orgIDAsInt < 0 || orgIDAsInt > 65535)
                {
                    return handleFingerprintError(
                            new PSdZArgumentException(PSdZErrorCodes.VALUE_FOR_PLANT_ID_OR_DEALER_ID_IS_OUT_OF_RANGE,
                                    context));
                }
                fP[4] = (byte) (orgIDAsInt / 256);
                fP[5] = (byte) (orgIDAsInt % 256);
                // Programming device type, the same value that getProgDevType reports as text.
                fP[6] = 1;
                Object pgsProp = codProp.get("ProgrammierGeraeteSeriennummer");
                if (pgsProp == null)
                {
                    return handleFingerprintError(new PSdZArgumentException(PSdZErrorCodes.CREATE_FINGERPRINT_FAILED_AS_PROGRAMMIER_GERAETE_SERIENNUMMER_IS_NOT_SET_IN_PROPERTIES,
                            context));
                }
                String pgsString = pgsProp.toString();
                // A non-hex serial throws NumberFormatException into the outer catch. Accepted
                // serials run from 0 up to but excluding 0xFFFFFFFF and are written big-endian
                // into bytes 7 to 10.
                long pgs = Long.parseLong(pgsString, 16);
                if (0L > pgs || pgs >= 4294967295L)
                {
                    return handleFingerprintError(
                            new PSdZArgumentException(PSdZErrorCodes.VALUE_FOR_PROGRAMMIER_GERAETE_SERIENNUMMER_IS_OUT_OF_RANGE,
                                    context));
                }
                fP[7] = (byte) (int) (pgs >> 24);
                fP[8] = (byte) (int) (pgs >> 16);
                fP[9] = (byte) (int) (pgs >> 8);
                fP[10] = (byte) (int) pgs;
                // Mileage is stored in units of ten and clamped to 0..65535, so negative or huge
                // inputs still fit two bytes; e.g. 123456 gives 12345, stored as 0x30 then 0x39.
                int mileage = Math.min(Math.max(0, pMileage / 10), 0xffff);
                fP[11] = (byte) (mileage >> 8);
                fP[12] = (byte) mileage;
            } else
            {
                // PSdZArgumentException is unchecked here, so this lands in the catch below and
                // yields the default fingerprint instead of reaching the caller.
                throw new PSdZArgumentException(PSdZErrorCodes.VALUE_FOR_TESTER_SERVICE_IDENTIFIER_IS_OUT_OF_RANGE);
            }
        } catch (RuntimeException e)
        {
            // Catches any runtime failure above, including number parsing, BCD conversion and
            // registry lookups, and substitutes the default fingerprint.
            fP = handleFingerprintError(e);
        }
        sLogger.trace("createFingerprint finished, created " + fingerprintToHexString(fP));
        return fP;
    }

    /**
     * Fires a warning event through the registry's event manager, carrying the exception and the
     * default fingerprint's hex text, then returns FP_DEFAULT itself.
     */
    private static byte[] handleFingerprintError(Exception pExn)
    {
        String fpString = fingerprintToHexString(FP_DEFAULT);
        EventManagerInternal eventManager = Registry.getInstance().get(EventManagerInternal.class);
        eventManager.firePSdZEvent(new PSdZWarnEvent(com.torvatec.psdz.api.internal.FingerprintHelper.class, pExn,
                PSdZEventCodes.CREATE_FINGERPRINT_FAILED_WITH_EXCEPTION_USING_DEFAULT_VALUE__, new Object[]
                {
                        fpString
                }));
        sLogger.trace("createFingerprint finished with failure, created default fingerprint " + fpString);
        return FP_DEFAULT;
    }

    /**
     * Prints each byte as two lowercase hex digits followed by a space, so the result ends with a
     * space; e.g. {5, -85} gives "05 ab ". Masking with 0xff keeps negative bytes to two digits.
     */
    public static String fingerprintToHexString(byte pFP[])
    {
        StringBuilder fpstr = new StringBuilder();
        byte fpBytes[] = pFP;
        int i = fpBytes.length;
        for (int j = 0; j < i; j++)
        {
            byte element = fpBytes[j];
            if (0 <= element && element <= 15)
                fpstr.append('0');
            fpstr.append(Integer.toHexString(element & 0xff)).append(' ');
        }

        return fpstr.toString();
    }

    /**
     * Packs decimal digits two per byte into exactly pNumberOfBytes bytes, most significant byte
     * first. The digit count is rounded up to even and digits are taken least significant first.
     * Each pair becomes a byte with tens in the high nibble and units in the low nibble, and the
     * array is then reversed. For example, 7 becomes 0x07, and 25 with two bytes becomes 0x00
     * 0x25. Negative input or byte count, or too few bytes, throws PSdZArgumentException.
     */
    private static byte[] convertToBCD(int pSource, int pNumberOfBytes)
    {
        if (pSource >= 0 && pNumberOfBytes >= 0)
        {
            int numberOfDigits = Integer.valueOf(pSource).toString().length();
            int count;
            if (numberOfDigits % 2 == 0)
                count = numberOfDigits;
            else
                count = numberOfDigits + 1;
            int end = count / 2;
            if (pNumberOfBytes < end)
                throw new PSdZArgumentException(PSdZErrorCodes.P_NUMBER_OF_BYTES_IS_TOO_LOW);
            int sourceAsInt[] = new int[count];
            for (int i = 0; i < count;)
            {
                sourceAsInt[i] = (int) (((double) pSource / Math.pow(10D, i)) % 10D);
                i++;
            }

            byte temp[] = new byte[pNumberOfBytes];
            int i = 0;
            for (int j = 0; j < end;)
            {
                temp[j] = (byte) (sourceAsInt[i + 1] << 4 | sourceAsInt[i]);
                i += 2;
                j++;
            }

            byte sourceAsByte[] = new byte[pNumberOfBytes];
            int lastIndex = pNumberOfBytes - 1;
            for (int j = 0; j <= lastIndex; j++)
                sourceAsByte[j] = temp[lastIndex - j];

            return sourceAsByte;
        } else
        {
            throw new PSdZArgumentException(PSdZErrorCodes.INPUT_PARAMETER_CAN_T_BE_NEGATIVE);
        }
    }

    /**
     * Returns the raw property text, or null when unset; unlike createFingerprint, it applies no
     * range check.
     */
    public static String getTesterServiceID()
    {
        Map psdzProperties = Registry.getInstance().get(ConfigurationBCI.class).getPSdZProperties();
        Object testerServiceID = psdzProperties.get("Testereinsatzkennung");
        if (testerServiceID != null)
            return testerServiceID.toString();
        else
            return null;
    }

    public static String getOrganizationID()
    {
        Map psdzProperties = Registry.getInstance().get(ConfigurationBCI.class).getPSdZProperties();
        Object organizationID = psdzProperties.get("OrganizationID");
        if (organizationID != null)
            return organizationID.toString();
        else
            return null;
    }

    public static String getProgDevType()
    {
        // Always "1", matching byte 6 of each fingerprint that is built without falling back.
        return Byte.toString((byte) 1);
    }

    public static String getProgDevSerial()
    {
        Map psdzProperties = Registry.getInstance().get(ConfigurationBCI.class).getPSdZProperties();
        Object progDevSerial = psdzProperties.get("ProgrammierGeraeteSeriennummer");
        if (progDevSerial != null)
        {
            return progDevSerial.toString();
        } else
        {
            return null;
        }
    }
}
