package com.torvatec.psdz.api.ik;

import com.torvatec.psdz.api.Connection;
import com.torvatec.psdz.api.Service;
import com.torvatec.psdz.api.data.tal.TAL;
import com.torvatec.psdz.api.data.tal.TALExecutionStatus;
import com.torvatec.psdz.api.exceptions.PSdZRuntimeException;
import com.torvatec.psdz.common.registry.ServiceConfiguration;
import com.torvatec.psdz.common.registry.annotation.RegistryTypeAPI;

import javax.annotation.Nonnull;

/**
 * Singleton, so execution ids from executeAsync are resolved by the one shared instance; an id is
 * only meaningful to requestExecutionStatus, cancel and join after executeAsync has returned it.
 */
@RegistryTypeAPI(scope = ServiceConfiguration.ServiceScope.SINGLETON,
    implementor = "com.torvatec.psdz.facade.ik.ProgrammingIkBF")
public interface ProgrammingIk extends Service {

  /**
   * Executes the given {@link TAL} asynchronously on the given connection.
   * @param physicalConnection The {@link Connection} on which the {@link TAL} shall be executed
   * @param tal The {@link TAL} which should be executed 
   * @return A {@link String} which can be used to identify this execution
   * @throws PSdZRuntimeException if the execution cannot be started
   */
  String executeAsync(@Nonnull Connection physicalConnection, @Nonnull TAL tal)
      throws PSdZRuntimeException;

  /**
   * Retrieves the current execution state of an execution which has been started via
   * {@link ProgrammingIk#executeAsync(Connection, TAL)}
   * @param executionId The id you received after starting the execution
   * @return The current {@link TALExecutionStatus} of the corresponding execution
   */
  TALExecutionStatus requestExecutionStatus(@Nonnull String executionId);

  /**
   * Aborts the execution corresponding to the given executionId, which has been started
   * via {@link ProgrammingIk#executeAsync(Connection, TAL)}
   * 
   * @param executionId The id of the running execution 
   * @return The {@link TAL} which has been executed
   * @throws PSdZRuntimeException if the execution cannot be aborted
   */
  TAL cancel(@Nonnull String executionId) throws PSdZRuntimeException;

  /**
   * Waits for the corresponding execution, which has been started via 
   * {@link ProgrammingIk#executeAsync(Connection, TAL)}, to finish within the given timeout.
   * 
   * @param executionId The id of the running execution
   * @param timeout The timeout to wait for
   * @return The {@link TAL} after it has been executed
   * @throws PSdZRuntimeException if waiting for the execution fails
   */
  TAL join(@Nonnull String executionId, long timeout) throws PSdZRuntimeException;

}
