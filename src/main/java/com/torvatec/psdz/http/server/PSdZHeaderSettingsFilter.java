/*
 * Servlet filter that, for HTTP requests, sets defaults on the response before passing it down the
 * chain: the current time as both Date and Last-Modified, a binary content type, a zero content
 * length and a Content-Range of bytes 0-0. Other requests pass through unchanged.
 */
package com.torvatec.psdz.http.server;

import com.torvatec.psdz.common.base.LoggerFactory;

import java.io.IOException;
import java.util.Date;

import javax.annotation.Nonnull;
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
 * Sets the header fields on responses to http requests.
 */
public class PSdZHeaderSettingsFilter implements Filter {
  private static final Logger sLogger = LoggerFactory.create();

  private void configureHeader(@Nonnull final HttpServletResponse pResponse) {
    // A single timestamp feeds both date headers, so they always match. These values are set
    // before the chain runs, so later filters or the servlet can overwrite them.
    final long theDate = new Date().getTime();
    pResponse.setDateHeader("Date", theDate);
    pResponse.setContentType("application/binary");
    pResponse.setContentLength(0);
    pResponse.setDateHeader("Last-Modified", theDate);
    pResponse.setHeader("Content-Range", "bytes 0-0");
  }

  @Override
  public void destroy() {
    // nothing to do
  }

  @Override
  public void doFilter(final ServletRequest pRequest, final ServletResponse pResponse,
      final FilterChain pChain) throws IOException, ServletException {
    sLogger.debug("calling doFilter() on " + PSdZHeaderSettingsFilter.class.getName());
    if (pRequest instanceof HttpServletRequest) {
      final HttpServletResponse response = (HttpServletResponse) pResponse;
      configureHeader(response);
      // The same response object is passed on, carrying the headers set above.
      pChain.doFilter(pRequest, response);
    } else {
      pChain.doFilter(pRequest, pResponse);
    }
  }

  @Override
  public void init(final FilterConfig pFilterConfig) throws ServletException {
    sLogger.debug("initiating " + PSdZHeaderSettingsFilter.class.getName());
  }
}
