/*
 * Exposes the SollverbauungsGeneratorBCI operations by handing every call to one
 * SollverbauungGenerator, which the constructor builds from four KIS-side collaborators. The
 * facade keeps no state besides that generator, so the results and exceptions of each operation
 * come from the generator. Only berechneSollverbauung does work of its own: it rejects null
 * arguments before it delegates. Every other method forwards to the generator method of the same
 * name with no checks here, so a change to the generator's signatures has to be mirrored in this
 * class.
 */
package com.torvatec.psdz.kis.adapter.facade;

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
import com.torvatec.psdz.common.base.Precondition;
import com.torvatec.psdz.kis.adapter.spec.KisBCI;
import com.torvatec.psdz.kis.adapter.spec.KisManagerBCI;
import com.torvatec.psdz.kis.adapter.spec.SoftwarelogisticBCI;
import com.torvatec.psdz.kis.adapter.spec.SollverbauungBCI;
import com.torvatec.psdz.kis.adapter.spec.SollverbauungsGeneratorBCI;
import com.torvatec.psdz.kis.adapter.util.SollverbauungGenerator;

import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class SollverbauungsGeneratorBF implements SollverbauungsGeneratorBCI {
    /**
     * The single generator behind every operation. It is created once per facade, and all calls on
     * this instance share it, so any state it holds lasts across those calls.
     */
    private final SollverbauungGenerator mSollverbauungGenerator;

    public SollverbauungsGeneratorBF(KisManagerBCI pKisManagerBCI, SollverbauungBCI pSollverbauungBCI, KisBCI pKisBCI, SoftwarelogisticBCI pSoftwarelogisticBCI) {
        // The four collaborators go straight to the generator in the same order and are not stored
        // by the facade; no null checks are made here.
        this.mSollverbauungGenerator = new SollverbauungGenerator(pKisManagerBCI, pSollverbauungBCI, pKisBCI, pSoftwarelogisticBCI);
    }

    @Override // com.torvatec.psdz.kis.adapter.spec.SollverbauungsGeneratorBCI
    public Sollverbauung generateSollverbauungForDaService(ConnectionSessionData pConnectionSessionData, SVT pSvtIst, IStufe pIStufeBau, FA pFa, IStufe pIStufeZiel, DiagAddress pDiagnoseAddresse, SollverbauungGenerateConfig pOptions) {
        // The service and plant variants take the same parameter list and differ only in which
        // generator method receives it.
        return this.mSollverbauungGenerator.generateSollverbauungForDaService(pConnectionSessionData, pSvtIst, pIStufeBau, pFa, pIStufeZiel, pDiagnoseAddresse, pOptions);
    }

    @Override // com.torvatec.psdz.kis.adapter.spec.SollverbauungsGeneratorBCI
    public Sollverbauung generateSollverbauungForDaWerk(ConnectionSessionData pConnectionSessionData, SVT pSvtIst, IStufe pIStufeBau, FA pFa, IStufe pIStufeZiel, DiagAddress pDiagnoseAddresse, SollverbauungGenerateConfig pOptions) {
        return this.mSollverbauungGenerator.generateSollverbauungForDaWerk(pConnectionSessionData, pSvtIst, pIStufeBau, pFa, pIStufeZiel, pDiagnoseAddresse, pOptions);
    }

    @Override // com.torvatec.psdz.kis.adapter.spec.SollverbauungsGeneratorBCI
    public Sollverbauung[] generateSollverbauungMontageFortschritt(ConnectionSessionData pConnectionSessionData, SVT pSVTIst, FA pFASoll, SollverbauungGenerateConfig pOptions, TALFilter pTalFilter, boolean pSABCheck) {
        // This and the next two operations return an array of Sollverbauung rather than a single
        // one; the TAL filter and the SAB-check flag reach the generator as given.
        return this.mSollverbauungGenerator.generateSollverbauungMontageFortschritt(pConnectionSessionData, pSVTIst, pFASoll, pOptions, pTalFilter, pSABCheck);
    }

    @Override // com.torvatec.psdz.kis.adapter.spec.SollverbauungsGeneratorBCI
    public Sollverbauung[] generateSollverbauungEinzelflash(ConnectionSessionData pConnectionSessionData, SVT pSVTIst, FA pFASoll, SollverbauungGenerateConfig pOptions, List<DiagAddress> pECUsToBeFlashed, TALFilter pTalFilter) {
        // The list of ECUs to flash is passed on as the same reference; nothing is copied here.
        return this.mSollverbauungGenerator.generateSollverbauungEinzelflash(pConnectionSessionData, pSVTIst, pFASoll, pOptions, pECUsToBeFlashed, pTalFilter);
    }

    @Override // com.torvatec.psdz.kis.adapter.spec.SollverbauungsGeneratorBCI
    public Sollverbauung[] generateSollverbauungGesamtflash(ConnectionSessionData pConnectionSessionData, SVT pSVTIst, FA pFASoll, SollverbauungGenerateConfig pOptions, TALFilter pTalFilter) {
        return this.mSollverbauungGenerator.generateSollverbauungGesamtflash(pConnectionSessionData, pSVTIst, pFASoll, pOptions, pTalFilter);
    }

    @Override // com.torvatec.psdz.kis.adapter.spec.SollverbauungsGeneratorBCI
    public Sollverbauung berechneSollverbauung(@Nonnull VariantIdentifier pVariantIdentifier, @Nonnull IStufe pIStufeSoll) {
        // Both arguments are checked before any delegation, the second only after the first
        // passes, so a null argument fails in this facade and generateSollverbauung is never
        // reached.
        Precondition.notNull(pVariantIdentifier, "pVariantIdentifier");
        Precondition.notNull(pIStufeSoll, "pIStufeSoll");
        return this.mSollverbauungGenerator.generateSollverbauung(pVariantIdentifier, pIStufeSoll);
    }

    @Override // com.torvatec.psdz.kis.adapter.spec.SollverbauungsGeneratorBCI
    public SVT generateSVTSollIntern(FA pFAIst, SVT pSVTIst, String pIStufeIst, String pIStufeShipment, FA pFASoll, String pIStufeSoll, @Nullable ConnectionInternal pConnection, SoftwarelogisticBCI pSoftwarelogisticBCI) {
        // pConnection is annotated @Nullable and is passed through as is, so handling a null
        // connection is up to the generator; the I-Stufe arguments arrive here as strings, not
        // IStufe objects.
        return this.mSollverbauungGenerator.generateSVTSollIntern(pFAIst, pSVTIst, pIStufeIst, pIStufeShipment, pFASoll, pIStufeSoll, pConnection);
    }

    @Override // com.torvatec.psdz.kis.adapter.spec.SollverbauungsGeneratorBCI
    public SVT generateSollverbauungVorschau(ConnectionInternal pConnection, FA pFASoll, String pIStufeSoll, SoftwarelogisticBCI pSoftwarelogisticBCI) {
        return this.mSollverbauungGenerator.generateSollverbauungVorschau(pConnection, pFASoll, pIStufeSoll);
    }

    @Override // com.torvatec.psdz.kis.adapter.spec.SollverbauungsGeneratorBCI
    public Map<String, List<SGBMID>> getCAFsForSWE(SGBMID pSGBMID, String pBRV, DiagAddress pDiagAddress, SGBMID pBootloader) {
        // The lookups from here on return whatever the generator returns, including the map and
        // the arrays, with nothing copied or filtered in between.
        return this.mSollverbauungGenerator.getCAFsForSWE(pSGBMID, pBRV, pDiagAddress, pBootloader);
    }

    @Override // com.torvatec.psdz.kis.adapter.spec.SollverbauungsGeneratorBCI
    public String[] getErkennbareIStufen(String pBRV) {
        return this.mSollverbauungGenerator.getErkennbareIStufen(pBRV);
    }

    @Override // com.torvatec.psdz.kis.adapter.spec.SollverbauungsGeneratorBCI
    public FlashEraseRoutineInfo getFlashEraseRoutine(SGBMID pSGBMID, String pBRV, ECUIdentifier pEcuId) {
        return this.mSollverbauungGenerator.getFlashEraseRoutine(pSGBMID, pBRV, pEcuId);
    }

    @Override // com.torvatec.psdz.kis.adapter.spec.SollverbauungsGeneratorBCI
    public String[] getPossibleIStufe(FA pFA) {
        return this.mSollverbauungGenerator.getPossibleIStufe(pFA);
    }

    @Override // com.torvatec.psdz.kis.adapter.spec.SollverbauungsGeneratorBCI
    public SGBMID[] getProgrammableSWEs(String[] pIStufen) {
        // The array of I-Stufen is handed over as the same reference.
        return this.mSollverbauungGenerator.getProgrammableSWEs(pIStufen);
    }

    @Override // com.torvatec.psdz.kis.adapter.spec.SollverbauungsGeneratorBCI
    public List<Successor> requestSuccessor(ConnectionInternal pConnection, SVT pSVTIst, DiagAddress pCurrentECU, String pSollIStufe) {
        return this.mSollverbauungGenerator.requestSuccessor(pConnection, pSVTIst, pCurrentECU, pSollIStufe);
    }
}
