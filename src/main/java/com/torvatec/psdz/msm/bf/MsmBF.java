/*
 * Coordinates the MSM security jobs of one vehicle connection: F11 status reads, F25
 * initialisation checks, F30 FsCSM initialisation, F40 fingerprint checks, F50 key distribution,
 * and building and storing the TSL (F310). Most vehicle-facing methods first check the job version
 * from the ODX access component and then either throw or return a prepared "not supported" object.
 * They then read F11 status to decide which FsCSMs to treat, and hand that address list to a BA
 * helper that runs the actual job. Failures from those helpers go through reactToException, which
 * reruns F11 only for logging and then rethrows. An MSM reporting version UNKNOWN takes separate
 * paths, where the FsCSMs are chosen by their own F11 TSL data instead of by the MSM's list.
 */
package com.torvatec.psdz.msm.bf;

import com.torvatec.psdz.api.data.MSMResult;
import com.torvatec.psdz.api.data.StandardSVT;
import com.torvatec.psdz.api.data.dspar.MSMError;
import com.torvatec.psdz.api.data.ecu.DiagAddress;
import com.torvatec.psdz.api.data.ecu.ECU;
import com.torvatec.psdz.api.data.ecu.ECUIdentifier;
import com.torvatec.psdz.api.data.msm.F25SignalKeyVerificationResult;
import com.torvatec.psdz.api.data.msm.F50SignalKeyDeployResult;
import com.torvatec.psdz.api.data.msm.FsCSMTslData;
import com.torvatec.psdz.api.data.msm.FsCSMVersion;
import com.torvatec.psdz.api.data.msm.MSMResultF11;
import com.torvatec.psdz.api.data.msm.MSMResultF40;
import com.torvatec.psdz.api.data.msm.MSMVersion;
import com.torvatec.psdz.api.data.msm.SecurityFunction;
import com.torvatec.psdz.api.data.msm.TSLState;
import com.torvatec.psdz.api.exceptions.PSdZRuntimeException;
import com.torvatec.psdz.api.exceptions.PSdZSecurityException;
import com.torvatec.psdz.api.exceptions.PSdZSystemException;
import com.torvatec.psdz.api.exceptions.context.ContextCategory;
import com.torvatec.psdz.api.exceptions.context.ExecutionContext;
import com.torvatec.psdz.api.impl.connection.ConnectionSessionData;
import com.torvatec.psdz.common.base.LoggerFactory;
import com.torvatec.psdz.common.base.Version;
import com.torvatec.psdz.common.base.codes.PSdZCommonCodes;
import com.torvatec.psdz.common.base.codes.PSdZErrorCodes;
import com.torvatec.psdz.common.base.codes.PSdZEventCodes;
import com.torvatec.psdz.common.base.exceptions.ExceptionHandler;
import com.torvatec.psdz.common.registry.Registry;
import com.torvatec.psdz.core.common.data.ecu.DiagAddresses;
import com.torvatec.psdz.core.common.data.ecu.ECUs;
import com.torvatec.psdz.core.common.data.ecu.EcuIdentifiers;
import com.torvatec.psdz.msm.ba.MsmAuthenticationBA;
import com.torvatec.psdz.msm.ba.MsmF25BA;
import com.torvatec.psdz.msm.ba.MsmF30AndF40BA;
import com.torvatec.psdz.msm.ba.MsmF50BA;
import com.torvatec.psdz.msm.ba.MsmUpdateTslBA;
import com.torvatec.psdz.msm.bci.MsmBCI;
import com.torvatec.psdz.msm.data.FsCsmF11Result;
import com.torvatec.psdz.sad.bci.SadBCI;
import com.torvatec.psdz.vehicle.connection.bci.MsmJobsBCI;
import com.torvatec.psdz.vehicle.connection.bci.OdxAccessBCI;
import com.torvatec.psdz.vehicle.connection.data.JobVersion;
import com.torvatec.psdz.vehicle.connection.data.MsmResultF25;
import com.torvatec.psdz.vehicle.connection.data.MsmResultF50;
import com.torvatec.psdz.vehicle.connection.wrapper.TAResult;
import com.torvatec.psdz.vehicle.connection.wrapper.parameters.MsmJobsResultCode;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nullable;
import javax.annotation.concurrent.Immutable;

import org.apache.log4j.Logger;

/**
 * Implements MsmBCI purely by delegation; every field is final and set once in the constructor, so
 * no call changes this object's state.
 */
@Immutable
public class MsmBF implements MsmBCI {
   private static final Logger S_LOGGER = LoggerFactory.create();
   /**
    * Builds the TSL byte array, either from per-CSM F11 data or from default values.
    */
   private final SadBCI mSadBCI;
   /**
    * Supplies the current job version that gates F11, F30, F40 and the F25/F50 support check.
    */
   private final OdxAccessBCI mOdxAccessBCI;
   /**
    * Runs the F11 status read on the MSM and on a given list of CSMs.
    */
   private final MsmJobsBCI mVehicleConnectionBCI;
   /**
    * Writes a calculated TSL to the vehicle and performs the F310 finish step.
    */
   private final MsmUpdateTslBA mUpdateTslBA;
   private final MsmF30AndF40BA mMsmF30F40BA;
   private final MsmF25BA mMsmF25BA;
   private final MsmF50BA mMsmF50BA;
   /**
    * Starts and ends the authentication that the other jobs depend on.
    */
   private final MsmAuthenticationBA mMsmAuthenticationBA;

   /**
    * All eight collaborators are resolved from the registry with the same session data, so one
    * instance serves exactly the connection session it was built for.
    */
   public MsmBF(ConnectionSessionData pConnectionSessionData) {
      this.mOdxAccessBCI = Registry.getInstance().get(OdxAccessBCI.class, pConnectionSessionData);
      this.mVehicleConnectionBCI = Registry.getInstance().get(MsmJobsBCI.class, pConnectionSessionData);
      this.mSadBCI = Registry.getInstance().get(SadBCI.class, pConnectionSessionData);
      this.mUpdateTslBA = Registry.getInstance().get(MsmUpdateTslBA.class, pConnectionSessionData);
      this.mMsmAuthenticationBA = Registry.getInstance().get(MsmAuthenticationBA.class, pConnectionSessionData);
      this.mMsmF30F40BA = Registry.getInstance().get(MsmF30AndF40BA.class, pConnectionSessionData);
      this.mMsmF25BA = Registry.getInstance().get(MsmF25BA.class, pConnectionSessionData);
      this.mMsmF50BA = Registry.getInstance().get(MsmF50BA.class, pConnectionSessionData);
   }

   @Override
   public void authentication() {
      S_LOGGER.debug("Starting authentication at MSM");
      TAResult result = this.mMsmAuthenticationBA.authenticate();
      S_LOGGER.debug("End authentication at MSM with result (note that PSdZ will ignore any negative result at this point): " + result);
   }

   @Override
   public void endAuthentication(boolean pClearDiagnosticTroubleCodes) {
      S_LOGGER.debug("Will call finalize at MSM, reset DTC :" + pClearDiagnosticTroubleCodes);
      this.mMsmAuthenticationBA.endAuthentication(pClearDiagnosticTroubleCodes);
      S_LOGGER.debug("End of finalize at MSM");
   }

   @Override
   public MSMResultF11 executeF11ReadStatus() throws PSdZRuntimeException {
      JobVersion currentJobVersion = this.mOdxAccessBCI.getJobVersion();
      if (!currentJobVersion.isPSdZ48JobVersion()) {
         S_LOGGER.debug("exiting msm_F11_readStatus due to missing support for current job version: " + currentJobVersion.toString());
         ExecutionContext context = new ExecutionContext(ContextCategory.TSL);
         throw new PSdZRuntimeException(
            PSdZCommonCodes.MSM_TEMPLATE_DOES_NOT_SUPPORT_FUNCTION, context, currentJobVersion.toString(), "F11 read status"
         );
      } else {
         MSMResultF11 resultF11 = this.mVehicleConnectionBCI.executeF11readStatusOnMSM();
         S_LOGGER.info("got result from F11: " + resultF11);
         return resultF11;
      }
   }

   /**
    * Reads F11 status from the given CSMs. Unlike executeF11ReadStatus, an unsupported job version
    * yields a prepared result object instead of an exception, so executeFsCSMF11 never fails for
    * that reason.
    */
   private MSMResultF11 msm_F11_readStatusFromCSMs(Collection<DiagAddress> pCsmECUAddrs, StandardSVT pSVT) {
      JobVersion currentJobVersion = this.mOdxAccessBCI.getJobVersion();
      if (!currentJobVersion.isPSdZ48JobVersion()) {
         S_LOGGER.debug("exiting msm_F11_readStatusFromCSMs due to missing support for current job version: " + currentJobVersion.toString());
         return ReturnObjectFactory.createF11JobVersionNotSupported();
      } else {
         // Copies the addresses into a list because the SVT lookup that follows takes a List,
         // while callers pass a Set.
         List<DiagAddress> csmECUAddrList = new ArrayList<>(pCsmECUAddrs);
         List<ECUIdentifier> f11fsCSMs = ECUs.getECUIdentifierByAddrs(csmECUAddrList, pSVT);
         // The second list holds every ECU in the SVT, not only FsCSMs; the F25 path below passes
         // only FsCSMs in that position.
         List<ECUIdentifier> f11InstalledECUs = ECUs.getECUIdentifierByECUList(pSVT.getECUs());
         return this.mVehicleConnectionBCI.executeF11readStatusOnCSM(f11fsCSMs, f11InstalledECUs);
      }
   }

   @Override
   public F25SignalKeyVerificationResult executeF25CheckMsmSystemInitialisation(
      MSMResultF11 pMsmF11, Collection<DiagAddress> pCsmECUAddrs, StandardSVT pSVT
   ) {
      if (TSLState.None.equals(pMsmF11.getMsmTslState())) {
         return ReturnObjectFactory.createF25MsmErrorReturnObject(PSdZEventCodes.MSM_NO_TSL);
      } else if (TSLState.Invalid.equals(pMsmF11.getMsmTslState())) {
         return ReturnObjectFactory.createF25MsmErrorReturnObject(PSdZEventCodes.MSM_TSL_INVALID);
      } else {
         List<DiagAddress> csmECUList = new ArrayList<>(pCsmECUAddrs);
         // The submitted addresses are kept only where F11 allows F25 for them, unless the MSM
         // version is UNKNOWN; see checkProvidedFsCSMs.
         List<DiagAddress> checkedFsCSMs = checkProvidedFsCSMs(pMsmF11, SecurityFunction.F25, csmECUList);
         List<ECUIdentifier> f25fsCSMs = ECUs.getECUIdentifierByAddrs(checkedFsCSMs, pSVT);
         // Unlike the F11 CSM read, the installed list here holds only the FsCSMs found in the
         // SVT.
         List<ECUIdentifier> f25InstalledECUs = ECUs.getECUIdentifierByECUList(ECUs.getFsCSMs(pSVT));
         if (f25fsCSMs.isEmpty()) {
            // An empty treat list counts as an error only when the SVT actually contains FsCSMs.
            // For example, with two FsCSMs in the SVT and none left after checking, the error
            // object names both of their addresses; with none in the SVT, an empty-list result is
            // returned instead.
            if (!f25InstalledECUs.isEmpty()) {
               S_LOGGER.warn("ending F25 since no FsCSMs to treat could have been detected though SVTSoll contained: " + f25InstalledECUs.toString());
               Set<DiagAddress> missingFsCSMs = EcuIdentifiers.getDiagAddresses(f25InstalledECUs);
               return ReturnObjectFactory.createF25ErrorMissingFsCSMsInSVTSoll(missingFsCSMs);
            } else {
               S_LOGGER.debug("ending F25 since there are no FsCSMs to treat");
               return ReturnObjectFactory.createF25EmptyFsCSMListResult();
            }
         } else {
            try {
               S_LOGGER.debug("calling executeF25ReadEndInspectionResult");
               MsmResultF25 resultOfVehicleConnection = this.mMsmF25BA.executeF25WithReauthentication(f25fsCSMs, f25InstalledECUs, pMsmF11);
               // Computed after the job has run, from the F11 result passed in, and not from
               // anything the F25 job returned.
               Set<DiagAddress> missingCsm = getMissingCsmsFromF11(pSVT, pMsmF11);
               F25SignalKeyVerificationResult result = new F25SignalKeyVerificationResult(
                  resultOfVehicleConnection.getMSMReturnValue(), resultOfVehicleConnection.getResultMap(), missingCsm
               );
               S_LOGGER.info("finished F25 with result: " + result);
               return result;
            } catch (Exception exception) {
               // Logs the MSM state through a fresh F11 and rethrows; the null below is reached
               // only if reactToException returns normally.
               reactToException(exception);
               return null;
            }
         }
      }
   }

   @Override
   public MSMResultF40 executeF40CheckFingerprints(Logger pLog, Collection<DiagAddress> pCsmEcuAddrs) {
      JobVersion currentJobVersion = this.mOdxAccessBCI.getJobVersion();
      if (!currentJobVersion.isPSdZ48JobVersion()) {
         ExecutionContext context = new ExecutionContext(ContextCategory.TSL);
         throw new PSdZRuntimeException(
            PSdZCommonCodes.MSM_TEMPLATE_DOES_NOT_SUPPORT_FUNCTION, context, currentJobVersion.toString(), "executeF40CheckFingerprints"
         );
      } else {
         MSMResultF11 msmResultF11 = this.executeF11ReadStatus();
         if (msmResultF11.getMsmVersion().equals(MSMVersion.ELEVEN)) {
            S_LOGGER.debug(
               "exiting executeF40CheckFingerprints due to missing support for this function for MSM with version: " + msmResultF11.getMsmVersion().toString()
            );
            // For an ELEVEN MSM, F40 is not run at all, and callers receive a no-error result with
            // no errors instead of a failure.
            List<MSMError> emptyList = new ArrayList<>();
            return new MSMResultF40(MSMResult.MSM_NO_ERROR, emptyList);
         } else {
            S_LOGGER.debug("calling executeF40Fingerprint - job version: " + currentJobVersion.toString());
            // The collection is copied so the F40 helper receives a List no matter which
            // collection type the caller passed.
            List<DiagAddress> csmECUAddrsList = new ArrayList<>(pCsmEcuAddrs);

            try {
               return this.mMsmF30F40BA.executeF40FingerprintJobWithRepeat(csmECUAddrsList);
            } catch (Exception e) {
               reactToException(e);
               return null;
            }
         }
      }
   }

   @Override
   public F50SignalKeyDeployResult executeF50DistributeVehicleKey(MSMResultF11 pResultF11) {
      if (TSLState.None.equals(pResultF11.getMsmTslState())) {
         return ReturnObjectFactory.createF50MsmErrorReturnObject(PSdZEventCodes.MSM_NO_TSL);
      } else if (TSLState.Invalid.equals(pResultF11.getMsmTslState())) {
         return ReturnObjectFactory.createF50MsmErrorReturnObject(PSdZEventCodes.MSM_TSL_INVALID);
      } else {
         List<DiagAddress> f50fsCSMs = pResultF11.extractCSMsToTreat(SecurityFunction.F50);
         if (f50fsCSMs.isEmpty()) {
            S_LOGGER.debug("ending F50 since there are no FsCSMs to treat");
            return ReturnObjectFactory.createF50EmptyFsCSMListResult();
         } else {
            try {
               S_LOGGER.debug("calling executeF50SignalKeyDeploy");
               // The F50 helper wraps the job in reauthentication and returns a wrapper; only its
               // inner result goes back to the caller.
               MsmResultF50 resultOfReauthJobCall = this.mMsmF50BA.executeF50WithReauthentication(f50fsCSMs, pResultF11);
               F50SignalKeyDeployResult result = resultOfReauthJobCall.getmResult();
               S_LOGGER.info("finished F50 with result: " + result);
               return result;
            } catch (Exception exception) {
               reactToException(exception);
               return null;
            }
         }
      }
   }

   /**
    * Must be called from a catch block. It first tries an F11 read so the MSM state at the time of
    * failure appears in the log, then rethrows the original exception as a runtime exception. Any
    * Throwable from the F11 read is swallowed, including the exception thrown for an unsupported
    * job version, so the caller always sees the first failure.
    */
   private void reactToException(Exception exception) {
      try {
         S_LOGGER.debug("Reacting to an exception while handling the MSM, will try to execute the F11 to protocol the current state.");
         this.executeF11ReadStatus();
         S_LOGGER.debug("Reacted to an exception while handling the MSM, finished execution of the F11 to protocol the current state.");
      } catch (Throwable e) {
         // the F11 only records the current state; its failure must not hide the original exception
      }

      ExceptionHandler.rethrowAsRuntimeException(exception);
   }

   @Override
   public Map<DiagAddress, MsmJobsResultCode> executeF30(Collection<DiagAddress> pCsmEcuAddrs, StandardSVT pSVTSoll) {
      JobVersion currentJobVersion = this.mOdxAccessBCI.getJobVersion();
      if (!currentJobVersion.isPSdZ48JobVersion()) {
         ExecutionContext context = new ExecutionContext(ContextCategory.TSL);
         throw new PSdZRuntimeException(PSdZCommonCodes.MSM_TEMPLATE_DOES_NOT_SUPPORT_FUNCTION, context, currentJobVersion.toString(), "executeF30");
      } else {
         MSMResultF11 msmResultF11 = this.executeF11ReadStatus();
         MSMVersion msmVersion = msmResultF11.getMsmVersion();
         // Both sets start empty so that the log below prints an empty ignored set on the
         // newer-MSM path, which never fills it.
         Collection<DiagAddress> applicableF30FsCSMs = new HashSet<>();
         Collection<DiagAddress> ignoredF30FsCSMs = new HashSet<>();
         if (msmVersion.equals(MSMVersion.UNKNOWN)) {
            S_LOGGER.info("executing F30 for an old MSM. Hence, all new FsCSMs without F30 support will be ignored.");
            FsCsmF11Result fsCSMF11Result = this.executeFsCSMF11(pSVTSoll);
            // The applicable set is built from the FsCSM TSL data that F11 returned. The
            // difference computed from the submitted addresses is used only for the log message.
            applicableF30FsCSMs = filterFsCSMsForOldMSMInitialization(pCsmEcuAddrs, fsCSMF11Result);
            ignoredF30FsCSMs = DiagAddresses.getDivergentAddresses(pCsmEcuAddrs, applicableF30FsCSMs);
            Set<DiagAddress> missingFsCSMs = fsCSMF11Result.getMissingCsms();
            if (!missingFsCSMs.isEmpty()) {
               S_LOGGER.warn(
                  "the following FsCSMs did not answer to the physical addressing via F11 in the context of F30 execution for old MSM: " + missingFsCSMs
               );
               // A non-empty missing set always throws, so F30 never runs for an old MSM while an
               // SVT FsCSM stays silent.
               throwMsmInitializationException(missingFsCSMs);
            }
         } else {
            Set<DiagAddress> fsCsmsWhichHaveAnsweredToF11 = msmResultF11.getAllFsCSMs();
            if (!fsCsmsWhichHaveAnsweredToF11.containsAll(pCsmEcuAddrs)) {
               // Removes the answering addresses from the caller's own collection, so the
               // collection is modified, and what remains are the silent ones named in the
               // exception. For example, if A and B are submitted and only A answered F11, the
               // exception names B.
               pCsmEcuAddrs.removeAll(fsCsmsWhichHaveAnsweredToF11);
               throwMsmInitializationException(pCsmEcuAddrs);
            }

            List<DiagAddress> pCsmEcuList = new ArrayList<>(pCsmEcuAddrs);
            // The version here is never UNKNOWN, so the submitted addresses are always intersected
            // with F11's F30 list, or replaced by it when none were submitted.
            applicableF30FsCSMs = checkProvidedFsCSMs(msmResultF11, SecurityFunction.F30, pCsmEcuList);
         }

         try {
            S_LOGGER
               .info(
                  "the following FsCSMs will be ignored for F30 execution: "
                     + ignoredF30FsCSMs
                     + ". Thus, the input FsCSMs for F30 are: "
                     + applicableF30FsCSMs
               );
            // The helper repeats F30 as it sees fit and returns one result code per FsCSM address.
            Map<DiagAddress, MsmJobsResultCode> result = this.mMsmF30F40BA.executeF30WithRepeat(applicableF30FsCSMs);
            S_LOGGER.debug("F30 ended with result: " + result);
            return result;
         } catch (Exception exception) {
            reactToException(exception);
            return null;
         }
      }
   }

   /**
    * Never returns normally. Each address is formatted as "0x" followed by its hex offset, so an
    * offset of "2A" appears as "0x2A". The set removes duplicates, and "F30" is passed as the
    * function name in the message arguments.
    */
   private static void throwMsmInitializationException(Collection<DiagAddress> pSGsDidNotAnswer) {
      Set<String> notRespondingDiagAddressesInHex = new HashSet<>();

      for (DiagAddress diagAddress : pSGsDidNotAnswer) {
         notRespondingDiagAddressesInHex.add("0x" + diagAddress.getOffsetAsHex());
      }

      throw new PSdZSecurityException(
         PSdZErrorCodes.MSM_FSCSM_SYSTEM_COULD_NOT_BE__INITIALIZED__, new Object[]{"F30", notRespondingDiagAddressesInHex}
      );
   }

   @Override
   public MSMResult finishF310() {
      // The null is always replaced: either by F11's version or by UNKNOWN in the catch block.
      MSMVersion msmVersion = null;

      try {
         MSMResultF11 msmResultF11 = this.executeF11ReadStatus();
         msmVersion = msmResultF11.getMsmVersion();
      } catch (PSdZRuntimeException ignored) {
         msmVersion = MSMVersion.UNKNOWN;
      }

      try {
         S_LOGGER.debug("finish F310 for msm version " + msmVersion);
         MSMResult result = this.mUpdateTslBA.finishF310(msmVersion);
         S_LOGGER.debug("F310 finished with result " + result);
         return result;
      } catch (Exception exception) {
         reactToException(exception);
         return null;
      }
   }

   /**
    * Decides which FsCSMs a function treats. For an UNKNOWN MSM version, the submitted list is
    * returned as given, even if it is empty or null. A null or empty submission gives F11's list
    * for the function. Otherwise only submitted addresses that F11 allows are kept. For example,
    * if F11 allows A and B and the caller submits B and C, the result is B and C is logged as
    * incorrect. If no submitted address is allowed, the result is empty.
    */
   private static List<DiagAddress> checkProvidedFsCSMs(MSMResultF11 pMSMResultF11, SecurityFunction pFunction, List<DiagAddress> pSubmittedCSMs) {
      if (pMSMResultF11.getMsmVersion().equals(MSMVersion.UNKNOWN)) {
         S_LOGGER.debug("F11 returned old MSM version, using the following list of FsCSMs instead: " + pSubmittedCSMs);
         return pSubmittedCSMs;
      } else {
         List<DiagAddress> fsCSMsToTreat = pMSMResultF11.extractCSMsToTreat(pFunction);
         if (pSubmittedCSMs != null && !pSubmittedCSMs.isEmpty()) {
            // When every submitted address is allowed, the caller's list instance itself is
            // returned, not a copy.
            if (fsCSMsToTreat.containsAll(pSubmittedCSMs)) {
               S_LOGGER.debug("only provided fsCSMs will be treated: " + pSubmittedCSMs);
               return pSubmittedCSMs;
            } else {
               List<DiagAddress> erroneousCsmECUs = new ArrayList<>();
               List<DiagAddress> validCsmECUs = new ArrayList<>();

               for (DiagAddress tempElem : pSubmittedCSMs) {
                  if (fsCSMsToTreat.contains(tempElem)) {
                     validCsmECUs.add(tempElem);
                  } else {
                     erroneousCsmECUs.add(tempElem);
                  }
               }

               S_LOGGER.warn(
                  "failed in verifying provided fsCSMs, using applicable fsCSMs determined by F11 instead. MSMResult was: "
                     + pMSMResultF11.toString()
                     + ". The incorrect fsCSMs were: "
                     + erroneousCsmECUs.toString()
               );
               S_LOGGER.debug("only the following subset of fsCSMs will be treated:" + validCsmECUs.toString());
               return validCsmECUs;
            }
         } else {
            S_LOGGER.debug("no specific fsCSMs provided, using applicable fsCSMs determined by F11 instead: " + fsCSMsToTreat);
            return fsCSMsToTreat;
         }
      }
   }

   /**
    * Chooses FsCSMs usable with an old MSM, using only the entries of the FsCSM F11 TSL data map.
    * The result keeps map iteration order and may be empty when F11 returned no data.
    */
   private static Collection<DiagAddress> filterFsCSMsForOldMSMInitialization(Collection<DiagAddress> pSubmittedCSMs, FsCsmF11Result pFsCSMF11Result) {
      Collection<DiagAddress> applicableFsCSMs = new ArrayList<>();
      Map<DiagAddress, FsCSMTslData> fsCSMTslData = pFsCSMF11Result.getCsmResultF11().getFsCSMTslData();

      for (Map.Entry<DiagAddress, FsCSMTslData> entry : fsCSMTslData.entrySet()) {
         FsCSMTslData currTslData = entry.getValue();
         FsCSMVersion currFsCSMVersion = currTslData.getmVersion();
         // The check below reads as UNKNOWN || (TEN && F30), because && binds tighter than ||. So
         // a TEN FsCSM without F30 is dropped, and any other version is dropped whatever its flag.
         boolean currFsCSMsupportsF30 = currTslData.isF30();
         // only FsCSMs of unknown version or version TEN with F30 support are usable with an old MSM
         if (currFsCSMVersion == FsCSMVersion.UNKNOWN || currFsCSMVersion == FsCSMVersion.TEN && currFsCSMsupportsF30) {
            applicableFsCSMs.add(entry.getKey());
         }
      }

      return applicableFsCSMs;
   }

   @Override
   public boolean asamJobsSupportF25AndF50() {
      JobVersion currentJobVersion = this.mOdxAccessBCI.getJobVersion();
      return currentJobVersion.isPSdZ48JobVersion();
   }

   @Override
   public F25SignalKeyVerificationResult getF25ReturnObjectForVersionNotSupported() {
      Version currentJobVersion = this.mOdxAccessBCI.getJobVersion().getVersion();
      return ReturnObjectFactory.createF25JobVersionNotSupported(currentJobVersion.toString());
   }

   @Override
   public F50SignalKeyDeployResult getF50ReturnObjectForVersionNotSupported() {
      Version currentJobVersion = this.mOdxAccessBCI.getJobVersion().getVersion();
      return ReturnObjectFactory.createF50JobVersionNotSupported(currentJobVersion.toString());
   }

   @Override
   public F25SignalKeyVerificationResult getF25ReturnObjectForMsmNotSupported() {
      return ReturnObjectFactory.createF25MsmFunctionNotSupported();
   }

   @Override
   public F50SignalKeyDeployResult getF50ReturnObjectForMsmNotSupported() {
      return ReturnObjectFactory.createF50MsmFunctionNotSupported();
   }

   /**
    * Returns the SVT FsCSM addresses that F11 did not report. For example, if the SVT has A, B and
    * C and F11 reported A and C, the result is B. A null F11 result leaves every SVT FsCSM counted
    * as missing.
    */
   private static Set<DiagAddress> getMissingCsmsFromF11(StandardSVT pSVTSoll, @Nullable MSMResultF11 pF11Result) {
      Collection<ECU> csmEcusInSVT = ECUs.getFsCSMs(pSVTSoll);
      Set<DiagAddress> csmDiagAddressesInSvt = ECUs.getDiagAddresses(csmEcusInSVT);
      if (pF11Result != null) {
         csmDiagAddressesInSvt.removeAll(pF11Result.getAllFsCSMs());
      }

      return csmDiagAddressesInSvt;
   }

   @Override
   public FsCsmF11Result executeFsCSMF11(StandardSVT pSVTSoll) {
      Collection<ECU> fsCSMsFromSVT = ECUs.getFsCSMs(pSVTSoll);
      Set<DiagAddress> fsCSMAddrs = ECUs.getDiagAddresses(fsCSMsFromSVT);
      MSMResultF11 csmResultF11 = this.msm_F11_readStatusFromCSMs(fsCSMAddrs, pSVTSoll);
      Set<DiagAddress> missingCsms = getMissingCsmsFromF11(pSVTSoll, csmResultF11);
      FsCsmF11Result result = new FsCsmF11Result(csmResultF11, missingCsms);
      S_LOGGER.debug("executeFsCSMF11 called with result: " + result);
      return result;
   }

   @Override
   public void calculateAndStoreTSL(MSMVersion pMsmVersion, byte[] pMsmCertificate, FsCsmF11Result pFsCsmResultF11, StandardSVT pSVTSoll) {
      Collection<ECU> fsCSMsFromSVT = ECUs.getFsCSMs(pSVTSoll);
      Set<DiagAddress> fsCSMAddrs = ECUs.getDiagAddresses(fsCSMsFromSVT);
      byte[] tsl;
      if (pMsmVersion.equals(MSMVersion.ELEVEN)) {
         S_LOGGER
            .debug(
               "calculateAndStoreTSL called using new MSM version "
                  + pMsmVersion.toString()
                  + ", determining TSL parameters via F11: "
                  + pFsCsmResultF11
            );
         // Only FsCSMs that answered F11 enter the TSL. For example, if the SVT has A, B and C and
         // B is missing, the TSL covers A and C.
         fsCSMAddrs.removeAll(pFsCsmResultF11.getMissingCsms());
         tsl = this.mSadBCI.createTSLOnCSMResult(pMsmVersion, pMsmCertificate, fsCSMAddrs, pFsCsmResultF11.getCsmResultF11(), fsCSMsFromSVT);
      } else {
         S_LOGGER
            .debug(
               "F310 (calculateAndStoreTSL) called using old MSM version "
                  + pMsmVersion.toString()
                  + ". Hence, all new FsCSMs without F30 support will be ignored. Determining TSL parameters via SVTSoll and default parameters for remaining FsCSMs"
            );
         // The F11 TSL data still decides which FsCSMs are used, even though their TSL parameters
         // come from defaults.
         Collection<DiagAddress> applicableF310FsCSMs = filterFsCSMsForOldMSMInitialization(fsCSMAddrs, pFsCsmResultF11);
         Collection<DiagAddress> ignoredF310FsCSMs = DiagAddresses.getDivergentAddresses(fsCSMAddrs, applicableF310FsCSMs);
         // The filtered addresses are turned back into SVT ECUs because the default-value TSL
         // builder works on ECUs, not addresses.
         List<ECU> fsCSMsForF310Execution = ECUs.getECUsByAddrs(applicableF310FsCSMs, pSVTSoll);
         S_LOGGER
            .info(
               "the following FsCSMs will be ignored for F310 (calculateAndStoreTSL) execution: "
                  + ignoredF310FsCSMs
                  + ". Thus, the input FsCSMs for F310 are: "
                  + applicableF310FsCSMs
            );
         tsl = this.mSadBCI.createTSLOnDefaultValues(pMsmVersion, pMsmCertificate, fsCSMsForF310Execution);
      }

      // A null TSL and a zero-length TSL are treated alike, and neither reaches updateTsl.
      if (tsl != null && tsl.length != 0) {
         try {
            this.mUpdateTslBA.updateTsl(tsl, pMsmVersion);
         } catch (Exception exception) {
            reactToException(exception);
         }
      } else {
         throw new PSdZSystemException(PSdZErrorCodes.MSM_TSL_EMPTY);
      }
   }
}
