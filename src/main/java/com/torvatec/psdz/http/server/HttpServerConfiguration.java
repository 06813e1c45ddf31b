/*
 * Builds, but does not start, a Jetty server whose single servlet context serves files from a root
 * directory through Jetty's DefaultServlet. Five filters are mapped on REQUEST dispatch. Those
 * matching all paths check the HTTP method, set headers and check the connection, and the flash
 * file filter and throttling filter apply only below the IStufenFlash path. For a request under
 * that path, the filters run in the order they are registered here. Without a root directory only
 * the throttling filter, the request logger and the MIME mapping are installed.
 */
package com.torvatec.psdz.http.server;

import com.torvatec.psdz.common.base.LoggerFactory;
import com.torvatec.psdz.http.server.flash.CheckConnectionFilter;
import com.torvatec.psdz.http.server.flash.FlashFileFilter;
import com.torvatec.psdz.http.server.flash.HttpMethodFilter;
import com.torvatec.psdz.http.server.flash.ThrottlingFilter;

import java.io.File;
import java.util.EnumSet;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.servlet.DispatcherType;

import org.apache.log4j.Logger;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.DefaultServlet;
import org.eclipse.jetty.servlet.FilterHolder;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;

public class HttpServerConfiguration {

    /**
     * URL pattern covering every path below the IStufenFlash segment, used to restrict the flash
     * file filter and the throttling filter.
     */
    public static final String I_STUFEN_FLASH_URL_PATTERN = "/" + HTTPConstants.I_STUFEN_FLASH + "/*"; //$NON-NLS-1$ //$NON-NLS-2$
    private static final Logger SLOGGER = LoggerFactory.create();

    /**
     * The throughput value is passed unchanged to the throttling filter, and initParams may
     * override the servlet's built-in init parameters.
     */
    public static Server configureServer(@Nonnull final File pRoot, final int pMaxThroughput,
            @Nullable final Map<String, String> initParams)
            throws ClassNotFoundException {
        final Server server = new Server();

        final ServletContextHandler context = new ServletContextHandler(ServletContextHandler.SESSIONS);
        context.setServer(server);
        context.setContextPath("/"); //$NON-NLS-1$

        // A null root skips the servlet and the first four filters, so the server answers with no
        // file content.
        if (pRoot != null) {
            context.setResourceBase(pRoot.getAbsolutePath());

            context.addServlet(loadDefaultServlet(pRoot, initParams), "/*"); //$NON-NLS-1$
            // For a request such as /IStufenFlash/a.bin the chain runs HttpMethodFilter,
            // PSdZHeaderSettingsFilter, CheckConnectionFilter, FlashFileFilter, ThrottlingFilter
            // and then the servlet.
            context.addFilter(loadHttpMethodFilter(), "/*", EnumSet.of(DispatcherType.REQUEST)); //$NON-NLS-1$
            context.addFilter(loadPSdZHeaderSettingsFilter(), "/*", EnumSet.of(DispatcherType.REQUEST)); //$NON-NLS-1$
            context.addFilter(loadCheckConnectionFilter(), "/*", EnumSet.of(DispatcherType.REQUEST)); //$NON-NLS-1$

            // These filters may only be used for requests within the FlashDirectory
            context.addFilter(loadFlashFileFinderFilter(pRoot.getAbsolutePath()), //
                    I_STUFEN_FLASH_URL_PATTERN, EnumSet.of(DispatcherType.REQUEST));
        }
        // Registered even without a root, and always last, so throttling applies after every other
        // filter.
        context.addFilter(loadThrottlingFilter(pMaxThroughput), I_STUFEN_FLASH_URL_PATTERN, //
                EnumSet.of(DispatcherType.REQUEST));

        context.addEventListener(new ServletRequestLogger());

        // Maps the extension pattern "*" to a generic binary type.
        context.getMimeTypes().addMimeMapping("*", "application/octet-stream"); //$NON-NLS-1$ //$NON-NLS-2$
        server.setHandler(context);
        return server;
    }

    private static FilterHolder loadCheckConnectionFilter() throws ClassNotFoundException {
        final FilterHolder filterHolder = new FilterHolder(CheckConnectionFilter.class);
        return filterHolder;
    }

    private static ServletHolder loadDefaultServlet(@Nonnull final File pRoot, //
            @Nullable final Map<String, String> initParams) throws ClassNotFoundException {
        final ServletHolder flashServletHolder = new ServletHolder(DefaultServlet.class);
        // Defaults allow byte-range requests and turn off directory listings, welcome redirects,
        // gzip and file-mapped buffers.
        flashServletHolder.setInitParameter("resourceBase", //$NON-NLS-1$
                pRoot.getAbsolutePath());
        flashServletHolder.setInitParameter("acceptRanges", "true"); //$NON-NLS-1$ //$NON-NLS-2$
        flashServletHolder.setInitParameter("dirAllowed", "false"); //$NON-NLS-1$ //$NON-NLS-2$
        flashServletHolder.setInitParameter("redirectWelcome", "false"); //$NON-NLS-1$ //$NON-NLS-2$
        flashServletHolder.setInitParameter("gzip", "false"); //$NON-NLS-1$ //$NON-NLS-2$
        flashServletHolder.setInitParameter("useFileMappedBuffer", "false"); //$NON-NLS-1$ //$NON-NLS-2$

        if (initParams != null) {
            // Applied after the defaults, so a supplied key such as acceptRanges replaces the
            // value set above.
            for (final Map.Entry<String, String> param : initParams.entrySet()) {
                flashServletHolder.setInitParameter(param.getKey(), param.getValue());
            }
        }

        // The parameter dump is built only when debug logging is on.
        if (SLOGGER.isDebugEnabled()) {
            final StringBuilder builder = new StringBuilder();
            builder.append("Servlet init parameters: ");
            for (final Map.Entry<String, String> param : flashServletHolder.getInitParameters().entrySet()) {
                builder.append(param.getKey() + "=" + param.getValue() + " ");
            }
            SLOGGER.debug(builder.toString());
        }

        return flashServletHolder;
    }

    private static FilterHolder loadFlashFileFinderFilter(@Nonnull final String pRoot)
            throws ClassNotFoundException {
        final FilterHolder filterholder = new FilterHolder(FlashFileFilter.class);
        // The flash file filter receives the absolute root path as its psdzdata parameter.
        filterholder.setInitParameter("psdzdata", pRoot); //$NON-NLS-1$
        return filterholder;
    }

    private static FilterHolder loadHttpMethodFilter() throws ClassNotFoundException {
        final FilterHolder filterHolder = new FilterHolder(HttpMethodFilter.class);
        // The method filter receives the comma-separated list GET,HEAD.
        filterHolder.setInitParameter("allowedMethods", HTTPConstants.METHOD_GET + //$NON-NLS-1$
                "," + //$NON-NLS-1$
                HTTPConstants.METHOD_HEAD);
        return filterHolder;
    }

    private static FilterHolder loadPSdZHeaderSettingsFilter() throws ClassNotFoundException {
        final FilterHolder filterHolder = new FilterHolder(PSdZHeaderSettingsFilter.class);

        return filterHolder;
    }

    private static FilterHolder loadThrottlingFilter(final int pMaxThroughput) throws ClassNotFoundException {
        final FilterHolder filterholder = new FilterHolder(ThrottlingFilter.class);
        // The throughput is passed as a decimal string; 0 is passed through unchanged.
        filterholder.setInitParameter("maxThroughput", Integer.toString(pMaxThroughput)); //$NON-NLS-1$
        return filterholder;
    }
}
