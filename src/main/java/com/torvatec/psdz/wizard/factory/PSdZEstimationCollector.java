/*
 * Collects execution time estimates from log entries into two lists, kept in processing order.
 * Overall estimates come from messages starting with the global phrase. Per-task estimates, with
 * ECU name, address and task type, come from messages containing the task phrase. The getters
 * return the live lists.
 */
package com.torvatec.psdz.wizard.factory;

import com.torvatec.psdz.wizard.entry.PSdZEntry;
import com.torvatec.psdz.wizard.entry.PSdZGlobalExecutionEstimation;
import com.torvatec.psdz.wizard.entry.PSdZTaskExecutionEstimation;

import java.util.ArrayList;
import java.util.List;

public class PSdZEstimationCollector
{
    private static String searchPatternGlobal = "computed new execution time estimation of";

    private static String searchPatternTask = "calculated final task execution estimation";

    private final List<PSdZGlobalExecutionEstimation> mGlobalEstimations = new ArrayList<PSdZGlobalExecutionEstimation>();

    private final List<PSdZTaskExecutionEstimation> mTaskEstimations = new ArrayList<PSdZTaskExecutionEstimation>();

    public PSdZEstimationCollector()
    {
        super();
    }

    public void process(PSdZEntry pEntry)
    {
        String message = pEntry.getMessage();
        if (!message.startsWith(searchPatternGlobal) && !message.contains(searchPatternTask))
        {
            return;
        }

        // A message that starts with the global phrase takes this branch even if it also contains
        // the task phrase.
        if (message.startsWith(searchPatternGlobal))
        {
            // Reads from the last space up to the final two characters, so a message ending in a
            // space, 4500 and two further characters yields 4500.
            long estimation = Long.parseLong(
                    message.substring(message.lastIndexOf(" "), message.length() - 2).trim());
            mGlobalEstimations.add(new PSdZGlobalExecutionEstimation(estimation,
                    pEntry.getTimestamp(), pEntry.getThread(), pEntry.getEcu()));
        }
        else
        {
            // The number starts at the first space after the last colon and excludes the final
            // three characters.
            long estimation = Long.parseLong(message
                    .substring(message.indexOf(" ", message.lastIndexOf(":")), message.length() - 3)
                    .trim());

            int start = message.lastIndexOf("ecu:") + 4;
            int end = message.indexOf(" ", start);
            String ecu = message.substring(start, end);

            // Skips 'da:' plus two characters and drops the character just before the next space.
            // Only a two-character result is read as hex; anything else becomes -1.
            start = message.lastIndexOf("da:") + 5;
            end = message.indexOf(" ", start) - 1;

            String toParse = message.substring(start, end);

            int da = toParse.length() != 2 ? -1 : Integer.parseInt(toParse, 16);

            // The task type is the text after the last '.tasks.', minus the character just before
            // the next space.
            start = message.lastIndexOf(".tasks.") + 7;
            end = message.indexOf(" ", start) - 1;
            String tasktype = message.substring(start, end);

            mTaskEstimations.add(
                    new PSdZTaskExecutionEstimation(estimation, pEntry.getTimestamp(), tasktype, ecu,da));
        }
    }

    public List<PSdZGlobalExecutionEstimation> getGlobalEstimations()
    {
        return mGlobalEstimations;
    }

    public List<PSdZTaskExecutionEstimation> getTaskEstimations()
    {
        return mTaskEstimations;
    }
}
