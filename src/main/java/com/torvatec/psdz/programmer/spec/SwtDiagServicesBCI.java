/*
 * Declares session-scoped SWT diagnostic services, which the registry annotation binds to
 * SwtDiagServices. Every member returns an SWTDiagServiceResult, and most name the ECU by
 * ECUIdentifier, many together with an SWTApplicationID.
 */
package com.torvatec.psdz.programmer.spec;

import com.torvatec.psdz.api.data.ecu.ECUIdentifier;
import com.torvatec.psdz.api.data.swt.SWTApplicationID;
import com.torvatec.psdz.api.data.swt.SWTDiagServiceResult;
import com.torvatec.psdz.common.registry.ServiceConfiguration;
import com.torvatec.psdz.common.registry.annotation.RegistryTypeInternal;
import com.torvatec.psdz.programmer.facade.SwtDiagServices;

@RegistryTypeInternal(scope = ServiceConfiguration.ServiceScope.SESSION, implementor = SwtDiagServices.class)
public interface SwtDiagServicesBCI {

    /**
     * checkCertificate and requestCertificate take the challenge as a String, while
     * storeCertificate, storeFsc and writeVin take it as a byte array.
     */
    SWTDiagServiceResult checkCertificate(ECUIdentifier pEcu, SWTApplicationID pSwtId, String pChallenge);

    SWTDiagServiceResult checkFsc(ECUIdentifier pEcu, SWTApplicationID pSwtId);

    SWTDiagServiceResult disableFsc(ECUIdentifier pEcu, SWTApplicationID pSwtId);

    SWTDiagServiceResult periodicalCheck(ECUIdentifier pEcu, SWTApplicationID pSwtId);

    SWTDiagServiceResult requestCertificate(ECUIdentifier pEcu, SWTApplicationID pSwtId, String pChallenge);

    SWTDiagServiceResult requestFsc(ECUIdentifier pEcu, SWTApplicationID pSwtId);

    /**
     * requestKeyFactor, requestStatus and requestVin take only the ECU.
     */
    SWTDiagServiceResult requestKeyFactor(ECUIdentifier pEcu);

    SWTDiagServiceResult requestSID(ECUIdentifier pEcu, SWTApplicationID pSwtId);

    /**
     * The only member that takes no arguments at all.
     */
    SWTDiagServiceResult requestSoftwareId();

    SWTDiagServiceResult requestStatus(ECUIdentifier pEcu);

    SWTDiagServiceResult requestVin(ECUIdentifier pEcu);

    /**
     * The challenge is bytes here and the response a String.
     */
    SWTDiagServiceResult storeCertificate(ECUIdentifier pEcu, SWTApplicationID pSwtId, byte[] pChallenge,
            String pResponse);

    SWTDiagServiceResult storeFsc(ECUIdentifier pEcu, SWTApplicationID pSwtId, byte[] pChallenge);

    SWTDiagServiceResult writeVin(ECUIdentifier pEcu, byte[] pChallenge);

}
