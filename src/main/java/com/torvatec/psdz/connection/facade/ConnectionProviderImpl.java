/*
 * Creates connections and opens them. create bundles the target selector, interface configurator,
 * series and build I-level into ConnectionSessionData. It wraps that data in a ConnectionImpl that
 * carries the access link to the master gateway, and registers the result in the Registry.
 * safeOpen opens the connection, closes it again if opening fails and rethrows the failure. Only
 * after a successful open does it run the job version check.
 */
package com.torvatec.psdz.connection.facade;

import com.torvatec.psdz.api.data.Baureihe;
import com.torvatec.psdz.api.data.IStufe;
import com.torvatec.psdz.api.data.TargetSelector;
import com.torvatec.psdz.api.exceptions.PSdZRuntimeException;
import com.torvatec.psdz.api.iconf.InterfaceConfigurator;
import com.torvatec.psdz.api.impl.api.internal.ConnectionInternal;
import com.torvatec.psdz.api.impl.connection.ConnectionProvider;
import com.torvatec.psdz.api.impl.connection.ConnectionSessionData;
import com.torvatec.psdz.api.impl.topology.AccessLink;
import com.torvatec.psdz.common.base.codes.PSdZErrorCodes;
import com.torvatec.psdz.common.registry.Registry;
import com.torvatec.psdz.uc.JobVersionCheck;

import javax.annotation.Nonnull;

public class ConnectionProviderImpl implements ConnectionProvider {

  @Override
  public ConnectionInternal create(TargetSelector ts, Baureihe baureihe, IStufe bauIStufe,
      AccessLink pAccessLinkToMasterGateway, InterfaceConfigurator ic)
      throws RuntimeException, Error, PSdZRuntimeException {

    ConnectionSessionData connectionSessionData = new ConnectionSessionData(ts, ic, baureihe, bauIStufe);
    ConnectionImpl connection = new ConnectionImpl(connectionSessionData);
    connection.setAccessLink(pAccessLinkToMasterGateway);
    // Registers the connection in the registry under ConnectionInternal together with its session
    // data before handing it out.
    Registry.getInstance().put(ConnectionInternal.class, connection, connectionSessionData);
    return connection;
  }

  @Override
  public void safeOpen(ConnectionInternal connectionInternal) {
    // Any ConnectionInternal that is not a ConnectionImpl fails here with ClassCastException,
    // before an open is attempted.
    ConnectionImpl connection = (ConnectionImpl) connectionInternal;

    try {
      connection.open();
    } catch (Throwable throwable) {
      // Closes to undo a partial open. Exceptions from close are swallowed, so the caller sees the
      // original open failure.
      try {
        connection.close();
      } catch (Exception e) {
        // Dokumentierter Bewusster Fehler
      }

      // Unchecked throwables are rethrown unchanged. Only checked ones, such as an IOException,
      // are wrapped in PSdZRuntimeException with CONNECTION_OPEN_ERROR.
      if (throwable instanceof RuntimeException) {
        throw (RuntimeException) throwable;
      } else if (throwable instanceof Error) {
        throw (Error) throwable;
      }
      throw new PSdZRuntimeException(PSdZErrorCodes.CONNECTION_OPEN_ERROR, throwable);

    }

    // Reached only when open returned normally.
    checkJobVersion(connection);
  }

  /**
   * Builds the check from the connection's session data and runs it. Any PSdZRuntimeException it
   * throws propagates to the caller of safeOpen.
   */
  private static void checkJobVersion(@Nonnull ConnectionInternal pConnection) throws PSdZRuntimeException {
    JobVersionCheck jobVersionCheck = new JobVersionCheck(pConnection.getConnectionSessionData());
    jobVersionCheck.onOpen();
  }
}
