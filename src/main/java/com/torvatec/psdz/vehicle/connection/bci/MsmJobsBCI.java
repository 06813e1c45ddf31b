/*
 * Declares session-scoped MSM jobs: certificate read, TSL prepare, store, check and finalize,
 * authentication, and numbered F-jobs. An MSMResultF11, read from the MSM or from the CSM, has the
 * type that the F25 and F50 jobs take as input.
 */
package com.torvatec.psdz.vehicle.connection.bci;

import com.torvatec.psdz.api.data.MSMResult;
import com.torvatec.psdz.api.data.ecu.DiagAddress;
import com.torvatec.psdz.api.data.ecu.ECUIdentifier;
import com.torvatec.psdz.api.data.msm.MSMResultF11;
import com.torvatec.psdz.api.data.msm.MSMVersion;
import com.torvatec.psdz.common.registry.ServiceConfiguration;
import com.torvatec.psdz.common.registry.annotation.RegistryTypeInternal;
import com.torvatec.psdz.vehicle.connection.authentication.Seed;
import com.torvatec.psdz.vehicle.connection.bf.MsmJobsBF;
import com.torvatec.psdz.vehicle.connection.data.MSMResultF30Data;
import com.torvatec.psdz.vehicle.connection.data.MSMResultF40Data;
import com.torvatec.psdz.vehicle.connection.data.MsmResultF25;
import com.torvatec.psdz.vehicle.connection.data.MsmResultF310;
import com.torvatec.psdz.vehicle.connection.data.MsmResultF50;
import com.torvatec.psdz.vehicle.connection.wrapper.TAResult;

import java.util.Collection;
import java.util.List;

@RegistryTypeInternal(scope = ServiceConfiguration.ServiceScope.SESSION, implementor = MsmJobsBF.class)
public interface MsmJobsBCI {
   /**
    * Returns the certificate as raw bytes.
    */
   byte[] readMsmCertificate();

   /**
    * The flag reports whether the caller's preceding work succeeded.
    */
   void executeTslFinalizeAtMsm(boolean successful);

   /**
    * Sends raw TSL bytes and returns a Seed.
    */
   Seed executeTslPrepareEcu(byte[] tsl);

   /**
    * Same result type, TAResult, as CodingJobsBCI.authenticateECUforCoding.
    */
   TAResult executeAuthenticateAtMsm(byte[] authData);

   /**
    * Store and check both take an MSMVersion, and they return MsmResultF310 and MSMResult.
    */
   MsmResultF310 executeF310StoreTSL(byte[] tsl, MSMVersion msmVersion);

   /**
    * Takes a List here, while executeF30DeployKey accepts any Collection of diag addresses.
    */
   MSMResultF40Data executeF40Fingerprint(List<DiagAddress> diagAddresses);

   MSMResultF11 executeF11readStatusOnMSM();

   MSMResultF30Data executeF30DeployKey(Collection<DiagAddress> diagAddresses);

   MSMResult executeF310CheckTSL(MSMVersion msmVersion);

   /**
    * Splits ECUs into two lists, ecuIds and otherEcuIds; executeF25signalKeyVerification takes the
    * same split.
    */
   MSMResultF11 executeF11readStatusOnCSM(List<ECUIdentifier> ecuIds, List<ECUIdentifier> otherEcuIds);

   /**
    * Takes an earlier F11 result as input along with both ECU lists.
    */
   MsmResultF25 executeF25signalKeyVerification(List<ECUIdentifier> ecuIds, List<ECUIdentifier> otherEcuIds, MSMResultF11 f11Result);

   /**
    * Also takes an earlier F11 result as input, but addresses ECUs by DiagAddress.
    */
   MsmResultF50 executeF50SignalKeyDeploy(List<DiagAddress> diagAddresses, MSMResultF11 f11Result);
}
