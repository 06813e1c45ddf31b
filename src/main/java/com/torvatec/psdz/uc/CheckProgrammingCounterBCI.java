package com.torvatec.psdz.uc;

import com.torvatec.psdz.api.data.ecu.ECUIdentifier;
import com.torvatec.psdz.api.data.tal.TAL;
import com.torvatec.psdz.common.registry.ServiceConfiguration;
import com.torvatec.psdz.common.registry.annotation.RegistryTypeInternal;

import java.util.List;

/**
 * There is one implementation per session, so the configuration it reads is the one for that
 * session.
 */
@RegistryTypeInternal(scope = ServiceConfiguration.ServiceScope.SESSION, implementor = CheckProgrammingCounter.class)
public interface CheckProgrammingCounterBCI {

   /**
    * This method checks whether a planned BL flash or SWDeploy for an ECU is still allowed by its corresponding
    * ProgrammingCounter. <br>
    * All the ECUs with TALLines containing SWDeploy or BLFlash TAs are checked against their programming counter. <br>
    * 
    * @param pForce check even in "development tester" mode
    * @return list of all exhausted ECUs
    */
   List<ECUIdentifier> check(TAL pToCheckFrom, boolean pForce);

}
