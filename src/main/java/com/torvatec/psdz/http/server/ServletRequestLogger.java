/*
 * Request listener that logs each request's start and end at info level. For HTTP requests it also
 * logs the method, the request URI and the remote address and port.
 */
package com.torvatec.psdz.http.server;

import com.torvatec.psdz.common.base.LoggerFactory;

import javax.servlet.ServletRequest;
import javax.servlet.ServletRequestEvent;
import javax.servlet.ServletRequestListener;
import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;

public class ServletRequestLogger implements ServletRequestListener {
  private static final Logger sLogger = LoggerFactory.create();

  @Override
  public void requestDestroyed(final ServletRequestEvent pServletRequestEvent) {
    sLogger.info("called requestDestroyed on Listener: " + pServletRequestEvent.getServletRequest());
  }

  @Override
  public void requestInitialized(final ServletRequestEvent pServletRequestEvent) {
    sLogger.info(
        "called requestInitialized on Listener: " + pServletRequestEvent.getServletRequest());
    final ServletRequest servletRequest = pServletRequestEvent.getServletRequest();
    // Non-HTTP requests have no method or URI, so the protocol is logged in their place.
    if (servletRequest instanceof HttpServletRequest) {
      final HttpServletRequest httpRequest = (HttpServletRequest) servletRequest;
      sLogger
          .info("httpRequest: called " + httpRequest.getMethod() + " with URL: " + httpRequest.getRequestURI()
              + " from " + httpRequest.getRemoteAddr() + ":" + httpRequest.getRemotePort());
    } else {
      sLogger.info("non httpRequest (" + servletRequest.getProtocol() + "): " + " from "
          + servletRequest.getRemoteAddr() + ":" + servletRequest.getRemotePort());
    }
  }
}
