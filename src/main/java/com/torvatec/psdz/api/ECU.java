/*
 * Declares the singleton service that reads data from ECUs over an open Connection: every method
 * takes a non-null Connection first, and most also name the target ECU by ECUIdentifier. Results
 * come back as raw byte arrays, NCD or SVT objects, bus lists, identifier lists or context-info
 * lists, while fillECU returns nothing and works on a data object passed in.
 */
package com.torvatec.psdz.api;

import com.torvatec.psdz.api.data.GWSZ;
import com.torvatec.psdz.api.data.SGBMID;
import com.torvatec.psdz.api.data.SVT;
import com.torvatec.psdz.api.data.StandardSVT;
import com.torvatec.psdz.api.data.caf.NCD;
import com.torvatec.psdz.api.data.ecu.BusName;
import com.torvatec.psdz.api.data.ecu.ECUContextInfo;
import com.torvatec.psdz.api.data.ecu.ECUContextItem;
import com.torvatec.psdz.api.data.ecu.ECUIdentifier;
import com.torvatec.psdz.api.documentation.PsdzCaller;
import com.torvatec.psdz.api.documentation.PsdzCallerConstants;
import com.torvatec.psdz.common.registry.ServiceConfiguration;
import com.torvatec.psdz.common.registry.annotation.RegistryTypeAPI;

import java.util.List;

import javax.annotation.Nonnull;

@RegistryTypeAPI(scope = ServiceConfiguration.ServiceScope.SINGLETON, implementor = "com.torvatec.psdz.facade.ECUBF")
public interface ECU extends Service {
    @PsdzCaller(PsdzCallerConstants.ESYS)
    byte [] requestCPS(@Nonnull Connection connection, @Nonnull ECUIdentifier ecuIdentifier) ;

    @PsdzCaller(PsdzCallerConstants.CASCADE)
    NCD requestNCD(@Nonnull Connection connection, @Nonnull ECUIdentifier ecuIdentifier, @Nonnull SGBMID sgbmid) ;

    /**
     * Returns void, so anything it produces must reach the caller through refECU; that data type
     * is written fully qualified because this interface is also named ECU.
     */
    @PsdzCaller({PsdzCallerConstants.CASCADE, PsdzCallerConstants.ESYS})
    void fillECU(@Nonnull Connection connection, @Nonnull com.torvatec.psdz.api.data.ecu.ECU refECU) ;

    @PsdzCaller({PsdzCallerConstants.CASCADE, PsdzCallerConstants.ESYS})
    StandardSVT requestSVT(@Nonnull Connection connection) ;

    /**
     * Overload limited to a given list of ECU identifiers; the other form takes only the
     * connection.
     */
    @PsdzCaller({PsdzCallerConstants.CASCADE, PsdzCallerConstants.ESYS, PsdzCallerConstants.RSU})
    StandardSVT requestSVT(@Nonnull Connection connection, @Nonnull List<ECUIdentifier> ecuIdentifierList) ;

    /**
     * Second NCD overload takes an existing NCD where the first takes an SGBMID; both return an
     * NCD.
     */
    @PsdzCaller({PsdzCallerConstants.CASCADE, PsdzCallerConstants.ESYS})
    NCD requestNCD(@Nonnull Connection connection, @Nonnull ECUIdentifier ecuIdentifier, @Nonnull NCD ncd) ;

    @PsdzCaller(PsdzCallerConstants.ESYS)
    byte [] requestECUSerialNumber(@Nonnull Connection connection, @Nonnull ECUIdentifier ecuIdentifier) ;

    byte[] requestECUSGBDID(@Nonnull Connection connection, @Nonnull ECUIdentifier ecuIdentifier) ;

    @PsdzCaller(PsdzCallerConstants.ESYS)
    byte [] requestDevelopmentInfo(@Nonnull Connection connection, @Nonnull ECUIdentifier ecuIdentifier, @Nonnull SGBMID sgbmid) ;

    @PsdzCaller(PsdzCallerConstants.ESYS)
    GWSZ requestGWSZ(@Nonnull Connection connection) ;

    @PsdzCaller(PsdzCallerConstants.ESYS)
    List<BusName> requestECUConnectedBusses(@Nonnull Connection connection, @Nonnull ECUIdentifier ecuIdentifier) ;

    @PsdzCaller(PsdzCallerConstants.ESYS)
    List<ECUIdentifier> checkECUConnectedBussesInSVT(@Nonnull Connection connection, @Nonnull SVT svt);

    /**
     * Takes a list of ECUs and a list of context items together, so one call covers several ECUs
     * and returns a list of ECUContextInfo.
     */
    List<ECUContextInfo> requestContextInfoFromVehicle(@Nonnull Connection connection, @Nonnull List<ECUIdentifier> ecuIdentifierList
        , @Nonnull List<ECUContextItem> contexts) ;
}
