/*
 * Takes one snapshot of process and JVM resource figures from three platform MXBeans: operating
 * system, memory and threading. It combines them into a SystemInfoMeasureResult whose toString
 * gives a single log line. Each bean is read with one MxBeanCaller call. A failure in any read
 * throws out of measure, so no partial result is returned. The memory bean's composite values are
 * converted to MemoryUsage objects before heap and non-heap figures are taken.
 */
package com.torvatec.psdz.core.common.systemlogger;

import java.lang.management.ManagementFactory;
import java.lang.management.MemoryUsage;
import java.text.DecimalFormat;
import java.util.Map;

import javax.management.MBeanServer;
import javax.management.openmbean.CompositeDataSupport;

public final class SystemInfoMeasure {

  private static final String TOTAL_STARTED_THREAD_COUNT = "TotalStartedThreadCount";
  private static final String OPEN_FILE_DESCRIPTOR_COUNT = "OpenFileDescriptorCount";
  private static final String HEAP_MEMORY_USAGE = "HeapMemoryUsage";
  private static final String NON_HEAP_MEMORY_USAGE = "NonHeapMemoryUsage";
  private static final String COMMITTED_VIRTUAL_MEMORY_SIZE = "CommittedVirtualMemorySize";

  /**
   * Including OpenFileDescriptorCount makes MxBeanCaller accept a partial result for this bean,
   * which is why the handle count is null-checked below.
   */
  private static final String[] METHOD_NAMES_OPERATING_SYSTEM_BEAN =
      new String[] {OPEN_FILE_DESCRIPTOR_COUNT, COMMITTED_VIRTUAL_MEMORY_SIZE};
  private static final String[] METHOD_NAMES_MEMORY_BEAN = new String[] {HEAP_MEMORY_USAGE,
      NON_HEAP_MEMORY_USAGE};
  private static final String[] METHOD_NAMES_THREADING_BEAN =
      new String[] {TOTAL_STARTED_THREAD_COUNT};

  private SystemInfoMeasure() {
    // nothing to do
  }

  /**
   * Synchronized on the class, so concurrent callers take their snapshots one after another.
   */
  public static synchronized SystemInfoMeasureResult measure() {

    final SystemInfoMeasureResult result = new SystemInfoMeasureResult();
    final MBeanServer mMBeanServer = ManagementFactory.getPlatformMBeanServer();

    final Map<String, Object> operatingSystemBeanResult =
        MxBeanCaller.callMxBeanMethodWithoutParameters(mMBeanServer,
            ManagementFactory.OPERATING_SYSTEM_MXBEAN_NAME, METHOD_NAMES_OPERATING_SYSTEM_BEAN);

    final Map<String, Object> memoryBeanResult = MxBeanCaller.callMxBeanMethodWithoutParameters(
        mMBeanServer, ManagementFactory.MEMORY_MXBEAN_NAME, METHOD_NAMES_MEMORY_BEAN);

    final Map<String, Object> threadingBeanResult = MxBeanCaller.callMxBeanMethodWithoutParameters(
        mMBeanServer, ManagementFactory.THREAD_MXBEAN_NAME, METHOD_NAMES_THREADING_BEAN);

    // -1 from the bean means unavailable and is stored as 0.
    result.setProcessMemoryBean(
        ((Long) operatingSystemBeanResult.get(COMMITTED_VIRTUAL_MEMORY_SIZE)).longValue() == -1L ? 0L
            : ((Long) operatingSystemBeanResult.get(COMMITTED_VIRTUAL_MEMORY_SIZE)).longValue());

    final MemoryUsage heapMemoryObject = initMemoryObject(memoryBeanResult, HEAP_MEMORY_USAGE);
    final MemoryUsage nonHeapMemoryObject =
        initMemoryObject(memoryBeanResult, NON_HEAP_MEMORY_USAGE);
    result.setJavaTotalMemoryBean(heapMemoryObject.getCommitted());
    result.setJavaMaxMemoryBean(heapMemoryObject.getMax());
    result.setJavaUsedMemoryBean(heapMemoryObject.getUsed());
    // Sums the heap and non-heap maxima as reported. MemoryUsage reports -1 for an undefined
    // maximum, so a 1,073,741,824 heap max with an undefined non-heap max yields 1,073,741,823.
    result.setProcessVirtualMaxMemoryBean(heapMemoryObject.getMax() + nonHeapMemoryObject.getMax());
    // The committed sizes are added as a double, and the result is formatted without decimals in
    // toString.
    result.setProcessVirtualMemoryBean((double) heapMemoryObject.getCommitted() + nonHeapMemoryObject.getCommitted());
    // A missing descriptor count becomes 0. Otherwise it is read as a Number and narrowed to int.
    result.setHandleCountBean(operatingSystemBeanResult.get(OPEN_FILE_DESCRIPTOR_COUNT) == null ? 0
        : ((Number) operatingSystemBeanResult.get(OPEN_FILE_DESCRIPTOR_COUNT)).intValue());

    // TotalStartedThreadCount counts every thread started since the JVM began, not only live ones,
    // and is narrowed to int.
    result.setThreadCountBean(
        ((Long) threadingBeanResult.get(TOTAL_STARTED_THREAD_COUNT)).intValue());
    return result;
  }

  private static MemoryUsage initMemoryObject(final Map<String, Object> memoryBeanResult,
      final String pMemoryType) {
    // The memory bean returns each usage as CompositeData, which MemoryUsage.from turns back into
    // a MemoryUsage.
    final CompositeDataSupport value = (CompositeDataSupport) memoryBeanResult.get(pMemoryType);
    final MemoryUsage memoryObject = MemoryUsage.from(value);
    return memoryObject;
  }

  public static class SystemInfoMeasureResult {
    private static final DecimalFormat LONG_NUMBERS = new DecimalFormat("#,##0");

    private long javaUsedMemoryBean;
    private long javaTotalMemoryBean;
    private long javaMaxMemoryBean;
    private int threadCountBean;
    private int handleCountBean;
    private long processMemoryBean;
    private double processVirtualMemoryBean;
    private long processVirtualMaxMemoryBean;

    SystemInfoMeasureResult() {
      super();
    }

    public long getJavaUsedMemoryBean() {
      return javaUsedMemoryBean;
    }

    public long getJavaTotalMemoryBean() {
      return javaTotalMemoryBean;
    }

    public long getJavaMaxMemoryBean() {
      return javaMaxMemoryBean;
    }

    public int getThreadCountBean() {
      return threadCountBean;
    }

    public int getHandleCountBean() {
      return handleCountBean;
    }

    public long getProcessMemoryBean() {
      return processMemoryBean;
    }

    public double getProcessVirtualMemoryBean() {
      return processVirtualMemoryBean;
    }

    public long getProcessVirtualMaxMemoryBean() {
      return processVirtualMaxMemoryBean;
    }

    public void setJavaUsedMemoryBean(final long javaUsedMemoryBean) {
      this.javaUsedMemoryBean = javaUsedMemoryBean;
    }

    public void setJavaTotalMemoryBean(final long javaTotalMemoryBean) {
      this.javaTotalMemoryBean = javaTotalMemoryBean;
    }

    public void setJavaMaxMemoryBean(final long javaMaxMemoryBean) {
      this.javaMaxMemoryBean = javaMaxMemoryBean;
    }

    public void setThreadCountBean(final int threadCountBean) {
      this.threadCountBean = threadCountBean;
    }

    public void setHandleCountBean(final int handleCountBean) {
      this.handleCountBean = handleCountBean;
    }

    public void setProcessMemoryBean(final long processMemoryBean) {
      this.processMemoryBean = processMemoryBean;
    }

    public void setProcessVirtualMemoryBean(final double processVirtualMemoryBean) {
      this.processVirtualMemoryBean = processVirtualMemoryBean;
    }

    public void setProcessVirtualMaxMemoryBean(final long processVirtualMaxMemoryBean) {
      this.processVirtualMaxMemoryBean = processVirtualMaxMemoryBean;
    }

    /**
     * Produces one line such as "# SYSTEM INFORMATION # Threads: 42 # Handles: 0 # Java
     * (used/javamem): 12,345,678 # ...", with memory figures in bytes and grouping separators from
     * the default locale.
     */
    @Override
    public String toString() {
      final StringBuilder sb = new StringBuilder();
      sb.append("# SYSTEM INFORMATION # ");
      sb.append("Threads: ").append(getThreadCountBean()).append(" # ");
      sb.append("Handles: ").append(getHandleCountBean()).append(" # ");
      sb.append("Java (used/javamem): ").append(LONG_NUMBERS.format(getJavaUsedMemoryBean())).append(" # ");
      sb.append("Java (full): ").append(LONG_NUMBERS.format(getJavaTotalMemoryBean())).append(" # ");
      sb.append("Java (max): ").append(LONG_NUMBERS.format(getJavaMaxMemoryBean())).append(" # ");
      sb.append("Process (full/procmem): ").append(LONG_NUMBERS.format(getProcessMemoryBean())).append(" # ");
      sb.append("Process (virtual): ").append(LONG_NUMBERS.format(getProcessVirtualMemoryBean())).append(" # ");
      sb.append("Process (virtual max): ").append(LONG_NUMBERS.format(getProcessVirtualMaxMemoryBean()));
      return sb.toString();
    }
  }
}
