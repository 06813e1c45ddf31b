/*
 * Rejects a new connection whose diagnostic job version is older than the minimum that the API
 * requires. One instance exists per session; the constructor captures the project name and the
 * session's ODX access. The check runs when the connection opens and signals failure only by
 * throwing.
 */
package com.torvatec.psdz.uc;

import com.torvatec.psdz.api.exceptions.PSdZRuntimeException;
import com.torvatec.psdz.api.exceptions.PSdZSystemException;
import com.torvatec.psdz.api.impl.api.internal.ConnectionLifecycleListener;
import com.torvatec.psdz.api.impl.connection.ConnectionSessionData;
import com.torvatec.psdz.common.base.Precondition;
import com.torvatec.psdz.common.base.Version;
import com.torvatec.psdz.common.base.codes.PSdZErrorCodes;
import com.torvatec.psdz.common.registry.Registry;
import com.torvatec.psdz.common.registry.ServiceConfiguration;
import com.torvatec.psdz.common.registry.annotation.RegistryTypeInternal;
import com.torvatec.psdz.vehicle.connection.bci.OdxAccessBCI;

import javax.annotation.Nonnull;

@RegistryTypeInternal(scope = ServiceConfiguration.ServiceScope.SESSION, implementor = JobVersionCheck.class)
public class JobVersionCheck implements ConnectionLifecycleListener {

   private final String mProject;

   private final OdxAccessBCI mOdxAccess;

   public JobVersionCheck(@Nonnull ConnectionSessionData pConnectionSessionData) {
      super();
      Precondition.notNull(pConnectionSessionData, "pConnectionInternal");
      mProject = pConnectionSessionData.getTargetSelector().getProject();
      // The ODX access is looked up in the registry with this session's data, so the version read
      // later is the one for this connection.
      mOdxAccess = Registry.getInstance().get(OdxAccessBCI.class, pConnectionSessionData);
   }

   @Override
   public void onOpen() throws PSdZRuntimeException {
      // A PSdZSystemException from the check propagates out of onOpen to whoever fires the
      // lifecycle event.
      checkActualJobVersionSatisfiesMinimumRequiredJobVersion();
   }

   @Override
   public void onClose() {
   }
   
   private boolean checkActualJobVersionSatisfiesMinimumRequiredJobVersion() throws PSdZRuntimeException {
      Version actualJobVersion = mOdxAccess.getJobVersion().getVersion();
      Version requiredJobVersion = com.torvatec.psdz.api.Version.getMinimumRequiredJobVersion();
      // Only a strictly older version fails; when actual equals required, compareTo returns 0 and
      // the check passes.
      if (actualJobVersion.compareTo(requiredJobVersion) < 0) {
         throw new PSdZSystemException(
               PSdZErrorCodes.FOUND_PROJECT__WITH_INCOMPATIBLE_PSDZ_JOB_VERSION__MINIMUM_REQUIRED_VERSION_IS__,
               mProject, actualJobVersion, requiredJobVersion);
      }
      // The return value is discarded by onOpen; a mismatch is reported only through the exception
      // above.
      return true;
   }
}
