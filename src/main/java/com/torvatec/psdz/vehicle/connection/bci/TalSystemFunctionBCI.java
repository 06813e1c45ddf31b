/*
 * Declares session-scoped TAL system functions. Prepare and finalize calls over a list of ECU ids
 * return typed results, and a power check returns an ApprovalChargingState. Prepare takes both
 * programming and coding flags, while finalize takes only the programming flag.
 */
package com.torvatec.psdz.vehicle.connection.bci;

import com.torvatec.psdz.api.data.ecu.ECUIdentifier;
import com.torvatec.psdz.common.registry.ServiceConfiguration;
import com.torvatec.psdz.common.registry.annotation.RegistryTypeInternal;
import com.torvatec.psdz.jobs.api.AEPProgrammingStatus;
import com.torvatec.psdz.vehicle.connection.bf.TalSystemFunctionBF;
import com.torvatec.psdz.vehicle.connection.data.ApprovalChargingState;
import com.torvatec.psdz.vehicle.connection.data.FinalizeTALExecutionResult;
import com.torvatec.psdz.vehicle.connection.data.PrepareTALExecutionResult;

import java.util.List;

@RegistryTypeInternal(scope = ServiceConfiguration.ServiceScope.SESSION, implementor = TalSystemFunctionBF.class)
public interface TalSystemFunctionBCI {
   /**
    * The two flags are independent, so any of the four combinations can be passed.
    */
   PrepareTALExecutionResult prepareTALExecution(List<ECUIdentifier> ecuIds, boolean programming, boolean coding);

   FinalizeTALExecutionResult finalizeTALExecution(List<ECUIdentifier> ecuIds, boolean programming);

   /**
    * Takes an int for required power and an AEPProgrammingStatus.
    */
   ApprovalChargingState checkProgrammingPower(int requiredPower, AEPProgrammingStatus programmingStatus);
}
