package com.torvatec.psdz.vehicle.connection.bci;

import com.torvatec.psdz.api.events.PSdZMCDDiagServiceEvent;
import com.torvatec.psdz.common.registry.ServiceConfiguration;
import com.torvatec.psdz.common.registry.annotation.RegistryTypeInternal;
import com.torvatec.psdz.vehicle.connection.wrapper.JobProgress;
import com.torvatec.psdz.vehicle.connection.wrapper.LegacyJobWrapper;

@RegistryTypeInternal(scope = ServiceConfiguration.ServiceScope.SESSION, implementor = JobProgress.class)
public interface JobProgressInternalBCI extends JobProgressBCI {
   void removeJob(LegacyJobWrapper job);

   /**
    * Takes the job the event belongs to along with the event.
    */
   void fireEvent(LegacyJobWrapper job, PSdZMCDDiagServiceEvent event);

   void addJob(LegacyJobWrapper job);
}
