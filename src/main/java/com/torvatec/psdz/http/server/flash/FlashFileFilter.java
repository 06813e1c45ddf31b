package com.torvatec.psdz.http.server.flash;

import com.torvatec.psdz.api.data.SGBMID;
import com.torvatec.psdz.common.base.LoggerFactory;
import com.torvatec.psdz.common.base.StringUtil;
import com.torvatec.psdz.pdx.access.file.PSdZFileUtils;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Nonnull;
import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

public class FlashFileFilter implements Filter {

    /**
     * Utility class which replaces the PathInfo in an incoming request.
     * 
     */
    static class RedirectPathInfo extends HttpServletRequestWrapper {

        /**
         * Path that substitutes the original request's Path Info
         */
        private final String mPathInfo;

        /**
         * Creates a wrapper around a request to modify it's path info
         * 
         * @param request The request to wrap.
         * @param pPathInfo The path info to set for this request.
         */
        public RedirectPathInfo(@Nonnull final HttpServletRequest request,
                @Nonnull final String pPathInfo) {
            super(request);
            mPathInfo = pPathInfo;
        }

        @Override
        public String getPathInfo() {
            return mPathInfo;
        }
    }

    /**
     * Logger
     */
    private static final Logger sLogger = LoggerFactory.create();

    /**
     * The file url cache
     */
    private final Map<SGBMID, File> mFileUrlCache = new ConcurrentHashMap<>();

    /**
     * Root directory of the FileSystemRoot
     */
    private File mRoot;

    @Override
    public void destroy() {
        // Don't do anything (special) in here
    }

    @Override
    public void doFilter(final ServletRequest pRequest, final ServletResponse pResponse,
            final FilterChain pChain) throws IOException, ServletException {
        sLogger.debug("calling doFilter() on " + FlashFileFilter.class.getName());
        if (pRequest instanceof HttpServletRequest) {
            final HttpServletRequest request = (HttpServletRequest) pRequest;
            final HttpServletResponse response = (HttpServletResponse) pResponse;
            sLogger.debug("calling doFilter() on " + FlashFileFilter.class.getName()
                    + " for HttpServletRequest " + request.toString());
            // getPathInfo may return null, which would throw here; the preceding
            // CheckConnectionFilter lets through only non-null paths below /IStufenFlash/.
            String pathInfo = request.getPathInfo();
            // Trailing slashes are stripped so that the last path segment is the SGBMID. For
            // example, "/IStufenFlash/abc//" becomes "abc".
            while (pathInfo.endsWith("/")) {
                pathInfo = StringUtil.removeLastCharacter(pathInfo);
            }
            pathInfo = pathInfo.substring(pathInfo.lastIndexOf("/") + 1, pathInfo.length());
            // A request for the directory itself returns an empty 200 and echoes the client's
            // Content-Range, or "bytes 0-0" if the client sent none.
            if (pathInfo.length() == 0 || pathInfo.endsWith("IStufenFlash")) {
                sLogger.debug("pathInfo suffix is empty in doFilter in "
                        + FlashFileFilter.class.getName() + " for request path info ' "
                        + request.getPathInfo() + "'");
                String contentRangeValue = request.getHeader("Content-Range");
                if (contentRangeValue == null) {
                    contentRangeValue = "bytes 0-0";
                }
                response.setHeader("Content-Range", contentRangeValue);
                response.setContentLength(0);
                response.setStatus(HttpServletResponse.SC_OK);
                sLogger.debug("No name provided after last '/' character in the context path '"
                        + pathInfo + "'");
                return;
            }

            final SGBMID sgbmId;
            try {
                sgbmId = SGBMID.valueOf(pathInfo);
                sLogger.debug("path contained request for SGBMID: " + sgbmId.toString());
            } catch (IllegalArgumentException e) {
                sLogger.warn("Could not parse SGBMID from request: " + pathInfo);
                // A name that does not parse as an SGBMID is reported as not found, not as a bad
                // request.
                response.sendError(HttpServletResponse.SC_NOT_FOUND, e.getMessage());
                return;
            }

            final File file = getFileForSgbmID(sgbmId);
            if (file == null) {
                sLogger.debug("No file found for the SGBMID " + sgbmId.toString());
                response.sendError(HttpServletResponse.SC_NOT_FOUND,
                        "Extra path info must point to a valid resource to view: No File found for SgbmId "
                                + sgbmId);
                return;
            }

            sLogger.debug(String.format("File found in %s for SgbmId '%s', size: %d bytes.",
                    FlashFileFilter.class.getName(), sgbmId.toString(), file.length()));

            // here=> a dealable pathInfo was received: redirect normal chain resource delivery
            final String redirectedPath = file.getAbsolutePath().substring(
                    mRoot.getAbsolutePath().length());
            final RedirectPathInfo wrappedRequest = new RedirectPathInfo(request, redirectedPath);

            pChain.doFilter(wrappedRequest, pResponse);
        } else {
            sLogger.debug("request in doFilter in " + FlashFileFilter.class.getName()
                    + " is not a HttpServletRequest, but a " + pRequest.getClass());
            pChain.doFilter(pRequest, pResponse);
        }
    }

    /**
     * Get the File object for the {@link SGBMID} passed into this method.
     * 
     * @param pSgbmID the SGBMId to find a file for
     * @return The File object for the provided SGBMID, or null if the file could not be found
     */
    private File getFileForSgbmID(final SGBMID pSgbmID) {
        File result = null;

        // Each check creates a new provider, which rereads the properties file on every request.
        if (HttpConfigurationProvider.getInstance().isFileUrlCacheActive()
                && mFileUrlCache.containsKey(pSgbmID)) {
            // Cached entries are never removed, so a file deleted or moved after its first lookup
            // is still returned from the cache.
            return mFileUrlCache.get(pSgbmID);
        }

        // Failed lookups are not cached, so a missing file is searched for again on every request.
        result = PSdZFileUtils.getFileForSgbmID(mRoot, pSgbmID, null);

        if (HttpConfigurationProvider.getInstance().isFileUrlCacheActive() && result != null) {
            // The map is shared by all requests handled by this filter and supports concurrent
            // access.
            mFileUrlCache.put(pSgbmID, result);
        }
        return result;
    }

    @Override
    public void init(final FilterConfig filterConfig) throws ServletException {
        sLogger.debug("initiating " + FlashFileFilter.class.getName());
        final ParamUtil paramUtil = new ParamUtil(filterConfig);
        // The filter cannot start without the psdzdata init parameter.
        mRoot = paramUtil.getSafeInitParameter("psdzdata", (File) null);
        if (mRoot == null) {
            throw new ServletException(
                    "parameter: psdzdata is not set for " + FlashFileFilter.class.getName());
        }
    }
}
