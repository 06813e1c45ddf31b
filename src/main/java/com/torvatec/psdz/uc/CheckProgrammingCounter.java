package com.torvatec.psdz.uc;

import com.torvatec.psdz.api.data.ecu.ECUIdentifier;
import com.torvatec.psdz.api.data.tal.TAL;
import com.torvatec.psdz.api.data.tal.TALLine;
import com.torvatec.psdz.api.impl.api.internal.ConfigurationBCI;
import com.torvatec.psdz.common.base.LoggerFactory;
import com.torvatec.psdz.vehicle.connection.bci.ProgrammingPreconditionBCI;
import com.torvatec.psdz.vehicle.connection.data.ProgrammingCounter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

public class CheckProgrammingCounter implements CheckProgrammingCounterBCI {

   private static final Logger sLogger = LoggerFactory.create();

   private final ConfigurationBCI mConfigurationInternal;

   private final ProgrammingPreconditionBCI mProgrammingPreconditionBCI;


   public CheckProgrammingCounter(ConfigurationBCI pConfigurationInternal, ProgrammingPreconditionBCI pProgrammingPreconditionBCI) {
      super();
      mConfigurationInternal = pConfigurationInternal;
      mProgrammingPreconditionBCI = pProgrammingPreconditionBCI;
   }

   /**
    * This method checks whether a planned BL flash or SWDeploy for an ECU is still allowed by its corresponding
    * ProgrammingCounter. <br>
    * All the ECUs with TALLines containing SWDeploy or BLFlash TAs are checked against their programming counter.
    * In "development tester" mode the check is skipped unless it is forced. <br>
    * 
    * @return list of all exhausted ECUs
    */
   @Override
   public List<ECUIdentifier> check(TAL pToCheckFrom, boolean pForceCheck) {
      // The check is skipped only when the "Testereinsatzkennung" property reads exactly "FF" and
      // the caller did not force it; a missing property always leads to the check.
      Object testereinsatzkennung = mConfigurationInternal.getPSdZProperties().get("Testereinsatzkennung");
      if (testereinsatzkennung != null && "FF".equals(testereinsatzkennung.toString()) && !pForceCheck) {
         sLogger.info("ignoring programming counter in \"development tester\" mode ");
         return new ArrayList<ECUIdentifier>();
      }
      // Each ECU appears at most once, with a BL flash taking precedence over an SW deploy, so its
      // counter is requested only once below.
      Map<ECUIdentifier, PlannedTAs> pToCheck = mapBLFlashOrSWDeployToECUs(pToCheckFrom);
      Set<ECUIdentifier> exhaustedECUs = getExhaustedECUs(pToCheck);
      return new ArrayList<>(exhaustedECUs);
   }

   /**
    * Applies the stricter counter rule to planned BL flashes and the weaker one to SW deploys; the
    * result has no duplicates and no defined order.
    */
   private Set<ECUIdentifier> getExhaustedECUs(Map<ECUIdentifier, PlannedTAs> pFilterFrom) {
      Set<ECUIdentifier> exhaustedECUs = new HashSet<ECUIdentifier>();

      for (Map.Entry<ECUIdentifier, PlannedTAs> ecuToBLFlashOrSWDeploy : pFilterFrom.entrySet()) {
         ECUIdentifier ecuID = ecuToBLFlashOrSWDeploy.getKey();
         ProgrammingCounter programmingCounter = mProgrammingPreconditionBCI.requestProgrammingCounter(ecuID);
         // A new PlannedTAs constant must get a case here, or the default throws for every ECU
         // that has it.
         switch (ecuToBLFlashOrSWDeploy.getValue()) {
         // A BL flash counts as exhausted unless the counter allows several more programmings, not
         // just one.
         case BLUpdatePlaned:
            if (!programmingCounter.isProgrammableSeveralTimes()) {
               exhaustedECUs.add(ecuID);
            }
            break;
         case SWDeployPlaned:
            if (!programmingCounter.isProgrammableAtLeastOnce()) {
               exhaustedECUs.add(ecuID);
            }
            break;
         default:
            // Reached only if PlannedTAs gains a value that has no case above.
            throw new IllegalStateException(
               "unhandled value " + ecuToBLFlashOrSWDeploy.getValue() + " for type " + PlannedTAs.class.getName());

         }
      }
      return exhaustedECUs;
   }

   /**
    * determines all ECUs with a planned BL Flash or SW deploy in the tal
    * 
    * @param pGetFrom tal to filter from
    * @return map from ECU identifiers to the planned TA kind, never null
    */
   private static Map<ECUIdentifier, PlannedTAs> mapBLFlashOrSWDeployToECUs(TAL pGetFrom) {
      Map<ECUIdentifier, PlannedTAs> result = new HashMap<ECUIdentifier, PlannedTAs>();
      for (TALLine currLine : pGetFrom.getTALLines()) {
         // A BL flash overwrites any SW deploy entry that an earlier line stored for the same ECU.
         if (!currLine.getBLFlash().getTAs().isEmpty()) {
            result.put(currLine.getECUIdentifier(), PlannedTAs.BLUpdatePlaned);
         } else if (!currLine.getSWDeploy().getTAs().isEmpty()//
            && !result.containsKey(currLine.getECUIdentifier()))
         {
            // An SW deploy never replaces a BL flash entry, even when that entry came from an
            // earlier line for the same ECU.
            result.put(currLine.getECUIdentifier(), PlannedTAs.SWDeployPlaned);
         }
      }
      return result;
   }

   enum PlannedTAs {
      BLUpdatePlaned, SWDeployPlaned;
   }

}
