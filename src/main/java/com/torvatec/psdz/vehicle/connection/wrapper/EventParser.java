/*
 * Turns a serialized diagnostic service event string into a PSdZMCDDiagServiceEvent by splitting
 * it on DELIMITER and reading the fields by position. Each missing field falls back to a default,
 * so a short or even empty string still yields an event.
 */
package com.torvatec.psdz.vehicle.connection.wrapper;

import com.torvatec.psdz.api.events.PSdZMCDDiagServiceEvent;
import com.torvatec.psdz.common.base.LoggerFactory;

import java.util.StringTokenizer;

import org.apache.log4j.Logger;

public class EventParser {
	private static final Logger sLogger = LoggerFactory.create();
	
    private static final String DELIMITER = "\u00ff";
    private static final String UNKNOWN = "UNKNOWN";

    public static PSdZMCDDiagServiceEvent parseEvent(Object pSource, String pSerialized) {
        // StringTokenizer returns no empty tokens, so consecutive delimiters collapse and shift
        // the later fields one position to the left.
        StringTokenizer tokenizer = new StringTokenizer(pSerialized, DELIMITER, false);

        // The error id stays 1 when the first token is absent or not an integer; for example "x"
        // gives 1.
        int errorId = 1;
        if (tokenizer.hasMoreTokens()) {
            try {
                errorId = Integer.parseInt(tokenizer.nextToken());
            } catch (NumberFormatException e) {
                // errorId is already 1
            }
        }

        // the second token is not used
        if (tokenizer.hasMoreTokens()) {
            tokenizer.nextToken();
        }

        // Tokens three to seven map in order to job, service, error, link and base variant name,
        // each UNKNOWN if absent.
        String jobName = UNKNOWN;
        if (tokenizer.hasMoreTokens()) {
            jobName = tokenizer.nextToken();
        }

        String serviceName = UNKNOWN;
        if (tokenizer.hasMoreTokens()) {
            serviceName = tokenizer.nextToken();
        }

        String errorName = UNKNOWN;
        if (tokenizer.hasMoreTokens()) {
            errorName = tokenizer.nextToken();
        }

        String linkName = UNKNOWN;
        if (tokenizer.hasMoreTokens()) {
            linkName = tokenizer.nextToken();
        }

        String baseVariantName = UNKNOWN;
        if (tokenizer.hasMoreTokens()) {
            baseVariantName = tokenizer.nextToken();
        }
        
        // The eighth token, if present, is parsed as a long timestamp; when it is absent or fails
        // to parse, the time of parsing is kept.
        long timestamp = System.currentTimeMillis();
        // the timestamp is optional, so check for its existence before parsing it
        if(tokenizer.hasMoreTokens()) {
        	final String timestampAsString = tokenizer.nextToken();
        	try {
				timestamp = Long.parseLong(timestampAsString);
			} catch (Exception largelyIgnored) {
				sLogger.info("An ASAM job provided a timestamp that was not parseable! PSdZ will ignore it.", largelyIgnored);
			}
        }

        return new PSdZMCDDiagServiceEvent(
                pSource, errorId, jobName, serviceName, errorName, linkName, baseVariantName, timestamp);
    }
}
