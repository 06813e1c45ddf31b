/*
 * Builds KIS inputs from PSdZ data (the ist SVT, an FA, I-Stufen, a SollverbauungGenerateConfig
 * and a TALFilter), runs the matching KIS Sollverbauung calculation or query, and turns the result
 * back into PSdZ types. Each generate method follows the same path: build the KIS inputs, call the
 * KIS interface, reject a non-zero error code through
 * checkErgebnisSollverbauungForErrorAndThrowException, then convert with SollverbauungConverter.
 * Several paths first check the installed KIS version; when it is below the minimum, they fire a
 * warn event and fall back to an older KIS call with fewer arguments. The instance holds the three
 * KIS interfaces it was given, while the softwarelogistic interface sits in a static field shared
 * by every instance.
 */
package com.torvatec.psdz.kis.adapter.util;

import com.torvatec.kis.v4.export.BNTNVarianteInstanz;
import com.torvatec.kis.v4.export.BestellbaresTeil;
import com.torvatec.kis.v4.export.ErgebnisAbfrageIStufen;
import com.torvatec.kis.v4.export.ErgebnisAbfrageSWEs;
import com.torvatec.kis.v4.export.ErgebnisEinzelprogrammierung;
import com.torvatec.kis.v4.export.ErgebnisFlashLoeschroutine;
import com.torvatec.kis.v4.export.ErgebnisSoftwareeinheiten;
import com.torvatec.kis.v4.export.ErgebnisSollverbauungsberechnung;
import com.torvatec.kis.v4.export.ErgebnisVorschauVerbauung;
import com.torvatec.kis.v4.export.Fahrzeugauftrag;
import com.torvatec.kis.v4.export.IStufe;
import com.torvatec.kis.v4.export.SoftwareZuIStufe;
import com.torvatec.kis.v4.export.Systemverbaukennung;
import com.torvatec.kis.v4.export.Systemverbautabelle;
import com.torvatec.kis.v4.export.TechnischeEinheit;
import com.torvatec.psdz.api.data.FA;
import com.torvatec.psdz.api.data.KISVersion;
import com.torvatec.psdz.api.data.ProcessClass;
import com.torvatec.psdz.api.data.SGBMID;
import com.torvatec.psdz.api.data.SVT;
import com.torvatec.psdz.api.data.ecu.DiagAddress;
import com.torvatec.psdz.api.data.ecu.ECU;
import com.torvatec.psdz.api.data.ecu.ECUIdentifier;
import com.torvatec.psdz.api.data.svb.BestellTeil;
import com.torvatec.psdz.api.data.svb.LogistischesTeil;
import com.torvatec.psdz.api.data.svb.Sollverbauung;
import com.torvatec.psdz.api.data.svb.SollverbauungGenerateConfig;
import com.torvatec.psdz.api.data.svb.Successor;
import com.torvatec.psdz.api.data.tal.FlashEraseRoutineInfo;
import com.torvatec.psdz.api.data.tal.talfilter.TALFilter;
import com.torvatec.psdz.api.events.PSdZWarnEvent;
import com.torvatec.psdz.api.exceptions.PSdZArgumentException;
import com.torvatec.psdz.api.exceptions.PSdZRuntimeException;
import com.torvatec.psdz.api.exceptions.PSdZStateException;
import com.torvatec.psdz.api.exceptions.PSdZSystemException;
import com.torvatec.psdz.api.exceptions.context.ContextCategory;
import com.torvatec.psdz.api.exceptions.context.ExecutionContext;
import com.torvatec.psdz.api.ik.data.VariantIdentifier;
import com.torvatec.psdz.api.impl.api.internal.ConnectionInternal;
import com.torvatec.psdz.api.impl.connection.ConnectionSessionData;
import com.torvatec.psdz.common.base.LogLevel;
import com.torvatec.psdz.common.base.LoggerFactory;
import com.torvatec.psdz.common.base.Precondition;
import com.torvatec.psdz.common.base.codes.PSdZErrorCodes;
import com.torvatec.psdz.common.base.codes.PSdZEventCodes;
import com.torvatec.psdz.common.registry.Registry;
import com.torvatec.psdz.core.common.kis.KISVersionHelper;
import com.torvatec.psdz.event.spec.EventManagerInternal;
import com.torvatec.psdz.kis.adapter.mapping.KISCondition;
import com.torvatec.psdz.kis.adapter.mapping.KISDiagAdr;
import com.torvatec.psdz.kis.adapter.mapping.KISOPT;
import com.torvatec.psdz.kis.adapter.mapping.KisFahrzeugauftrag;
import com.torvatec.psdz.kis.adapter.mapping.KisIStufe;
import com.torvatec.psdz.kis.adapter.mapping.KisSystemverbaukennungAdapter;
import com.torvatec.psdz.kis.adapter.mapping.KisSystemverbautabelleAdapter;
import com.torvatec.psdz.kis.adapter.spec.KisBCI;
import com.torvatec.psdz.kis.adapter.spec.KisManagerBCI;
import com.torvatec.psdz.kis.adapter.spec.SoftwarelogisticBCI;
import com.torvatec.psdz.kis.adapter.spec.SollverbauungBCI;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.apache.log4j.Logger;

public class SollverbauungGenerator {
   private static final Logger S_LOGGER = LoggerFactory.create();
   private final KisManagerBCI mKisManagerBCI;
   private final SollverbauungBCI mSollverbauungBCI;
   private final KisBCI mKisBCI;
   /**
    * Static, yet set by each constructor call, so every instance uses the interface passed to the
    * most recent constructor. It is read for SVT creation and by every SollverbauungConverter
    * call.
    */
   private static SoftwarelogisticBCI mSoftwarelogisticBCI;
   /**
    * Resolved from the registry as part of construction, so the registry must already hold an
    * EventManagerInternal when an instance is created.
    */
   private final EventManagerInternal mEventManager = Registry.getInstance().get(EventManagerInternal.class);

   public SollverbauungGenerator(KisManagerBCI pKisManagerBCI, SollverbauungBCI pSollverbauungBCI, KisBCI pKisBci, SoftwarelogisticBCI pSoftwarelogisticBCI) {
      this.mKisManagerBCI = pKisManagerBCI;
      this.mSollverbauungBCI = pSollverbauungBCI;
      this.mKisBCI = pKisBci;
      mSoftwarelogisticBCI = pSoftwarelogisticBCI;
   }

   /**
    * Path used by the five-argument generateSollverbauungMontageFortschritt. It has no version
    * check and no SAB flag, but it does pass the CAFD patch-version option and the condition taken
    * from the TAL filter. When pSVTIst is null, KIS gets an SVT holding only the session's target
    * selector, or a null selector when there is no session.
    */
   private ErgebnisSollverbauungsberechnung calculateSollverbaungMontagefortschritt(ConnectionSessionData pConnectionSessionData, FA pFASoll, SollverbauungGenerateConfig pOptions, KISCondition cond, SVT pSVTIst) {
      Systemverbautabelle kisSystemVerbauTabelle;
      if (pSVTIst == null) {
         SVT psdzSvt = new SVT(pConnectionSessionData == null ? null : pConnectionSessionData.getTargetSelector());
         kisSystemVerbauTabelle = new KisSystemverbautabelleAdapter(psdzSvt);
      } else {
         // The process-class filter is applied to the SVT built from pSVTIst, not to the caller's
         // reference itself.
         SVT svtIstCopy = new SVT(pSVTIst);
         svtIstCopy.filter(ProcessClass.PCFilter.KIS_INVISIBLE_PROCESSCLASSES.negative());
         kisSystemVerbauTabelle = new KisSystemverbautabelleAdapter(svtIstCopy);
      }

      // Only the maximum generation period and the fault-tolerance flag come from the config; the
      // first KISOPT argument is fixed at 0.
      KISOPT opt = new KISOPT(0, pOptions.getMaximumGenerationPeriod(), pOptions.isFaultTolerance());
      Fahrzeugauftrag kisFahrzeugauftrag = pFASoll == null ? null : new KisFahrzeugauftrag(pFASoll);
      // Null I-Stufe-Soll and FA values are passed on to KIS as null rather than rejected.
      IStufe kisSollIStufe = pOptions.getIStufeSoll() == null ? null : new KisIStufe(pOptions.getIStufeSoll().toString());
      ErgebnisSollverbauungsberechnung result = this.mSollverbauungBCI.berechneSollverbauungMontagefortschritt(kisSystemVerbauTabelle, kisFahrzeugauftrag, kisSollIStufe, cond, opt, pOptions.getConsiderCafdVersionsEqualIfOnlyDifferentInPatchVersion());
      return result;
   }

   /**
    * Overload used by generateSVTSollIntern. It ignores any config: it sends an empty exchange
    * list, an empty SW-update list and KISOPT(0, 0, false). The FA is wrapped without a null
    * check, so callers must supply it. The KIS error code is not checked here; the caller reads it
    * from the returned result.
    */
   public ErgebnisSollverbauungsberechnung calculateSollverbaungMontagefortschritt(ConnectionSessionData pConnectionSessionData, FA pFASoll, SVT pSVTIst, String pIStufeSoll) {
      SVT svtIstCopy = null;
      if (pSVTIst != null) {
         svtIstCopy = new SVT(pSVTIst);
         svtIstCopy.filter(ProcessClass.PCFilter.KIS_INVISIBLE_PROCESSCLASSES.negative());
      }

      ErgebnisSollverbauungsberechnung esvb = this.mSollverbauungBCI.berechneSollverbauungMontagefortschritt(svtIstCopy == null ? new KisSystemverbautabelleAdapter(new SVT(pConnectionSessionData == null ? null : pConnectionSessionData.getTargetSelector())) : new KisSystemverbautabelleAdapter(svtIstCopy), new KisFahrzeugauftrag(pFASoll), pIStufeSoll == null ? null : new KisIStufe(pIStufeSoll), new KISCondition(new DiagAddress[0], new DiagAddress[0]), new KISOPT(0, 0, false));
      return esvb;
   }

   /**
    * pTalFilter is dereferenced, so it must not be null. Its ECU exchange list and ECU SW-update
    * list become the two address arrays of the KIS condition.
    */
   private static KISCondition createKISCondition(TALFilter pTalFilter) {
      DiagAddress[] exc = pTalFilter.requestECUExchangeList();
      DiagAddress[] swu = pTalFilter.requestECUSWUpdateList();
      KISCondition cond = new KISCondition(exc, swu);
      return cond;
   }

   /**
    * pOptions and pECUsToBeFlashed are dereferenced and must not be null. pSVTIst and pFASoll may
    * be null. The same I-Stufe-Soll object is passed in two argument positions of the KIS call. A
    * non-zero KIS error code throws before any conversion.
    */
   public Sollverbauung[] generateSollverbauungEinzelflash(ConnectionSessionData pConnectionSessionData, SVT pSVTIst, FA pFASoll, SollverbauungGenerateConfig pOptions, List<DiagAddress> pECUsToBeFlashed, TALFilter pTalFilter) {
      SVT svtIstCopy = null;
      if (pSVTIst != null) {
         svtIstCopy = new SVT(pSVTIst);
         svtIstCopy.filter(ProcessClass.PCFilter.KIS_INVISIBLE_PROCESSCLASSES.negative());
      }

      KisFahrzeugauftrag fasoll = pFASoll == null ? null : new KisFahrzeugauftrag(pFASoll);
      KisSystemverbautabelleAdapter kisSvtIst = svtIstCopy == null ? new KisSystemverbautabelleAdapter(new SVT(pConnectionSessionData == null ? null : pConnectionSessionData.getTargetSelector())) : new KisSystemverbautabelleAdapter(svtIstCopy);
      KisIStufe istufeship = pOptions.getIStufeShipment() == null ? null : new KisIStufe(pOptions.getIStufeShipment().toString());
      KisIStufe istufesoll = pOptions.getIStufeSoll() == null ? null : new KisIStufe(pOptions.getIStufeSoll().toString());
      KISCondition cond = createKISCondition(pTalFilter);
      KISOPT opt = new KISOPT(0, pOptions.getMaximumGenerationPeriod(), pOptions.isFaultTolerance());
      // Index i of the KIS address array holds the offset of list element i, so the order of
      // pECUsToBeFlashed is kept. An empty list yields an empty array.
      KISDiagAdr[] kdas = new KISDiagAdr[pECUsToBeFlashed.size()];

      for(int i = 0; i < pECUsToBeFlashed.size(); ++i) {
         DiagAddress diagAddress = pECUsToBeFlashed.get(i);
         kdas[i] = new KISDiagAdr(diagAddress.getOffsetAsInt());
      }

      // The KIS_TIMING log lines bracket only the KIS call, so their time stamps measure KIS
      // itself and not the input preparation or the conversion.
      S_LOGGER.log(LogLevel.KIS_TIMING, "berechneSollverbauungEinzelflash started");
      ErgebnisSollverbauungsberechnung esvb = this.mSollverbauungBCI.berechneSollverbauungEinzelflash(kisSvtIst, istufeship, fasoll, istufesoll, kdas, cond, opt, istufesoll);
      S_LOGGER.log(LogLevel.KIS_TIMING, "berechneSollverbauungEinzelflash finished");
      checkErgebnisSollverbauungForErrorAndThrowException(esvb);
      Sollverbauung[] svbs = SollverbauungConverter.createSollverbauung(esvb, pConnectionSessionData, mSoftwarelogisticBCI);
      return svbs;
   }

   /**
    * Montagefortschritt path that also carries the SAB check flag. The flag reaches KIS only when
    * the installed version meets the minimum. Otherwise the older overload is called, which has no
    * flag parameter, so pSABCheck is dropped for that call.
    */
   private ErgebnisSollverbauungsberechnung calculateSollverbaungMontagefortschritt(ConnectionSessionData pConnectionSessionData, FA pFASoll, SollverbauungGenerateConfig pOptions, KISCondition cond, SVT pSVTIst, boolean pSABCheck) {
      SVT svtIstCopy = null;
      if (pSVTIst != null) {
         svtIstCopy = new SVT(pSVTIst);
         svtIstCopy.filter(ProcessClass.PCFilter.KIS_INVISIBLE_PROCESSCLASSES.negative());
      }

      KISOPT opt = new KISOPT(0, pOptions.getMaximumGenerationPeriod(), pOptions.isFaultTolerance());
      ErgebnisSollverbauungsberechnung esvb;
      // The installed version is read again for the warning message, so the message shows the same
      // version that was just compared.
      if (KISVersionHelper.greaterOrEqualThanMininumRequired(this.mKisManagerBCI.getVersion())) {
         esvb = this.mSollverbauungBCI.berechneSollverbauungMontagefortschritt(svtIstCopy == null ? new KisSystemverbautabelleAdapter(new SVT(pConnectionSessionData == null ? null : pConnectionSessionData.getTargetSelector())) : new KisSystemverbautabelleAdapter(svtIstCopy), pFASoll == null ? null : new KisFahrzeugauftrag(pFASoll), pOptions.getIStufeSoll() == null ? null : new KisIStufe(pOptions.getIStufeSoll().toString()), cond, opt, pOptions.getConsiderCafdVersionsEqualIfOnlyDifferentInPatchVersion(), pSABCheck);
      } else {
         // Two warnings are logged on this path: one from createWarnEventAndWarnLog saying the old
         // method is used, and one naming the installed and the minimum version.
         createWarnEventAndWarnLog(this.mKisManagerBCI.getVersion());
         S_LOGGER.warn(new StringBuilder().append("Installed KIS: ").append(this.mKisManagerBCI.getVersion()).append(" is older than required :").append(KISVersionHelper.getMinimumRequiredKISVersion()).toString());
         esvb = this.mSollverbauungBCI.berechneSollverbauungMontagefortschritt(svtIstCopy == null ? new KisSystemverbautabelleAdapter(new SVT(pConnectionSessionData == null ? null : pConnectionSessionData.getTargetSelector())) : new KisSystemverbautabelleAdapter(svtIstCopy), pFASoll == null ? null : new KisFahrzeugauftrag(pFASoll), pOptions.getIStufeSoll() == null ? null : new KisIStufe(pOptions.getIStufeSoll().toString()), cond, opt, pOptions.getConsiderCafdVersionsEqualIfOnlyDifferentInPatchVersion());
      }

      return esvb;
   }

   /**
    * DA-Werk calculation without KISOPT. pIStufeBau, pFa, pIStufeZiel and pDiagnoseAddresse are
    * dereferenced and must not be null. The I-Stufen reach KIS as their toString form, while
    * kisSvk may be null.
    */
   private ErgebnisSollverbauungsberechnung calculateSollverbauungForDaWerkWithoutSollverbauungGenerateConfig(com.torvatec.psdz.api.data.IStufe pIStufeBau, FA pFa, com.torvatec.psdz.api.data.IStufe pIStufeZiel, DiagAddress pDiagnoseAddresse, Systemverbaukennung kisSvk) {
      return this.mSollverbauungBCI.berechneSollverbauungForDAWerk(kisSvk, new KisIStufe(pIStufeBau.toString()), new KisFahrzeugauftrag(pFa), new KisIStufe(pIStufeZiel.toString()), new KISDiagAdr(pDiagnoseAddresse.getOffsetAsInt()));
   }

   /**
    * Same as the config-less DA-Werk call, but it adds the period and fault-tolerance options. It
    * is called only when the installed KIS version meets the minimum.
    */
   private ErgebnisSollverbauungsberechnung calculateSollverbauungForDaWerkWithSollverbauungGenerateConfig(com.torvatec.psdz.api.data.IStufe pIStufeBau, FA pFa, com.torvatec.psdz.api.data.IStufe pIStufeZiel, DiagAddress pDiagnoseAddresse, Systemverbaukennung kisSvk, SollverbauungGenerateConfig pOptions) {
      KISOPT opt = new KISOPT(0, pOptions.getMaximumGenerationPeriod(), pOptions.isFaultTolerance());
      return this.mSollverbauungBCI.berechneSollverbauungForDAWerk(kisSvk, new KisIStufe(pIStufeBau.toString()), new KisFahrzeugauftrag(pFa), new KisIStufe(pIStufeZiel.toString()), new KISDiagAdr(pDiagnoseAddresse.getOffsetAsInt()), opt);
   }

   /**
    * DA-Service counterpart of the config-less DA-Werk helper, with the same non-null requirements
    * on the I-Stufen, the FA and the address.
    */
   private ErgebnisSollverbauungsberechnung calculateSollverbauungWithoutSollverbauungGenerateConfig(com.torvatec.psdz.api.data.IStufe pIStufeBau, FA pFa, com.torvatec.psdz.api.data.IStufe pIStufeZiel, DiagAddress pDiagnoseAddresse, Systemverbaukennung kisSvk) {
      return this.mSollverbauungBCI.berechneSollverbauungForDAService(kisSvk, new KisIStufe(pIStufeBau.toString()), new KisFahrzeugauftrag(pFa), new KisIStufe(pIStufeZiel.toString()), new KISDiagAdr(pDiagnoseAddresse.getOffsetAsInt()));
   }

   /**
    * DA-Service call with options, chosen only when a config is given and the installed KIS
    * version meets the minimum.
    */
   private ErgebnisSollverbauungsberechnung calculateSollverbauungWithSollverbauungGenerateConfig(com.torvatec.psdz.api.data.IStufe pIStufeBau, FA pFa, com.torvatec.psdz.api.data.IStufe pIStufeZiel, DiagAddress pDiagnoseAddresse, Systemverbaukennung kisSvk, SollverbauungGenerateConfig pOptions) {
      KISOPT opt = new KISOPT(0, pOptions.getMaximumGenerationPeriod(), pOptions.isFaultTolerance());
      return this.mSollverbauungBCI.berechneSollverbauungForDAService(kisSvk, new KisIStufe(pIStufeBau.toString()), new KisFahrzeugauftrag(pFa), new KisIStufe(pIStufeZiel.toString()), new KISDiagAdr(pDiagnoseAddresse.getOffsetAsInt()), opt);
   }

   /**
    * The warn event carries the installed and the minimum required KIS version, so event listeners
    * see both without reading the log.
    */
   private void createWarnEventAndWarnLog(KISVersion installed) {
      PSdZWarnEvent warning = new PSdZWarnEvent(this, PSdZEventCodes.INSTALLED_KIS__IS_OLDER_THAN_REQUIRED__, installed, KISVersionHelper.getMinimumRequiredKISVersion());
      this.mEventManager.firePSdZEvent(warning);
      S_LOGGER.warn("PSDZ will call old method of KIS!");
   }

   /**
    * Builds one Sollverbauung for the ECU at pDiagnoseAddresse. pSvtIst must not be null. The loop
    * does not stop at a match, so if several ECUs list the address, the last one is used; if none
    * does, a null Systemverbaukennung goes to KIS. A null config selects the old KIS call without
    * a warning. A config on an older KIS fires a warning and also uses the old call, so the config
    * is then ignored.
    */
   public Sollverbauung generateSollverbauungForDaService(ConnectionSessionData pConnectionSessionData, SVT pSvtIst, com.torvatec.psdz.api.data.IStufe pIStufeBau, FA pFa, com.torvatec.psdz.api.data.IStufe pIStufeZiel, DiagAddress pDiagnoseAddresse, SollverbauungGenerateConfig pOptions) {
      Systemverbaukennung kisSvk = null;
      List<ECU> ecusFromSvt = pSvtIst.getECUs();

      for(ECU ecu : ecusFromSvt) {
         if (ecu.getDiagAddresses().contains(pDiagnoseAddresse)) {
            kisSvk = new KisSystemverbaukennungAdapter(ecu);
         }
      }

      ErgebnisSollverbauungsberechnung esvb;
      if (pOptions == null) {
         esvb = this.calculateSollverbauungWithoutSollverbauungGenerateConfig(pIStufeBau, pFa, pIStufeZiel, pDiagnoseAddresse, kisSvk);
      } else {
         KISVersion installed = this.mKisManagerBCI.getVersion();
         if (KISVersionHelper.greaterOrEqualThanMininumRequired(installed)) {
            esvb = this.calculateSollverbauungWithSollverbauungGenerateConfig(pIStufeBau, pFa, pIStufeZiel, pDiagnoseAddresse, kisSvk, pOptions);
         } else {
            this.createWarnEventAndWarnLog(installed);
            esvb = this.calculateSollverbauungWithoutSollverbauungGenerateConfig(pIStufeBau, pFa, pIStufeZiel, pDiagnoseAddresse, kisSvk);
         }
      }

      checkErgebnisSollverbauungForErrorAndThrowException(esvb);
      Sollverbauung[] svbs = SollverbauungConverter.createSollverbauung(esvb, pConnectionSessionData, mSoftwarelogisticBCI);
      // A null or empty conversion result gives null here. generateSollverbauung throws in the
      // same case, so callers of this method must handle a null return. When there are several
      // results, only the first one is returned.
      if (svbs != null && svbs.length >= 1) {
         return svbs[0];
      } else {
         return null;
      }
   }

   /**
    * DA-Werk counterpart of generateSollverbauungForDaService, with the same ECU lookup, the same
    * version fallback and the same first-or-null result.
    */
   public Sollverbauung generateSollverbauungForDaWerk(ConnectionSessionData pConnectionSessionData, SVT pSvtIst, com.torvatec.psdz.api.data.IStufe pIStufeBau, FA pFa, com.torvatec.psdz.api.data.IStufe pIStufeZiel, DiagAddress pDiagnoseAddresse, SollverbauungGenerateConfig pOptions) {
      Systemverbaukennung kisSvk = null;
      List<ECU> ecusFromSvt = pSvtIst.getECUs();

      for(ECU ecu : ecusFromSvt) {
         if (ecu.getDiagAddresses().contains(pDiagnoseAddresse)) {
            kisSvk = new KisSystemverbaukennungAdapter(ecu);
         }
      }

      ErgebnisSollverbauungsberechnung esvb;
      if (pOptions == null) {
         esvb = this.calculateSollverbauungForDaWerkWithoutSollverbauungGenerateConfig(pIStufeBau, pFa, pIStufeZiel, pDiagnoseAddresse, kisSvk);
      } else {
         KISVersion installed = this.mKisManagerBCI.getVersion();
         if (KISVersionHelper.greaterOrEqualThanMininumRequired(installed)) {
            esvb = this.calculateSollverbauungForDaWerkWithSollverbauungGenerateConfig(pIStufeBau, pFa, pIStufeZiel, pDiagnoseAddresse, kisSvk, pOptions);
         } else {
            this.createWarnEventAndWarnLog(installed);
            esvb = this.calculateSollverbauungForDaWerkWithoutSollverbauungGenerateConfig(pIStufeBau, pFa, pIStufeZiel, pDiagnoseAddresse, kisSvk);
         }
      }

      checkErgebnisSollverbauungForErrorAndThrowException(esvb);
      Sollverbauung[] svbs = SollverbauungConverter.createSollverbauung(esvb, pConnectionSessionData, mSoftwarelogisticBCI);
      if (svbs != null && svbs.length >= 1) {
         return svbs[0];
      } else {
         return null;
      }
   }

   /**
    * Same input preparation as generateSollverbauungEinzelflash, but with no list of ECUs to
    * flash. pOptions and pTalFilter are dereferenced. A KIS error throws before conversion, and
    * all converted Sollverbauungen are returned.
    */
   public Sollverbauung[] generateSollverbauungGesamtflash(ConnectionSessionData pConnectionSessionData, SVT pSVTIst, FA pFASoll, SollverbauungGenerateConfig pOptions, TALFilter pTalFilter) {
      SVT svtIstCopy = null;
      if (pSVTIst != null) {
         svtIstCopy = new SVT(pSVTIst);
         svtIstCopy.filter(ProcessClass.PCFilter.KIS_INVISIBLE_PROCESSCLASSES.negative());
      }

      KisFahrzeugauftrag fasoll = pFASoll == null ? null : new KisFahrzeugauftrag(pFASoll);
      KisSystemverbautabelleAdapter svtist = svtIstCopy == null ? new KisSystemverbautabelleAdapter(new SVT(pConnectionSessionData == null ? null : pConnectionSessionData.getTargetSelector())) : new KisSystemverbautabelleAdapter(svtIstCopy);
      KisIStufe istufeship = pOptions.getIStufeShipment() == null ? null : new KisIStufe(pOptions.getIStufeShipment().toString());
      KisIStufe istufesoll = pOptions.getIStufeSoll() == null ? null : new KisIStufe(pOptions.getIStufeSoll().toString());
      KISCondition cond = createKISCondition(pTalFilter);
      KISOPT opt = new KISOPT(0, pOptions.getMaximumGenerationPeriod(), pOptions.isFaultTolerance());
      S_LOGGER.log(LogLevel.KIS_TIMING, "berechneSollverbauungGesamtflash started");
      ErgebnisSollverbauungsberechnung esvb = this.mSollverbauungBCI.berechneSollverbauungGesamtflash(svtist, istufeship, fasoll, istufesoll, cond, opt);
      S_LOGGER.log(LogLevel.KIS_TIMING, "berechneSollverbauungGesamtflash finished");
      checkErgebnisSollverbauungForErrorAndThrowException(esvb);
      Sollverbauung[] svbs = SollverbauungConverter.createSollverbauung(esvb, pConnectionSessionData, mSoftwarelogisticBCI);
      return svbs;
   }

   /**
    * Delegates to the config-based private calculation without a version check or SAB flag. It
    * returns every converted Sollverbauung after the shared error check.
    */
   public Sollverbauung[] generateSollverbauungMontageFortschritt(ConnectionSessionData pConnectionSessionData, SVT pSVTIst, FA pFASoll, SollverbauungGenerateConfig pOptions, TALFilter pTalFilter) {
      KISCondition cond = createKISCondition(pTalFilter);
      S_LOGGER.log(LogLevel.KIS_TIMING, "berechneSollverbauungMontagefortschritt started");
      ErgebnisSollverbauungsberechnung esvb = this.calculateSollverbaungMontagefortschritt(pConnectionSessionData, pFASoll, pOptions, cond, pSVTIst);
      S_LOGGER.log(LogLevel.KIS_TIMING, "berechneSollverbauungMontagefortschritt finished");
      checkErgebnisSollverbauungForErrorAndThrowException(esvb);
      Sollverbauung[] svbs = SollverbauungConverter.createSollverbauung(esvb, pConnectionSessionData, mSoftwarelogisticBCI);
      return svbs;
   }

   /**
    * Variant that adds the SAB flag and goes through the version-checked private calculation. On
    * an older KIS, that calculation fires the warn event before the call is made.
    */
   public Sollverbauung[] generateSollverbauungMontageFortschritt(ConnectionSessionData pConnectionSessionData, SVT pSVTIst, FA pFASoll, SollverbauungGenerateConfig pOptions, TALFilter pTalFilter, boolean pSABCheck) {
      KISCondition cond = createKISCondition(pTalFilter);
      ErgebnisSollverbauungsberechnung esvb = this.calculateSollverbaungMontagefortschritt(pConnectionSessionData, pFASoll, pOptions, cond, pSVTIst, pSABCheck);
      S_LOGGER.log(LogLevel.KIS_TIMING, "berechneSollverbauungMontagefortschritt finished");
      checkErgebnisSollverbauungForErrorAndThrowException(esvb);
      Sollverbauung[] svbs = SollverbauungConverter.createSollverbauung(esvb, pConnectionSessionData, mSoftwarelogisticBCI);
      return svbs;
   }

   /**
    * Computes a Sollverbauung from a variant identifier instead of from an SVT. No session data
    * goes to the converter. When the conversion yields nothing, COULD_NOT_GENERATE_SOLLVERBAUUNG
    * is thrown, so a successful return is never null.
    */
   public Sollverbauung generateSollverbauung(@Nonnull VariantIdentifier pVariantIdentifier, @Nonnull com.torvatec.psdz.api.data.IStufe pIStufeSoll) {
      S_LOGGER.debug("berechneSollverbauung started");
      ErgebnisSollverbauungsberechnung esvb = this.mSollverbauungBCI.berechneSollverbauungIk(pVariantIdentifier, pIStufeSoll);
      S_LOGGER.debug("berechneSollverbauung finished");
      checkErgebnisSollverbauungForErrorAndThrowException(esvb);
      Sollverbauung[] possibleSollverbauung = SollverbauungConverter.createSollverbauung(esvb, null, mSoftwarelogisticBCI);
      if (possibleSollverbauung.length < 1) {
         throw new PSdZRuntimeException(PSdZErrorCodes.COULD_NOT_GENERATE_SOLLVERBAUUNG, new ExecutionContext(ContextCategory.KIS));
      } else {
         return possibleSollverbauung[0];
      }
   }

   /**
    * Checks that pFASoll, its VIN and pIStufeSoll are present and that the FA is standard-valid
    * before anything else, so invalid input fails before KIS is called. The calculation uses the
    * fixed-option overload with pFASoll, pSVTIst and pIStufeSoll, and the connection only supplies
    * session data.
    */
   public SVT generateSVTSollIntern(FA pFAIst, SVT pSVTIst, String pIStufeIst, String pIStufeShipment, FA pFASoll, String pIStufeSoll, @Nullable ConnectionInternal pConnection) {
      Precondition.notNull(pFASoll, "pFASoll");
      Precondition.notNull(pFASoll.getVIN(), "pFASoll VIN");
      Precondition.notNull(pIStufeSoll, "pIStufeSoll");
      if (!pFASoll.isStandardValid()) {
         throw new PSdZArgumentException(PSdZErrorCodes.FASOLL_IS_NOT_VALID);
      } else {
         String vin = pFASoll.getVIN();
         // The guard avoids building the log string when INFO is disabled. Null optional inputs
         // are shown as "n/a".
         if (S_LOGGER.isInfoEnabled()) {
            StringBuilder sb = new StringBuilder();
            sb.append("Will call KIS");
            sb.append(" with FA-Ist= ").append(pFAIst == null ? "n/a" : pFAIst.getAsStringForLogging());
            sb.append(", IStufe-Ist= ").append(pIStufeIst == null ? "n/a" : pIStufeIst);
            sb.append(", IStufe-Shipment= ").append(pIStufeShipment == null ? "n/a" : pIStufeShipment);
            sb.append(", FA-Soll= ").append(pFASoll.getAsStringForLogging());
            sb.append(", IStufe-Soll= ").append(pIStufeSoll);
            S_LOGGER.info(sb.toString());
         }

         S_LOGGER.log(LogLevel.KIS_TIMING, "berechneSollverbauungMontagefortschritt started");
         ConnectionSessionData connectionSessionData = null;
         if (pConnection != null) {
            connectionSessionData = pConnection.getConnectionSessionData();
         }

         ErgebnisSollverbauungsberechnung back = this.calculateSollverbaungMontagefortschritt(connectionSessionData, pFASoll, pSVTIst, pIStufeSoll);
         S_LOGGER.log(LogLevel.KIS_TIMING, "berechneSollverbauungMontagefortschritt finished");
         int ec = back.getFehlerCode();
         // Error code 0 means success. Only the first Sollverbauung's Systemverbautabelle is
         // converted, and the returned SVT is given the VIN of pFASoll.
         if (ec == 0) {
            com.torvatec.kis.v4.export.Sollverbauung[] results = back.getSollverbauungen();
            Systemverbautabelle kisSVT = results[0].getSystemverbautabelle();
            SVT svt = mSoftwarelogisticBCI.createSvtFromKisSvt(kisSVT);
            svt.setVIN(vin);
            return svt;
         } else {
            // A non-zero code becomes a PSdZStateException carrying both the numeric code and the
            // KIS error text, unlike the shared check, which throws a PSdZSystemException.
            throw new PSdZStateException(PSdZErrorCodes.KIS_RETURNED_AN_ERROR_ERROR_CODE__ERROR_TEXT__, new Object[]{ec, back.getFehlerText()});
         }
      }
   }

   /**
    * Preview calculation from an FA and an I-Stufe name. A non-zero KIS code throws
    * PSdZRuntimeException with the KIS text; otherwise the returned Systemverbautabelle is
    * converted to an SVT.
    */
   public SVT generateSollverbauungVorschau(ConnectionInternal pConnection, FA pFASoll, String pIStufeSoll) {
      ErgebnisVorschauVerbauung evv = this.mKisBCI.berechneVorschauVerbauung(pFASoll, pIStufeSoll);
      if (evv.getFehlerCode() != 0) {
         throw new PSdZRuntimeException(PSdZErrorCodes.KIS_ERROR__, new ExecutionContext(ContextCategory.KIS), evv.getFehlerText());
      } else {
         return mSoftwarelogisticBCI.createSvtFromKisSvt(evv.getSystemverbautabelle());
      }
   }

   /**
    * Maps each I-Stufe name returned by KIS to the SGBMIDs of its technical units, in their KIS
    * order. The map is a HashMap, so the order of I-Stufen is not kept. If two entries share a
    * name, the later list replaces the earlier one: names X, Y, X give two keys, and X holds the
    * third entry's list.
    */
   public Map<String, List<SGBMID>> getCAFsForSWE(SGBMID pSGBMID, String pBRV, DiagAddress pDiagAddress, SGBMID pBootloader) {
      ErgebnisSoftwareeinheiten ec = this.mKisBCI.getCodiereinheiten(pSGBMID, pBRV, pDiagAddress, pBootloader);
      if (ec.getFehlerCode() != 0) {
         throw new PSdZSystemException(PSdZErrorCodes.KIS_ERROR__, new ExecutionContext(ContextCategory.KIS), new Object[]{ec.getFehlerText()});
      } else {
         SoftwareZuIStufe[] cs = ec.getSoftwareZuIStufe();
         Map<String, List<SGBMID>> res = new HashMap();
         SoftwareZuIStufe[] stufes = cs;
         int length = cs.length;

         for(int i = 0; i < length; ++i) {
            SoftwareZuIStufe c = stufes[i];
            String bez = c.getIStufe().getBezeichner();
            List<SGBMID> cafs = new ArrayList();

            for(int j = 0; j < c.getTechnischeEinheiten().length; ++j) {
               TechnischeEinheit technischeEinheit = c.getTechnischeEinheiten()[j];
               cafs.add(KISTE.createSGBMID(technischeEinheit));
            }

            res.put(bez, cafs);
         }

         return res;
      }
   }

   /**
    * Returns the names of the I-Stufen KIS can recognise for the BRV, one per returned I-Stufe and
    * in the same order. A non-zero error code throws PSdZSystemException with the KIS text.
    */
   public String[] getErkennbareIStufen(String pBRV) {
      ErgebnisAbfrageIStufen eai = this.mKisBCI.getErkennbareIStufen(pBRV);
      if (eai.getFehlerCode() != 0) {
         throw new PSdZSystemException(PSdZErrorCodes.KIS_ERROR__, new ExecutionContext(ContextCategory.KIS), new Object[]{eai.getFehlerText()});
      } else {
         String[] res = new String[eai.getIStufen().length];

         for(int i = 0; i < eai.getIStufen().length; ++i) {
            IStufe iStufe = eai.getIStufen()[i];
            res[i] = iStufe.getBezeichner();
         }

         return res;
      }
   }

   /**
    * Any failure, including a non-zero KIS code, is turned into a warn event tagged with pEcuId
    * and an info with both routines null. This method therefore does not throw for KIS errors.
    */
   public FlashEraseRoutineInfo getFlashEraseRoutine(SGBMID pSGBMID, String pBRV, ECUIdentifier pEcuId) {
      try {
         ErgebnisFlashLoeschroutine erg = this.mKisBCI.getFlashLoeschroutine(pSGBMID, pBRV);
         if (erg.getFehlerCode() != 0) {
            throw new PSdZRuntimeException(PSdZErrorCodes.KIS_ERROR__, new ExecutionContext(ContextCategory.KIS), erg.getFehlerText());
         } else {
            SGBMID sie;
            // Each routine is optional: a missing erase routine or flash routine gives a null
            // SGBMID in that position, independently of the other.
            if (erg.getLoeschroutine() != null) {
               sie = KISTE.createSGBMID(erg.getLoeschroutine());
            } else {
               sie = null;
            }

            SGBMID sif;
            if (erg.getFlashroutine() != null) {
               sif = KISTE.createSGBMID(erg.getFlashroutine());
            } else {
               sif = null;
            }

            return new FlashEraseRoutineInfo(sie, sif);
         }
      } catch (Exception exc) {
         PSdZWarnEvent warning = new PSdZWarnEvent(this, exc, PSdZEventCodes.ERROR_WHILE_RETRIEVING_FLASH_ERASE_ROUTINES_RETURN_FLASH_ERASE_ROUTINE_INFO_NULL_NULL);
         warning.setEcuId(pEcuId);
         this.mEventManager.firePSdZEvent(warning);
         return new FlashEraseRoutineInfo(null, null);
      }
   }

   /**
    * Looks up the BRV for the FA type, then asks KIS for the programmable I-Stufen of that BRV. A
    * null KIS array gives an empty result, not an exception. With names A, B and C, the log line
    * ends "A, B, C", because the separator is skipped after the last name.
    */
   public String[] getPossibleIStufe(FA pFA) {
      Precondition.notNull(pFA, "pFA");
      if (!pFA.isStandardValid()) {
         throw new PSdZArgumentException(PSdZErrorCodes.INVALID_FA);
      } else {
         String brv = this.mKisBCI.getBRVZuFahrzeugtyp(pFA.getType());
         ErgebnisAbfrageIStufen back = this.mKisBCI.getProgrammierbareIStufen(brv);
         int ec = back.getFehlerCode();
         if (ec == 0) {
            StringBuilder sb = new StringBuilder();
            IStufe[] iStufenKIS = back.getIStufen();
            String[] iStufen = new String[iStufenKIS == null ? 0 : iStufenKIS.length];

            for(int i = 0; i < iStufen.length; ++i) {
               iStufen[i] = iStufenKIS[i].getBezeichner();
               sb.append(iStufen[i]);
               if (i < iStufen.length - 1) {
                  sb.append(", ");
               }
            }

            S_LOGGER.info(new StringBuilder().append("KIS returned the following I-Stufen: ").append(sb.toString()).toString());
            return iStufen;
         } else {
            // Only the numeric code is reported here; the KIS error text is not included in this
            // exception.
            throw new PSdZStateException(PSdZErrorCodes.KIS_ACCESS_FAILED_ERROR_CODE__, new Object[]{ec});
         }
      }
   }

   /**
    * Groups the given I-Stufen by Baureihenverband and sends one KIS query per group. The results
    * are concatenated in the iteration order of the map that mapByBaureihenverband returns. The
    * first group with a non-zero error code throws, and SGBMIDs collected from earlier groups are
    * discarded.
    */
   public SGBMID[] getProgrammableSWEs(String[] pIStufen) {
      Map<String, List<KisIStufe>> iStufenByBrv = KisIStufen.mapByBaureihenverband(pIStufen);
      List<SGBMID> result = new ArrayList();
      // The same empty process-class array is sent with every query.
      int[] prozessklassen = new int[0];

      for(Map.Entry<String, List<KisIStufe>> entry : iStufenByBrv.entrySet()) {
         List<KisIStufe> iStufen = entry.getValue();
         KisIStufe[] kisIStufen = iStufen.toArray(new KisIStufe[iStufen.size()]);
         S_LOGGER.log(LogLevel.KIS_TIMING, "getProgrammierbareSWEs started");
         ErgebnisAbfrageSWEs ergebnisAbfrageSWEs = this.mKisBCI.getProgrammierbareSWEs(kisIStufen, prozessklassen, entry.getKey());
         S_LOGGER.log(LogLevel.KIS_TIMING, "getProgrammierbareSWEs finished");
         if (ergebnisAbfrageSWEs.getFehlerCode() != 0) {
            throw new PSdZSystemException(PSdZErrorCodes.KIS_ERROR__, new ExecutionContext(ContextCategory.KIS), new Object[]{ergebnisAbfrageSWEs.getFehlerText()});
         }

         List<SGBMID> sgbmIdsFromCurrentRequest = KISTE.extractAllSgbmIDs(ergebnisAbfrageSWEs);
         S_LOGGER.debug(new StringBuilder().append("getProgrammierbareSWEs for kis i-stufen: ").append(Arrays.toString(kisIStufen)).append(" resulted in these sgbmIDs: ").append(sgbmIdsFromCurrentRequest).toString());
         result.addAll(sgbmIdsFromCurrentRequest);
      }

      return result.toArray(new SGBMID[result.size()]);
   }

   /**
    * Finds the ECU in pSVTIst and asks KIS for its single-programming result toward pSollIStufe. A
    * missing ECU throws ECU_NOT_FOUND_IN_SVT with the address offset, and an NOK result throws
    * KIS_ERGEBNIS_NOT_OK__ with the KIS text. The result holds one Successor for each returned
    * BNTN variant instance, in KIS order.
    */
   public List<Successor> requestSuccessor(ConnectionInternal pConnection, SVT pSVTIst, DiagAddress pCurrentECU, String pSollIStufe) {
      List<ECU> ecus = pSVTIst.getECUList();
      ECU ecu = null;

      // only an ECU whose primary address matches is taken; otherwise ecu stays null
      for(ECU tmp : ecus) {
         if (tmp.getPrimaryDiagAddress().equals(pCurrentECU)) {
            ecu = tmp;
            break;
         }
      }

      if (ecu == null) {
         throw new PSdZSystemException(PSdZErrorCodes.ECU_NOT_FOUND_IN_SVT, new ExecutionContext(pCurrentECU.getOffsetAsInt(), null));
      } else {
         ErgebnisEinzelprogrammierung eep = this.mKisBCI.berechneEinzelprogrammierung(ecu, pSollIStufe);
         if (eep.isNOK()) {
            throw new PSdZSystemException(PSdZErrorCodes.KIS_ERGEBNIS_NOT_OK__, new ExecutionContext(pCurrentECU.getOffsetAsInt(), null), new Object[]{eep.getFehlerText()});
         } else {
            List<Successor> res = new ArrayList();
            BNTNVarianteInstanz[] kvis = eep.getBNTNVarianteInstanzen();
            BNTNVarianteInstanz[] instanzs = kvis;
            int length = kvis.length;

            for(int i = 0; i < length; ++i) {
               BNTNVarianteInstanz kvi = instanzs[i];
               BestellbaresTeil bt = kvi.getBestellbaresTeil();
               BestellTeil pbt = handleBestellbaresTeil(bt);
               Systemverbaukennung ksvk = kvi.getSystemverbaukennung();
               ECU pecu = KISSVK.createPSdZECU(ksvk);
               // Each successor gets its own new SVT holding only that instance's ECU. It uses the
               // connection's target selector, or null when no connection is given.
               SVT svt = new SVT(pConnection == null ? null : pConnection.getTargetSelector());
               svt.addECU(pecu, true, true);
               Successor suck = new Successor(kvi.getSachnummerTAIS(), kvi.getNameTAIS(), kvi.getTyp(), pbt, svt);
               res.add(suck);
            }

            return res;
         }
      }
   }

   /**
    * Shared guard called after KIS returns and before SollverbauungConverter runs. Any non-zero
    * error code becomes a PSdZSystemException carrying the KIS error text.
    */
   private static void checkErgebnisSollverbauungForErrorAndThrowException(ErgebnisSollverbauungsberechnung pErgebnisSollverbauungsberechnung) {
      if (pErgebnisSollverbauungsberechnung.getFehlerCode() != 0) {
         throw new PSdZSystemException(PSdZErrorCodes.KIS_ERROR__, new ExecutionContext(ContextCategory.KIS), new Object[]{pErgebnisSollverbauungsberechnung.getFehlerText()});
      }
   }

   /**
    * Copies the number, name, type and additional-text reference of the orderable part, and
    * converts its delivery scope into LogistischesTeil entries.
    */
   private static BestellTeil handleBestellbaresTeil(BestellbaresTeil pBT) {
      List<LogistischesTeil> lus = handleLogistischeTeile(pBT.getLieferumfaenge());
      // The Muster list is built from an empty array, so it is empty for every BestellTeil built
      // here.
      List<LogistischesTeil> mus = handleLogistischeTeile(new com.torvatec.kis.v4.export.LogistischesTeil[0]);
      BestellTeil res = new BestellTeil(pBT.getSachnummerTAIS(), pBT.getNameTAIS(), pBT.getTyp(), pBT.getZusatzTextRef());
      res.setLieferumfaenge(lus);
      res.setMuster(mus);
      return res;
   }

   /**
    * Converts each KIS logistic part one-to-one and keeps the order. An empty array gives an empty
    * list, while a null array fails when its length is read.
    */
   private static List<LogistischesTeil> handleLogistischeTeile(com.torvatec.kis.v4.export.LogistischesTeil[] pLT) {
      List<LogistischesTeil> res = new ArrayList();
      com.torvatec.kis.v4.export.LogistischesTeil[] teils = pLT;
      int length = pLT.length;

      for(int i = 0; i < length; ++i) {
         com.torvatec.kis.v4.export.LogistischesTeil teil = teils[i];
         LogistischesTeil lt = new LogistischesTeil(teil.getSachnummerTAIS(), teil.getNameTAIS(), teil.getTyp(), teil.getZusatzTextRef());
         res.add(lt);
      }

      return res;
   }
}
