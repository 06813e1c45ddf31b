/*
 * Declares a connection whose programming target can be read or changed, which can be checked as a
 * whole or for one ECU, and which reports ECU statistics in two map forms before close. Its
 * registry scope is SESSION rather than SINGLETON like the surrounding services.
 */
package com.torvatec.psdz.api;

import com.torvatec.psdz.api.data.TargetSelector;
import com.torvatec.psdz.api.data.ecu.ECUIdentifier;
import com.torvatec.psdz.api.data.ecu.ECUStatistics;
import com.torvatec.psdz.api.documentation.PsdzCaller;
import com.torvatec.psdz.api.documentation.PsdzCallerConstants;
import com.torvatec.psdz.common.registry.ServiceConfiguration;
import com.torvatec.psdz.common.registry.annotation.RegistryTypeAPI;

import java.util.Map;

import javax.annotation.Nonnull;

@RegistryTypeAPI(scope = ServiceConfiguration.ServiceScope.SESSION, implementor = "com.torvatec.psdz.facade.connection.ConnectionBF")
public interface Connection {
    void changeProgrammingTarget(@Nonnull TargetSelector targetSelector) ;

    @PsdzCaller({PsdzCallerConstants.CASCADE, PsdzCallerConstants.ESYS})
    void close() ;

    @PsdzCaller(PsdzCallerConstants.ESYS)
    TargetSelector getTargetSelector() ;

    boolean check(@Nonnull ECUIdentifier ecuIdentifier) ;

    @PsdzCaller({PsdzCallerConstants.CASCADE, PsdzCallerConstants.ESYS})
    boolean check() ;

    /**
     * Two statistics views: this one maps integers to integers, the next maps integer keys to
     * ECUStatistics objects.
     */
    @PsdzCaller(PsdzCallerConstants.CASCADE)
    Map<Integer, Integer> getEcuStatistics();

    Map<Integer, ECUStatistics> getEcuStatisticsMap() ;
}
