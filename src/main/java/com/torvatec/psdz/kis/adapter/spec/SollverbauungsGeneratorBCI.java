/*
 * Declares Sollverbauung generation in PSdZ API types rather than KIS export types, served by one
 * shared SollverbauungsGeneratorBF. KisFacadeAspect's pointcuts do not name that implementor, so
 * the aspect neither swaps its class loader nor translates its exceptions. The generate methods
 * share a ConnectionSessionData, the actual SVT and a SollverbauungGenerateConfig. The DA variants
 * return one Sollverbauung, and the other generate methods return an array.
 */
package com.torvatec.psdz.kis.adapter.spec;

import com.torvatec.psdz.api.data.FA;
import com.torvatec.psdz.api.data.IStufe;
import com.torvatec.psdz.api.data.SGBMID;
import com.torvatec.psdz.api.data.SVT;
import com.torvatec.psdz.api.data.ecu.DiagAddress;
import com.torvatec.psdz.api.data.ecu.ECUIdentifier;
import com.torvatec.psdz.api.data.svb.Sollverbauung;
import com.torvatec.psdz.api.data.svb.SollverbauungGenerateConfig;
import com.torvatec.psdz.api.data.svb.Successor;
import com.torvatec.psdz.api.data.tal.FlashEraseRoutineInfo;
import com.torvatec.psdz.api.data.tal.talfilter.TALFilter;
import com.torvatec.psdz.api.ik.data.VariantIdentifier;
import com.torvatec.psdz.api.impl.api.internal.ConnectionInternal;
import com.torvatec.psdz.api.impl.connection.ConnectionSessionData;
import com.torvatec.psdz.common.registry.ServiceConfiguration;
import com.torvatec.psdz.common.registry.annotation.RegistryTypeInternal;
import com.torvatec.psdz.kis.adapter.facade.SollverbauungsGeneratorBF;

import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

@RegistryTypeInternal(scope = ServiceConfiguration.ServiceScope.SINGLETON, implementor = SollverbauungsGeneratorBF.class)
public interface SollverbauungsGeneratorBCI {

    Sollverbauung generateSollverbauungForDaService(ConnectionSessionData connectionSessionData, SVT svtIst, IStufe iStufeIst, FA fa, IStufe iStufeSoll, DiagAddress da, SollverbauungGenerateConfig config);

    Sollverbauung generateSollverbauungForDaWerk(ConnectionSessionData connectionSessionData, SVT svtIst, IStufe iStufeIst, FA fa, IStufe iStufeSoll, DiagAddress da, SollverbauungGenerateConfig config);

    Sollverbauung[] generateSollverbauungMontageFortschritt(ConnectionSessionData connectionSessionData, SVT svtIst, FA fa, SollverbauungGenerateConfig config, TALFilter filter, boolean forNachprog);

    /**
     * Takes the addresses to reflash as a List, while the DA variants take a single DiagAddress.
     */
    Sollverbauung[] generateSollverbauungEinzelflash(ConnectionSessionData connectionSessionData, SVT svtIst, FA fa, SollverbauungGenerateConfig config, List<DiagAddress> ecuToReflash,
        TALFilter filter);

    Sollverbauung[] generateSollverbauungGesamtflash(ConnectionSessionData connectionSessionData, SVT svtIst, FA fa, SollverbauungGenerateConfig config, TALFilter filter);

    /**
     * Takes the same VariantIdentifier and PSdZ IStufe as
     * SollverbauungBCI.berechneSollverbauungIk, but returns a PSdZ Sollverbauung instead of the
     * KIS result. The JSR-305 Nonnull marks are hints and are not checked at runtime.
     */
    Sollverbauung berechneSollverbauung(@Nonnull VariantIdentifier vcmFa, @Nonnull IStufe iStufe);

    /**
     * connectionInternal may be null. The SoftwarelogisticBCI to use is passed in as an argument,
     * as in generateSollverbauungVorschau.
     */
    SVT generateSVTSollIntern(FA fa, SVT svtIst, String firstText, String secondText, FA secondFa, String thirdText, @Nullable ConnectionInternal connectionInternal,
        SoftwarelogisticBCI softwarelogistik);

    SVT generateSollverbauungVorschau(ConnectionInternal connection, FA fa, String eingangsdatum, SoftwarelogisticBCI softwarelogistik);

    Map<String, List<SGBMID>> getCAFsForSWE(SGBMID swe, String name, DiagAddress diagnoseadresse, SGBMID redundant);

    String[] getErkennbareIStufen(String name);

    /**
     * Identifies the ECU by ECUIdentifier, while getCAFsForSWE and requestSuccessor take a
     * DiagAddress.
     */
    FlashEraseRoutineInfo getFlashEraseRoutine(SGBMID hardware, String name, ECUIdentifier diagnoseadresse);

    String[] getPossibleIStufe(FA fa);

    SGBMID[] getProgrammableSWEs(String[] sgbmHwIds);

    List<Successor> requestSuccessor(ConnectionInternal connection, SVT svtIst, DiagAddress diagnoseadresse, String name);
}
