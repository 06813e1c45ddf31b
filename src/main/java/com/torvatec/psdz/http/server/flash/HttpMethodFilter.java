/*
 * Rejects HTTP requests whose method is not in a configured list with 405 Method Not Allowed and
 * passes every other request down the chain. init must run first: it reads the comma separated
 * allowedMethods init parameter through ParamUtil, which upper-cases each entry. doFilter
 * upper-cases the request method before the lookup, so matching ignores case.
 */
package com.torvatec.psdz.http.server.flash;

import com.torvatec.psdz.common.base.LoggerFactory;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

public class HttpMethodFilter implements Filter {

    private static final Logger sLogger = LoggerFactory.create();

    /**
     * Upper-case method names; when allowedMethods is unset the list is empty and every HTTP
     * request gets 405.
     */
    private List<String> mAllowedMethods;


    @Override
    public void destroy() { }


    @Override
    public void doFilter(ServletRequest pRequest, ServletResponse pResponse, FilterChain pChain) throws IOException, ServletException {
        sLogger.debug("calling doFilter() on " + HttpMethodFilter.class.getName());

        if (pRequest instanceof HttpServletRequest) {
            HttpServletRequest request = (HttpServletRequest) pRequest;
            String method = request.getMethod();
            // E.g. allowedMethods "get, post" gives [GET, POST], so a "Post" request passes.
            if (!mAllowedMethods.contains(method.toUpperCase())) {
                HttpServletResponse response = (HttpServletResponse) pResponse;
                response.sendError(HttpServletResponse.SC_METHOD_NOT_ALLOWED);
                return;
            }
        }

        pChain.doFilter(pRequest, pResponse);
    }


    @Override
    public void init(FilterConfig filterConfig) throws ServletException {
        sLogger.debug("initiating " + HttpMethodFilter.class.getName());

        ParamUtil paramUtil = new ParamUtil(filterConfig);
        // read out initParam
        mAllowedMethods = paramUtil.getSafeInitParameter("allowedMethods", Collections.<String>emptyList());
    }

}
