/*
 * Reads an ECU's programming counter with the CHECK_PROGRAMMING_COUNTER job and returns the PROGC
 * response value as a ProgrammingCounter. If the job fails with a PSdZRuntimeException, it returns
 * the shared PROGRAMMABLE_SEVERAL_TIMES_INSTANCE instead of throwing.
 */
package com.torvatec.psdz.vehicle.connection.bf;

import com.torvatec.psdz.api.data.ecu.ECUIdentifier;
import com.torvatec.psdz.api.exceptions.PSdZRuntimeException;
import com.torvatec.psdz.common.base.LoggerFactory;
import com.torvatec.psdz.vehicle.connection.bci.ProgrammingPreconditionBCI;
import com.torvatec.psdz.vehicle.connection.data.ProgrammingCounter;
import com.torvatec.psdz.vehicle.connection.wrapper.JobWrapperFactory;
import com.torvatec.psdz.vehicle.connection.wrapper.JobWrapperFactoryInternalBCI;
import com.torvatec.psdz.vehicle.connection.wrapper.TAResult;
import com.torvatec.psdz.vehicle.connection.wrapper.parameters.ParameterConversions;

import org.apache.log4j.Logger;

public class ProgrammingPreconditionBF implements ProgrammingPreconditionBCI {
  private static final Logger sLogger = LoggerFactory.create();
  private final JobWrapperFactoryInternalBCI mJobWrapperFactory;

  public ProgrammingPreconditionBF(JobWrapperFactoryInternalBCI pJobWrapperFactory) {
    mJobWrapperFactory = pJobWrapperFactory;
  }

  @Override
  public ProgrammingCounter requestProgrammingCounter(ECUIdentifier pEcuId) {
    sLogger.trace("requestProgrammingCounter started");
    JobWrapperFactory.JobWrapper jobWrapper = null;
    try {
      jobWrapper = mJobWrapperFactory.createJobWrapper(pEcuId, "CHECK_PROGRAMMING_COUNTER");
      final TAResult result = jobWrapper.execute();
      // Runs before PROGC is read, so an error result leads to the fallback below instead of a
      // value being read from a failed job.
      result.terminateOnError();

      final int programmingCounter = jobWrapper.getResponseParameter("PROGC",
          ParameterConversions.asInt()).intValue();
      return new ProgrammingCounter(programmingCounter);
    } catch (PSdZRuntimeException e) {
      // Errors are ignored; the ECU is then treated as programmable several times.
      sLogger.warn("ignore exception in requestProgrammingCounter "
            + "and return a positive result (ECU mehrmals programmierbar [0x00]).", e);
      // Only PSdZRuntimeException gets this fallback; any other exception reaches the caller, with
      // the wrapper still closed by the finally block.
      return ProgrammingCounter.PROGRAMMABLE_SEVERAL_TIMES_INSTANCE;
    } finally {
      // The wrapper is still null when createJobWrapper itself threw, so there is nothing to
      // close.
      if (null != jobWrapper) {
        jobWrapper.close();
      }
      sLogger.trace("requestProgrammingCounter finished");
    }

  }
}
