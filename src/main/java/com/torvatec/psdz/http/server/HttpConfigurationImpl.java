/*
 * Holds the embedded HTTP server's bind address, port, NAT address and port, and bandwidth limit,
 * and reads the server port and bandwidth from system properties when constructed. The server port
 * must be one of three fixed ports or lie in a closed range. Any other value falls back to the
 * default port, and a warning event is fired through the event manager taken from the Registry.
 * The NAT port is only checked to be a valid TCP port, and getNextPossiblePort walks through the
 * allowed range, wrapping back to its start.
 */
package com.torvatec.psdz.http.server;

import com.torvatec.psdz.api.events.PSdZWarnEvent;
import com.torvatec.psdz.common.base.LoggerFactory;
import com.torvatec.psdz.common.base.Precondition;
import com.torvatec.psdz.common.base.codes.PSdZEventCodes;
import com.torvatec.psdz.common.registry.Registry;
import com.torvatec.psdz.event.spec.EventManagerInternal;
import com.torvatec.psdz.http.server.bci.HttpConfigurationInternal;
import com.google.common.collect.Range;
import com.google.common.collect.TreeRangeSet;

import java.net.InetAddress;
import java.util.ArrayList;

import org.apache.log4j.Logger;

public class HttpConfigurationImpl implements HttpConfigurationInternal {

    private static final Logger sLogger = LoggerFactory.create();
	/**
	 * The default port is both the first allowed fixed port and the fallback for any port that is
	 * not allowed.
	 */
	private static final int DEFAULT_HTTP_SERVERPORT = 8888;
    private static final int DEFAULT_HTTP_SERVERPORT_2 = 8000;
    private static final int DEFAULT_HTTP_SERVERPORT_3 = 8080;
	
	/**
	 * Inclusive bounds of the extra allowed server port range, also the restart point of
	 * getNextPossiblePort.
	 */
	private static final Integer PORT_RANGE_MIN = 12000;
    private static final Integer PORT_RANGE_MAX = 13000;


	/**
	 * Static, so every instance shares the allow-lists that the constructor fills.
	 */
	private static final ArrayList<Integer> ALLOWED_HTTP_PORTS = new ArrayList<Integer>();
	private static final TreeRangeSet<Integer> ALLOWED_HTTP_PORT_RANGES = TreeRangeSet.create();

	private InetAddress mServerInetAddress;
	private int mServerPort;
	private InetAddress mMappedNatAddress;
	private int mMappedNatPort;
	private int mMaxBandwidth;

	public HttpConfigurationImpl() {
		// Each construction appends the fixed ports again and adds the range again; repeated
		// entries do not change the contains checks.
		HttpConfigurationImpl.ALLOWED_HTTP_PORTS.add(HttpConfigurationImpl.DEFAULT_HTTP_SERVERPORT);
		HttpConfigurationImpl.ALLOWED_HTTP_PORTS.add(HttpConfigurationImpl.DEFAULT_HTTP_SERVERPORT_2);
		HttpConfigurationImpl.ALLOWED_HTTP_PORTS.add(HttpConfigurationImpl.DEFAULT_HTTP_SERVERPORT_3);
        HttpConfigurationImpl.ALLOWED_HTTP_PORT_RANGES.add(Range.closed(HttpConfigurationImpl.PORT_RANGE_MIN, HttpConfigurationImpl.PORT_RANGE_MAX));

		// The lists must be filled before this call, because the port check reads them; an unset
		// or unparsable property gives 8888.
		setHttpServerPort(safeGetIntParamFromSystemProperties("psdzHttpServerPort",
				HttpConfigurationImpl.DEFAULT_HTTP_SERVERPORT)); //$NON-NLS-1$

		// A value of 0 means the property is unset or unparsable, and the bandwidth field stays 0;
		// any other value must pass the setter's check of at least 1024.
		final int throughput = safeGetIntParamFromSystemProperties("maxHttpThroughput", 0); //$NON-NLS-1$
		if (throughput != 0) {
			setMaxHttpBandwidth(throughput);
		}
	}
	
	@Override
    public void setHttpServerAddress(final InetAddress pInetAddress) {
        this.mServerInetAddress = pInetAddress;
    }

	@Override
	public void setHttpServerPort(final int pPort) {
		// A port that is not allowed does not fail here; it is replaced by the default.
		checkAndSetAllowedPort(pPort);
	}

	@Override
	public void setHttpServerNatAddress(final InetAddress pAddress) {
		Precondition.notNull(pAddress, "mapped NAT Address"); //$NON-NLS-1$
		this.mMappedNatAddress = pAddress;
	}

	@Override
	public void setHttpServerNatPort(final int pPort) {
		// Unlike the server port, the NAT port is not matched against the allow-lists, only
		// against 1 to 65535.
		checkPortRange(pPort);
		this.mMappedNatPort = pPort;

	}

	@Override
	public void setMaxHttpBandwidth(final int pBytesPerSecond) {
		// 0 is the only value below 1024 that is accepted, so 512 fails the precondition while 0
		// and 2048 pass.
		Precondition.check((pBytesPerSecond >= 1024) || (pBytesPerSecond == 0),
				"pBytesPerSecond >= 1024 || pBytesPerSecond == 0"); //$NON-NLS-1$
		this.mMaxBandwidth = pBytesPerSecond;
	}

	@Override
	public InetAddress getHttpServerAddress() {
		return this.mServerInetAddress;
	}

	@Override
	public int getHttpServerPort() {
		return this.mServerPort;
	}

	@Override
	public InetAddress getHttpServerNatAddress() {
		return this.mMappedNatAddress;
	}

	@Override
	public int getHttpServerNatPort() {
		return this.mMappedNatPort;
	}

	@Override
	public int getMaxHttpBandwidth() {
		return this.mMaxBandwidth;
	}

	private static void checkPortRange(final int pPort) {
		Precondition.check((pPort > 0) && (pPort <= 65535), pPort + " in range (1-65535)"); //$NON-NLS-1$
	}

	private void checkAndSetAllowedPort(final int port) {
		// The requested port is stored first and overwritten only if it is not allowed; for
		// example 12500 lies in the range and is kept, while 9000 becomes 8888 and raises an event
		// for 9000.
		this.mServerPort = port;

		if (!ALLOWED_HTTP_PORTS.contains(port) && !ALLOWED_HTTP_PORT_RANGES.contains(port)) {
			this.mServerPort = DEFAULT_HTTP_SERVERPORT;
			createEventForFallbackToDefaultHttpPort(this.mServerPort, port);
		}
	}

	private void createEventForFallbackToDefaultHttpPort(final int pPortDefault, final int pPort) {
		// The event carries the rejected port first and then the port actually used.
		final PSdZWarnEvent event = new PSdZWarnEvent(this, PSdZEventCodes.HTTP_PORT_NOT_ALLOWED, pPort, pPortDefault);
		final EventManagerInternal mEventManager = Registry.getInstance().get(EventManagerInternal.class);
		mEventManager.firePSdZEvent(event);
	}

	private static int safeGetIntParamFromSystemProperties(final String pParam, final int pDefault) {

		// A value that is missing or not an integer after trimming gives the default; a parse
		// failure is only logged at info level.
		final String property = System.getProperties().getProperty(pParam);

		if (property != null) {
			try {
				final int retVal = Integer.parseInt(property.trim());
                sLogger.info("read pParam = " + retVal + " by system properties"); //$NON-NLS-1$ //$NON-NLS-2$
				return retVal;
			} catch (final NumberFormatException e) {
                sLogger.info("could not parse " + pParam + " from " + property, e); //$NON-NLS-1$ //$NON-NLS-2$

				return pDefault;
			}
		} else {
			return pDefault;
		}
	}

    @Override
    public int getNextPossiblePort(int pPort) {
        // The candidate is returned only if it lies within 12000 to 13000; otherwise the result
        // wraps to 12000, so 12499 gives 12500, while both 13000 and 8888 give 12000.
        final int possiblePort = pPort+1;

        if (ALLOWED_HTTP_PORT_RANGES.contains(possiblePort)) {
            return possiblePort;
        } else {
            return PORT_RANGE_MIN;
        }
    }
}
