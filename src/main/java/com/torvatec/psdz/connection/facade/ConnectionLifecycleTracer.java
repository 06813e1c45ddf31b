/*
 * Writes diagnostic logs when a connection opens and closes. onOpen logs the API, core and job
 * versions to the monitor log, writes the system properties and local host name to the regular
 * log, then starts CPU logging and takes a system info snapshot. onClose stops the CPU logging
 * that onOpen started and takes a second snapshot. The registry annotation registers the class as
 * the ConnectionLifecycleListener implementation.
 */
package com.torvatec.psdz.connection.facade;

import com.torvatec.psdz.api.impl.api.internal.ConnectionLifecycleListener;
import com.torvatec.psdz.common.base.LoggerFactory;
import com.torvatec.psdz.common.base.PSdZMonitorLogger;
import com.torvatec.psdz.common.registry.ServiceConfiguration;
import com.torvatec.psdz.common.registry.annotation.RegistryTypeInternal;
import com.torvatec.psdz.core.common.systemlogger.SystemInfoLogger;
import com.torvatec.psdz.vehicle.connection.bci.OdxAccessBCI;

import java.net.InetAddress;
import java.util.Map;
import java.util.Properties;

import org.apache.log4j.Logger;

@RegistryTypeInternal(scope = ServiceConfiguration.ServiceScope.DEFAULT, implementor = ConnectionLifecycleListener.class)
public class ConnectionLifecycleTracer implements ConnectionLifecycleListener {

	private static final String LINE_SEPERATOR = System.getProperty("line.separator");

	private static final Logger S_LOGGER = LoggerFactory.create();
	private static final Logger S_MONITOR_LOGGER = PSdZMonitorLogger.getLogger();

	/**
	 * Supplied at construction and read only by logVersions, which asks it for the job version.
	 */
	private final OdxAccessBCI mOdxAccess;

	public ConnectionLifecycleTracer(OdxAccessBCI pOdxAccess) {
		this.mOdxAccess = pOdxAccess;
	}

	@Override
	public void onOpen() {
		logVersions();
		logSystemProperties();

		SystemInfoLogger.startCPULogging();
		SystemInfoLogger.log();
	}

	@Override
	public void onClose() {
		S_LOGGER.debug("log triggered on closing connection");
		SystemInfoLogger.stopCPULogging();
		SystemInfoLogger.log();
	}

	/**
	 * Logs the versions of API, core and jobs to the monitor log
	 */
	private void logVersions() {
		S_MONITOR_LOGGER.info("psdz api version: 5.02.00-2016-09-20T08:59:28Z");
		S_MONITOR_LOGGER.info("psdz core version: 5.02.00-2016-09-20T08:59:28Z");
		// Unlike the two fixed strings above, the job version is fetched from the ODX access on
		// every open.
		S_MONITOR_LOGGER.info("psdz jobs version: " + this.mOdxAccess.getJobVersion());
	}

	private static void logSystemProperties() {
		// The property dump is logged before the host lookup, so a failing lookup does not lose
		// it.
		try {
			S_LOGGER.info("system properties: " + LINE_SEPERATOR + format(System.getProperties()));

			InetAddress host = InetAddress.getLocalHost();
			// Falls back to a fixed text when no host object is returned, so the log line is
			// always written.
			String name = host != null ? host.getHostName() : "unavailable";
			S_LOGGER.info("host name: " + name);
		} catch (Exception e) {
			S_LOGGER.debug(e);
		}
	}

	private static String format(Properties properties) {
		StringBuilder result = new StringBuilder();
		for (Map.Entry<Object, Object> each : properties.entrySet()) {
			// Writes one line per property, in the iteration order of the Properties table.
			result.append(each.getKey()).append(each.getValue()).append(LINE_SEPERATOR);
		}
		return result.toString();
	}

}
