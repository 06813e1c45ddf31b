package com.torvatec.psdz.tal.xml.jaxb.adapter;

import com.torvatec.psdz.common.base.LoggerFactory;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.log4j.Logger;

/**
 * Handles the marshalling and unmarshalling of time stamps.
 * 
 */
public class TimestampAdapter {

    private static final Logger sLogger = LoggerFactory.create();

    /**
     * Example: 5 Mar 2021 14:07:09.042 is written as "20210305-140709.042"; local time zone, no
     * zone in the text.
     */
    private static final String DATE_FORMAT_PATTERN = "yyyyMMdd-HHmmss.SSS";

    /**
     * Marshals a timestamp.
     * 
     * @param pDate the date to be formatted.
     * @return the formatted date.
     */
    public static String marshal(Date pDate) {

        if (pDate == null) {
            return null;
        }
        // A new formatter per call because SimpleDateFormat is not thread-safe and this method is
        // static.
        return new SimpleDateFormat(DATE_FORMAT_PATTERN).format(pDate);
    }

    /**
     * Unmarshalls a time stamp represented as string to the {@link Date} it represents.
     * 
     * @param pDateString the date represented as string.
     * @return the date.
     */
    public static Date unmarshal(String pDateString) {

        if (pDateString == null) {
            return null;
        }

        try {
            // Parsing is lenient by default, so out-of-range fields roll over instead of failing.
            final SimpleDateFormat formatter = new SimpleDateFormat(DATE_FORMAT_PATTERN);
            return formatter.parse(pDateString);
        } catch (ParseException e) {
            // An unparseable value is logged and mapped to null rather than failing the whole
            // document.
            sLogger.warn("could not unmarshall timestamp from " + pDateString, e);
            return null;
        }

    }
}
