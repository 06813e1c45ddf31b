/*
 * Declares the session-scoped progress contract. It takes a FlashProgressTracker and receives open
 * and close callbacks as a ConnectionLifecycleListener. JobProgress implements this contract and
 * JobProgressInternalBCI.
 */
package com.torvatec.psdz.vehicle.connection.bci;

import com.torvatec.psdz.api.impl.api.internal.ConnectionLifecycleListener;
import com.torvatec.psdz.common.registry.ServiceConfiguration;
import com.torvatec.psdz.common.registry.annotation.RegistryTypeInternal;
import com.torvatec.psdz.vehicle.connection.wrapper.FlashProgressTracker;
import com.torvatec.psdz.vehicle.connection.wrapper.JobProgress;

@RegistryTypeInternal(scope = ServiceConfiguration.ServiceScope.SESSION, implementor = JobProgress.class)
public interface JobProgressBCI extends ConnectionLifecycleListener {
   /**
    * Hands the implementor the tracker that progress is reported to.
    */
   void setProgressTracker(FlashProgressTracker progressTracker);

   /**
    * Redeclared from ConnectionLifecycleListener so that it is visible on this contract.
    */
   @Override
   void onClose();

   @Override
   void onOpen();
}
