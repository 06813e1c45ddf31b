/*
 * Computes CPU and memory usage samples from the platform operating-system MXBean. Each
 * nextMeasure call reads SystemCpuLoad, CommittedVirtualMemorySize and ProcessCpuTime, and derives
 * process CPU percent from the difference to the previous stored sample. The baseline moves
 * forward only when a result is produced. The first call compares against a zero baseline, so its
 * process CPU covers everything used since the JVM started.
 */
package com.torvatec.psdz.core.common.systemlogger;

import com.torvatec.psdz.common.base.LoggerFactory;

import java.lang.management.ManagementFactory;
import java.text.DecimalFormat;
import java.util.Map;

import javax.management.MBeanServer;

import org.apache.log4j.Logger;

public class CPUMeasure {

  private static final String PROCESS_CPU_TIME = "ProcessCpuTime";
  private static final String COMMITTED_VIRTUAL_MEMORY_SIZE = "CommittedVirtualMemorySize";
  private static final String SYSTEM_CPU_LOAD = "SystemCpuLoad";

  private static final Logger S_LOGGER = LoggerFactory.create();

  private int numberOfProcessorsBean;
  /**
   * Timestamp and cumulative process CPU time of the last sample that produced a result.
   */
  private TimeResult lastTimeResult;

  private MBeanServer mMBeanServer;

  public CPUMeasure() {
    lastTimeResult = new TimeResult();
  }

  public synchronized CpuMeasureResult nextMeasure() {

    // The MBean server and processor count are fetched again on every call, not cached.
    mMBeanServer = ManagementFactory.getPlatformMBeanServer();
    numberOfProcessorsBean = Runtime.getRuntime().availableProcessors();

    final TimeResult timeResult = new TimeResult();
    final CpuMeasureResult result = new CpuMeasureResult();
    final String[] pMethodNames = new String[] {SYSTEM_CPU_LOAD, COMMITTED_VIRTUAL_MEMORY_SIZE,
        PROCESS_CPU_TIME};

    // get actual timestamp
    timeResult.setTimeStampBean(System.currentTimeMillis());

    // CPU Load bean
    final Map<String, Object> beanResult = MxBeanCaller
        .callMxBeanMethodWithoutParameters(mMBeanServer, ManagementFactory.OPERATING_SYSTEM_MXBEAN_NAME, pMethodNames);

    // CPU BEAN
    final long elapsedTimeBean = timeResult.getTimeStampBean() - lastTimeResult.getTimeStampBean();
    // The attribute read above has already happened, but the baseline is kept, so the next call
    // measures from the same older sample.
    if (elapsedTimeBean < 50L) {
      S_LOGGER.debug("time elapsed betweed measurements to small: " + elapsedTimeBean);
      return CpuMeasureResult.NONE;
    }
    // The MXBean reports -1 when process CPU time is unsupported, and that is stored as 0.
    timeResult.setProcessTimeBean(
        ((Long) beanResult.get(PROCESS_CPU_TIME)).longValue() == -1L ? 0
            : ((Long) beanResult.get(PROCESS_CPU_TIME)).longValue());
    final long processDurationBean = timeResult.getProcessTimeBean() - lastTimeResult.getProcessTimeBean();
    // ProcessCpuTime is in nanoseconds and the elapsed time is in milliseconds, so dividing by
    // 10,000 gives a percent. For example, 1,000,000,000 ns over 500 ms on 4 processors gives 1e9
    // / 500 / 4 = 500,000, and 500,000 / 10,000 = 50.0.
    final double cpuProcessBean = processDurationBean / (double) elapsedTimeBean
        / numberOfProcessorsBean;
    final double cpuNonIdleBean = ((Double) beanResult.get(SYSTEM_CPU_LOAD)).doubleValue() == -1.0 ? 0.
        : ((Double) beanResult.get(SYSTEM_CPU_LOAD)).doubleValue();
    result.setCpuUsageProcessBean(Math.max(0.0, cpuProcessBean) / 10000.0);
    // SystemCpuLoad is a fraction from 0 to 1, and -1 (unavailable) becomes 0 before scaling, so
    // 0.25 becomes 25.0.
    result.setCpuUsageSystemBean(Math.max(0.0, cpuNonIdleBean) * 100.0);
    result.setProcessMemoryBean(
        ((Long) beanResult.get(COMMITTED_VIRTUAL_MEMORY_SIZE)).longValue() == -1L ? 0L
            : ((Long) beanResult.get(COMMITTED_VIRTUAL_MEMORY_SIZE)).longValue());

    // Heap in use according to Runtime, as total minus free memory.
    result.setJavaUsedMemory(
        Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory());
    lastTimeResult = timeResult;
    return result;
  }

  /**
   * Non-static inner holder for the baseline of one sample.
   */
  class TimeResult {
    private long timeStampBean = 0L;
    private long processTimeBean = 0L;

    public TimeResult() { /* nothing to do */}

    public long getTimeStampBean() {
      return timeStampBean;
    }

    public void setTimeStampBean(final long timeStampBean) {
      this.timeStampBean = timeStampBean;
    }

    public long getProcessTimeBean() {
      return processTimeBean;
    }

    public void setProcessTimeBean(final long processTimeBean) {
      this.processTimeBean = processTimeBean;
    }
  }
  
  public static class CpuMeasureResult {

    /**
     * Shared all-zero instance that callers detect by identity to skip logging.
     */
    public static final CpuMeasureResult NONE = new CpuMeasureResult();

    private static final DecimalFormat LONG_NUMBER = new DecimalFormat("#,##0");
    private static final DecimalFormat PERCENT = new DecimalFormat("##0.0");

    private double cpuUsageProcessBean;
    private double cpuUsageSystemBean;
    private long processMemoryBean;
    private long javaUsedMemory;

    CpuMeasureResult() {
      super();
    }

    /**
     * Returns the same field as getCpuUsageProcessBean; the same pairing holds for the system load
     * getters.
     */
    public double getCPUUsageProcessBean() {
      return this.cpuUsageProcessBean;
    }

    public double getCPUUsageSystemBean() {
      return this.cpuUsageSystemBean;
    }

    public long getProcessMemoryBean() {
      return this.processMemoryBean;
    }
    
    public long getJavaUsedMemory() {
      return this.javaUsedMemory;
    }

    public double getCpuUsageProcessBean() {
      return cpuUsageProcessBean;
    }

    public void setCpuUsageProcessBean(final double cpuUsageProcessBean) {
      this.cpuUsageProcessBean = cpuUsageProcessBean;
    }

    public double getCpuUsageSystemBean() {
      return cpuUsageSystemBean;
    }

    public void setCpuUsageSystemBean(final double cpuUsageSystemBean) {
      this.cpuUsageSystemBean = cpuUsageSystemBean;
    }

    public void setProcessMemoryBean(final long processMemoryBean) {
      this.processMemoryBean = processMemoryBean;
    }

    public void setJavaUsedMemory(final long javaUsedMemoryBean) {
      this.javaUsedMemory = javaUsedMemoryBean;
    }
    
    /**
     * Produces a line such as "javamem:12,345,678; procmem:234,567,890; proccpu:50.0;
     * systcpu:25.0", with memory in bytes and CPU values as percents.
     */
    @Override
    public String toString() {
      final StringBuilder sb = new StringBuilder();
      sb.append("javamem:").append(LONG_NUMBER.format(getJavaUsedMemory())).append("; ");
      sb.append("procmem:").append(LONG_NUMBER.format(getProcessMemoryBean())).append("; ");
      sb.append("proccpu:").append(PERCENT.format(getCPUUsageProcessBean())).append("; ");
      sb.append("systcpu:").append(PERCENT.format(getCPUUsageSystemBean()));
      return sb.toString();
    }
  }
}
