/*
 * Throttles the bytes written to HTTP responses when the maxThroughput init parameter is a
 * positive number of bytes per second. init builds one Throttle that every request through this
 * filter shares, so the limit covers all responses together, not each one. doFilter hands the
 * chain a wrapper whose output stream asks that Throttle before each block is written; without a
 * Throttle, responses pass unchanged.
 */
package com.torvatec.psdz.http.server.flash;

import com.torvatec.psdz.common.base.LoggerFactory;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpServletResponseWrapper;

import org.apache.log4j.Logger;

/**
 * A filter that wraps the response to allow throttling.
 * Optional (current) initParam: maxThroughput as integer defining the number of bytes to be transmitted in a second
 */
public class ThrottlingFilter implements Filter {

    static class ThrottledResponseWrapper extends HttpServletResponseWrapper {

        private final Throttle mThrottle;

        public ThrottledResponseWrapper(HttpServletResponse pResponse, Throttle pThrottle) {
            super(pResponse);
            mThrottle = pThrottle;
        }

        @Override
        public ServletOutputStream getOutputStream() throws IOException {
            // Each call builds a new throttled stream, but all of them draw on the same Throttle.
            return new ServletOutputStreamAdapter(new ThrottledOutputStream(super.getOutputStream(), mThrottle));
        }

    }


    private static final Logger sLogger = LoggerFactory.create();

    private Throttle mThrottle;


    @Override
    public void destroy() {
        // Requests reaching doFilter after this go through unthrottled.
        mThrottle = null;
    }


    @Override
    public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException, ServletException {
        sLogger.debug("calling doFilter() on " + ThrottlingFilter.class.getName());

        if ((response instanceof HttpServletResponse) && (mThrottle != null)) {
            // wrap the original response into a ThrottledResponseWrapper
            ThrottledResponseWrapper wrappedResponse = new ThrottledResponseWrapper((HttpServletResponse) response, mThrottle);

            // chain with wrapped response
            chain.doFilter(request, wrappedResponse);

        } else {
            // chain with original parameters
            chain.doFilter(request, response);
        }
    }


    @Override
    public void init(FilterConfig filterConfig) throws ServletException {
        sLogger.debug("initiating " + ThrottlingFilter.class.getName());
        ParamUtil paramUtil = new ParamUtil(filterConfig);
        // read out initParam
        int maxThroughput = paramUtil.getSafeInitParameter("maxThroughput", 0);
        if (maxThroughput > 0) {
            mThrottle = new Throttle(maxThroughput);
        }
    }

}
