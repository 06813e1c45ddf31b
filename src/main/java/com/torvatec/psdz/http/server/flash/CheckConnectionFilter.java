/*
 * Servlet filter that answers any HTTP request whose path info does not match /IStufenFlash/
 * followed by anything with status 200 and no body. These answers act as connection checks.
 * Matching requests, and all non-HTTP requests, continue down the chain.
 */
package com.torvatec.psdz.http.server.flash;

import com.torvatec.psdz.common.base.LoggerFactory;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

/**
 * Answers connection check requests with status 200. Only requests below /IStufenFlash/ are
 * passed on to the filter chain.
 */
public class CheckConnectionFilter implements Filter {

    /**
     * Logger
     */
    private static final Logger sLogger = LoggerFactory.create();

    /**
     * Directory which is intercepted from request
     */
    private final static String I_STUFEN_FLASH_PATH = "/IStufenFlash/";

    @Override
    public void destroy() {
        // nothing to do
    }

    @Override
    public void doFilter(final ServletRequest pRequest, final ServletResponse pResponse,
            final FilterChain pChain) throws IOException, ServletException {
        sLogger.debug("calling doFilter() on " + CheckConnectionFilter.class.getName());
        if (pRequest instanceof HttpServletRequest) {
            final HttpServletResponse response = (HttpServletResponse) pResponse;
            final HttpServletRequest request = (HttpServletRequest) pRequest;
            // Get path in order to identify call for "/" and/or "/IStufenFlash/"
            final String pathInfo = request.getPathInfo();
            // A null path info counts as a check request. The regex must match the whole string,
            // so /IStufenFlash/abc is forwarded, while / and /IStufenFlash without the trailing
            // slash both get 200.
            final boolean isRootPath = (pathInfo == null) ? false : pathInfo
                    .matches(I_STUFEN_FLASH_PATH + ".*");
            if (!isRootPath) {
                sLogger.debug("Detected CheckConnection request for " + pathInfo);
                response.setStatus(HttpServletResponse.SC_OK);
                // Returning here skips the chain, so later filters and the servlet never see check
                // requests.
                return;
            } else {
                sLogger.debug("Detected request to " + pathInfo + " - Forwarding to filter chain.");
            }
            pChain.doFilter(pRequest, response);
        } else {
            pChain.doFilter(pRequest, pResponse);
        }
    }

    @Override
    public void init(final FilterConfig pFilterConfig) throws ServletException {
        sLogger.debug("initiating " + CheckConnectionFilter.class.getName());
    }
}
