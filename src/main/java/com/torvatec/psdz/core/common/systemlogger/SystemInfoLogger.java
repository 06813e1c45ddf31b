/*
 * Entry points for monitor logging: log writes one system-information line and turns any failure
 * into a warning. The start and stop methods drive CPULogger's reference-counted timer, which
 * keeps running until stops match starts or its lifetime runs out.
 */
package com.torvatec.psdz.core.common.systemlogger;

import com.torvatec.psdz.common.base.LoggerFactory;
import com.torvatec.psdz.common.base.PSdZMonitorLogger;

import org.apache.log4j.Logger;

public final class SystemInfoLogger {

  private static final Logger S_LOGGER = LoggerFactory.create();
  private static final Logger S_MONITOR_LOGGER = PSdZMonitorLogger.getLogger();

  public static void log() {
    try {
      final String message = SystemInfoMeasure.measure().toString();
      S_MONITOR_LOGGER.info(message);
    } catch (final Throwable t) {
      S_LOGGER.warn("could not log system information");
    }
  }

  
  public static void startCPULogging() {
    CPULogger.startThread();
  }

  public static void stopCPULogging() {
    CPULogger.stopThread();
  }

}
