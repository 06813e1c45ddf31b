/*
 * Converts a KIS Systemverbautabelle into a PSdZ SVT through one shared SoftwarelogisticBF.
 * SollverbauungsGeneratorBCI methods receive this service as an argument.
 */
package com.torvatec.psdz.kis.adapter.spec;

import com.torvatec.kis.v4.export.Systemverbautabelle;
import com.torvatec.psdz.api.data.SVT;
import com.torvatec.psdz.common.registry.ServiceConfiguration;
import com.torvatec.psdz.common.registry.annotation.RegistryTypeInternal;
import com.torvatec.psdz.kis.adapter.facade.SoftwarelogisticBF;

@RegistryTypeInternal(scope = ServiceConfiguration.ServiceScope.SINGLETON, implementor = SoftwarelogisticBF.class)
public interface SoftwarelogisticBCI {
    SVT createSvtFromKisSvt(Systemverbautabelle systemverbautabelle);
}
