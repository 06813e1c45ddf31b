/*
 * Gathers flash metric values from log entries, grouped by ECU identifier and task type, and
 * answers one figure per pair. process parses the ECU name, hex address and number from the
 * message and takes the task type from the entry's class. getFlashMetric then reduces the
 * collected list to one value.
 */
package com.torvatec.psdz.wizard.factory;

import com.torvatec.psdz.api.data.ecu.DiagAddress;
import com.torvatec.psdz.api.data.ecu.ECUIdentifier;
import com.torvatec.psdz.wizard.entry.PSdZEntry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class PSdZFlashMetricCollector
{
    private static Pattern sFlashMetricPattern = Pattern.compile(".*FlashMetric is.*");

    private final Map<String,List<Long>> mFlashmetrics = new HashMap<String,List<Long>>();

    public PSdZFlashMetricCollector()
    {
        super();
    }

    public void process(PSdZEntry pEntry)
    {
        String message = pEntry.getMessage();
        if (!sFlashMetricPattern.matcher(message).matches())
        {
            return;
        }

        // The name lies between 'ECUId:' and '_0x'; the two characters after '_0x' are the hex
        // address, so '_0x1A' gives 26.
        int start = message.indexOf("ECUId:") + 6;
        int end = message.indexOf("_0x", start);
        String ecu = message.substring(start, end);

        DiagAddress da = new DiagAddress(Integer.parseInt(message.substring(end + 3, end + 5), 16));
        ECUIdentifier ecuID = new ECUIdentifier(da, ecu);

        // The task type is the simple class name, the part after the last dot.
        String taskType = pEntry.getClazz().substring(pEntry.getClazz().lastIndexOf(".") + 1);

        int metricStart = message.indexOf("FlashMetric is") + 14;
        // The value runs from just after 'FlashMetric is' to the last space, so the message's
        // final word is excluded.
        int metricEnd = message.lastIndexOf(" ");
        long flashMetric = Long.parseLong(message.substring(metricStart, metricEnd).trim());

        String key = createKey(ecuID.toString(), taskType);
        if (mFlashmetrics.get(key) == null)
        {
            List<Long> values = new ArrayList<Long>();
            mFlashmetrics.put(key, values);
        }
        mFlashmetrics.get(key).add(flashMetric);
    }

    /**
     * Prefixes each component with '_': ('A', 'B') gives '_A_B'.
     */
    private String createKey(String... pKeyComponents)
    {
        StringBuffer sb = new StringBuffer();
        for (String component : pKeyComponents)
        {
            sb.append("_").append(component);
        }
        return sb.toString();
    }

    /**
     * Returns 0 when nothing was recorded. IBAFlashTask reads the FlashTask values and returns
     * their minimum, and any other type returns its maximum. For [300, 120, 450] these give 120
     * and 450.
     */
    public long getFlashMetric(ECUIdentifier pECUId, String pTaskType)
    {
        // IBA detection flash metric can be found with "FlashTask" identifier
        String type = "IBAFlashTask".equals(pTaskType) ? "FlashTask" : pTaskType;

        List<Long> values = mFlashmetrics.get(createKey(pECUId.toString(), type));
        if (values == null)
        {
            return 0;
        }
        else
        {
            // For IBA detection take min value
            if ("IBAFlashTask".equals(pTaskType))
            {
                return Collections.min(values);
            }
            // For all other task types take the max
            else
            {
                return Collections.max(values);
            }
        }
    }
}
