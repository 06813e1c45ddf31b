/*
 * Declares calculations that return ErgebnisSollverbauungsberechnung, served by one shared
 * SollverbauungBF. Parameters mix the adapter's mapping wrappers with raw KIS v4 export types, and
 * berechneSollverbauungIk alone takes PSdZ API types. KisFacadeAspect wraps the implementor, so
 * calls run under the KIS class loader and failures arrive as PSdZKisException.
 */
package com.torvatec.psdz.kis.adapter.spec;

import com.torvatec.kis.v4.export.Diagnoseadresse;
import com.torvatec.kis.v4.export.ErgebnisSollverbauungsberechnung;
import com.torvatec.kis.v4.export.Fahrzeugauftrag;
import com.torvatec.kis.v4.export.IStufe;
import com.torvatec.kis.v4.export.Optimierungsparameter;
import com.torvatec.kis.v4.export.Randbedingung;
import com.torvatec.kis.v4.export.Systemverbaukennung;
import com.torvatec.kis.v4.export.Systemverbautabelle;
import com.torvatec.psdz.api.ik.data.VariantIdentifier;
import com.torvatec.psdz.common.registry.ServiceConfiguration;
import com.torvatec.psdz.common.registry.annotation.RegistryTypeInternal;
import com.torvatec.psdz.kis.adapter.facade.SollverbauungBF;
import com.torvatec.psdz.kis.adapter.mapping.KISCondition;
import com.torvatec.psdz.kis.adapter.mapping.KISDiagAdr;
import com.torvatec.psdz.kis.adapter.mapping.KISOPT;
import com.torvatec.psdz.kis.adapter.mapping.KisFahrzeugauftrag;
import com.torvatec.psdz.kis.adapter.mapping.KisIStufe;
import com.torvatec.psdz.kis.adapter.mapping.KisSystemverbautabelleAdapter;

@RegistryTypeInternal(scope = ServiceConfiguration.ServiceScope.SINGLETON, implementor = SollverbauungBF.class)
public interface SollverbauungBCI {
    /**
     * Takes three KisIStufe values: iStufeIst and iStufeSoll early, and iStufeZiel last after the
     * options. It also takes an array of KISDiagAdr, whereas the DAService variants take a single
     * address.
     */
    ErgebnisSollverbauungsberechnung berechneSollverbauungEinzelflash(KisSystemverbautabelleAdapter svt, KisIStufe iStufeIst, KisFahrzeugauftrag fahrzeugauftrag, KisIStufe iStufeSoll,
        KISDiagAdr[] diagAddres, KISCondition condition, KISOPT opt, KisIStufe iStufeZiel);

    /**
     * Both DAService overloads pair a raw Systemverbaukennung with adapter wrappers. The second
     * overload only adds a KISOPT argument.
     */
    ErgebnisSollverbauungsberechnung berechneSollverbauungForDAService(Systemverbaukennung systemverbaukennung, KisIStufe iStufeIst, KisFahrzeugauftrag fahrzeugauftrag, KisIStufe iStufeSoll,
        KISDiagAdr diagnoseadresse);

    ErgebnisSollverbauungsberechnung berechneSollverbauungForDAService(Systemverbaukennung systemverbaukennung, KisIStufe iStufeIst, KisFahrzeugauftrag fahrzeugauftrag, KisIStufe iStufeSoll,
        KISDiagAdr diagnoseadresse, KISOPT opt);

    /**
     * Same shape as the DAService pair, but with raw KIS types throughout. The second overload
     * adds Optimierungsparameter.
     */
    ErgebnisSollverbauungsberechnung berechneSollverbauungForDAWerk(Systemverbaukennung systemverbaukennung, IStufe iStufeIst, Fahrzeugauftrag fahrzeugauftrag, IStufe iStufeSoll,
        Diagnoseadresse diagnoseadresse);

    ErgebnisSollverbauungsberechnung berechneSollverbauungForDAWerk(Systemverbaukennung systemverbaukennung, IStufe iStufeIst, Fahrzeugauftrag fahrzeugauftrag, IStufe iStufeSoll,
        Diagnoseadresse diagnoseadresse, Optimierungsparameter optimierungsparameter);

    ErgebnisSollverbauungsberechnung berechneSollverbauungGesamtflash(KisSystemverbautabelleAdapter svt, KisIStufe iStufeIst, KisFahrzeugauftrag fahrzeugauftrag, KisIStufe iStufeSoll, KISCondition condition,
        KISOPT opt);

    /**
     * Montagefortschritt puts the Fahrzeugauftrag before iStufeIst, unlike the other calculations.
     * Arguments therefore cannot be carried over in the same order.
     */
    ErgebnisSollverbauungsberechnung berechneSollverbauungMontagefortschritt(KisSystemverbautabelleAdapter svt, KisFahrzeugauftrag fahrzeugauftrag, KisIStufe iStufeIst, KISCondition condition, KISOPT opt);

    ErgebnisSollverbauungsberechnung berechneSollverbauungMontagefortschritt(Systemverbautabelle svt, Fahrzeugauftrag fahrzeugauftrag, IStufe iStufeIst, Randbedingung randbedingung,
        Optimierungsparameter optimierungsparameter, boolean billigeFSollRuecksetzen);
        
    /**
     * Differs from the previous overload only by the extra trailing boolean.
     */
    ErgebnisSollverbauungsberechnung berechneSollverbauungMontagefortschritt(Systemverbautabelle svt, Fahrzeugauftrag fahrzeugauftrag, IStufe iStufeIst, Randbedingung randbedingung,
        Optimierungsparameter optimierungsparameter, boolean billigeFSollRuecksetzen, boolean flag);
        
    /**
     * This IStufe is the PSdZ API type. It is written out in full because the KIS IStufe is
     * imported under the same simple name.
     */
    ErgebnisSollverbauungsberechnung berechneSollverbauungIk(VariantIdentifier vcmFa, com.torvatec.psdz.api.data.IStufe iStufe);

}
