/*
 * Scans log entries for ECU information messages and keeps, per ECU identifier, the timing figures
 * parsed from them. process takes the ECU name and diagnostic address from the entry's ECU field
 * and six integer fields from the message text. It then builds an ECUInformation and stores it.
 * getECUInformation looks results up afterwards, so the entries must be processed first.
 */
package com.torvatec.psdz.wizard.factory;

import com.torvatec.psdz.api.data.ecu.DiagAddress;
import com.torvatec.psdz.api.data.ecu.ECUIdentifier;
import com.torvatec.psdz.wizard.entry.ECUInformation;
import com.torvatec.psdz.wizard.entry.PSdZEntry;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class PSdZECUInformationCollector
{
    /**
     * matches() needs the whole message to match, and without DOTALL '.' stops at line breaks, so
     * only single-line messages containing the marker pass.
     */
    private static Pattern sECUInformationPattern = Pattern.compile(".*ecu information:.*");

    private final Map<ECUIdentifier,ECUInformation> mECUInformationMap = new HashMap<ECUIdentifier,ECUInformation>();

    public PSdZECUInformationCollector()
    {
        super();
    }

    public void process(PSdZEntry pEntry)
    {
        String message = pEntry.getMessage();
        if (!sECUInformationPattern.matcher(message).matches())
        {
            return;
        }

        String ecu = null;
        int da = 0;
        int authenticationTime = 0;
        int bootloaderInstTime = 0;
        int checkMemoryTime = 0;
        int eraseMemoryTime = 0;
        int resetTime = 0;
        int flashWriteSpeed = 0;
        int start;
        int end;

        // ECU Information
        String ecuString = pEntry.getEcu();
        // The 4 skips 'ecu:'; the name runs to the next space.
        start = ecuString.indexOf("ecu:") + 4;
        end = ecuString.indexOf(" ", start);
        if (start >= 0 && end >= 0)
        {
            ecu = ecuString.substring(start, end);
        }

        // Skips the last colon and the two characters after it, then reads the rest as hex, so a
        // tail of 1A after them gives 26.
        start = ecuString.lastIndexOf(":") + 3;
        end = ecuString.length();
        if (start >= 0 && end >= 0)
        {
            da = Integer.parseInt(ecuString.substring(start, end), 16);
        }
        ECUIdentifier ecuId = new ECUIdentifier(new DiagAddress(da), ecu);

        // Message Information
        start = message.indexOf("mAuthenticationTime=") + 20;
        // Each offset added to indexOf equals the key's length (20 here, then 28, 17, 17, 11 and
        // 17 below), so start lands on the value. The value then runs to the nearer ',' or ']' and
        // is trimmed before Integer.parseInt.
        end = indexOfSeperator(message, start);
        if (start >= 0 && end >= 0)
        {
            authenticationTime = Integer.parseInt(message.substring(start, end).trim());
        }

        start = message.indexOf("mBootloaderInstallationTime=") + 28;
        end = indexOfSeperator(message, start);
        if (start >= 0 && end >= 0)
        {
            bootloaderInstTime = Integer.parseInt(message.substring(start, end).trim());
        }

        start = message.indexOf("mCheckMemoryTime=") + 17;
        end = indexOfSeperator(message, start);
        if (start >= 0 && end >= 0)
        {
            checkMemoryTime = Integer.parseInt(message.substring(start, end).trim());
        }

        start = message.indexOf("mEraseMemoryTime=") + 17;
        end = indexOfSeperator(message, start);
        if (start >= 0 && end >= 0)
        {
            eraseMemoryTime = Integer.parseInt(message.substring(start, end).trim());
        }

        start = message.indexOf("mResetTime=") + 11;
        end = indexOfSeperator(message, start);
        if (start >= 0 && end >= 0)
        {
            resetTime = Integer.parseInt(message.substring(start, end).trim());
        }

        start = message.indexOf("mFlashWriteSpeed=") + 17;
        end = indexOfSeperator(message, start);
        if (start >= 0 && end >= 0)
        {
            flashWriteSpeed = Integer.parseInt(message.substring(start, end).trim());
        }

        ECUInformation ecuInfo = new ECUInformation(ecuId, flashWriteSpeed, resetTime,
                authenticationTime, checkMemoryTime, eraseMemoryTime, bootloaderInstTime);
        // A later message for an equal identifier replaces the earlier record.
        mECUInformationMap.put(ecuId, ecuInfo);
    }

    /**
     * Returns the nearer of "," or "]" that occurs; -1 when neither does.
     */
    private int indexOfSeperator(String message, int start)
    {
        int comma = message.indexOf(",", start);
        int bracket = message.indexOf("]", start);
        // With a comma at 12 and a bracket at 9 this gives 9; with no comma it gives the bracket's
        // index, which may be -1.
        return comma < 0 || (bracket >= 0 && bracket < comma) ? bracket : comma;
    }

    /**
     * Returns null for an identifier that no processed message produced.
     */
    public ECUInformation getECUInformation(ECUIdentifier pECUIdentifier)
    {
        return mECUInformationMap.get(pECUIdentifier);
    }
}
