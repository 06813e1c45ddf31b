/*
 * Gives ODX-based facts about the connection: the job library version from OdxJobs, the names of
 * the available buses, and the maximum block size per bus from two separate readers. The bus
 * queries log their result together with the connection's current target selector.
 */
package com.torvatec.psdz.vehicle.connection.bf;

import com.torvatec.psdz.api.data.ecu.BusName;
import com.torvatec.psdz.api.impl.api.internal.ConnectionInternal;
import com.torvatec.psdz.common.base.LoggerFactory;
import com.torvatec.psdz.vehicle.connection.ba.ReadBusNamesBA;
import com.torvatec.psdz.vehicle.connection.ba.ReadComParametersForBusBA;
import com.torvatec.psdz.vehicle.connection.bci.OdxAccessBCI;
import com.torvatec.psdz.vehicle.connection.data.JobVersion;
import com.torvatec.psdz.vehicle.connection.wrapper.jobs.OdxJobs;

import java.util.Arrays;

import org.apache.log4j.Logger;

public class OdxAccessBF implements OdxAccessBCI {

  /**
   * Unlike the other fields, the logger is an ordinary instance field, so each instance creates
   * its own.
   */
  private Logger mLogger = LoggerFactory.create();
  private final ConnectionInternal mConnectionInternal;
  private final ReadBusNamesBA mReadBusNamesBA;
  private final ReadComParametersForBusBA mReadComParametersForBusBA;
  private final OdxJobs mOdxJobs;

  public OdxAccessBF(ConnectionInternal pConnectionInternal, ReadBusNamesBA pReadBusNamesBA,
      ReadComParametersForBusBA pParametersForBusBA, OdxJobs pOdxJobs) {
    mConnectionInternal = pConnectionInternal;

    mReadBusNamesBA = pReadBusNamesBA;
    mReadComParametersForBusBA = pParametersForBusBA;
    mOdxJobs = pOdxJobs;
  }

  @Override
  public JobVersion getJobVersion() {
    return mOdxJobs.getJobLibraryVersion();
  }

  @Override
  public BusName[] getAvailableBusses() {
    // The array from the reader is returned as it came, after being logged.
    BusName[] availableBuses = this.mReadBusNamesBA.getAvailableBusses();
    mLogger.debug("Using target selector '" + mConnectionInternal.getTargetSelector()
        + "'. Buses from ODX are: " + Arrays.toString(availableBuses));
    return availableBuses;
  }

  @Override
  public int getMaxBlocksizeForBus(BusName pBusName) {
    int maxBlockSizeForBus =
        mReadComParametersForBusBA.getMaxBlockSizeForBus(pBusName);
    // pBusName must not be null, because this log line calls toString on it.
    mLogger.debug("Using target selector '" + mConnectionInternal.getTargetSelector()
        + "'. MaxBlocksize for bus " + pBusName.toString() + " is: " + maxBlockSizeForBus
        + " bytes");
    return maxBlockSizeForBus;
  }

}
