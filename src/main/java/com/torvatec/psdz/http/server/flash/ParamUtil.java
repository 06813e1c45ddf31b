package com.torvatec.psdz.http.server.flash;

import com.torvatec.psdz.common.base.LoggerFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import javax.servlet.FilterConfig;

import org.apache.log4j.Logger;

/**
 * a utility class to cope easely with filterParameters of web.xml
 */
public class ParamUtil {

    private static final Logger sLogger = LoggerFactory.create();

    private final FilterConfig mFilterConfig;

    protected ParamUtil(FilterConfig pFilterConfig) {
        mFilterConfig = pFilterConfig;
    }


    /**
     * gets a File from a filterParam.
     * @param pInitParamName the name of the filterParam
     * @param pDefault the default to be used in case the filterParam has a wrong value or is unset
     * @return the File belonging to the filterParam or the default value
     */
    public File getSafeInitParameter(String pInitParamName, File pDefault) {
        String value = mFilterConfig.getInitParameter(pInitParamName);
        if (value != null) {
            File retVal = new File(value.trim());
            // A path that does not exist falls back to the default; the isDirectory check adds
            // nothing, since a directory also exists.
            if (retVal.exists() || retVal.isDirectory()) {
                return retVal;
            }
        }

        return pDefault;
    }


    /**
     * gets an int from a filterParam.
     * @param pInitParamName the name of the filterParam
     * @param pDefault the default to be used in case the filterParam has a wrong value or is unset
     * @return the int belonging to the filterParam or the default value
     */
    public int getSafeInitParameter(String pInitParamName, int pDefault) {
        String value = mFilterConfig.getInitParameter(pInitParamName);
        if (value != null) {
            try {
                // Whitespace is trimmed first so " 500 " parses; a value that is not a number logs
                // a warning and yields the default.
                return Integer.parseInt(value.trim());
            } catch (NumberFormatException e) {
                sLogger.warn("exception while parsing value " + value + " of InitParam " + pInitParamName);
            }
        }

        return pDefault;
    }


    /**
     * gets a filterParameter that seems to be a comma separated list of values.
     * @param pInitParamName the name of the filterParam
     * @param pDefault the default to be used if the paramName is unset, not to be used when empty values are provided!
     * @return a list of the values of the filterParam
     */
    public List<String> getSafeInitParameter(String pInitParamName, List<String> pDefault) {
        String value = mFilterConfig.getInitParameter(pInitParamName);
        // Only an unset parameter yields the default; an empty or all-comma value yields an empty
        // list.
        if (value == null) {
            return pDefault;
        }

        StringTokenizer st = new StringTokenizer(value, ",");
        List<String> retVal = new ArrayList<String>();
        while (st.hasMoreTokens()) {
            // Entries are trimmed and upper-cased, so "get, post" becomes [GET, POST];
            // StringTokenizer skips empty tokens between adjacent commas.
            retVal.add(st.nextToken().trim().toUpperCase());
        }
        return retVal;
    }

}
