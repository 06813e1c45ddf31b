package com.torvatec.psdz.api.ik;

import com.torvatec.psdz.api.Connection;
import com.torvatec.psdz.api.Service;
import com.torvatec.psdz.api.data.IStufe;
import com.torvatec.psdz.api.data.StandardSVT;
import com.torvatec.psdz.api.data.svb.Sollverbauung;
import com.torvatec.psdz.api.data.tal.TAL;
import com.torvatec.psdz.api.exceptions.PSdZRuntimeException;
import com.torvatec.psdz.api.ik.data.VariantIdentifier;
import com.torvatec.psdz.common.registry.ServiceConfiguration;
import com.torvatec.psdz.common.registry.annotation.RegistryTypeAPI;

import javax.annotation.Nonnull;

/**
 * One shared singleton instance; generateSollverbauung and generateTal take all their inputs as
 * arguments, so the target SVT/SVB from the first call is passed back into the second, together
 * with a standard SVT.
 */
@RegistryTypeAPI(scope = ServiceConfiguration.ServiceScope.SINGLETON,
    implementor = "com.torvatec.psdz.facade.ik.LogicIkBF")
public interface LogicIk extends Service {

  /**
   * Generates a Target SVT/SVB based on a given {@link VariantIdentifier}.
   *
   * @param variantIdentifier the variant identifier based on which the target SVT/SVB is generated
   * @param target the target i-level for which the SVT is generated
   * @return the Target SVT/SVB
   * @throws PSdZRuntimeException if the generation fails
   */
  Sollverbauung generateSollverbauung(@Nonnull VariantIdentifier variantIdentifier,
      @Nonnull IStufe target) throws PSdZRuntimeException;

	/**
	 * Generates a {@link TAL} based on the given standard targetSvt and 
	 * {@link Sollverbauung}.
	 * @param connection The {@link Connection} to the vehicle
	 * @param targetSvt The {@link StandardSVT} based on which the {@link TAL} shall be generated
	 * @param targetSvb The {@link Sollverbauung} based on which the {@link TAL} shall be generated
	 * @return The {@link TAL}
	 * @throws PSdZRuntimeException if the generation fails
	 */
  TAL generateTal(@Nonnull Connection connection, @Nonnull StandardSVT targetSvt,
      @Nonnull Sollverbauung targetSvb) throws PSdZRuntimeException;

}
