package com.torvatec.psdz.api.ik;

import com.torvatec.psdz.api.Connection;
import com.torvatec.psdz.api.Service;
import com.torvatec.psdz.api.data.StandardSVT;
import com.torvatec.psdz.api.exceptions.PSdZRuntimeException;
import com.torvatec.psdz.common.registry.ServiceConfiguration;
import com.torvatec.psdz.common.registry.annotation.RegistryTypeAPI;

import javax.annotation.Nonnull;

/**
 * Singleton service; every operation works on the Connection passed in, so the caller chooses the
 * vehicle on each call.
 */
@RegistryTypeAPI(scope = ServiceConfiguration.ServiceScope.SINGLETON,
    implementor = "com.torvatec.psdz.facade.ik.VcmIkBF")
public interface VcmIk extends Service {

  /**
   * Requests the actual SVT
   * @return The {@link StandardSVT}
   * @throws PSdZRuntimeException if the SVT cannot be requested
   */
  StandardSVT requestSvtIst(@Nonnull Connection connection) throws PSdZRuntimeException;

  /*
   * Writes the given SVT over the connection.
   */
  void writeSVT(@Nonnull Connection connection, @Nonnull StandardSVT targetSvt);

}
