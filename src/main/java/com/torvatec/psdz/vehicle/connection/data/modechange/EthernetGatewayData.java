/*
 * Mutable state for one Ethernet gateway, identified by an ECU identifier fixed at construction.
 * Its error flag, mode, reachable diagnostic addresses and URI are set later through setters and
 * read back through getters. toString reports all five values.
 */
package com.torvatec.psdz.vehicle.connection.data.modechange;

import com.torvatec.psdz.api.data.ecu.DiagAddress;
import com.torvatec.psdz.api.data.ecu.ECUIdentifier;

import java.net.URI;
import java.util.List;

public class EthernetGatewayData {
  /**
   * A new gateway starts outside error mode and in APPLICATION mode. The address list and URI stay
   * null until their setters run.
   */
  private boolean inErrorMode = false;
  private ModeData mode = ModeData.APPLICATION;
  private List<DiagAddress> reachableDiagnosticAddresses;
  private URI mUrl;
  private final ECUIdentifier mPrimaryKey;

  public EthernetGatewayData(ECUIdentifier pEcuidentifier) {
    mPrimaryKey = pEcuidentifier;
  }

  public ModeData getMode() {
    return mode;
  }

  public List<DiagAddress> getReachableDiagnosticAddresses() {
    return reachableDiagnosticAddresses;
  }

  public URI getURI() {
    return mUrl;
  }

  public boolean isInErrorMode() {
    return inErrorMode;
  }

  public void setInErrorMode(boolean pInErrorMode) {
    inErrorMode = pInErrorMode;
  }

  public void setMode(ModeData pMode) {
    mode = pMode;
  }

  public void setReachableDiagnosticAddresses(List<DiagAddress> pReachableDiagnosticAddresses) {
    reachableDiagnosticAddresses = pReachableDiagnosticAddresses;
  }

  public void setURI(URI pUrl) {
    mUrl = pUrl;
  }

  @Override
  public String toString() {
    return "EthernetGateway [inErrorMode="
        + inErrorMode
        + ", mode="
        + mode
        + ", reachableDiagnosticAddresses="
        + reachableDiagnosticAddresses
        + ", uri="
        + mUrl
        + ", mPrimaryKey="
        + mPrimaryKey
        + "]";
  }
}
