/*
 * Declares the internal macro contract for operations on SVT, FA, TAL, IStufenTriple, VIN and VCM
 * values. The registry annotation binds the contract to MacrosImpl. Vehicle-facing operations
 * receive the ConnectionInternal as an explicit parameter on each call instead of the interface
 * holding one. Nullable and Nonnull annotations on most object parameters state which inputs a
 * caller may leave out. The interface itself imposes no order in which its operations must be
 * called.
 */
package com.torvatec.psdz.macros.spec;

import com.torvatec.psdz.api.data.FA;
import com.torvatec.psdz.api.data.IStufeType;
import com.torvatec.psdz.api.data.IStufenTriple;
import com.torvatec.psdz.api.data.ProcessClass;
import com.torvatec.psdz.api.data.SGBMID;
import com.torvatec.psdz.api.data.SVT;
import com.torvatec.psdz.api.data.StandardSVK;
import com.torvatec.psdz.api.data.StandardSVT;
import com.torvatec.psdz.api.data.TargetSelector;
import com.torvatec.psdz.api.data.VIN;
import com.torvatec.psdz.api.data.caf.EcuNcdData;
import com.torvatec.psdz.api.data.ecu.DiagAddress;
import com.torvatec.psdz.api.data.ecu.ECU;
import com.torvatec.psdz.api.data.ecu.ECUIdentifier;
import com.torvatec.psdz.api.data.svb.Sollverbauung;
import com.torvatec.psdz.api.data.swt.SWTAction;
import com.torvatec.psdz.api.data.swt.SWTApplication;
import com.torvatec.psdz.api.data.tal.TAL;
import com.torvatec.psdz.api.data.tal.TALExecutionConfig;
import com.torvatec.psdz.api.data.tal.TALGenerationConfig;
import com.torvatec.psdz.api.data.tal.talfilter.TALFilter;
import com.torvatec.psdz.api.impl.api.internal.ConnectionInternal;
import com.torvatec.psdz.api.macros.ReadSVTIstFrom;
import com.torvatec.psdz.api.macros.SollverbauungTAL;
import com.torvatec.psdz.api.macros.VerificationTypes;
import com.torvatec.psdz.common.registry.ServiceConfiguration;
import com.torvatec.psdz.common.registry.annotation.RegistryTypeInternal;
import com.torvatec.psdz.macros.facade.MacrosImpl;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.xml.sax.InputSource;

/**
 * Registered with singleton scope and MacrosImpl as implementor, so one instance serves every
 * caller and per-call state must arrive through the parameters.
 */
@RegistryTypeInternal(scope = ServiceConfiguration.ServiceScope.SINGLETON, implementor = MacrosImpl.class)
public interface MacrosBCI {

    /**
     * Yields raw byte arrays keyed by ECUIdentifier; connection, SVT and key programming category
     * are required, while the DiagAddress array may be null.
     */
    Map<ECUIdentifier, byte[]> checkCoding(@Nonnull ConnectionInternal pConnection, @Nonnull StandardSVT pSVT,
            @Nonnull String pKeyProgrammingCategory, @Nullable DiagAddress[] pECUList, boolean pSkip);

    /**
     * Takes two StandardSVT values and yields a StandardSVK per ECU; it has no connection
     * parameter, and both the address array and the PCFilter may be null.
     */
    Map<ECU, StandardSVK> checkSVT(@Nonnull StandardSVT pSoll, @Nonnull StandardSVT pIst,
            @Nullable DiagAddress[] diagAddrArray, boolean ifVCMmodePreIFMESVK2,
            @Nullable ProcessClass.PCFilter pPasserSim);

    /**
     * The TAL, VIN, SWTApplication list and execution config are required, SVT and FA may be null,
     * and the outcome comes back as a String.
     */
    String executeTAL(@Nonnull ConnectionInternal pConnection, @Nonnull TAL pTAL, @Nullable SVT pSVT,
            @Nullable FA pFA, @Nonnull List<SWTApplication> pSWTAppList, @Nonnull VIN pVIN,
            @Nonnull TALExecutionConfig pExecutionConfig);

    /**
     * Overload that works from a required StandardSVT; compare the overload below, where every
     * object argument may be null.
     */
    List<ECUIdentifier> getInstalledECUList(@Nonnull StandardSVT pIst, @Nullable DiagAddress[] pECUList,
            boolean pSkip);

    /**
     * FA, flash pattern type and ECU filter may all be null here, unlike the StandardSVT-based
     * overload.
     */
    List<ECUIdentifier> getInstalledECUList(@Nullable FA pFA, @Nullable String pFlashPatternType,
            @Nullable DiagAddress[] pEcuFilter, boolean pOverProgFilterRequired);

    /**
     * Target ECUs arrive as a Set of DiagAddress, so duplicate addresses are already collapsed
     * before the call.
     */
    List<EcuNcdData> readNCDForSVT(@Nonnull ConnectionInternal pConnection, @Nonnull StandardSVT pSVT,
            @Nonnull Set<DiagAddress> diagAdsrSet);

    /**
     * Works on a single DiagAddress and returns a String array; of its inputs only the FA may be
     * null.
     */
    String[] requestBestellNrForECU(@Nonnull ConnectionInternal pConnection, @Nonnull DiagAddress pDiagAddr,
            @Nonnull String pEcuTypeRef, @Nullable FA pFA);

    SVT requestSVTIstFunctional(@Nonnull ConnectionInternal pConnection, @Nonnull List<ECUIdentifier> pEcuIdList);

    /**
     * Overload taking a StandardSVT; the overload below drops only that argument and keeps the
     * remaining parameters in the same order.
     */
    SVT requestSVTSoll(@Nonnull ConnectionInternal pConnection, @Nonnull StandardSVT pSVT,
            @Nonnull String pKeyProgrammingCategory, @Nullable String pRequestCategory,
            @Nullable String pExceptionECUTypeRef, @Nonnull FA pFA, @Nullable TALFilter pExceptionItem);

    SVT requestSVTSoll(@Nonnull ConnectionInternal pConnection, @Nonnull String pKeyProgrammingCategory,
            @Nullable String pRequestCategory, @Nullable String pExceptionECUTypeRef, @Nonnull FA pFA,
            @Nullable TALFilter pExceptionItem);

    /**
     * Shares the Stufe string and IStufeType mode with updateVCMBackup and updateAndBackupVCM;
     * this method and updateAndBackupVCM also take a StandardSVT and a skip flag.
     */
    void updateVCM(@Nonnull ConnectionInternal pConnection, @Nonnull StandardSVT pSVT, @Nonnull FA pFA,
            @Nonnull String pStandardStufeSoll, @Nonnull IStufeType pStandardSVTmode, boolean pSkip);

    /**
     * Same Stufe string and mode as updateVCM, but without the StandardSVT and skip flag.
     */
    void updateVCMBackup(@Nonnull ConnectionInternal pConnection, @Nonnull FA pFA,
            @Nonnull String pStandardStufeSoll, @Nonnull IStufeType pStandardSVTmode);

    /**
     * Map values are typed Object, so a caller has to cast each entry according to its
     * VerificationTypes key.
     */
    Map<VerificationTypes, Object> verifyVehicle(@Nonnull ConnectionInternal pConnection,
            @Nonnull Sollverbauung pSollverbauung, @Nonnull String pStandardStufeSoll, @Nonnull ReadSVTIstFrom pSVTistReading, 
            @Nonnull List<ECUIdentifier> pIgnoredECUList, @Nonnull List<VerificationTypes> pVerMode,
            @Nullable DiagAddress[] pECUList, boolean pSkip);

    /**
     * Overload returning a TAL instead of a map; here the Sollverbauung may be null but the
     * DiagAddress array is required, the reverse of the first overload.
     */
    TAL verifyVehicle(@Nonnull ConnectionInternal pConnection, @Nullable Sollverbauung pSollverbauung, 
    		@Nonnull ReadSVTIstFrom pSVTistReading,	@Nonnull List<ECUIdentifier> pIgnoredECUList, 
    		@Nonnull DiagAddress[] pECUList,boolean pIstAllowed,@Nullable VIN pVIN);
    
    /**
     * Takes a nullable FA, a Stufe string and a sort pattern in place of a Sollverbauung, and
     * returns the same Object-valued map as the first overload.
     */
    Map<VerificationTypes, Object> verifyVehicle(@Nonnull ConnectionInternal pConnection, @Nullable FA pFA,
    		@Nonnull String pStandardStufeSoll, @Nonnull String pSortPattern,
    		@Nonnull ReadSVTIstFrom pSVTistReading, @Nonnull List<VerificationTypes> pVerMode,
    		@Nullable DiagAddress[] pECUList,boolean pSkip,boolean pVerwendeAngieb);
    
    /**
     * Takes exactly the parameters of updateVCM.
     */
    void updateAndBackupVCM(@Nonnull ConnectionInternal pConnection, @Nonnull StandardSVT pSVT, @Nonnull FA pFA,
            @Nonnull String pStandardStufeSoll, @Nonnull IStufeType pStandardSVTmode, boolean pSkip);

    void backupVCM(@Nonnull ConnectionInternal pConnection);

    /**
     * Unlike backupVCM, restoring requires a StandardSVT and a skip flag besides the connection.
     */
    void restoreVCM(@Nonnull ConnectionInternal pConnection, @Nonnull StandardSVT pSVT, boolean pSkip);

    SVT replaceSVTContent(@Nonnull SVT pSVT, @Nonnull SVT[] pSVTRepl);

    TargetSelector buildTargetSelector(@Nonnull String pVINType, boolean pSkip);

    boolean checkProgrammingCounter(@Nonnull ConnectionInternal pConnection, @Nonnull TAL pTAL,
            @Nonnull TALFilter pEcuFilter);

    List<SGBMID> checkSWEs(@Nonnull List<SGBMID> pSWEs);

    void setupConnectionForProgramming(@Nonnull ConnectionInternal pConnection, @Nonnull String pKeyGroup);

    FA requestFAist(@Nonnull ConnectionInternal pConnection);

    IStufenTriple requestIStufen(@Nonnull ConnectionInternal pConnection);

    SVT requestSVTist(@Nonnull ConnectionInternal pConnection, boolean pSkip);

    /**
     * pSWTAction carries no nullness annotation; pMasterCAFDEcusInForbiddenState must be non-null
     * here, whereas requestTALGesamtflash accepts null for it.
     */
    SollverbauungTAL requestTALEinzelflash(@Nonnull ConnectionInternal pConnection, @Nonnull StandardSVT pSVT,
            SWTAction pSWTAction, @Nonnull String pKeyProgrammingCategory, @Nonnull String pVINType,
            @Nullable FA pFA,  @Nonnull TALFilter pEcuFilter, @Nullable File pSWESRepository,
            @Nullable InputSource pIstufenKonfiguration, @Nullable InputSource pFlashdatenRepository,
            @Nullable Integer pProzessklasseThreshold, boolean pUseMultiEcuTopologie,
            @Nonnull List<DiagAddress> pMasterCAFDEcusInForbiddenState, boolean pPasserVCM,
            boolean pPasserLogger);

    /**
     * Differs from requestTALEinzelflash by the extra nullable pEcusImpactedByReprogForbiddenState
     * list and by allowing a null pMasterCAFDEcusInForbiddenState.
     */
    SollverbauungTAL requestTALGesamtflash(@Nonnull ConnectionInternal pConnection, @Nonnull StandardSVT pSVT,
            SWTAction pSWTAction, @Nonnull String pKeyProgrammingCategory, @Nonnull String pVINType,
            @Nullable FA pFA,  @Nonnull TALFilter pEcuFilter, @Nullable File pSWESRepository,
            @Nullable InputSource pIstufenKonfiguration, @Nullable InputSource pFlashdatenRepository,
            @Nullable List<DiagAddress> pMasterCAFDEcusInForbiddenState,
            @Nullable List<DiagAddress> pEcusImpactedByReprogForbiddenState, @Nullable Integer pProzessklasseThreshold,
            boolean pUseMultiEcuTopologie, boolean pPasserVCM,
            boolean pPasserLogger);

    /**
     * Returns a plain TAL rather than a SollverbauungTAL, and takes a Sollverbauung and
     * TALGenerationConfig instead of the key programming category, VIN type and FA.
     */
    TAL requestTALMontagefortschritt(@Nonnull ConnectionInternal pConnection, @Nonnull StandardSVT pSVT,
            SWTAction pSWTAction, @Nonnull Sollverbauung pSollverbauung, @Nonnull TALFilter pEcuFilter,
            @Nullable File pSWESRepository, @Nullable InputSource pIstufenKonfiguration,
            @Nullable InputSource pFlashdatenRepository,
            @Nullable List<DiagAddress> pMasterCAFDEcusInForbiddenState,
            @Nullable List<DiagAddress> pEcusImpactedByReprogForbiddenState, @Nullable VIN pVIN, TALGenerationConfig pTALGenerationConfig);

    /**
     * The VIN is returned as a String, not as the VIN type used by other methods here.
     */
    String requestVIN(@Nonnull ConnectionInternal pConnection);
}
