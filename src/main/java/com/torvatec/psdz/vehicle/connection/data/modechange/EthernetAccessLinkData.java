/*
 * Holds one Ethernet access link's address (as a long), port, bus name and communication
 * parameters, all fixed at construction and read back through getters.
 */
package com.torvatec.psdz.vehicle.connection.data.modechange;

import com.torvatec.psdz.api.data.ecu.BusName;

import java.util.HashMap;

public class EthernetAccessLinkData {
  private final long mAddress;

  private final BusName mBusName;
  private final HashMap<String, String> mComParams;
  private final int mPort;

  public EthernetAccessLinkData(
      long pInetAddress,
      int pPort,
      BusName pBusName,
      HashMap<String, String> pComParams) {
    mAddress = pInetAddress;
    mPort = pPort;
    mBusName = pBusName;
    mComParams = pComParams;
  }

  /**
   * Placeholder link with zero address and port, the unknown bus name and an empty, non-null
   * parameter map.
   */
  public EthernetAccessLinkData() {
    mAddress = 0L;
    mPort = 0;
    mBusName = BusName.BUSNAME_UNBEKANNT;
    mComParams = new HashMap<String, String>();
  }

  public long getAddress() {
    return mAddress;
  }

  public int getPort() {
    return mPort;
  }

  public BusName getBusName() {
    return mBusName;
  }

  public HashMap<String, String> getComParams() {
    return mComParams;
  }
}
