/*
 * Declares the session-level contract for the MSM security jobs F11, F25, F30, F40, F50 and F310,
 * plus authentication and TSL calculation. The signatures chain the results together. The
 * MSMResultF11 from executeF11ReadStatus is an input to executeF50DistributeVehicleKey and
 * executeF25CheckMsmSystemInitialisation. The FsCsmF11Result from executeFsCSMF11 is an input to
 * calculateAndStoreTSL.
 */
package com.torvatec.psdz.msm.bci;

import com.torvatec.psdz.api.data.MSMResult;
import com.torvatec.psdz.api.data.StandardSVT;
import com.torvatec.psdz.api.data.ecu.DiagAddress;
import com.torvatec.psdz.api.data.msm.F25SignalKeyVerificationResult;
import com.torvatec.psdz.api.data.msm.F50SignalKeyDeployResult;
import com.torvatec.psdz.api.data.msm.MSMResultF11;
import com.torvatec.psdz.api.data.msm.MSMResultF40;
import com.torvatec.psdz.api.data.msm.MSMVersion;
import com.torvatec.psdz.api.exceptions.PSdZRuntimeException;
import com.torvatec.psdz.common.registry.ServiceConfiguration;
import com.torvatec.psdz.common.registry.annotation.RegistryTypeInternal;
import com.torvatec.psdz.msm.bf.MsmBF;
import com.torvatec.psdz.msm.data.FsCsmF11Result;
import com.torvatec.psdz.vehicle.connection.wrapper.parameters.MsmJobsResultCode;

import java.util.Collection;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Binds this interface to MsmBF as its implementor, within session scope of the service registry.
 */
@RegistryTypeInternal(scope = ServiceConfiguration.ServiceScope.SESSION, implementor = MsmBF.class)
public interface MsmBCI {

    /**
     * The four getters below return the prebuilt not-supported results for F25 and F50, split by
     * cause: job version or MSM.
     */
    boolean asamJobsSupportF25AndF50();

    F25SignalKeyVerificationResult getF25ReturnObjectForVersionNotSupported();

    F25SignalKeyVerificationResult getF25ReturnObjectForMsmNotSupported();

    F50SignalKeyDeployResult getF50ReturnObjectForVersionNotSupported();

    F50SignalKeyDeployResult getF50ReturnObjectForMsmNotSupported();

    void authentication();

    void endAuthentication(boolean pSuccess);

    MSMResultF11 executeF11ReadStatus() throws PSdZRuntimeException;

    F50SignalKeyDeployResult executeF50DistributeVehicleKey(MSMResultF11 pMsmResultF11);

    F25SignalKeyVerificationResult executeF25CheckMsmSystemInitialisation(MSMResultF11 pMsmResultF11,
            Collection<DiagAddress> pDiagAddresses, StandardSVT pStandardSvt);

    MSMResultF40 executeF40CheckFingerprints(Logger pLogger, Collection<DiagAddress> pDiagAddresses);

    void calculateAndStoreTSL(MSMVersion pMsmVersion, byte[] pTslData, FsCsmF11Result pFsCsmF11Result,
            StandardSVT pStandardSvt);

    FsCsmF11Result executeFsCSMF11(StandardSVT pStandardSvt);

    MSMResult finishF310();

    /**
     * The result has one MsmJobsResultCode per DiagAddress key.
     */
    Map<DiagAddress, MsmJobsResultCode> executeF30(Collection<DiagAddress> pDiagAddresses, StandardSVT pStandardSvt);
}
