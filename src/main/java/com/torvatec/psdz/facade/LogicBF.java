/*
 * Implements the Logic API as a thin facade that logs every call: each public method forwards to
 * LogicInternal, to NcdGeneratorBCI, to a generator or factory fetched from the Registry, or to
 * static FilterAndTALModifier methods. Where the callee needs one, the public Connection is first
 * turned into its ConnectionInternal. Every public call takes the same route: it builds a
 * JoinPoint from a static part and its arguments and hands it to a private Advice method. That
 * method logs entry, runs the matching Body method and logs exit; on failure it logs the
 * throwable, raises a warn event for a PSdZRuntimeException and rethrows. The static parts are
 * shared state filled once by ajc$preClinit from the static initializer, so they are set before
 * any instance can exist.
 */
package com.torvatec.psdz.facade;

import com.torvatec.psdz.api.Connection;
import com.torvatec.psdz.api.FDL;
import com.torvatec.psdz.api.Logic;
import com.torvatec.psdz.api.data.CodingType;
import com.torvatec.psdz.api.data.FA;
import com.torvatec.psdz.api.data.FP;
import com.torvatec.psdz.api.data.IStufe;
import com.torvatec.psdz.api.data.SGBMID;
import com.torvatec.psdz.api.data.SVT;
import com.torvatec.psdz.api.data.StandardSVT;
import com.torvatec.psdz.api.data.VIN;
import com.torvatec.psdz.api.data.caf.NCD;
import com.torvatec.psdz.api.data.caf.SubCVN;
import com.torvatec.psdz.api.data.ecu.DiagAddress;
import com.torvatec.psdz.api.data.ecu.ECU;
import com.torvatec.psdz.api.data.ecu.ECUIdentifier;
import com.torvatec.psdz.api.data.obd.ObdData;
import com.torvatec.psdz.api.data.svb.Sollverbauung;
import com.torvatec.psdz.api.data.svb.SollverbauungGenerateConfig;
import com.torvatec.psdz.api.data.svb.Successor;
import com.torvatec.psdz.api.data.swt.SWTAction;
import com.torvatec.psdz.api.data.swt.SWTActionType;
import com.torvatec.psdz.api.data.swt.SWTApplication;
import com.torvatec.psdz.api.data.swt.SWTApplicationID;
import com.torvatec.psdz.api.data.tal.TAL;
import com.torvatec.psdz.api.data.tal.TALGenerationConfigParams;
import com.torvatec.psdz.api.data.tal.talfilter.TALFilter;
import com.torvatec.psdz.api.exceptions.PSdZResourceException;
import com.torvatec.psdz.api.exceptions.PSdZRuntimeException;
import com.torvatec.psdz.api.impl.api.internal.ConnectionInternal;
import com.torvatec.psdz.api.impl.api.internal.LogicInternal;
import com.torvatec.psdz.api.impl.api.internal.logging.AfterExecutionLogger;
import com.torvatec.psdz.api.impl.api.internal.logging.BeforeExecutionLogger;
import com.torvatec.psdz.api.impl.api.internal.logging.ThrowableLogger;
import com.torvatec.psdz.common.base.Precondition;
import com.torvatec.psdz.common.registry.Registry;
import com.torvatec.psdz.facade.aspect.APILoggingAspect;
import com.torvatec.psdz.facade.connection.ConnectionBF;
import com.torvatec.psdz.logic.util.LogicUtil;
import com.torvatec.psdz.ncd.spec.NcdGeneratorBCI;
import com.torvatec.psdz.tal.FilterAndTALModifier;
import com.torvatec.psdz.tal.TalGeneratorBCI;
import com.torvatec.psdz.tasks.coding.ncd.FDLFactory;

import java.io.File;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;

public class LogicBF implements Logic {
   /**
    * Target for every call that is neither NCD generation nor a registry-backed or static helper.
    * It is set once in the constructor and never replaced, so all callers of one LogicBF share the
    * same LogicInternal.
    */
   private final LogicInternal mLogicInternal;
   /**
    * Used only by the three NCD-generating paths, the two generateNCD overloads and
    * generateNoVehicleNCD. No other body reads it.
    */
   private final NcdGeneratorBCI mNcdGenerator;

   // Static join point descriptions handed to the API logging aspect.
   private static JoinPoint.StaticPart getFsCSMDiagAddressesPart;
   /**
    * Like every static part field here, this is assigned exactly once in ajc$preClinit and read
    * only when a public method builds its JoinPoint. Overloaded pairs (decryptVerifyCAF,
    * generateNCD, generateSVTSoll, generateTAL, fillFSC, getErkennbareIStufen, generateSubCVN)
    * each get their own field, so the logs can tell the overloads apart.
    */
   private static JoinPoint.StaticPart getSANrnPart;
   private static JoinPoint.StaticPart requestSuccessorPart;
   private static JoinPoint.StaticPart decryptVerifyCAFSgbmidPart;
   private static JoinPoint.StaticPart decryptVerifyCAFFilePart;
   private static JoinPoint.StaticPart generateFDLPart;
   private static JoinPoint.StaticPart createEmptyFDLPart;
   private static JoinPoint.StaticPart generateNCDFromFdlPart;
   private static JoinPoint.StaticPart generateNCDSpecialPart;
   private static JoinPoint.StaticPart generateNoVehicleNCDPart;
   private static JoinPoint.StaticPart generateFPPart;
   private static JoinPoint.StaticPart getPossibleIStufePart;
   private static JoinPoint.StaticPart generateSVTSollConnectedPart;
   private static JoinPoint.StaticPart generateSVTSollPart;
   private static JoinPoint.StaticPart generateTALPart;
   private static JoinPoint.StaticPart generateTALWithSeqPart;
   private static JoinPoint.StaticPart generateFCFNTALPart;
   private static JoinPoint.StaticPart fillNCDPart;
   private static JoinPoint.StaticPart getMissingSGBMIDsPart;
   private static JoinPoint.StaticPart fillFSCTalActionPart;
   private static JoinPoint.StaticPart fillFSCTalApplicationsPart;
   private static JoinPoint.StaticPart getCAFsForSWEPart;
   private static JoinPoint.StaticPart changeSWTActionTypePart;
   private static JoinPoint.StaticPart deleteSWTTransactionsPart;
   private static JoinPoint.StaticPart getErkennbareIStufenBrvPart;
   private static JoinPoint.StaticPart getErkennbareIStufenFaPart;
   private static JoinPoint.StaticPart filterTALPart;
   private static JoinPoint.StaticPart requestHDDUpdateTALPart;
   private static JoinPoint.StaticPart fillEcuVariantsPart;
   private static JoinPoint.StaticPart generateFPInterpretationPart;
   private static JoinPoint.StaticPart generateSollverbauungMontageFortschrittPart;
   private static JoinPoint.StaticPart generateSollverbauungEinzelflashPart;
   private static JoinPoint.StaticPart generateSollverbauungGesamtflashPart;
   private static JoinPoint.StaticPart generateSollverbauungVorschauPart;
   private static JoinPoint.StaticPart generateSollverbauungForDaServicePart;
   private static JoinPoint.StaticPart generateSollverbauungForDaWerkPart;
   private static JoinPoint.StaticPart requestSWEListPart;
   private static JoinPoint.StaticPart fillBntnNamesPart;
   private static JoinPoint.StaticPart generateSubCVNPart;
   private static JoinPoint.StaticPart generateSubCVNDetailedPart;
   private static JoinPoint.StaticPart requestCVNpositionPart;
   private static JoinPoint.StaticPart requestSubCVNPart;
   private static JoinPoint.StaticPart requestRelevantObdDataPart;
   
   /**
    * Neither collaborator is checked for null here; a null one fails only when a method that
    * dereferences it is called. generateFDL, createEmptyFDL, both generateTAL overloads,
    * generateFCFNTAL, both fillFSC overloads, changeSWTActionType, deleteSWTTransactions and
    * filterTAL use neither field, so they work even then.
    */
   public LogicBF(LogicInternal pLogicInternal, NcdGeneratorBCI pNcdGenerator) {
      this.mLogicInternal = pLogicInternal;
      this.mNcdGenerator = pNcdGenerator;
   }

   @Override
   public Document decryptVerifyCAF(SGBMID pCAF) {
      // The instance is passed both as the executing object and as the target, followed by the
      // single argument. The same JoinPoint object then goes to the advice twice, once as a
      // JoinPoint and once cast to ProceedingJoinPoint for the loggers.
      JoinPoint joinPoint = Factory.makeJP(decryptVerifyCAFSgbmidPart, this, this, pCAF);
      // APILoggingAspect.aspectOf() supplies the aspect instance, and the Object the advice
      // returns is cast back to the declared Document type; a null result passes the cast
      // unchanged.
      return (Document) decryptVerifyCAFSgbmidAdvice(this, pCAF, joinPoint, APILoggingAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
   }

   @Override
   public Document decryptVerifyCAF(File pCAF) {
      // Same shape as the SGBMID overload, but decryptVerifyCAFFilePart records java.io.File as
      // the parameter type, so log entries from the two overloads stay distinct.
      JoinPoint joinPoint = Factory.makeJP(decryptVerifyCAFFilePart, this, this, pCAF);
      return (Document) decryptVerifyCAFFileAdvice(this, pCAF, joinPoint, APILoggingAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
   }

   @Override
   public FDL generateFDL(NCD pNCD, SGBMID pCAF) {
      // makeJP has a two-argument form, so pNCD and pCAF are passed directly instead of in an
      // Object array. Their order matches the names pNCD:pCAF recorded in generateFDLPart.
      JoinPoint joinPoint = Factory.makeJP(generateFDLPart, this, this, pNCD, pCAF);
      return (FDL) generateFDLAdvice(this, pNCD, pCAF, joinPoint, APILoggingAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
   }

   @Override
   public FDL createEmptyFDL() {
      // With no arguments the shortest makeJP form is used, matching the empty parameter type and
      // name strings recorded for createEmptyFDLPart.
      JoinPoint joinPoint = Factory.makeJP(createEmptyFDLPart, this, this);
      return (FDL) createEmptyFDLAdvice(this, joinPoint, APILoggingAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
   }

   @Override
   public NCD[] generateNCD(FA pFA, FP pFP, FDL[] pCAFs) {
      // Three or more arguments must go in an Object array. Its order has to match the parameter
      // names recorded in the static part, or logged values appear under the wrong names.
      JoinPoint joinPoint = Factory.makeJP(generateNCDFromFdlPart, this, this, new Object[] {pFA, pFP, pCAFs});
      return (NCD[]) generateNCDFromFdlAdvice(this, pFA, pFP, pCAFs, joinPoint, APILoggingAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
   }

   @Override
   public NCD[] generateNCD(SGBMID[] pSGBMIDs) {
      // The cast to Object makes the SGBMID array a single argument. Without it the array would
      // bind to the Object[] form, and a three-element array would be logged as three separate
      // arguments against one recorded name, pSGBMIDs.
      JoinPoint joinPoint = Factory.makeJP(generateNCDSpecialPart, this, this, (Object) pSGBMIDs);
      return (NCD[]) generateNCDSpecialAdvice(this, pSGBMIDs, joinPoint, APILoggingAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
   }

   @Override
   public NCD[] generateNoVehicleNCD(SGBMID[] pSGBMIDs, FA pFA, FP pFP) {
      // Here the SGBMID array is one element of a new Object array, so it is again logged as one
      // argument next to pFA and pFP.
      JoinPoint joinPoint = Factory.makeJP(generateNoVehicleNCDPart, this, this, new Object[] {pSGBMIDs, pFA, pFP});
      return (NCD[]) generateNoVehicleNCDAdvice(this, pSGBMIDs, pFA, pFP, joinPoint, APILoggingAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
   }

   @Override
   public FP generateFP(FA pFA) {
      // The advice result is cast to FP; whatever LogicInternal.generateFP returns, null included,
      // reaches the caller as is.
      JoinPoint joinPoint = Factory.makeJP(generateFPPart, this, this, pFA);
      return (FP) generateFPAdvice(this, pFA, joinPoint, APILoggingAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
   }

   @Override
   public String[] getPossibleIStufe(FA pFA) {
      // The String array from LogicInternal comes back typed as Object and is cast to String[]
      // here.
      JoinPoint joinPoint = Factory.makeJP(getPossibleIStufePart, this, this, pFA);
      return (String[]) getPossibleIStufeAdvice(this, pFA, joinPoint, APILoggingAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
   }

   @Override
   public SVT generateSVTSoll(Connection pConnection, FA pFAIst, FA pFASoll, SVT pSVTIst, String pIStufeShipment, String pIStufeIst, String pIStufeSoll) {
      // All seven arguments, including the Connection, are logged in their public form; the
      // unwrapping to ConnectionInternal happens later, inside the body.
      JoinPoint joinPoint = Factory.makeJP(generateSVTSollConnectedPart, this, this,
         new Object[] {pConnection, pFAIst, pFASoll, pSVTIst, pIStufeShipment, pIStufeIst, pIStufeSoll});
      return (SVT) generateSVTSollConnectedAdvice(this, pConnection, pFAIst, pFASoll, pSVTIst, pIStufeShipment, pIStufeIst,
         pIStufeSoll, joinPoint, APILoggingAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
   }

   @Override
   public SVT generateSVTSoll(
      FA pFAIst, FA pFASoll, SVT pSVTIst, String pIStufeShipment, String pIStufeIst, String pIStufeSoll
   ) {
      // Same as the connected overload minus the Connection. This variant never reaches
      // ConnectionBF, and its body calls the LogicInternal method without a connection.
      JoinPoint joinPoint = Factory.makeJP(generateSVTSollPart, this, this,
         new Object[] {pFAIst, pFASoll, pSVTIst, pIStufeShipment, pIStufeIst, pIStufeSoll});
      return (SVT) generateSVTSollAdvice(this, pFAIst, pFASoll, pSVTIst, pIStufeShipment, pIStufeIst, pIStufeSoll, joinPoint,
         APILoggingAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
   }

   @Override
   public TAL generateTAL(
      Connection pConnection, SVT pSVTIst, Sollverbauung pSollverbauung, SWTAction pSWTAction, TALFilter pTALFilter, File pBackupData, List<DiagAddress> pInstalledECUWhiteList, List<DiagAddress> pInstalledECUBlackList, VIN vinFromFa
   ) {
      // Nine arguments go into the array in declaration order, including both DiagAddress lists
      // and vinFromFa. The three nulls the body adds for the generator never appear in the logged
      // arguments.
      JoinPoint joinPoint = Factory.makeJP(
         generateTALPart,
         this,
         this,
         new Object[] {
            pConnection,
            pSVTIst,
            pSollverbauung,
            pSWTAction,
            pTALFilter,
            pBackupData,
            pInstalledECUWhiteList,
            pInstalledECUBlackList,
            vinFromFa
         }
      );
      // Arguments are forwarded one by one rather than read back from the array, so the array
      // above and this call list must be kept in the same order by hand.
      return (TAL) generateTALAdvice(
         this,
         pConnection,
         pSVTIst,
         pSollverbauung,
         pSWTAction,
         pTALFilter,
         pBackupData,
         pInstalledECUWhiteList,
         pInstalledECUBlackList,
         vinFromFa,
         joinPoint,
         APILoggingAspect.aspectOf(),
         (ProceedingJoinPoint) joinPoint
      );
   }

   @Override
   public TAL generateTAL(
      Connection pConnection, SVT pSVTIst, Sollverbauung pSollverbauung, SWTAction pSWTAction, TALFilter pTALFilter, File pBackupData, List<DiagAddress> pInstalledECUWhiteList, List<DiagAddress> pInstalledECUBlackList, InputSource pFSEQFile, InputSource pCSEQFile, TALGenerationConfigParams pConfigParams, VIN vinFromFa
   ) {
      // Twelve arguments: the nine of the shorter generateTAL plus pFSEQFile, pCSEQFile and
      // pConfigParams, inserted before vinFromFa in the same position they take in the signature.
      JoinPoint joinPoint = Factory.makeJP(
         generateTALWithSeqPart,
         this,
         this,
         new Object[] {
            pConnection,
            pSVTIst,
            pSollverbauung,
            pSWTAction,
            pTALFilter,
            pBackupData,
            pInstalledECUWhiteList,
            pInstalledECUBlackList,
            pFSEQFile,
            pCSEQFile,
            pConfigParams,
            vinFromFa
         }
      );
      // The route is the same as the shorter overload; only the body differs, passing the two
      // sequence sources and the config on instead of nulls.
      return (TAL) generateTALWithSeqAdvice(
         this,
         pConnection,
         pSVTIst,
         pSollverbauung,
         pSWTAction,
         pTALFilter,
         pBackupData,
         pInstalledECUWhiteList,
         pInstalledECUBlackList,
         pFSEQFile,
         pCSEQFile,
         pConfigParams,
         vinFromFa,
         joinPoint,
         APILoggingAspect.aspectOf(),
         (ProceedingJoinPoint) joinPoint
      );
   }

   @Override
   public TAL generateFCFNTAL(List<SWTApplication> pSWTApplicationList, SVT pSVTist, TALFilter pTALFilter) {
      // No Connection is involved here, so this TAL is built without any session data.
      JoinPoint joinPoint = Factory.makeJP(generateFCFNTALPart, this, this, new Object[] {pSWTApplicationList, pSVTist, pTALFilter});
      return (TAL) generateFCFNTALAdvice(this, pSWTApplicationList, pSVTist, pTALFilter, joinPoint, APILoggingAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
   }

   @Override
   public boolean fillNCD(Connection pConnection, TAL pTAL, FA pFA, FP pFP, FDL pFDL, CodingType pCodingType, List<ECUIdentifier> pErrorECUs) {
      // Seven arguments, all reference types, so unlike generateSollverbauungMontageFortschritt
      // nothing has to be boxed for the array.
      JoinPoint joinPoint = Factory.makeJP(fillNCDPart, this, this, new Object[] {pConnection, pTAL, pFA, pFP, pFDL, pCodingType, pErrorECUs});
      // The advice returns a boxed Boolean, and Conversions.booleanValue turns it back into the
      // primitive the interface declares.
      return Conversions.booleanValue(fillNCDAdvice(this, pConnection, pTAL, pFA, pFP, pFDL, pCodingType, pErrorECUs, joinPoint,
         APILoggingAspect.aspectOf(), (ProceedingJoinPoint) joinPoint));
   }

   @Override
   public SGBMID[] getMissingSGBMIDs(SVT pSVT) {
      // Single-argument form; the advice's Object result is cast to SGBMID[].
      JoinPoint joinPoint = Factory.makeJP(getMissingSGBMIDsPart, this, this, pSVT);
      return (SGBMID[]) getMissingSGBMIDsAdvice(this, pSVT, joinPoint, APILoggingAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
   }

   @Override
   public void fillFSC(TAL pTAL, SWTAction pSWTAction) {
      // Two-argument form. fillFSC returns void, so the null that the advice returns is discarded.
      JoinPoint joinPoint = Factory.makeJP(fillFSCTalActionPart, this, this, pTAL, pSWTAction);
      fillFSCTalActionAdvice(this, pTAL, pSWTAction, joinPoint, APILoggingAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
   }

   @Override
   public Collection<DiagAddress> getFsCSMDiagAddresses(List<ECU> pEcuList, DiagAddress[] pAddedEcuDAs, DiagAddress[] pExchangedEcuDAs, DiagAddress[] pBLupdatedEcuDAs) {
      // Four arguments, three of them DiagAddress arrays. Inside an Object array each array stays
      // one logged argument, unlike a bare array passed alone as in generateNCD(SGBMID[]).
      JoinPoint joinPoint = Factory.makeJP(getFsCSMDiagAddressesPart, this, this,
         new Object[] {pEcuList, pAddedEcuDAs, pExchangedEcuDAs, pBLupdatedEcuDAs});
      // The raw Collection cast checks only that the result is a Collection, not that its elements
      // are DiagAddress values.
      return (Collection) getFsCSMDiagAddressesAdvice(this, pEcuList, pAddedEcuDAs, pExchangedEcuDAs, pBLupdatedEcuDAs, joinPoint,
         APILoggingAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
   }

   @Override
   public String[] getSANrn(SVT pSVTIst, FA pFASoll, String pIStufeSoll, DiagAddress pDiagAddress) {
      // Arguments are recorded in the order pSVTIst, pFASoll, pIStufeSoll, pDiagAddress, matching
      // the names in getSANrnPart.
      JoinPoint joinPoint = Factory.makeJP(getSANrnPart, this, this, new Object[] {pSVTIst, pFASoll, pIStufeSoll, pDiagAddress});
      return (String[]) getSANrnAdvice(this, pSVTIst, pFASoll, pIStufeSoll, pDiagAddress, joinPoint, APILoggingAspect.aspectOf(),
         (ProceedingJoinPoint) joinPoint);
   }

   @Override
   public List<Successor> requestSuccessor(Connection pConnection, SVT pSVTIst, DiagAddress pCurrentECU, String pSollIStufe) {
      // The public Connection is logged as given; the body unwraps it before calling
      // LogicInternal.
      JoinPoint joinPoint = Factory.makeJP(requestSuccessorPart, this, this, new Object[] {pConnection, pSVTIst, pCurrentECU, pSollIStufe});
      // The raw List cast does not check that the elements are Successor objects.
      return (List) requestSuccessorAdvice(this, pConnection, pSVTIst, pCurrentECU, pSollIStufe, joinPoint, APILoggingAspect.aspectOf(),
         (ProceedingJoinPoint) joinPoint);
   }

   @Override
   public void fillFSC(TAL pTAL, List<SWTApplication> pSWTApplications) {
      // Overload of fillFSC taking SWTApplications. Its own static part,
      // fillFSCTalApplicationsPart, keeps it apart from the SWTAction form in the logs.
      JoinPoint joinPoint = Factory.makeJP(fillFSCTalApplicationsPart, this, this, pTAL, pSWTApplications);
      fillFSCTalApplicationsAdvice(this, pTAL, pSWTApplications, joinPoint, APILoggingAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
   }

   @Override
   public Map<String, List<SGBMID>> getCAFsForSWE(SGBMID pSGBMID, String pBRV, DiagAddress pDiagAddress, SGBMID pBootloader) {
      // pSGBMID and pBootloader share a type, so only their positions in this array tell them
      // apart in the logged arguments.
      JoinPoint joinPoint = Factory.makeJP(getCAFsForSWEPart, this, this, new Object[] {pSGBMID, pBRV, pDiagAddress, pBootloader});
      // The Map cast is unchecked; the map reaches the caller exactly as LogicInternal built it.
      return (Map) getCAFsForSWEAdvice(this, pSGBMID, pBRV, pDiagAddress, pBootloader, joinPoint, APILoggingAspect.aspectOf(),
         (ProceedingJoinPoint) joinPoint);
   }

   @Override
   public TAL changeSWTActionType(TAL pTAL, List<SWTApplicationID> pSWTApplicationIDs, List<SWTActionType> pSWTActionTypes) {
      // The TAL returned is whatever FilterAndTALModifier.changeSWTActionType returns. Whether
      // that is pTAL itself or a new object is decided there, not here.
      JoinPoint joinPoint = Factory.makeJP(changeSWTActionTypePart, this, this, new Object[] {pTAL, pSWTApplicationIDs, pSWTActionTypes});
      return (TAL) changeSWTActionTypeAdvice(this, pTAL, pSWTApplicationIDs, pSWTActionTypes, joinPoint, APILoggingAspect.aspectOf(),
         (ProceedingJoinPoint) joinPoint);
   }

   @Override
   public TAL deleteSWTTransactions(TAL pTAL, List<SWTApplicationID> pSWTApplicationWhitelist, List<SWTApplicationID> pSWTApplicationBlacklist) {
      // Whitelist comes before blacklist, both in this array and in the names of
      // deleteSWTTransactionsPart. Both are java.util.List, so order alone decides which name each
      // list is logged under.
      JoinPoint joinPoint = Factory.makeJP(deleteSWTTransactionsPart, this, this,
         new Object[] {pTAL, pSWTApplicationWhitelist, pSWTApplicationBlacklist});
      return (TAL) deleteSWTTransactionsAdvice(this, pTAL, pSWTApplicationWhitelist, pSWTApplicationBlacklist, joinPoint,
         APILoggingAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
   }

   @Override
   public String[] getErkennbareIStufen(String pBRV) {
      // This overload takes a String and returns String[]; the FA overload below returns a Set of
      // IStufe. Each has its own static part.
      JoinPoint joinPoint = Factory.makeJP(getErkennbareIStufenBrvPart, this, this, pBRV);
      return (String[]) getErkennbareIStufenBrvAdvice(this, pBRV, joinPoint, APILoggingAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
   }

   @Override
   public Set<IStufe> getErkennbareIStufen(FA pFA) {
      // Raw Set cast from the advice result; the IStufe element type is not checked.
      JoinPoint joinPoint = Factory.makeJP(getErkennbareIStufenFaPart, this, this, pFA);
      return (Set) getErkennbareIStufenFaAdvice(this, pFA, joinPoint, APILoggingAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
   }

   @Override
   public TAL filterTAL(TAL pTAL, TALFilter pTALFilter) {
      // Two-argument makeJP form. The filtering itself happens in the static
      // FilterAndTALModifier.filterTAL and uses no instance state.
      JoinPoint joinPoint = Factory.makeJP(filterTALPart, this, this, pTAL, pTALFilter);
      return (TAL) filterTALAdvice(this, pTAL, pTALFilter, joinPoint, APILoggingAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
   }

   @Override
   public TAL requestHDDUpdateTAL(Connection pConnection, StandardSVT pSVTIst, StandardSVT pSVTSoll, SWTAction pSWTAction, File pBackupPath, InputSource pCSEQFile, VIN vinFromFa) {
      // StandardSVT is used for both the actual and the target SVT here, and
      // requestHDDUpdateTALPart records that type rather than SVT.
      JoinPoint joinPoint = Factory.makeJP(requestHDDUpdateTALPart, this, this,
         new Object[] {pConnection, pSVTIst, pSVTSoll, pSWTAction, pBackupPath, pCSEQFile, vinFromFa});
      return (TAL) requestHDDUpdateTALAdvice(this, pConnection, pSVTIst, pSVTSoll, pSWTAction, pBackupPath, pCSEQFile, vinFromFa,
         joinPoint, APILoggingAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
   }

   @Override
   public StandardSVT fillEcuVariants(Connection pConnection, StandardSVT pSVT) {
      // Returns the StandardSVT that LogicInternal.fillEcuVariants produces once it has the
      // unwrapped connection.
      JoinPoint joinPoint = Factory.makeJP(fillEcuVariantsPart, this, this, pConnection, pSVT);
      return (StandardSVT) fillEcuVariantsAdvice(this, pConnection, pSVT, joinPoint, APILoggingAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
   }

   @Override
   public FP generateFPInterpretation(String pBaureihe, FP pFP) {
      // pBaureihe precedes pFP both in these arguments and in the names recorded for
      // generateFPInterpretationPart.
      JoinPoint joinPoint = Factory.makeJP(generateFPInterpretationPart, this, this, pBaureihe, pFP);
      return (FP) generateFPInterpretationAdvice(this, pBaureihe, pFP, joinPoint, APILoggingAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
   }

   @Override
   public Sollverbauung generateSollverbauungMontageFortschritt(
      Connection pConnection, SVT pSVTIst, FA pFASoll, SollverbauungGenerateConfig pOptions, boolean pSABCheck
   ) {
      JoinPoint joinPoint = Factory.makeJP(generateSollverbauungMontageFortschrittPart, this, this,
         new Object[] {pConnection, pSVTIst, pFASoll, pOptions, Conversions.booleanObject(pSABCheck)});
      return (Sollverbauung) generateSollverbauungMontageFortschrittAdvice(this, pConnection, pSVTIst, pFASoll, pOptions, pSABCheck,
         joinPoint, APILoggingAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
   }

   @Override
   public Sollverbauung generateSollverbauungEinzelflash(
      Connection pConnection, SVT pSVTIst, FA pFASoll, SollverbauungGenerateConfig pOptions, List<DiagAddress> pECUsToBeFlashed
   ) {
      // pECUsToBeFlashed is logged as one List argument after the options; it goes unchanged to
      // LogicInternal.generateSollverbauungEinzelflash.
      JoinPoint joinPoint = Factory.makeJP(generateSollverbauungEinzelflashPart, this, this,
         new Object[] {pConnection, pSVTIst, pFASoll, pOptions, pECUsToBeFlashed});
      return (Sollverbauung) generateSollverbauungEinzelflashAdvice(this, pConnection, pSVTIst, pFASoll, pOptions, pECUsToBeFlashed,
         joinPoint, APILoggingAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
   }

   @Override
   public Sollverbauung generateSollverbauungGesamtflash(Connection pConnection, SVT pSVTIst, FA pFASoll, SollverbauungGenerateConfig pOptions) {
      // Four arguments; unlike Einzelflash there is no list of ECUs, and unlike MontageFortschritt
      // no boolean to box.
      JoinPoint joinPoint = Factory.makeJP(generateSollverbauungGesamtflashPart, this, this,
         new Object[] {pConnection, pSVTIst, pFASoll, pOptions});
      return (Sollverbauung) generateSollverbauungGesamtflashAdvice(this, pConnection, pSVTIst, pFASoll, pOptions, joinPoint,
         APILoggingAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
   }

   @Override
   public SVT generateSollverbauungVorschau(Connection pConnection, FA pFASoll, String pIStufeSoll) {
      // Returns an SVT, not a Sollverbauung, even though the name shares the generateSollverbauung
      // prefix; the advice result is cast accordingly.
      JoinPoint joinPoint = Factory.makeJP(generateSollverbauungVorschauPart, this, this, new Object[] {pConnection, pFASoll, pIStufeSoll});
      return (SVT) generateSollverbauungVorschauAdvice(this, pConnection, pFASoll, pIStufeSoll, joinPoint, APILoggingAspect.aspectOf(),
         (ProceedingJoinPoint) joinPoint);
   }

   @Override
   public Sollverbauung generateSollverbauungForDaService(
      Connection pConnection, SVT pSvtIst, IStufe pIStufeBau, FA pFaZiel, IStufe pIStufeZiel, DiagAddress pZuFlashendeDA, SollverbauungGenerateConfig pOptions
   ) {
      // Seven arguments, including two IStufe values, pIStufeBau and pIStufeZiel. Since they share
      // a type, their order in this array is all that separates them in the logs.
      JoinPoint joinPoint = Factory.makeJP(generateSollverbauungForDaServicePart, this, this,
         new Object[] {pConnection, pSvtIst, pIStufeBau, pFaZiel, pIStufeZiel, pZuFlashendeDA, pOptions});
      return (Sollverbauung) generateSollverbauungForDaServiceAdvice(this, pConnection, pSvtIst, pIStufeBau, pFaZiel, pIStufeZiel,
         pZuFlashendeDA, pOptions, joinPoint, APILoggingAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
   }

   @Override
   public Sollverbauung generateSollverbauungForDaWerk(
      Connection pConnection, SVT pSvtIst, IStufe pIStufeBau, FA pFaZiel, IStufe pIStufeZiel, DiagAddress pZuFlashendeDA, SollverbauungGenerateConfig pOption
   ) {
      // Same argument types as generateSollverbauungForDaService. Only the static part and the
      // LogicInternal method differ, and the last parameter is recorded as pOption.
      JoinPoint joinPoint = Factory.makeJP(generateSollverbauungForDaWerkPart, this, this,
         new Object[] {pConnection, pSvtIst, pIStufeBau, pFaZiel, pIStufeZiel, pZuFlashendeDA, pOption});
      return (Sollverbauung) generateSollverbauungForDaWerkAdvice(this, pConnection, pSvtIst, pIStufeBau, pFaZiel, pIStufeZiel,
         pZuFlashendeDA, pOption, joinPoint, APILoggingAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
   }

   @Override
   public List<SGBMID> requestSWEList(TAL pTAL) {
      // Raw List cast; the SGBMID element type is not checked.
      JoinPoint joinPoint = Factory.makeJP(requestSWEListPart, this, this, pTAL);
      return (List) requestSWEListAdvice(this, pTAL, joinPoint, APILoggingAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
   }

   @Override
   public StandardSVT fillBntnNames(String pBrv, StandardSVT pSvt) {
      // pBrv is logged before pSvt; the StandardSVT returned comes from
      // LogicInternal.fillBntnNames.
      JoinPoint joinPoint = Factory.makeJP(fillBntnNamesPart, this, this, pBrv, pSvt);
      return (StandardSVT) fillBntnNamesAdvice(this, pBrv, pSvt, joinPoint, APILoggingAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
   }

   @Override
   public SubCVN generateSubCVN(NCD pNCD) {
      // One-argument overload; the detailed overload below takes five extra numeric and boolean
      // parameters and has its own static part.
      JoinPoint joinPoint = Factory.makeJP(generateSubCVNPart, this, this, pNCD);
      return (SubCVN) generateSubCVNAdvice(this, pNCD, joinPoint, APILoggingAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
   }

   @Override
   public SubCVN generateSubCVN(NCD pNCN, long pPolynom, long pInitializeValue, boolean pBigEnddian, boolean pRefOut, long pXorOut) {
      // The three longs and two booleans are boxed with Conversions so they fit the Object array;
      // for example, pPolynom 7 is logged as a Long 7. The advice and body still receive the
      // primitives.
      JoinPoint joinPoint = Factory.makeJP(generateSubCVNDetailedPart, this, this,
         new Object[] {
            pNCN,
            Conversions.longObject(pPolynom),
            Conversions.longObject(pInitializeValue),
            Conversions.booleanObject(pBigEnddian),
            Conversions.booleanObject(pRefOut),
            Conversions.longObject(pXorOut)
         });
      return (SubCVN) generateSubCVNDetailedAdvice(this, pNCN, pPolynom, pInitializeValue, pBigEnddian, pRefOut, pXorOut, joinPoint,
         APILoggingAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
   }

   @Override
   public int requestCVNposition(SGBMID pSgbmid) {
      JoinPoint joinPoint = Factory.makeJP(requestCVNpositionPart, this, this, pSgbmid);
      // The advice boxes the int with Conversions.intObject, and Conversions.intValue unboxes it
      // again for the declared int return type.
      return Conversions.intValue(requestCVNpositionAdvice(this, pSgbmid, joinPoint, APILoggingAspect.aspectOf(), (ProceedingJoinPoint) joinPoint));
   }

   @Override
   public SubCVN requestSubCVN(Connection pConnection, SGBMID pSgbmid) throws PSdZResourceException {
      // Declares PSdZResourceException, as do the advice and the body, so a rethrown one reaches
      // the caller unchanged.
      JoinPoint joinPoint = Factory.makeJP(requestSubCVNPart, this, this, pConnection, pSgbmid);
      return (SubCVN) requestSubCVNAdvice(this, pConnection, pSgbmid, joinPoint, APILoggingAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
   }

   @Override
   public Map<ECUIdentifier, ObdData> requestRelevantObdData(Connection pConnection, SVT pSVTIst) throws PSdZResourceException {
      // Same throws clause and connection handling as requestSubCVN; the raw Map cast does not
      // check key or value types.
      JoinPoint joinPoint = Factory.makeJP(requestRelevantObdDataPart, this, this, pConnection, pSVTIst);
      return (Map) requestRelevantObdDataAdvice(this, pConnection, pSVTIst, joinPoint, APILoggingAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
   }

   /**
    * Builds every static part once, during class initialization. Each signature lists, in order:
    * the modifier, the method name, the declaring type, the parameter types, the parameter names,
    * the declared exceptions and the return type, with list entries separated by colons in
    * declaration order. "1" is the value of public in java.lang.reflect.Modifier. Arrays use the
    * JVM form, for example "[Lcom.torvatec.psdz.api.data.SGBMID;" for SGBMID[]. If a method's
    * parameters change, its strings here must change with it, or the logs show stale names and
    * types.
    */
   private static void ajc$preClinit() {
      // Every static part below is built from this one Factory, which ties each part to LogicBF
      // and to the file name given here.
      Factory factory = new Factory("LogicBF.java", LogicBF.class);
      // "method-execution" marks the part as the execution of the named method, and every part
      // below uses this kind. The three DiagAddress arrays appear in JVM array notation, one per
      // parameter.
      getFsCSMDiagAddressesPart = factory.makeSJP(
         "method-execution",
         factory.makeMethodSig(
            "1",
            "getFsCSMDiagAddresses",
            "com.torvatec.psdz.facade.LogicBF",
            "java.util.List:[Lcom.torvatec.psdz.api.data.ecu.DiagAddress;:[Lcom.torvatec.psdz.api.data.ecu.DiagAddress;:[Lcom.torvatec.psdz.api.data.ecu.DiagAddress;",
            "pEcuList:pAddedEcuDAs:pExchangedEcuDAs:pBLupdatedEcuDAs",
            "",
            "java.util.Collection"
         ),
         70
      );
      // The String[] return type appears as [Ljava.lang.String; in JVM array notation, matching
      // what getSANrn declares.
      getSANrnPart = factory.makeSJP(
         "method-execution",
         factory.makeMethodSig(
            "1",
            "getSANrn",
            "com.torvatec.psdz.facade.LogicBF",
            "com.torvatec.psdz.api.data.SVT:com.torvatec.psdz.api.data.FA:java.lang.String:com.torvatec.psdz.api.data.ecu.DiagAddress",
            "pSVTIst:pFASoll:pIStufeSoll:pDiagAddress",
            "",
            "[Ljava.lang.String;"
         ),
         76
      );
      // One parameter type and one name. The empty string in the exceptions slot means no declared
      // exceptions, as for all parts but requestSubCVNPart and requestRelevantObdDataPart.
      generateFPPart = factory.makeSJP(
         "method-execution",
         factory.makeMethodSig("1", "generateFP", "com.torvatec.psdz.facade.LogicBF", "com.torvatec.psdz.api.data.FA", "pFA", "", "com.torvatec.psdz.api.data.FP"),
         151
      );
      // Shares the FA parameter with generateFPPart; only the method name and the String[] return
      // type differ.
      getPossibleIStufePart = factory.makeSJP(
         "method-execution",
         factory.makeMethodSig("1", "getPossibleIStufe", "com.torvatec.psdz.facade.LogicBF", "com.torvatec.psdz.api.data.FA", "pFA", "", "[Ljava.lang.String;"),
         156
      );
      // The two generateSVTSoll parts differ only in the leading Connection type and the
      // pConnection name, which is how log entries separate the overloads.
      generateSVTSollConnectedPart = factory.makeSJP(
         "method-execution",
         factory.makeMethodSig(
            "1",
            "generateSVTSoll",
            "com.torvatec.psdz.facade.LogicBF",
            "com.torvatec.psdz.api.Connection:com.torvatec.psdz.api.data.FA:com.torvatec.psdz.api.data.FA:com.torvatec.psdz.api.data.SVT:java.lang.String:java.lang.String:java.lang.String",
            "pConnection:pFAIst:pFASoll:pSVTIst:pIStufeShipment:pIStufeIst:pIStufeSoll",
            "",
            "com.torvatec.psdz.api.data.SVT"
         ),
         161
      );
      // Six types and six names; keep the two counts equal so each recorded name pairs with the
      // right type.
      generateSVTSollPart = factory.makeSJP(
         "method-execution",
         factory.makeMethodSig(
            "1",
            "generateSVTSoll",
            "com.torvatec.psdz.facade.LogicBF",
            "com.torvatec.psdz.api.data.FA:com.torvatec.psdz.api.data.FA:com.torvatec.psdz.api.data.SVT:java.lang.String:java.lang.String:java.lang.String",
            "pFAIst:pFASoll:pSVTIst:pIStufeShipment:pIStufeIst:pIStufeSoll",
            "",
            "com.torvatec.psdz.api.data.SVT"
         ),
         171
      );
      // Generic parameters appear erased, so List<DiagAddress> is recorded as java.util.List for
      // both the white and the black list.
      generateTALPart = factory.makeSJP(
         "method-execution",
         factory.makeMethodSig(
            "1",
            "generateTAL",
            "com.torvatec.psdz.facade.LogicBF",
            "com.torvatec.psdz.api.Connection:com.torvatec.psdz.api.data.SVT:com.torvatec.psdz.api.data.svb.Sollverbauung:com.torvatec.psdz.api.data.swt.SWTAction:com.torvatec.psdz.api.data.tal.talfilter.TALFilter:java.io.File:java.util.List:java.util.List:com.torvatec.psdz.api.data.VIN",
            "pConnection:pSVTIst:pSollverbauung:pSWTAction:pTALFilter:pBackupData:pInstalledECUWhiteList:pInstalledECUBlackList:vinFromFa",
            "",
            "com.torvatec.psdz.api.data.tal.TAL"
         ),
         178
      );
      // Twelve types and twelve names. The two InputSource entries and TALGenerationConfigParams
      // sit before the VIN, as in the method.
      generateTALWithSeqPart = factory.makeSJP(
         "method-execution",
         factory.makeMethodSig(
            "1",
            "generateTAL",
            "com.torvatec.psdz.facade.LogicBF",
            "com.torvatec.psdz.api.Connection:com.torvatec.psdz.api.data.SVT:com.torvatec.psdz.api.data.svb.Sollverbauung:com.torvatec.psdz.api.data.swt.SWTAction:com.torvatec.psdz.api.data.tal.talfilter.TALFilter:java.io.File:java.util.List:java.util.List:org.xml.sax.InputSource:org.xml.sax.InputSource:com.torvatec.psdz.api.data.tal.TALGenerationConfigParams:com.torvatec.psdz.api.data.VIN",
            "pConnection:pSVTIst:pSollverbauung:pSWTAction:pTALFilter:pBackupData:pInstalledECUWhiteList:pInstalledECUBlackList:pFSEQFile:pCSEQFile:pConfigParams:vinFromFa",
            "",
            "com.torvatec.psdz.api.data.tal.TAL"
         ),
         201
      );
      // The recorded name pSVTist keeps the lower-case t used in the generateFCFNTAL declaration.
      generateFCFNTALPart = factory.makeSJP(
         "method-execution",
         factory.makeMethodSig(
            "1",
            "generateFCFNTAL",
            "com.torvatec.psdz.facade.LogicBF",
            "java.util.List:com.torvatec.psdz.api.data.SVT:com.torvatec.psdz.api.data.tal.talfilter.TALFilter",
            "pSWTApplicationList:pSVTist:pTALFilter",
            "",
            "com.torvatec.psdz.api.data.tal.TAL"
         ),
         221
      );
      // The return type is recorded as the primitive boolean, although the advice carries the
      // value boxed.
      fillNCDPart = factory.makeSJP(
         "method-execution",
         factory.makeMethodSig(
            "1",
            "fillNCD",
            "com.torvatec.psdz.facade.LogicBF",
            "com.torvatec.psdz.api.Connection:com.torvatec.psdz.api.data.tal.TAL:com.torvatec.psdz.api.data.FA:com.torvatec.psdz.api.data.FP:com.torvatec.psdz.api.FDL:com.torvatec.psdz.api.data.CodingType:java.util.List",
            "pConnection:pTAL:pFA:pFP:pFDL:pCodingType:pErrorECUs",
            "",
            "boolean"
         ),
         231
      );
      // SGBMID[] return type in JVM array notation.
      getMissingSGBMIDsPart = factory.makeSJP(
         "method-execution",
         factory.makeMethodSig("1", "getMissingSGBMIDs", "com.torvatec.psdz.facade.LogicBF", "com.torvatec.psdz.api.data.SVT", "pSVT", "", "[Lcom.torvatec.psdz.api.data.SGBMID;"),
         240
      );
      // The void return type is recorded as the literal "void"; the matching advice returns null.
      fillFSCTalActionPart = factory.makeSJP(
         "method-execution",
         factory.makeMethodSig(
            "1", "fillFSC", "com.torvatec.psdz.facade.LogicBF", "com.torvatec.psdz.api.data.tal.TAL:com.torvatec.psdz.api.data.swt.SWTAction", "pTAL:pSWTAction", "", "void"
         ),
         245
      );
      // requestSuccessor returns List<Successor>, recorded erased as java.util.List.
      requestSuccessorPart = factory.makeSJP(
         "method-execution",
         factory.makeMethodSig(
            "1",
            "requestSuccessor",
            "com.torvatec.psdz.facade.LogicBF",
            "com.torvatec.psdz.api.Connection:com.torvatec.psdz.api.data.SVT:com.torvatec.psdz.api.data.ecu.DiagAddress:java.lang.String",
            "pConnection:pSVTIst:pCurrentECU:pSollIStufe",
            "",
            "java.util.List"
         ),
         82
      );
      // The second fillFSC part has TAL plus java.util.List instead of SWTAction; that parameter
      // type alone distinguishes it from fillFSCTalActionPart.
      fillFSCTalApplicationsPart = factory.makeSJP(
         "method-execution",
         factory.makeMethodSig("1", "fillFSC", "com.torvatec.psdz.facade.LogicBF", "com.torvatec.psdz.api.data.tal.TAL:java.util.List", "pTAL:pSWTApplications", "", "void"),
         250
      );
      // Two SGBMID parameters, pSGBMID and pBootloader, are distinguished only by position and
      // name.
      getCAFsForSWEPart = factory.makeSJP(
         "method-execution",
         factory.makeMethodSig(
            "1",
            "getCAFsForSWE",
            "com.torvatec.psdz.facade.LogicBF",
            "com.torvatec.psdz.api.data.SGBMID:java.lang.String:com.torvatec.psdz.api.data.ecu.DiagAddress:com.torvatec.psdz.api.data.SGBMID",
            "pSGBMID:pBRV:pDiagAddress:pBootloader",
            "",
            "java.util.Map"
         ),
         255
      );
      // Both List parameters erase to java.util.List; the names pSWTApplicationIDs and
      // pSWTActionTypes tell them apart.
      changeSWTActionTypePart = factory.makeSJP(
         "method-execution",
         factory.makeMethodSig(
            "1",
            "changeSWTActionType",
            "com.torvatec.psdz.facade.LogicBF",
            "com.torvatec.psdz.api.data.tal.TAL:java.util.List:java.util.List",
            "pTAL:pSWTApplicationIDs:pSWTActionTypes",
            "",
            "com.torvatec.psdz.api.data.tal.TAL"
         ),
         262
      );
      // Whitelist then blacklist, both erased to java.util.List, in the same order the public
      // method declares them.
      deleteSWTTransactionsPart = factory.makeSJP(
         "method-execution",
         factory.makeMethodSig(
            "1",
            "deleteSWTTransactions",
            "com.torvatec.psdz.facade.LogicBF",
            "com.torvatec.psdz.api.data.tal.TAL:java.util.List:java.util.List",
            "pTAL:pSWTApplicationWhitelist:pSWTApplicationBlacklist",
            "",
            "com.torvatec.psdz.api.data.tal.TAL"
         ),
         269
      );
      // The two getErkennbareIStufen parts: here a String parameter with a String[] return; below
      // an FA parameter with a java.util.Set return.
      getErkennbareIStufenBrvPart = factory.makeSJP(
         "method-execution",
         factory.makeMethodSig("1", "getErkennbareIStufen", "com.torvatec.psdz.facade.LogicBF", "java.lang.String", "pBRV", "", "[Ljava.lang.String;"),
         276
      );
      getErkennbareIStufenFaPart = factory.makeSJP(
         "method-execution",
         factory.makeMethodSig("1", "getErkennbareIStufen", "com.torvatec.psdz.facade.LogicBF", "com.torvatec.psdz.api.data.FA", "pFA", "", "java.util.Set"),
         281
      );
      // TAL and TALFilter in; a TAL back out.
      filterTALPart = factory.makeSJP(
         "method-execution",
         factory.makeMethodSig(
            "1",
            "filterTAL",
            "com.torvatec.psdz.facade.LogicBF",
            "com.torvatec.psdz.api.data.tal.TAL:com.torvatec.psdz.api.data.tal.talfilter.TALFilter",
            "pTAL:pTALFilter",
            "",
            "com.torvatec.psdz.api.data.tal.TAL"
         ),
         286
      );
      // Records StandardSVT, not SVT, for both SVT parameters, along with java.io.File for the
      // backup path and InputSource for the CSEQ source.
      requestHDDUpdateTALPart = factory.makeSJP(
         "method-execution",
         factory.makeMethodSig(
            "1",
            "requestHDDUpdateTAL",
            "com.torvatec.psdz.facade.LogicBF",
            "com.torvatec.psdz.api.Connection:com.torvatec.psdz.api.data.StandardSVT:com.torvatec.psdz.api.data.StandardSVT:com.torvatec.psdz.api.data.swt.SWTAction:java.io.File:org.xml.sax.InputSource:com.torvatec.psdz.api.data.VIN",
            "pConnection:pSVTIst:pSVTSoll:pSWTAction:pBackupPath:pCSEQFile:vinFromFa",
            "",
            "com.torvatec.psdz.api.data.tal.TAL"
         ),
         291
      );
      // Connection plus StandardSVT, returning a StandardSVT.
      fillEcuVariantsPart = factory.makeSJP(
         "method-execution",
         factory.makeMethodSig(
            "1",
            "fillEcuVariants",
            "com.torvatec.psdz.facade.LogicBF",
            "com.torvatec.psdz.api.Connection:com.torvatec.psdz.api.data.StandardSVT",
            "pConnection:pSVT",
            "",
            "com.torvatec.psdz.api.data.StandardSVT"
         ),
         300
      );
      // pBaureihe is recorded as java.lang.String ahead of the FP.
      generateFPInterpretationPart = factory.makeSJP(
         "method-execution",
         factory.makeMethodSig(
            "1",
            "generateFPInterpretation",
            "com.torvatec.psdz.facade.LogicBF",
            "java.lang.String:com.torvatec.psdz.api.data.FP",
            "pBaureihe:pFP",
            "",
            "com.torvatec.psdz.api.data.FP"
         ),
         307
      );
      // The parts are built in a different order than the fields are declared. That is harmless,
      // since each assignment names its field.
      decryptVerifyCAFSgbmidPart = factory.makeSJP(
         "method-execution",
         factory.makeMethodSig("1", "decryptVerifyCAF", "com.torvatec.psdz.facade.LogicBF", "com.torvatec.psdz.api.data.SGBMID", "pCAF", "", "org.w3c.dom.Document"),
         91
      );
      // The boolean parameter is recorded by its primitive name, even though the JoinPoint carries
      // it boxed.
      generateSollverbauungMontageFortschrittPart = factory.makeSJP(
         "method-execution",
         factory.makeMethodSig(
            "1",
            "generateSollverbauungMontageFortschritt",
            "com.torvatec.psdz.facade.LogicBF",
            "com.torvatec.psdz.api.Connection:com.torvatec.psdz.api.data.SVT:com.torvatec.psdz.api.data.FA:com.torvatec.psdz.api.data.svb.SollverbauungGenerateConfig:boolean",
            "pConnection:pSVTIst:pFASoll:pOptions:pSABCheck",
            "",
            "com.torvatec.psdz.api.data.svb.Sollverbauung"
         ),
         312
      );
      // The trailing java.util.List is pECUsToBeFlashed, the only parameter that sets Einzelflash
      // apart from Gesamtflash.
      generateSollverbauungEinzelflashPart = factory.makeSJP(
         "method-execution",
         factory.makeMethodSig(
            "1",
            "generateSollverbauungEinzelflash",
            "com.torvatec.psdz.facade.LogicBF",
            "com.torvatec.psdz.api.Connection:com.torvatec.psdz.api.data.SVT:com.torvatec.psdz.api.data.FA:com.torvatec.psdz.api.data.svb.SollverbauungGenerateConfig:java.util.List",
            "pConnection:pSVTIst:pFASoll:pOptions:pECUsToBeFlashed",
            "",
            "com.torvatec.psdz.api.data.svb.Sollverbauung"
         ),
         322
      );
      // Four parameters, the same first four as Einzelflash.
      generateSollverbauungGesamtflashPart = factory.makeSJP(
         "method-execution",
         factory.makeMethodSig(
            "1",
            "generateSollverbauungGesamtflash",
            "com.torvatec.psdz.facade.LogicBF",
            "com.torvatec.psdz.api.Connection:com.torvatec.psdz.api.data.SVT:com.torvatec.psdz.api.data.FA:com.torvatec.psdz.api.data.svb.SollverbauungGenerateConfig",
            "pConnection:pSVTIst:pFASoll:pOptions",
            "",
            "com.torvatec.psdz.api.data.svb.Sollverbauung"
         ),
         331
      );
      // Return type SVT, matching generateSollverbauungVorschau's declaration rather than
      // Sollverbauung.
      generateSollverbauungVorschauPart = factory.makeSJP(
         "method-execution",
         factory.makeMethodSig(
            "1",
            "generateSollverbauungVorschau",
            "com.torvatec.psdz.facade.LogicBF",
            "com.torvatec.psdz.api.Connection:com.torvatec.psdz.api.data.FA:java.lang.String",
            "pConnection:pFASoll:pIStufeSoll",
            "",
            "com.torvatec.psdz.api.data.SVT"
         ),
         340
      );
      // The Service part records its last name as pOptions and the Werk part below as pOption,
      // each matching its own method.
      generateSollverbauungForDaServicePart = factory.makeSJP(
         "method-execution",
         factory.makeMethodSig(
            "1",
            "generateSollverbauungForDaService",
            "com.torvatec.psdz.facade.LogicBF",
            "com.torvatec.psdz.api.Connection:com.torvatec.psdz.api.data.SVT:com.torvatec.psdz.api.data.IStufe:com.torvatec.psdz.api.data.FA:com.torvatec.psdz.api.data.IStufe:com.torvatec.psdz.api.data.ecu.DiagAddress:com.torvatec.psdz.api.data.svb.SollverbauungGenerateConfig",
            "pConnection:pSvtIst:pIStufeBau:pFaZiel:pIStufeZiel:pZuFlashendeDA:pOptions",
            "",
            "com.torvatec.psdz.api.data.svb.Sollverbauung"
         ),
         347
      );
      // Same seven types as the Service part; the method name and the last parameter name differ.
      generateSollverbauungForDaWerkPart = factory.makeSJP(
         "method-execution",
         factory.makeMethodSig(
            "1",
            "generateSollverbauungForDaWerk",
            "com.torvatec.psdz.facade.LogicBF",
            "com.torvatec.psdz.api.Connection:com.torvatec.psdz.api.data.SVT:com.torvatec.psdz.api.data.IStufe:com.torvatec.psdz.api.data.FA:com.torvatec.psdz.api.data.IStufe:com.torvatec.psdz.api.data.ecu.DiagAddress:com.torvatec.psdz.api.data.svb.SollverbauungGenerateConfig",
            "pConnection:pSvtIst:pIStufeBau:pFaZiel:pIStufeZiel:pZuFlashendeDA:pOption",
            "",
            "com.torvatec.psdz.api.data.svb.Sollverbauung"
         ),
         358
      );
      // TAL in, java.util.List out.
      requestSWEListPart = factory.makeSJP(
         "method-execution",
         factory.makeMethodSig("1", "requestSWEList", "com.torvatec.psdz.facade.LogicBF", "com.torvatec.psdz.api.data.tal.TAL", "pTAL", "", "java.util.List"),
         369
      );
      // pBrv as a String, then the StandardSVT.
      fillBntnNamesPart = factory.makeSJP(
         "method-execution",
         factory.makeMethodSig(
            "1",
            "fillBntnNames",
            "com.torvatec.psdz.facade.LogicBF",
            "java.lang.String:com.torvatec.psdz.api.data.StandardSVT",
            "pBrv:pSvt",
            "",
            "com.torvatec.psdz.api.data.StandardSVT"
         ),
         374
      );
      // One NCD parameter; the detailed overload follows.
      generateSubCVNPart = factory.makeSJP(
         "method-execution",
         factory.makeMethodSig("1", "generateSubCVN", "com.torvatec.psdz.facade.LogicBF", "com.torvatec.psdz.api.data.caf.NCD", "pNCD", "", "com.torvatec.psdz.api.data.caf.SubCVN"),
         379
      );
      // Primitive type names in declared order: long, long, boolean, boolean, long, after the NCD.
      generateSubCVNDetailedPart = factory.makeSJP(
         "method-execution",
         factory.makeMethodSig(
            "1",
            "generateSubCVN",
            "com.torvatec.psdz.facade.LogicBF",
            "com.torvatec.psdz.api.data.caf.NCD:long:long:boolean:boolean:long",
            "pNCN:pPolynom:pInitializeValue:pBigEnddian:pRefOut:pXorOut",
            "",
            "com.torvatec.psdz.api.data.caf.SubCVN"
         ),
         384
      );
      // File overload of decryptVerifyCAF; it differs from decryptVerifyCAFSgbmidPart only in the
      // java.io.File parameter type.
      decryptVerifyCAFFilePart = factory.makeSJP(
         "method-execution",
         factory.makeMethodSig("1", "decryptVerifyCAF", "com.torvatec.psdz.facade.LogicBF", "java.io.File", "pCAF", "", "org.w3c.dom.Document"),
         96
      );
      // The int return type is recorded by its primitive name.
      requestCVNpositionPart = factory.makeSJP(
         "method-execution",
         factory.makeMethodSig("1", "requestCVNposition", "com.torvatec.psdz.facade.LogicBF", "com.torvatec.psdz.api.data.SGBMID", "pSgbmid", "", "int"),
         391
      );
      // The exceptions slot names PSdZResourceException. Only this part and
      // requestRelevantObdDataPart declare an exception.
      requestSubCVNPart = factory.makeSJP(
         "method-execution",
         factory.makeMethodSig(
            "1",
            "requestSubCVN",
            "com.torvatec.psdz.facade.LogicBF",
            "com.torvatec.psdz.api.Connection:com.torvatec.psdz.api.data.SGBMID",
            "pConnection:pSgbmid",
            "com.torvatec.psdz.api.exceptions.PSdZResourceException",
            "com.torvatec.psdz.api.data.caf.SubCVN"
         ),
         396
      );
      // The second and last part with a declared exception, matching the throws clause of
      // requestRelevantObdData.
      requestRelevantObdDataPart = factory.makeSJP(
         "method-execution",
         factory.makeMethodSig(
            "1",
            "requestRelevantObdData",
            "com.torvatec.psdz.facade.LogicBF",
            "com.torvatec.psdz.api.Connection:com.torvatec.psdz.api.data.SVT",
            "pConnection:pSVTIst",
            "com.torvatec.psdz.api.exceptions.PSdZResourceException",
            "java.util.Map"
         ),
         403
      );
      // Parameter order NCD then SGBMID follows the method, although the body hands them to
      // FDLFactory in the reverse order.
      generateFDLPart = factory.makeSJP(
         "method-execution",
         factory.makeMethodSig("1", "generateFDL", "com.torvatec.psdz.facade.LogicBF", "com.torvatec.psdz.api.data.caf.NCD:com.torvatec.psdz.api.data.SGBMID", "pNCD:pCAF", "", "com.torvatec.psdz.api.FDL"),
         101
      );
      // Parameter types, names and exceptions are all empty strings because createEmptyFDL takes
      // no arguments and declares nothing.
      createEmptyFDLPart = factory.makeSJP(
         "method-execution",
         factory.makeMethodSig("1", "createEmptyFDL", "com.torvatec.psdz.facade.LogicBF", "", "", "", "com.torvatec.psdz.api.FDL"),
         112
      );
      // FDL[] is recorded in JVM array notation, with the parameter named pCAFs.
      generateNCDFromFdlPart = factory.makeSJP(
         "method-execution",
         factory.makeMethodSig(
            "1",
            "generateNCD",
            "com.torvatec.psdz.facade.LogicBF",
            "com.torvatec.psdz.api.data.FA:com.torvatec.psdz.api.data.FP:[Lcom.torvatec.psdz.api.FDL;",
            "pFA:pFP:pCAFs",
            "",
            "[Lcom.torvatec.psdz.api.data.caf.NCD;"
         ),
         123
      );
      // A single SGBMID array parameter, matching the cast to Object when generateNCD builds its
      // JoinPoint.
      generateNCDSpecialPart = factory.makeSJP(
         "method-execution",
         factory.makeMethodSig("1", "generateNCD", "com.torvatec.psdz.facade.LogicBF", "[Lcom.torvatec.psdz.api.data.SGBMID;", "pSGBMIDs", "", "[Lcom.torvatec.psdz.api.data.caf.NCD;"),
         132
      );
      // The array comes first, then FA and FP, matching generateNoVehicleNCD's declaration and its
      // Object array.
      generateNoVehicleNCDPart = factory.makeSJP(
         "method-execution",
         factory.makeMethodSig(
            "1",
            "generateNoVehicleNCD",
            "com.torvatec.psdz.facade.LogicBF",
            "[Lcom.torvatec.psdz.api.data.SGBMID;:com.torvatec.psdz.api.data.FA:com.torvatec.psdz.api.data.FP",
            "pSGBMIDs:pFA:pFP",
            "",
            "[Lcom.torvatec.psdz.api.data.caf.NCD;"
         ),
         142
      );
   }

   private static final Collection getFsCSMDiagAddressesBody(
      LogicBF self, List pEcuList, DiagAddress[] pAddedEcuDAs, DiagAddress[] pExchangedEcuDAs, DiagAddress[] pBLupdatedEcuDAs, JoinPoint joinPoint
   ) {
      // All four arguments go straight to LogicInternal; this layer does not check the list or the
      // arrays for null or emptiness.
      return self.mLogicInternal.getFsCSMDiagAddresses(pEcuList, pAddedEcuDAs, pExchangedEcuDAs, pBLupdatedEcuDAs);
   }

   // Logs entry, exit and failure of the API call around its actual body.
   private static final Object getFsCSMDiagAddressesAdvice(
      LogicBF self, List pEcuList, DiagAddress[] pAddedEcuDAs, DiagAddress[] pExchangedEcuDAs, DiagAddress[] pBLupdatedEcuDAs, JoinPoint joinPoint, APILoggingAspect aspect, ProceedingJoinPoint proceedingJoinPoint
   ) {
      Object result = null;
      // The before-log runs outside the try, so if it throws, the body never runs and nothing is
      // logged as a failure.
      BeforeExecutionLogger beforeLogger = new BeforeExecutionLogger(proceedingJoinPoint);
      beforeLogger.log();

      Object returnValue;
      try {
         // The body is handed the ProceedingJoinPoint in its JoinPoint slot, but it works from the
         // arguments passed to it directly, not from the values stored in the join point.
         result = getFsCSMDiagAddressesBody(self, pEcuList, pAddedEcuDAs, pExchangedEcuDAs, pBLupdatedEcuDAs, proceedingJoinPoint);
         // The after-log is inside the try. If logging the exit fails, that throwable is caught
         // below, logged as though the call itself had failed, and the computed result is lost.
         AfterExecutionLogger afterLogger = new AfterExecutionLogger(proceedingJoinPoint);
         afterLogger.log();
         returnValue = result;
      } catch (Throwable throwable) {
         ThrowableLogger exceptionLogger = new ThrowableLogger(proceedingJoinPoint);
         exceptionLogger.log(throwable);
         // Only a PSdZRuntimeException gets a warn event; other exceptions and errors are logged
         // but raise no event.
         if (throwable instanceof PSdZRuntimeException) {
            // The event manager is read from the aspect's static accessor, not from the aspect
            // parameter passed in.
            APILoggingAspect.ajc$inlineAccessFieldGet$com_torvatec_psdz_facade_aspect_APILoggingAspect$com_torvatec_psdz_facade_aspect_APILoggingAspect$mEventManagerInternal()
               .createWarnEventForExceptionUnlogged((PSdZRuntimeException)throwable);
         }

         // The original throwable is rethrown unchanged, so callers see the same type and stack
         // trace as if no logging wrapped the call.
         throw throwable;
      }

      // Reached only when both the body and the after-log succeeded.
      return returnValue;
   }

   private static final String[] getSANrnBody(LogicBF self, SVT pSVTIst, FA pFASoll, String pIStufeSoll, DiagAddress pDiagAddress, JoinPoint joinPoint) {
      // Straight delegation; this layer makes no argument checks for getSANrn.
      return self.mLogicInternal.getSANrn(pSVTIst, pFASoll, pIStufeSoll, pDiagAddress);
   }

   private static final Object getSANrnAdvice(
      LogicBF self, SVT pSVTIst, FA pFASoll, String pIStufeSoll, DiagAddress pDiagAddress, JoinPoint joinPoint, APILoggingAspect aspect, ProceedingJoinPoint proceedingJoinPoint
   ) {
      Object result = null;
      BeforeExecutionLogger beforeLogger = new BeforeExecutionLogger(proceedingJoinPoint);
      beforeLogger.log();

      Object returnValue;
      try {
         // A null array from the body is returned as is; the advice never inspects the result.
         result = getSANrnBody(self, pSVTIst, pFASoll, pIStufeSoll, pDiagAddress, proceedingJoinPoint);
         AfterExecutionLogger afterLogger = new AfterExecutionLogger(proceedingJoinPoint);
         afterLogger.log();
         returnValue = result;
      } catch (Throwable throwable) {
         ThrowableLogger exceptionLogger = new ThrowableLogger(proceedingJoinPoint);
         exceptionLogger.log(throwable);
         // As in every advice here, the warn event is raised after the throwable logger has run,
         // so the log entry comes before the event.
         if (throwable instanceof PSdZRuntimeException) {
            APILoggingAspect.ajc$inlineAccessFieldGet$com_torvatec_psdz_facade_aspect_APILoggingAspect$com_torvatec_psdz_facade_aspect_APILoggingAspect$mEventManagerInternal()
               .createWarnEventForExceptionUnlogged((PSdZRuntimeException)throwable);
         }

         throw throwable;
      }

      return returnValue;
   }

   private static final List requestSuccessorBody(LogicBF self, Connection pConnection, SVT pSVTIst, DiagAddress pCurrentECU, String pSollIStufe, JoinPoint joinPoint) {
      // LogicInternal works with ConnectionInternal, so the public Connection is unwrapped first.
      // Because this happens inside the body, a failed unwrap is logged and rethrown by the advice
      // like any other failure.
      ConnectionInternal unwrappedConnection = ConnectionBF.unwrapConnectionInternal(pConnection);
      return self.mLogicInternal.requestSuccessor(unwrappedConnection, pSVTIst, pCurrentECU, pSollIStufe);
   }

   private static final Object requestSuccessorAdvice(
      LogicBF self, Connection pConnection, SVT pSVTIst, DiagAddress pCurrentECU, String pSollIStufe, JoinPoint joinPoint, APILoggingAspect aspect, ProceedingJoinPoint proceedingJoinPoint
   ) {
      Object result = null;
      BeforeExecutionLogger beforeLogger = new BeforeExecutionLogger(proceedingJoinPoint);
      beforeLogger.log();

      Object returnValue;
      try {
         // Both the unwrap and the delegation run inside the try, so either failing takes the same
         // logging path.
         result = requestSuccessorBody(self, pConnection, pSVTIst, pCurrentECU, pSollIStufe, proceedingJoinPoint);
         AfterExecutionLogger afterLogger = new AfterExecutionLogger(proceedingJoinPoint);
         afterLogger.log();
         returnValue = result;
      } catch (Throwable throwable) {
         ThrowableLogger exceptionLogger = new ThrowableLogger(proceedingJoinPoint);
         exceptionLogger.log(throwable);
         if (throwable instanceof PSdZRuntimeException) {
            APILoggingAspect.ajc$inlineAccessFieldGet$com_torvatec_psdz_facade_aspect_APILoggingAspect$com_torvatec_psdz_facade_aspect_APILoggingAspect$mEventManagerInternal()
               .createWarnEventForExceptionUnlogged((PSdZRuntimeException)throwable);
         }

         throw throwable;
      }

      return returnValue;
   }

   private static final Document decryptVerifyCAFSgbmidBody(LogicBF self, SGBMID pCAF, JoinPoint joinPoint) {
      // Delegates with the SGBMID; the File overload below reaches a different LogicInternal
      // overload, chosen by the static argument type.
      return self.mLogicInternal.decryptVerifyCAF(pCAF);
   }

   private static final Object decryptVerifyCAFSgbmidAdvice(LogicBF self, SGBMID pCAF, JoinPoint joinPoint, APILoggingAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
      Object result = null;
      BeforeExecutionLogger beforeLogger = new BeforeExecutionLogger(proceedingJoinPoint);
      beforeLogger.log();

      Object returnValue;
      try {
         // Success and failure paths are the same as in every other advice; only the body called
         // differs.
         result = decryptVerifyCAFSgbmidBody(self, pCAF, proceedingJoinPoint);
         AfterExecutionLogger afterLogger = new AfterExecutionLogger(proceedingJoinPoint);
         afterLogger.log();
         returnValue = result;
      } catch (Throwable throwable) {
         ThrowableLogger exceptionLogger = new ThrowableLogger(proceedingJoinPoint);
         exceptionLogger.log(throwable);
         if (throwable instanceof PSdZRuntimeException) {
            APILoggingAspect.ajc$inlineAccessFieldGet$com_torvatec_psdz_facade_aspect_APILoggingAspect$com_torvatec_psdz_facade_aspect_APILoggingAspect$mEventManagerInternal()
               .createWarnEventForExceptionUnlogged((PSdZRuntimeException)throwable);
         }

         throw throwable;
      }

      return returnValue;
   }

   private static final Document decryptVerifyCAFFileBody(LogicBF self, File pCAF, JoinPoint joinPoint) {
      // Delegates with the File; this layer does not check that the file exists or is readable.
      return self.mLogicInternal.decryptVerifyCAF(pCAF);
   }

   private static final Object decryptVerifyCAFFileAdvice(LogicBF self, File pCAF, JoinPoint joinPoint, APILoggingAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
      Object result = null;
      BeforeExecutionLogger beforeLogger = new BeforeExecutionLogger(proceedingJoinPoint);
      beforeLogger.log();

      Object returnValue;
      try {
         // The Document returned by the body is passed back untouched, as Object, to the public
         // method's cast.
         result = decryptVerifyCAFFileBody(self, pCAF, proceedingJoinPoint);
         AfterExecutionLogger afterLogger = new AfterExecutionLogger(proceedingJoinPoint);
         afterLogger.log();
         returnValue = result;
      } catch (Throwable throwable) {
         ThrowableLogger exceptionLogger = new ThrowableLogger(proceedingJoinPoint);
         exceptionLogger.log(throwable);
         if (throwable instanceof PSdZRuntimeException) {
            APILoggingAspect.ajc$inlineAccessFieldGet$com_torvatec_psdz_facade_aspect_APILoggingAspect$com_torvatec_psdz_facade_aspect_APILoggingAspect$mEventManagerInternal()
               .createWarnEventForExceptionUnlogged((PSdZRuntimeException)throwable);
         }

         throw throwable;
      }

      return returnValue;
   }

   private static final FDL generateFDLBody(LogicBF self, NCD pNCD, SGBMID pCAF, JoinPoint joinPoint) {
      // Both arguments are checked before the registry lookup, NCD first, so a null NCD or CAF
      // fails without touching FDLFactory.
      Precondition.notNull(pNCD, "pNCD");
      Precondition.notNull(pCAF, "pSgbmid");
      // The factory is fetched from the Registry on every call rather than stored, so whichever
      // FDLFactory is registered at call time is used.
      FDLFactory fdlFactory = Registry.getInstance().get(FDLFactory.class);
      // FDLFactory.createFdl takes the CAF first and the NCD second, the reverse of this method's
      // parameter order.
      return fdlFactory.createFdl(pCAF, pNCD);
   }

   private static final Object generateFDLAdvice(LogicBF self, NCD pNCD, SGBMID pCAF, JoinPoint joinPoint, APILoggingAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
      Object result = null;
      BeforeExecutionLogger beforeLogger = new BeforeExecutionLogger(proceedingJoinPoint);
      beforeLogger.log();

      Object returnValue;
      try {
         // A failed precondition thrown by the body goes through the catch and is logged and
         // rethrown like any other failure.
         result = generateFDLBody(self, pNCD, pCAF, proceedingJoinPoint);
         AfterExecutionLogger afterLogger = new AfterExecutionLogger(proceedingJoinPoint);
         afterLogger.log();
         returnValue = result;
      } catch (Throwable throwable) {
         ThrowableLogger exceptionLogger = new ThrowableLogger(proceedingJoinPoint);
         exceptionLogger.log(throwable);
         if (throwable instanceof PSdZRuntimeException) {
            APILoggingAspect.ajc$inlineAccessFieldGet$com_torvatec_psdz_facade_aspect_APILoggingAspect$com_torvatec_psdz_facade_aspect_APILoggingAspect$mEventManagerInternal()
               .createWarnEventForExceptionUnlogged((PSdZRuntimeException)throwable);
         }

         throw throwable;
      }

      return returnValue;
   }

   private static final FDL createEmptyFDLBody(LogicBF self, JoinPoint joinPoint) {
      // Same per-call Registry lookup as generateFDLBody; with no arguments there is nothing to
      // check.
      FDLFactory fdlFactory = Registry.getInstance().get(FDLFactory.class);
      return fdlFactory.createEmptyFdl();
   }

   private static final Object createEmptyFDLAdvice(LogicBF self, JoinPoint joinPoint, APILoggingAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
      Object result = null;
      BeforeExecutionLogger beforeLogger = new BeforeExecutionLogger(proceedingJoinPoint);
      beforeLogger.log();

      Object returnValue;
      try {
         // The new empty FDL from the factory is the value logged on exit and returned.
         result = createEmptyFDLBody(self, proceedingJoinPoint);
         AfterExecutionLogger afterLogger = new AfterExecutionLogger(proceedingJoinPoint);
         afterLogger.log();
         returnValue = result;
      } catch (Throwable throwable) {
         ThrowableLogger exceptionLogger = new ThrowableLogger(proceedingJoinPoint);
         exceptionLogger.log(throwable);
         if (throwable instanceof PSdZRuntimeException) {
            APILoggingAspect.ajc$inlineAccessFieldGet$com_torvatec_psdz_facade_aspect_APILoggingAspect$com_torvatec_psdz_facade_aspect_APILoggingAspect$mEventManagerInternal()
               .createWarnEventForExceptionUnlogged((PSdZRuntimeException)throwable);
         }

         throw throwable;
      }

      return returnValue;
   }

   private static final NCD[] generateNCDFromFdlBody(LogicBF self, FA pFA, FP pFP, FDL[] pCAFs, JoinPoint joinPoint) {
      // Unlike the other two NCD bodies, nothing is checked here: pFA, pFP and pCAFs go to
      // generateNcdFromFdl as given.
      return self.mNcdGenerator.generateNcdFromFdl(pFA, pFP, pCAFs);
   }

   private static final Object generateNCDFromFdlAdvice(LogicBF self, FA pFA, FP pFP, FDL[] pCAFs, JoinPoint joinPoint, APILoggingAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
      Object result = null;
      BeforeExecutionLogger beforeLogger = new BeforeExecutionLogger(proceedingJoinPoint);
      beforeLogger.log();

      Object returnValue;
      try {
         // The NCD array from the generator is stored as Object and cast back to NCD[] by the
         // public method.
         result = generateNCDFromFdlBody(self, pFA, pFP, pCAFs, proceedingJoinPoint);
         AfterExecutionLogger afterLogger = new AfterExecutionLogger(proceedingJoinPoint);
         afterLogger.log();
         returnValue = result;
      } catch (Throwable throwable) {
         ThrowableLogger exceptionLogger = new ThrowableLogger(proceedingJoinPoint);
         exceptionLogger.log(throwable);
         if (throwable instanceof PSdZRuntimeException) {
            APILoggingAspect.ajc$inlineAccessFieldGet$com_torvatec_psdz_facade_aspect_APILoggingAspect$com_torvatec_psdz_facade_aspect_APILoggingAspect$mEventManagerInternal()
               .createWarnEventForExceptionUnlogged((PSdZRuntimeException)throwable);
         }

         throw throwable;
      }

      return returnValue;
   }

   private static final NCD[] generateNCDSpecialBody(LogicBF self, SGBMID[] pSGBMIDs, JoinPoint joinPoint) {
      // Only the array itself is checked; null elements inside it pass through to the generator.
      Precondition.notNull(pSGBMIDs, "pSGBMIDs");
      return self.mNcdGenerator.generateNcdSpecial(pSGBMIDs);
   }

   private static final Object generateNCDSpecialAdvice(LogicBF self, SGBMID[] pSGBMIDs, JoinPoint joinPoint, APILoggingAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
      Object result = null;
      BeforeExecutionLogger beforeLogger = new BeforeExecutionLogger(proceedingJoinPoint);
      beforeLogger.log();

      Object returnValue;
      try {
         result = generateNCDSpecialBody(self, pSGBMIDs, proceedingJoinPoint);
         AfterExecutionLogger afterLogger = new AfterExecutionLogger(proceedingJoinPoint);
         afterLogger.log();
         returnValue = result;
      } catch (Throwable throwable) {
         ThrowableLogger exceptionLogger = new ThrowableLogger(proceedingJoinPoint);
         exceptionLogger.log(throwable);
         if (throwable instanceof PSdZRuntimeException) {
            APILoggingAspect.ajc$inlineAccessFieldGet$com_torvatec_psdz_facade_aspect_APILoggingAspect$com_torvatec_psdz_facade_aspect_APILoggingAspect$mEventManagerInternal()
               .createWarnEventForExceptionUnlogged((PSdZRuntimeException)throwable);
         }

         throw throwable;
      }

      return returnValue;
   }

   private static final NCD[] generateNoVehicleNCDBody(LogicBF self, SGBMID[] pSGBMIDs, FA pFA, FP pFP, JoinPoint joinPoint) {
      // The checks run in the order SGBMIDs, FP, FA, so when several are null, the first in that
      // order decides which name the failure carries.
      Precondition.notNull(pSGBMIDs, "pSGBMIDs");
      Precondition.notNull(pFP, "pFP");
      Precondition.notNull(pFA, "pFA");
      // The generator receives the arguments in the public order, SGBMIDs, FA, FP, even though the
      // checks above took FP before FA.
      return self.mNcdGenerator.generateNoVehicleNcd(pSGBMIDs, pFA, pFP);
   }

   private static final Object generateNoVehicleNCDAdvice(LogicBF self, SGBMID[] pSGBMIDs, FA pFA, FP pFP, JoinPoint joinPoint, APILoggingAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
      Object result = null;
      BeforeExecutionLogger beforeLogger = new BeforeExecutionLogger(proceedingJoinPoint);
      beforeLogger.log();

      Object returnValue;
      try {
         result = generateNoVehicleNCDBody(self, pSGBMIDs, pFA, pFP, proceedingJoinPoint);
         AfterExecutionLogger afterLogger = new AfterExecutionLogger(proceedingJoinPoint);
         afterLogger.log();
         returnValue = result;
      } catch (Throwable throwable) {
         ThrowableLogger exceptionLogger = new ThrowableLogger(proceedingJoinPoint);
         exceptionLogger.log(throwable);
         if (throwable instanceof PSdZRuntimeException) {
            APILoggingAspect.ajc$inlineAccessFieldGet$com_torvatec_psdz_facade_aspect_APILoggingAspect$com_torvatec_psdz_facade_aspect_APILoggingAspect$mEventManagerInternal()
               .createWarnEventForExceptionUnlogged((PSdZRuntimeException)throwable);
         }

         throw throwable;
      }

      return returnValue;
   }

   private static final FP generateFPBody(LogicBF self, FA pFA, JoinPoint joinPoint) {
      // Direct delegation to LogicInternal; no connection is involved.
      return self.mLogicInternal.generateFP(pFA);
   }

   private static final Object generateFPAdvice(LogicBF self, FA pFA, JoinPoint joinPoint, APILoggingAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
      Object result = null;
      BeforeExecutionLogger beforeLogger = new BeforeExecutionLogger(proceedingJoinPoint);
      beforeLogger.log();

      Object returnValue;
      try {
         // As elsewhere, the body runs before the after-log, so a slow generateFP delays the exit
         // entry by the same time.
         result = generateFPBody(self, pFA, proceedingJoinPoint);
         AfterExecutionLogger afterLogger = new AfterExecutionLogger(proceedingJoinPoint);
         afterLogger.log();
         returnValue = result;
      } catch (Throwable throwable) {
         ThrowableLogger exceptionLogger = new ThrowableLogger(proceedingJoinPoint);
         exceptionLogger.log(throwable);
         if (throwable instanceof PSdZRuntimeException) {
            APILoggingAspect.ajc$inlineAccessFieldGet$com_torvatec_psdz_facade_aspect_APILoggingAspect$com_torvatec_psdz_facade_aspect_APILoggingAspect$mEventManagerInternal()
               .createWarnEventForExceptionUnlogged((PSdZRuntimeException)throwable);
         }

         throw throwable;
      }

      return returnValue;
   }

   private static final String[] getPossibleIStufeBody(LogicBF self, FA pFA, JoinPoint joinPoint) {
      // Direct delegation; the FA is passed on without checks.
      return self.mLogicInternal.getPossibleIStufe(pFA);
   }

   private static final Object getPossibleIStufeAdvice(LogicBF self, FA pFA, JoinPoint joinPoint, APILoggingAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
      Object result = null;
      BeforeExecutionLogger beforeLogger = new BeforeExecutionLogger(proceedingJoinPoint);
      beforeLogger.log();

      Object returnValue;
      try {
         // The String[] result is kept as Object until the public method casts it.
         result = getPossibleIStufeBody(self, pFA, proceedingJoinPoint);
         AfterExecutionLogger afterLogger = new AfterExecutionLogger(proceedingJoinPoint);
         afterLogger.log();
         returnValue = result;
      } catch (Throwable throwable) {
         ThrowableLogger exceptionLogger = new ThrowableLogger(proceedingJoinPoint);
         exceptionLogger.log(throwable);
         if (throwable instanceof PSdZRuntimeException) {
            APILoggingAspect.ajc$inlineAccessFieldGet$com_torvatec_psdz_facade_aspect_APILoggingAspect$com_torvatec_psdz_facade_aspect_APILoggingAspect$mEventManagerInternal()
               .createWarnEventForExceptionUnlogged((PSdZRuntimeException)throwable);
         }

         throw throwable;
      }

      return returnValue;
   }

   private static final SVT generateSVTSollConnectedBody(LogicBF self, Connection pConnection, FA pFAIst, FA pFASoll, SVT pSVTIst, String pIStufeShipment, String pIStufeIst, String pIStufeSoll, JoinPoint joinPoint) {
      // Only this generateSVTSoll overload unwraps a connection; the overload without one calls a
      // different LogicInternal method.
      ConnectionInternal unwrappedConnection = ConnectionBF.unwrapConnectionInternal(pConnection);
      return self.mLogicInternal.generateSVTSoll(unwrappedConnection, pFAIst, pFASoll, pSVTIst, pIStufeShipment, pIStufeIst, pIStufeSoll);
   }

   private static final Object generateSVTSollConnectedAdvice(
      LogicBF self,
      Connection pConnection,
      FA pFAIst,
      FA pFASoll,
      SVT pSVTIst,
      String pIStufeShipment,
      String pIStufeIst,
      String pIStufeSoll,
      JoinPoint joinPoint,
      APILoggingAspect aspect,
      ProceedingJoinPoint proceedingJoinPoint
   ) {
      Object result = null;
      BeforeExecutionLogger beforeLogger = new BeforeExecutionLogger(proceedingJoinPoint);
      beforeLogger.log();

      Object returnValue;
      try {
         // Seven values are forwarded in signature order; the three IStufe strings are all
         // java.lang.String, so their order is the only safeguard against mixing them up.
         result = generateSVTSollConnectedBody(self, pConnection, pFAIst, pFASoll, pSVTIst, pIStufeShipment, pIStufeIst, pIStufeSoll, proceedingJoinPoint);
         AfterExecutionLogger afterLogger = new AfterExecutionLogger(proceedingJoinPoint);
         afterLogger.log();
         returnValue = result;
      } catch (Throwable throwable) {
         ThrowableLogger exceptionLogger = new ThrowableLogger(proceedingJoinPoint);
         exceptionLogger.log(throwable);
         if (throwable instanceof PSdZRuntimeException) {
            APILoggingAspect.ajc$inlineAccessFieldGet$com_torvatec_psdz_facade_aspect_APILoggingAspect$com_torvatec_psdz_facade_aspect_APILoggingAspect$mEventManagerInternal()
               .createWarnEventForExceptionUnlogged((PSdZRuntimeException)throwable);
         }

         throw throwable;
      }

      return returnValue;
   }

   private static final SVT generateSVTSollBody(LogicBF self, FA pFAIst, FA pFASoll, SVT pSVTIst, String pIStufeShipment, String pIStufeIst, String pIStufeSoll, JoinPoint joinPoint) {
      // Six values go to the connection-free LogicInternal.generateSVTSoll in the same order as
      // the public method.
      return self.mLogicInternal.generateSVTSoll(pFAIst, pFASoll, pSVTIst, pIStufeShipment, pIStufeIst, pIStufeSoll);
   }

   private static final Object generateSVTSollAdvice(
      LogicBF self,
      FA pFAIst,
      FA pFASoll,
      SVT pSVTIst,
      String pIStufeShipment,
      String pIStufeIst,
      String pIStufeSoll,
      JoinPoint joinPoint,
      APILoggingAspect aspect,
      ProceedingJoinPoint proceedingJoinPoint
   ) {
      Object result = null;
      BeforeExecutionLogger beforeLogger = new BeforeExecutionLogger(proceedingJoinPoint);
      beforeLogger.log();

      Object returnValue;
      try {
         // Identical advice shape to the connected overload; only the body and therefore the
         // LogicInternal method differ.
         result = generateSVTSollBody(self, pFAIst, pFASoll, pSVTIst, pIStufeShipment, pIStufeIst, pIStufeSoll, proceedingJoinPoint);
         AfterExecutionLogger afterLogger = new AfterExecutionLogger(proceedingJoinPoint);
         afterLogger.log();
         returnValue = result;
      } catch (Throwable throwable) {
         ThrowableLogger exceptionLogger = new ThrowableLogger(proceedingJoinPoint);
         exceptionLogger.log(throwable);
         if (throwable instanceof PSdZRuntimeException) {
            APILoggingAspect.ajc$inlineAccessFieldGet$com_torvatec_psdz_facade_aspect_APILoggingAspect$com_torvatec_psdz_facade_aspect_APILoggingAspect$mEventManagerInternal()
               .createWarnEventForExceptionUnlogged((PSdZRuntimeException)throwable);
         }

         throw throwable;
      }

      return returnValue;
   }

   private static final TAL generateTALBody(
      LogicBF self,
      Connection pConnection,
      SVT pSVTIst,
      Sollverbauung pSollverbauung,
      SWTAction pSWTAction,
      TALFilter pTALFilter,
      File pBackupData,
      List pInstalledECUWhiteList,
      List pInstalledECUBlackList,
      VIN vinFromFa,
      JoinPoint joinPoint
   ) {
      // The unwrap comes before the registry lookup, so a connection that cannot be unwrapped
      // fails before TalGeneratorBCI is fetched.
      ConnectionInternal unwrappedConnection = ConnectionBF.unwrapConnectionInternal(pConnection);
      // TalGeneratorBCI comes from the Registry on each call, not from a field set in the
      // constructor.
      TalGeneratorBCI talGenerator = Registry.getInstance().get(TalGeneratorBCI.class);
      // The three nulls fill the FSEQ, CSEQ and config slots of the generator's twelve-argument
      // generateTAL; the other overload passes real values there. The generator gets session data
      // taken from the connection, not the connection itself.
      return talGenerator.generateTAL(LogicUtil.getConnectionSessionData(unwrappedConnection), pSVTIst, pSollverbauung, pSWTAction, pTALFilter, pBackupData, pInstalledECUWhiteList, pInstalledECUBlackList, null, null, null, vinFromFa);
   }

   private static final Object generateTALAdvice(
      LogicBF self,
      Connection pConnection,
      SVT pSVTIst,
      Sollverbauung pSollverbauung,
      SWTAction pSWTAction,
      TALFilter pTALFilter,
      File pBackupData,
      List pInstalledECUWhiteList,
      List pInstalledECUBlackList,
      VIN vinFromFa,
      JoinPoint joinPoint,
      APILoggingAspect aspect,
      ProceedingJoinPoint proceedingJoinPoint
   ) {
      Object result = null;
      BeforeExecutionLogger beforeLogger = new BeforeExecutionLogger(proceedingJoinPoint);
      beforeLogger.log();

      Object returnValue;
      try {
         // Arguments are forwarded by position; the white list must stay before the black list
         // since both are plain Lists here.
         result = generateTALBody(self, pConnection, pSVTIst, pSollverbauung, pSWTAction, pTALFilter, pBackupData, pInstalledECUWhiteList, pInstalledECUBlackList, vinFromFa, proceedingJoinPoint);
         AfterExecutionLogger afterLogger = new AfterExecutionLogger(proceedingJoinPoint);
         afterLogger.log();
         returnValue = result;
      } catch (Throwable throwable) {
         ThrowableLogger exceptionLogger = new ThrowableLogger(proceedingJoinPoint);
         exceptionLogger.log(throwable);
         if (throwable instanceof PSdZRuntimeException) {
            APILoggingAspect.ajc$inlineAccessFieldGet$com_torvatec_psdz_facade_aspect_APILoggingAspect$com_torvatec_psdz_facade_aspect_APILoggingAspect$mEventManagerInternal()
               .createWarnEventForExceptionUnlogged((PSdZRuntimeException)throwable);
         }

         throw throwable;
      }

      return returnValue;
   }

   private static final TAL generateTALWithSeqBody(
      LogicBF self,
      Connection pConnection,
      SVT pSVTIst,
      Sollverbauung pSollverbauung,
      SWTAction pSWTAction,
      TALFilter pTALFilter,
      File pBackupData,
      List pInstalledECUWhiteList,
      List pInstalledECUBlackList,
      InputSource pFSEQFile,
      InputSource pCSEQFile,
      TALGenerationConfigParams pConfigParams,
      VIN vinFromFa,
      JoinPoint joinPoint
   ) {
      // Same unwrap as the shorter overload.
      ConnectionInternal unwrappedConnection = ConnectionBF.unwrapConnectionInternal(pConnection);
      TalGeneratorBCI talGenerator = Registry.getInstance().get(TalGeneratorBCI.class);
      // Identical to the shorter overload's call, except that pFSEQFile, pCSEQFile and
      // pConfigParams fill the slots that overload leaves null.
      return talGenerator.generateTAL(LogicUtil.getConnectionSessionData(unwrappedConnection), pSVTIst, pSollverbauung, pSWTAction, pTALFilter, pBackupData, pInstalledECUWhiteList, pInstalledECUBlackList, pFSEQFile, pCSEQFile, pConfigParams, vinFromFa);
   }

   private static final Object generateTALWithSeqAdvice(
      LogicBF self,
      Connection pConnection,
      SVT pSVTIst,
      Sollverbauung pSollverbauung,
      SWTAction pSWTAction,
      TALFilter pTALFilter,
      File pBackupData,
      List pInstalledECUWhiteList,
      List pInstalledECUBlackList,
      InputSource pFSEQFile,
      InputSource pCSEQFile,
      TALGenerationConfigParams pConfigParams,
      VIN vinFromFa,
      JoinPoint joinPoint,
      APILoggingAspect aspect,
      ProceedingJoinPoint proceedingJoinPoint
   ) {
      Object result = null;
      BeforeExecutionLogger beforeLogger = new BeforeExecutionLogger(proceedingJoinPoint);
      beforeLogger.log();

      Object returnValue;
      try {
         // The advice is otherwise the same as for the shorter generateTAL, so both overloads log
         // and rethrow failures alike.
         result = generateTALWithSeqBody(self, pConnection, pSVTIst, pSollverbauung, pSWTAction, pTALFilter, pBackupData, pInstalledECUWhiteList, pInstalledECUBlackList, pFSEQFile, pCSEQFile, pConfigParams, vinFromFa, proceedingJoinPoint);
         AfterExecutionLogger afterLogger = new AfterExecutionLogger(proceedingJoinPoint);
         afterLogger.log();
         returnValue = result;
      } catch (Throwable throwable) {
         ThrowableLogger exceptionLogger = new ThrowableLogger(proceedingJoinPoint);
         exceptionLogger.log(throwable);
         if (throwable instanceof PSdZRuntimeException) {
            APILoggingAspect.ajc$inlineAccessFieldGet$com_torvatec_psdz_facade_aspect_APILoggingAspect$com_torvatec_psdz_facade_aspect_APILoggingAspect$mEventManagerInternal()
               .createWarnEventForExceptionUnlogged((PSdZRuntimeException)throwable);
         }

         throw throwable;
      }

      return returnValue;
   }

   private static final TAL generateFCFNTALBody(LogicBF self, List pSWTApplicationList, SVT pSVTist, TALFilter pTALFilter, JoinPoint joinPoint) {
      // Uses the same registry-held generator as generateTAL, but generateFCFNTAL needs no session
      // data, so no connection is unwrapped.
      TalGeneratorBCI talGenerator = Registry.getInstance().get(TalGeneratorBCI.class);
      return talGenerator.generateFCFNTAL(pSWTApplicationList, pSVTist, pTALFilter);
   }

   private static final Object generateFCFNTALAdvice(LogicBF self, List pSWTApplicationList, SVT pSVTist, TALFilter pTALFilter, JoinPoint joinPoint, APILoggingAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
      Object result = null;
      BeforeExecutionLogger beforeLogger = new BeforeExecutionLogger(proceedingJoinPoint);
      beforeLogger.log();

      Object returnValue;
      try {
         // The TAL from the generator is returned as Object and cast back by the public method.
         result = generateFCFNTALBody(self, pSWTApplicationList, pSVTist, pTALFilter, proceedingJoinPoint);
         AfterExecutionLogger afterLogger = new AfterExecutionLogger(proceedingJoinPoint);
         afterLogger.log();
         returnValue = result;
      } catch (Throwable throwable) {
         ThrowableLogger exceptionLogger = new ThrowableLogger(proceedingJoinPoint);
         exceptionLogger.log(throwable);
         if (throwable instanceof PSdZRuntimeException) {
            APILoggingAspect.ajc$inlineAccessFieldGet$com_torvatec_psdz_facade_aspect_APILoggingAspect$com_torvatec_psdz_facade_aspect_APILoggingAspect$mEventManagerInternal()
               .createWarnEventForExceptionUnlogged((PSdZRuntimeException)throwable);
         }

         throw throwable;
      }

      return returnValue;
   }

   private static final boolean fillNCDBody(LogicBF self, Connection pConnection, TAL pTAL, FA pFA, FP pFP, FDL pFDL, CodingType pCodingType, List pErrorECUs, JoinPoint joinPoint) {
      // The unwrap gives LogicInternal.fillNCD the internal connection it needs.
      ConnectionInternal unwrappedConnection = ConnectionBF.unwrapConnectionInternal(pConnection);
      // Returns a primitive boolean, which the advice boxes before storing it as the result.
      return self.mLogicInternal.fillNCD(unwrappedConnection, pTAL, pFA, pFP, pFDL, pCodingType, pErrorECUs);
   }

   private static final Object fillNCDAdvice(
      LogicBF self,
      Connection pConnection,
      TAL pTAL,
      FA pFA,
      FP pFP,
      FDL pFDL,
      CodingType pCodingType,
      List pErrorECUs,
      JoinPoint joinPoint,
      APILoggingAspect aspect,
      ProceedingJoinPoint proceedingJoinPoint
   ) {
      Object result = null;
      BeforeExecutionLogger beforeLogger = new BeforeExecutionLogger(proceedingJoinPoint);
      beforeLogger.log();

      Object returnValue;
      try {
         // The boolean is boxed with Conversions.booleanObject so it fits the shared Object
         // result; the public method unboxes it again.
         result = Conversions.booleanObject(fillNCDBody(self, pConnection, pTAL, pFA, pFP, pFDL, pCodingType, pErrorECUs, proceedingJoinPoint));
         AfterExecutionLogger afterLogger = new AfterExecutionLogger(proceedingJoinPoint);
         afterLogger.log();
         returnValue = result;
      } catch (Throwable throwable) {
         ThrowableLogger exceptionLogger = new ThrowableLogger(proceedingJoinPoint);
         exceptionLogger.log(throwable);
         if (throwable instanceof PSdZRuntimeException) {
            APILoggingAspect.ajc$inlineAccessFieldGet$com_torvatec_psdz_facade_aspect_APILoggingAspect$com_torvatec_psdz_facade_aspect_APILoggingAspect$mEventManagerInternal()
               .createWarnEventForExceptionUnlogged((PSdZRuntimeException)throwable);
         }

         throw throwable;
      }

      return returnValue;
   }

   private static final SGBMID[] getMissingSGBMIDsBody(LogicBF self, SVT pSVT, JoinPoint joinPoint) {
      // Delegates the SVT unchanged; what counts as missing is decided in LogicInternal.
      return self.mLogicInternal.getMissingSGBMIDs(pSVT);
   }

   private static final Object getMissingSGBMIDsAdvice(LogicBF self, SVT pSVT, JoinPoint joinPoint, APILoggingAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
      Object result = null;
      BeforeExecutionLogger beforeLogger = new BeforeExecutionLogger(proceedingJoinPoint);
      beforeLogger.log();

      Object returnValue;
      try {
         // The SGBMID[] result is logged on exit and returned as Object.
         result = getMissingSGBMIDsBody(self, pSVT, proceedingJoinPoint);
         AfterExecutionLogger afterLogger = new AfterExecutionLogger(proceedingJoinPoint);
         afterLogger.log();
         returnValue = result;
      } catch (Throwable throwable) {
         ThrowableLogger exceptionLogger = new ThrowableLogger(proceedingJoinPoint);
         exceptionLogger.log(throwable);
         if (throwable instanceof PSdZRuntimeException) {
            APILoggingAspect.ajc$inlineAccessFieldGet$com_torvatec_psdz_facade_aspect_APILoggingAspect$com_torvatec_psdz_facade_aspect_APILoggingAspect$mEventManagerInternal()
               .createWarnEventForExceptionUnlogged((PSdZRuntimeException)throwable);
         }

         throw throwable;
      }

      return returnValue;
   }

   private static final void fillFSCTalActionBody(LogicBF self, TAL pTAL, SWTAction pSWTAction, JoinPoint joinPoint) {
      // Static helper; nothing from this instance is used. Any change it makes lands in the passed
      // TAL, since nothing is returned.
      FilterAndTALModifier.fillFSC(pTAL, pSWTAction);
   }

   private static final Object fillFSCTalActionAdvice(LogicBF self, TAL pTAL, SWTAction pSWTAction, JoinPoint joinPoint, APILoggingAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
      Object result = null;
      BeforeExecutionLogger beforeLogger = new BeforeExecutionLogger(proceedingJoinPoint);
      beforeLogger.log();

      Object returnValue;
      try {
         fillFSCTalActionBody(self, pTAL, pSWTAction, proceedingJoinPoint);
         // A void body has no value, so result is set to null explicitly before the after-log; the
         // public fillFSC ignores it.
         result = null;
         AfterExecutionLogger afterLogger = new AfterExecutionLogger(proceedingJoinPoint);
         afterLogger.log();
         returnValue = result;
      } catch (Throwable throwable) {
         ThrowableLogger exceptionLogger = new ThrowableLogger(proceedingJoinPoint);
         exceptionLogger.log(throwable);
         if (throwable instanceof PSdZRuntimeException) {
            APILoggingAspect.ajc$inlineAccessFieldGet$com_torvatec_psdz_facade_aspect_APILoggingAspect$com_torvatec_psdz_facade_aspect_APILoggingAspect$mEventManagerInternal()
               .createWarnEventForExceptionUnlogged((PSdZRuntimeException)throwable);
         }

         throw throwable;
      }

      return returnValue;
   }

   private static final void fillFSCTalApplicationsBody(LogicBF self, TAL pTAL, List pSWTApplications, JoinPoint joinPoint) {
      // Same static helper as the SWTAction overload, chosen here by the List argument type.
      FilterAndTALModifier.fillFSC(pTAL, pSWTApplications);
   }

   private static final Object fillFSCTalApplicationsAdvice(
      LogicBF self, TAL pTAL, List pSWTApplications, JoinPoint joinPoint, APILoggingAspect aspect, ProceedingJoinPoint proceedingJoinPoint
   ) {
      Object result = null;
      BeforeExecutionLogger beforeLogger = new BeforeExecutionLogger(proceedingJoinPoint);
      beforeLogger.log();

      Object returnValue;
      try {
         // As with the SWTAction form, the TAL passed in is the only thing the call can change.
         fillFSCTalApplicationsBody(self, pTAL, pSWTApplications, proceedingJoinPoint);
         result = null;
         AfterExecutionLogger afterLogger = new AfterExecutionLogger(proceedingJoinPoint);
         afterLogger.log();
         returnValue = result;
      } catch (Throwable throwable) {
         ThrowableLogger exceptionLogger = new ThrowableLogger(proceedingJoinPoint);
         exceptionLogger.log(throwable);
         if (throwable instanceof PSdZRuntimeException) {
            APILoggingAspect.ajc$inlineAccessFieldGet$com_torvatec_psdz_facade_aspect_APILoggingAspect$com_torvatec_psdz_facade_aspect_APILoggingAspect$mEventManagerInternal()
               .createWarnEventForExceptionUnlogged((PSdZRuntimeException)throwable);
         }

         throw throwable;
      }

      return returnValue;
   }

   private static final Map getCAFsForSWEBody(LogicBF self, SGBMID pSGBMID, String pBRV, DiagAddress pDiagAddress, SGBMID pBootloader, JoinPoint joinPoint) {
      // All four arguments go to LogicInternal.getCAFsForSWE as given, in the same order.
      return self.mLogicInternal.getCAFsForSWE(pSGBMID, pBRV, pDiagAddress, pBootloader);
   }

   private static final Object getCAFsForSWEAdvice(LogicBF self, SGBMID pSGBMID, String pBRV, DiagAddress pDiagAddress, SGBMID pBootloader, JoinPoint joinPoint, APILoggingAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
      Object result = null;
      BeforeExecutionLogger beforeLogger = new BeforeExecutionLogger(proceedingJoinPoint);
      beforeLogger.log();

      Object returnValue;
      try {
         // The returned Map is passed up as Object; its keys and lists are not examined here.
         result = getCAFsForSWEBody(self, pSGBMID, pBRV, pDiagAddress, pBootloader, proceedingJoinPoint);
         AfterExecutionLogger afterLogger = new AfterExecutionLogger(proceedingJoinPoint);
         afterLogger.log();
         returnValue = result;
      } catch (Throwable throwable) {
         ThrowableLogger exceptionLogger = new ThrowableLogger(proceedingJoinPoint);
         exceptionLogger.log(throwable);
         if (throwable instanceof PSdZRuntimeException) {
            APILoggingAspect.ajc$inlineAccessFieldGet$com_torvatec_psdz_facade_aspect_APILoggingAspect$com_torvatec_psdz_facade_aspect_APILoggingAspect$mEventManagerInternal()
               .createWarnEventForExceptionUnlogged((PSdZRuntimeException)throwable);
         }

         throw throwable;
      }

      return returnValue;
   }

   private static final TAL changeSWTActionTypeBody(LogicBF self, TAL pTAL, List pSWTApplicationIDs, List pSWTActionTypes, JoinPoint joinPoint) {
      // Returns the helper's TAL to the caller; no instance field is involved.
      return FilterAndTALModifier.changeSWTActionType(pTAL, pSWTApplicationIDs, pSWTActionTypes);
   }

   private static final Object changeSWTActionTypeAdvice(
      LogicBF self, TAL pTAL, List pSWTApplicationIDs, List pSWTActionTypes, JoinPoint joinPoint, APILoggingAspect aspect, ProceedingJoinPoint proceedingJoinPoint
   ) {
      Object result = null;
      BeforeExecutionLogger beforeLogger = new BeforeExecutionLogger(proceedingJoinPoint);
      beforeLogger.log();

      Object returnValue;
      try {
         // A failure inside the static helper takes the same catch path as failures in delegating
         // bodies.
         result = changeSWTActionTypeBody(self, pTAL, pSWTApplicationIDs, pSWTActionTypes, proceedingJoinPoint);
         AfterExecutionLogger afterLogger = new AfterExecutionLogger(proceedingJoinPoint);
         afterLogger.log();
         returnValue = result;
      } catch (Throwable throwable) {
         ThrowableLogger exceptionLogger = new ThrowableLogger(proceedingJoinPoint);
         exceptionLogger.log(throwable);
         if (throwable instanceof PSdZRuntimeException) {
            APILoggingAspect.ajc$inlineAccessFieldGet$com_torvatec_psdz_facade_aspect_APILoggingAspect$com_torvatec_psdz_facade_aspect_APILoggingAspect$mEventManagerInternal()
               .createWarnEventForExceptionUnlogged((PSdZRuntimeException)throwable);
         }

         throw throwable;
      }

      return returnValue;
   }

   private static final TAL deleteSWTTransactionsBody(LogicBF self, TAL pTAL, List pSWTApplicationWhitelist, List pSWTApplicationBlacklist, JoinPoint joinPoint) {
      // Whitelist and blacklist keep their positions when passed to the helper, so swapping them
      // at any layer changes which transactions survive.
      return FilterAndTALModifier.deleteSWTTransactions(pTAL, pSWTApplicationWhitelist, pSWTApplicationBlacklist);
   }

   private static final Object deleteSWTTransactionsAdvice(
      LogicBF self, TAL pTAL, List pSWTApplicationWhitelist, List pSWTApplicationBlacklist, JoinPoint joinPoint, APILoggingAspect aspect, ProceedingJoinPoint proceedingJoinPoint
   ) {
      Object result = null;
      BeforeExecutionLogger beforeLogger = new BeforeExecutionLogger(proceedingJoinPoint);
      beforeLogger.log();

      Object returnValue;
      try {
         // The TAL from the helper becomes the logged and returned result.
         result = deleteSWTTransactionsBody(self, pTAL, pSWTApplicationWhitelist, pSWTApplicationBlacklist, proceedingJoinPoint);
         AfterExecutionLogger afterLogger = new AfterExecutionLogger(proceedingJoinPoint);
         afterLogger.log();
         returnValue = result;
      } catch (Throwable throwable) {
         ThrowableLogger exceptionLogger = new ThrowableLogger(proceedingJoinPoint);
         exceptionLogger.log(throwable);
         if (throwable instanceof PSdZRuntimeException) {
            APILoggingAspect.ajc$inlineAccessFieldGet$com_torvatec_psdz_facade_aspect_APILoggingAspect$com_torvatec_psdz_facade_aspect_APILoggingAspect$mEventManagerInternal()
               .createWarnEventForExceptionUnlogged((PSdZRuntimeException)throwable);
         }

         throw throwable;
      }

      return returnValue;
   }

   private static final String[] getErkennbareIStufenBrvBody(LogicBF self, String pBRV, JoinPoint joinPoint) {
      // String overload; LogicInternal decides what an unknown or empty BRV yields.
      return self.mLogicInternal.getErkennbareIStufen(pBRV);
   }

   private static final Object getErkennbareIStufenBrvAdvice(LogicBF self, String pBRV, JoinPoint joinPoint, APILoggingAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
      Object result = null;
      BeforeExecutionLogger beforeLogger = new BeforeExecutionLogger(proceedingJoinPoint);
      beforeLogger.log();

      Object returnValue;
      try {
         // The String[] result is returned as Object for the public method to cast.
         result = getErkennbareIStufenBrvBody(self, pBRV, proceedingJoinPoint);
         AfterExecutionLogger afterLogger = new AfterExecutionLogger(proceedingJoinPoint);
         afterLogger.log();
         returnValue = result;
      } catch (Throwable throwable) {
         ThrowableLogger exceptionLogger = new ThrowableLogger(proceedingJoinPoint);
         exceptionLogger.log(throwable);
         if (throwable instanceof PSdZRuntimeException) {
            APILoggingAspect.ajc$inlineAccessFieldGet$com_torvatec_psdz_facade_aspect_APILoggingAspect$com_torvatec_psdz_facade_aspect_APILoggingAspect$mEventManagerInternal()
               .createWarnEventForExceptionUnlogged((PSdZRuntimeException)throwable);
         }

         throw throwable;
      }

      return returnValue;
   }

   private static final Set getErkennbareIStufenFaBody(LogicBF self, FA pFA, JoinPoint joinPoint) {
      // FA overload; it returns a Set that the public method casts without checking element types.
      return self.mLogicInternal.getErkennbareIStufen(pFA);
   }

   private static final Object getErkennbareIStufenFaAdvice(LogicBF self, FA pFA, JoinPoint joinPoint, APILoggingAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
      Object result = null;
      BeforeExecutionLogger beforeLogger = new BeforeExecutionLogger(proceedingJoinPoint);
      beforeLogger.log();

      Object returnValue;
      try {
         // Same logging path as the String overload, told apart in the logs by
         // getErkennbareIStufenFaPart.
         result = getErkennbareIStufenFaBody(self, pFA, proceedingJoinPoint);
         AfterExecutionLogger afterLogger = new AfterExecutionLogger(proceedingJoinPoint);
         afterLogger.log();
         returnValue = result;
      } catch (Throwable throwable) {
         ThrowableLogger exceptionLogger = new ThrowableLogger(proceedingJoinPoint);
         exceptionLogger.log(throwable);
         if (throwable instanceof PSdZRuntimeException) {
            APILoggingAspect.ajc$inlineAccessFieldGet$com_torvatec_psdz_facade_aspect_APILoggingAspect$com_torvatec_psdz_facade_aspect_APILoggingAspect$mEventManagerInternal()
               .createWarnEventForExceptionUnlogged((PSdZRuntimeException)throwable);
         }

         throw throwable;
      }

      return returnValue;
   }

   private static final TAL filterTALBody(LogicBF self, TAL pTAL, TALFilter pTALFilter, JoinPoint joinPoint) {
      // Pure static call; the filter is applied by FilterAndTALModifier.filterTAL.
      return FilterAndTALModifier.filterTAL(pTAL, pTALFilter);
   }

   private static final Object filterTALAdvice(LogicBF self, TAL pTAL, TALFilter pTALFilter, JoinPoint joinPoint, APILoggingAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
      Object result = null;
      BeforeExecutionLogger beforeLogger = new BeforeExecutionLogger(proceedingJoinPoint);
      beforeLogger.log();

      Object returnValue;
      try {
         // The filtered TAL is the value logged on exit.
         result = filterTALBody(self, pTAL, pTALFilter, proceedingJoinPoint);
         AfterExecutionLogger afterLogger = new AfterExecutionLogger(proceedingJoinPoint);
         afterLogger.log();
         returnValue = result;
      } catch (Throwable throwable) {
         ThrowableLogger exceptionLogger = new ThrowableLogger(proceedingJoinPoint);
         exceptionLogger.log(throwable);
         if (throwable instanceof PSdZRuntimeException) {
            APILoggingAspect.ajc$inlineAccessFieldGet$com_torvatec_psdz_facade_aspect_APILoggingAspect$com_torvatec_psdz_facade_aspect_APILoggingAspect$mEventManagerInternal()
               .createWarnEventForExceptionUnlogged((PSdZRuntimeException)throwable);
         }

         throw throwable;
      }

      return returnValue;
   }

   private static final TAL requestHDDUpdateTALBody(
      LogicBF self, Connection pConnection, StandardSVT pSVTIst, StandardSVT pSVTSoll, SWTAction pSWTAction, File pBackupPath, InputSource pCSEQFile, VIN vinFromFa, JoinPoint joinPoint
   ) {
      // Unwraps the connection; the two StandardSVTs, action, backup path, CSEQ source and VIN
      // pass through unchanged.
      ConnectionInternal unwrappedConnection = ConnectionBF.unwrapConnectionInternal(pConnection);
      return self.mLogicInternal.requestHDDUpdateTAL(unwrappedConnection, pSVTIst, pSVTSoll, pSWTAction, pBackupPath, pCSEQFile, vinFromFa);
   }

   private static final Object requestHDDUpdateTALAdvice(
      LogicBF self,
      Connection pConnection,
      StandardSVT pSVTIst,
      StandardSVT pSVTSoll,
      SWTAction pSWTAction,
      File pBackupPath,
      InputSource pCSEQFile,
      VIN vinFromFa,
      JoinPoint joinPoint,
      APILoggingAspect aspect,
      ProceedingJoinPoint proceedingJoinPoint
   ) {
      Object result = null;
      BeforeExecutionLogger beforeLogger = new BeforeExecutionLogger(proceedingJoinPoint);
      beforeLogger.log();

      Object returnValue;
      try {
         // Eight values are forwarded; both SVTs are StandardSVT, so their order (actual, then
         // target) must be kept.
         result = requestHDDUpdateTALBody(self, pConnection, pSVTIst, pSVTSoll, pSWTAction, pBackupPath, pCSEQFile, vinFromFa, proceedingJoinPoint);
         AfterExecutionLogger afterLogger = new AfterExecutionLogger(proceedingJoinPoint);
         afterLogger.log();
         returnValue = result;
      } catch (Throwable throwable) {
         ThrowableLogger exceptionLogger = new ThrowableLogger(proceedingJoinPoint);
         exceptionLogger.log(throwable);
         if (throwable instanceof PSdZRuntimeException) {
            APILoggingAspect.ajc$inlineAccessFieldGet$com_torvatec_psdz_facade_aspect_APILoggingAspect$com_torvatec_psdz_facade_aspect_APILoggingAspect$mEventManagerInternal()
               .createWarnEventForExceptionUnlogged((PSdZRuntimeException)throwable);
         }

         throw throwable;
      }

      return returnValue;
   }

   private static final StandardSVT fillEcuVariantsBody(LogicBF self, Connection pConnection, StandardSVT pSVT, JoinPoint joinPoint) {
      // The unwrapped connection and the StandardSVT go to LogicInternal.fillEcuVariants; its
      // returned StandardSVT is the result.
      ConnectionInternal unwrappedConnection = ConnectionBF.unwrapConnectionInternal(pConnection);
      return self.mLogicInternal.fillEcuVariants(unwrappedConnection, pSVT);
   }

   private static final Object fillEcuVariantsAdvice(LogicBF self, Connection pConnection, StandardSVT pSVT, JoinPoint joinPoint, APILoggingAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
      Object result = null;
      BeforeExecutionLogger beforeLogger = new BeforeExecutionLogger(proceedingJoinPoint);
      beforeLogger.log();

      Object returnValue;
      try {
         // Result and failure handling are the same as in the other connection-based advices.
         result = fillEcuVariantsBody(self, pConnection, pSVT, proceedingJoinPoint);
         AfterExecutionLogger afterLogger = new AfterExecutionLogger(proceedingJoinPoint);
         afterLogger.log();
         returnValue = result;
      } catch (Throwable throwable) {
         ThrowableLogger exceptionLogger = new ThrowableLogger(proceedingJoinPoint);
         exceptionLogger.log(throwable);
         if (throwable instanceof PSdZRuntimeException) {
            APILoggingAspect.ajc$inlineAccessFieldGet$com_torvatec_psdz_facade_aspect_APILoggingAspect$com_torvatec_psdz_facade_aspect_APILoggingAspect$mEventManagerInternal()
               .createWarnEventForExceptionUnlogged((PSdZRuntimeException)throwable);
         }

         throw throwable;
      }

      return returnValue;
   }

   private static final FP generateFPInterpretationBody(LogicBF self, String pBaureihe, FP pFP, JoinPoint joinPoint) {
      // Delegates the series string and FP unchanged.
      return self.mLogicInternal.generateFPInterpretation(pBaureihe, pFP);
   }

   private static final Object generateFPInterpretationAdvice(LogicBF self, String pBaureihe, FP pFP, JoinPoint joinPoint, APILoggingAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
      Object result = null;
      BeforeExecutionLogger beforeLogger = new BeforeExecutionLogger(proceedingJoinPoint);
      beforeLogger.log();

      Object returnValue;
      try {
         // The FP from LogicInternal is returned as Object.
         result = generateFPInterpretationBody(self, pBaureihe, pFP, proceedingJoinPoint);
         AfterExecutionLogger afterLogger = new AfterExecutionLogger(proceedingJoinPoint);
         afterLogger.log();
         returnValue = result;
      } catch (Throwable throwable) {
         ThrowableLogger exceptionLogger = new ThrowableLogger(proceedingJoinPoint);
         exceptionLogger.log(throwable);
         if (throwable instanceof PSdZRuntimeException) {
            APILoggingAspect.ajc$inlineAccessFieldGet$com_torvatec_psdz_facade_aspect_APILoggingAspect$com_torvatec_psdz_facade_aspect_APILoggingAspect$mEventManagerInternal()
               .createWarnEventForExceptionUnlogged((PSdZRuntimeException)throwable);
         }

         throw throwable;
      }

      return returnValue;
   }

   private static final Sollverbauung generateSollverbauungMontageFortschrittBody(
      LogicBF self,
      Connection pConnection,
      SVT pSVTIst,
      FA pFASoll,
      SollverbauungGenerateConfig pOptions,
      boolean pSABCheck,
      JoinPoint joinPoint
   ) {
      // Unwraps the connection and passes pSABCheck on as the primitive, not the boxed copy held
      // in the JoinPoint.
      ConnectionInternal unwrappedConnection = ConnectionBF.unwrapConnectionInternal(pConnection);
      return self.mLogicInternal.generateSollverbauungMontageFortschritt(unwrappedConnection, pSVTIst, pFASoll, pOptions, pSABCheck);
   }

   private static final Object generateSollverbauungMontageFortschrittAdvice(
      LogicBF self,
      Connection pConnection,
      SVT pSVTIst,
      FA pFASoll,
      SollverbauungGenerateConfig pOptions,
      boolean pSABCheck,
      JoinPoint joinPoint,
      APILoggingAspect aspect,
      ProceedingJoinPoint proceedingJoinPoint
   ) {
      Object result = null;
      BeforeExecutionLogger beforeLogger = new BeforeExecutionLogger(proceedingJoinPoint);
      beforeLogger.log();

      Object returnValue;
      try {
         // The primitive boolean travels by parameter; only the logged argument array holds the
         // boxed form.
         result = generateSollverbauungMontageFortschrittBody(self, pConnection, pSVTIst, pFASoll, pOptions, pSABCheck, proceedingJoinPoint);
         AfterExecutionLogger afterLogger = new AfterExecutionLogger(proceedingJoinPoint);
         afterLogger.log();
         returnValue = result;
      } catch (Throwable throwable) {
         ThrowableLogger exceptionLogger = new ThrowableLogger(proceedingJoinPoint);
         exceptionLogger.log(throwable);
         if (throwable instanceof PSdZRuntimeException) {
            APILoggingAspect.ajc$inlineAccessFieldGet$com_torvatec_psdz_facade_aspect_APILoggingAspect$com_torvatec_psdz_facade_aspect_APILoggingAspect$mEventManagerInternal()
               .createWarnEventForExceptionUnlogged((PSdZRuntimeException)throwable);
         }

         throw throwable;
      }

      return returnValue;
   }

   private static final Sollverbauung generateSollverbauungEinzelflashBody(
      LogicBF self, Connection pConnection, SVT pSVTIst, FA pFASoll, SollverbauungGenerateConfig pOptions, List pECUsToBeFlashed, JoinPoint joinPoint
   ) {
      // The ECU list goes unchanged to LogicInternal after the connection is unwrapped.
      ConnectionInternal unwrappedConnection = ConnectionBF.unwrapConnectionInternal(pConnection);
      return self.mLogicInternal.generateSollverbauungEinzelflash(unwrappedConnection, pSVTIst, pFASoll, pOptions, pECUsToBeFlashed);
   }

   private static final Object generateSollverbauungEinzelflashAdvice(
      LogicBF self, Connection pConnection, SVT pSVTIst, FA pFASoll, SollverbauungGenerateConfig pOptions, List pECUsToBeFlashed, JoinPoint joinPoint, APILoggingAspect aspect, ProceedingJoinPoint proceedingJoinPoint
   ) {
      Object result = null;
      BeforeExecutionLogger beforeLogger = new BeforeExecutionLogger(proceedingJoinPoint);
      beforeLogger.log();

      Object returnValue;
      try {
         // Six values are forwarded in signature order, the ECU list last.
         result = generateSollverbauungEinzelflashBody(self, pConnection, pSVTIst, pFASoll, pOptions, pECUsToBeFlashed, proceedingJoinPoint);
         AfterExecutionLogger afterLogger = new AfterExecutionLogger(proceedingJoinPoint);
         afterLogger.log();
         returnValue = result;
      } catch (Throwable throwable) {
         ThrowableLogger exceptionLogger = new ThrowableLogger(proceedingJoinPoint);
         exceptionLogger.log(throwable);
         if (throwable instanceof PSdZRuntimeException) {
            APILoggingAspect.ajc$inlineAccessFieldGet$com_torvatec_psdz_facade_aspect_APILoggingAspect$com_torvatec_psdz_facade_aspect_APILoggingAspect$mEventManagerInternal()
               .createWarnEventForExceptionUnlogged((PSdZRuntimeException)throwable);
         }

         throw throwable;
      }

      return returnValue;
   }

   private static final Sollverbauung generateSollverbauungGesamtflashBody(
      LogicBF self, Connection pConnection, SVT pSVTIst, FA pFASoll, SollverbauungGenerateConfig pOptions, JoinPoint joinPoint
   ) {
      // Four values, with the connection unwrapped first like the other Sollverbauung bodies.
      ConnectionInternal unwrappedConnection = ConnectionBF.unwrapConnectionInternal(pConnection);
      return self.mLogicInternal.generateSollverbauungGesamtflash(unwrappedConnection, pSVTIst, pFASoll, pOptions);
   }

   private static final Object generateSollverbauungGesamtflashAdvice(
      LogicBF self, Connection pConnection, SVT pSVTIst, FA pFASoll, SollverbauungGenerateConfig pOptions, JoinPoint joinPoint, APILoggingAspect aspect, ProceedingJoinPoint proceedingJoinPoint
   ) {
      Object result = null;
      BeforeExecutionLogger beforeLogger = new BeforeExecutionLogger(proceedingJoinPoint);
      beforeLogger.log();

      Object returnValue;
      try {
         // Failures here are logged under generateSollverbauungGesamtflashPart, so they are not
         // confused with Einzelflash.
         result = generateSollverbauungGesamtflashBody(self, pConnection, pSVTIst, pFASoll, pOptions, proceedingJoinPoint);
         AfterExecutionLogger afterLogger = new AfterExecutionLogger(proceedingJoinPoint);
         afterLogger.log();
         returnValue = result;
      } catch (Throwable throwable) {
         ThrowableLogger exceptionLogger = new ThrowableLogger(proceedingJoinPoint);
         exceptionLogger.log(throwable);
         if (throwable instanceof PSdZRuntimeException) {
            APILoggingAspect.ajc$inlineAccessFieldGet$com_torvatec_psdz_facade_aspect_APILoggingAspect$com_torvatec_psdz_facade_aspect_APILoggingAspect$mEventManagerInternal()
               .createWarnEventForExceptionUnlogged((PSdZRuntimeException)throwable);
         }

         throw throwable;
      }

      return returnValue;
   }

   private static final SVT generateSollverbauungVorschauBody(LogicBF self, Connection pConnection, FA pFASoll, String pIStufeSoll, JoinPoint joinPoint) {
      // Unwraps the connection; the FA and the IStufe string go on to
      // LogicInternal.generateSollverbauungVorschau.
      ConnectionInternal unwrappedConnection = ConnectionBF.unwrapConnectionInternal(pConnection);
      return self.mLogicInternal.generateSollverbauungVorschau(unwrappedConnection, pFASoll, pIStufeSoll);
   }

   private static final Object generateSollverbauungVorschauAdvice(LogicBF self, Connection pConnection, FA pFASoll, String pIStufeSoll, JoinPoint joinPoint, APILoggingAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
      Object result = null;
      BeforeExecutionLogger beforeLogger = new BeforeExecutionLogger(proceedingJoinPoint);
      beforeLogger.log();

      Object returnValue;
      try {
         // The SVT from the body is returned as Object and cast to SVT by the public method.
         result = generateSollverbauungVorschauBody(self, pConnection, pFASoll, pIStufeSoll, proceedingJoinPoint);
         AfterExecutionLogger afterLogger = new AfterExecutionLogger(proceedingJoinPoint);
         afterLogger.log();
         returnValue = result;
      } catch (Throwable throwable) {
         ThrowableLogger exceptionLogger = new ThrowableLogger(proceedingJoinPoint);
         exceptionLogger.log(throwable);
         if (throwable instanceof PSdZRuntimeException) {
            APILoggingAspect.ajc$inlineAccessFieldGet$com_torvatec_psdz_facade_aspect_APILoggingAspect$com_torvatec_psdz_facade_aspect_APILoggingAspect$mEventManagerInternal()
               .createWarnEventForExceptionUnlogged((PSdZRuntimeException)throwable);
         }

         throw throwable;
      }

      return returnValue;
   }

   private static final Sollverbauung generateSollverbauungForDaServiceBody(
      LogicBF self,
      Connection pConnection,
      SVT pSvtIst,
      IStufe pIStufeBau,
      FA pFaZiel,
      IStufe pIStufeZiel,
      DiagAddress pZuFlashendeDA,
      SollverbauungGenerateConfig pOptions,
      JoinPoint joinPoint
   ) {
      // The IStufe pair keeps its order, construction level before target level, on the way to
      // LogicInternal.
      ConnectionInternal unwrappedConnection = ConnectionBF.unwrapConnectionInternal(pConnection);
      return self.mLogicInternal.generateSollverbauungForDaService(unwrappedConnection, pSvtIst, pIStufeBau, pFaZiel, pIStufeZiel, pZuFlashendeDA, pOptions);
   }

   private static final Object generateSollverbauungForDaServiceAdvice(
      LogicBF self,
      Connection pConnection,
      SVT pSvtIst,
      IStufe pIStufeBau,
      FA pFaZiel,
      IStufe pIStufeZiel,
      DiagAddress pZuFlashendeDA,
      SollverbauungGenerateConfig pOptions,
      JoinPoint joinPoint,
      APILoggingAspect aspect,
      ProceedingJoinPoint proceedingJoinPoint
   ) {
      Object result = null;
      BeforeExecutionLogger beforeLogger = new BeforeExecutionLogger(proceedingJoinPoint);
      beforeLogger.log();

      Object returnValue;
      try {
         // Seven values are forwarded; swapping the two IStufe arguments would compile, since they
         // share a type.
         result = generateSollverbauungForDaServiceBody(self, pConnection, pSvtIst, pIStufeBau, pFaZiel, pIStufeZiel, pZuFlashendeDA, pOptions, proceedingJoinPoint);
         AfterExecutionLogger afterLogger = new AfterExecutionLogger(proceedingJoinPoint);
         afterLogger.log();
         returnValue = result;
      } catch (Throwable throwable) {
         ThrowableLogger exceptionLogger = new ThrowableLogger(proceedingJoinPoint);
         exceptionLogger.log(throwable);
         if (throwable instanceof PSdZRuntimeException) {
            APILoggingAspect.ajc$inlineAccessFieldGet$com_torvatec_psdz_facade_aspect_APILoggingAspect$com_torvatec_psdz_facade_aspect_APILoggingAspect$mEventManagerInternal()
               .createWarnEventForExceptionUnlogged((PSdZRuntimeException)throwable);
         }

         throw throwable;
      }

      return returnValue;
   }

   private static final Sollverbauung generateSollverbauungForDaWerkBody(
      LogicBF self,
      Connection pConnection,
      SVT pSvtIst,
      IStufe pIStufeBau,
      FA pFaZiel,
      IStufe pIStufeZiel,
      DiagAddress pZuFlashendeDA,
      SollverbauungGenerateConfig pOption,
      JoinPoint joinPoint
   ) {
      // Mirrors the Service body but calls generateSollverbauungForDaWerk, passing the single
      // config object named pOption.
      ConnectionInternal unwrappedConnection = ConnectionBF.unwrapConnectionInternal(pConnection);
      return self.mLogicInternal.generateSollverbauungForDaWerk(unwrappedConnection, pSvtIst, pIStufeBau, pFaZiel, pIStufeZiel, pZuFlashendeDA, pOption);
   }

   private static final Object generateSollverbauungForDaWerkAdvice(
      LogicBF self,
      Connection pConnection,
      SVT pSvtIst,
      IStufe pIStufeBau,
      FA pFaZiel,
      IStufe pIStufeZiel,
      DiagAddress pZuFlashendeDA,
      SollverbauungGenerateConfig pOption,
      JoinPoint joinPoint,
      APILoggingAspect aspect,
      ProceedingJoinPoint proceedingJoinPoint
   ) {
      Object result = null;
      BeforeExecutionLogger beforeLogger = new BeforeExecutionLogger(proceedingJoinPoint);
      beforeLogger.log();

      Object returnValue;
      try {
         // Logged under generateSollverbauungForDaWerkPart, so Werk and Service calls stay
         // separate in the logs despite identical argument types.
         result = generateSollverbauungForDaWerkBody(self, pConnection, pSvtIst, pIStufeBau, pFaZiel, pIStufeZiel, pZuFlashendeDA, pOption, proceedingJoinPoint);
         AfterExecutionLogger afterLogger = new AfterExecutionLogger(proceedingJoinPoint);
         afterLogger.log();
         returnValue = result;
      } catch (Throwable throwable) {
         ThrowableLogger exceptionLogger = new ThrowableLogger(proceedingJoinPoint);
         exceptionLogger.log(throwable);
         if (throwable instanceof PSdZRuntimeException) {
            APILoggingAspect.ajc$inlineAccessFieldGet$com_torvatec_psdz_facade_aspect_APILoggingAspect$com_torvatec_psdz_facade_aspect_APILoggingAspect$mEventManagerInternal()
               .createWarnEventForExceptionUnlogged((PSdZRuntimeException)throwable);
         }

         throw throwable;
      }

      return returnValue;
   }

   private static final List requestSWEListBody(LogicBF self, TAL pTAL, JoinPoint joinPoint) {
      // Delegates the TAL; the SGBMID list comes from LogicInternal.requestSWEList.
      return self.mLogicInternal.requestSWEList(pTAL);
   }

   private static final Object requestSWEListAdvice(LogicBF self, TAL pTAL, JoinPoint joinPoint, APILoggingAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
      Object result = null;
      BeforeExecutionLogger beforeLogger = new BeforeExecutionLogger(proceedingJoinPoint);
      beforeLogger.log();

      Object returnValue;
      try {
         // The List result is returned as Object and cast back by the public method.
         result = requestSWEListBody(self, pTAL, proceedingJoinPoint);
         AfterExecutionLogger afterLogger = new AfterExecutionLogger(proceedingJoinPoint);
         afterLogger.log();
         returnValue = result;
      } catch (Throwable throwable) {
         ThrowableLogger exceptionLogger = new ThrowableLogger(proceedingJoinPoint);
         exceptionLogger.log(throwable);
         if (throwable instanceof PSdZRuntimeException) {
            APILoggingAspect.ajc$inlineAccessFieldGet$com_torvatec_psdz_facade_aspect_APILoggingAspect$com_torvatec_psdz_facade_aspect_APILoggingAspect$mEventManagerInternal()
               .createWarnEventForExceptionUnlogged((PSdZRuntimeException)throwable);
         }

         throw throwable;
      }

      return returnValue;
   }

   private static final StandardSVT fillBntnNamesBody(LogicBF self, String pBrv, StandardSVT pSvt, JoinPoint joinPoint) {
      // Delegates the BRV string and StandardSVT unchanged.
      return self.mLogicInternal.fillBntnNames(pBrv, pSvt);
   }

   private static final Object fillBntnNamesAdvice(LogicBF self, String pBrv, StandardSVT pSvt, JoinPoint joinPoint, APILoggingAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
      Object result = null;
      BeforeExecutionLogger beforeLogger = new BeforeExecutionLogger(proceedingJoinPoint);
      beforeLogger.log();

      Object returnValue;
      try {
         // The StandardSVT from LogicInternal is the logged and returned result.
         result = fillBntnNamesBody(self, pBrv, pSvt, proceedingJoinPoint);
         AfterExecutionLogger afterLogger = new AfterExecutionLogger(proceedingJoinPoint);
         afterLogger.log();
         returnValue = result;
      } catch (Throwable throwable) {
         ThrowableLogger exceptionLogger = new ThrowableLogger(proceedingJoinPoint);
         exceptionLogger.log(throwable);
         if (throwable instanceof PSdZRuntimeException) {
            APILoggingAspect.ajc$inlineAccessFieldGet$com_torvatec_psdz_facade_aspect_APILoggingAspect$com_torvatec_psdz_facade_aspect_APILoggingAspect$mEventManagerInternal()
               .createWarnEventForExceptionUnlogged((PSdZRuntimeException)throwable);
         }

         throw throwable;
      }

      return returnValue;
   }

   private static final SubCVN generateSubCVNBody(LogicBF self, NCD pNCD, JoinPoint joinPoint) {
      // One-argument delegation to LogicInternal.generateSubCVN.
      return self.mLogicInternal.generateSubCVN(pNCD);
   }

   private static final Object generateSubCVNAdvice(LogicBF self, NCD pNCD, JoinPoint joinPoint, APILoggingAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
      Object result = null;
      BeforeExecutionLogger beforeLogger = new BeforeExecutionLogger(proceedingJoinPoint);
      beforeLogger.log();

      Object returnValue;
      try {
         // The SubCVN is returned as Object for the public method's cast.
         result = generateSubCVNBody(self, pNCD, proceedingJoinPoint);
         AfterExecutionLogger afterLogger = new AfterExecutionLogger(proceedingJoinPoint);
         afterLogger.log();
         returnValue = result;
      } catch (Throwable throwable) {
         ThrowableLogger exceptionLogger = new ThrowableLogger(proceedingJoinPoint);
         exceptionLogger.log(throwable);
         if (throwable instanceof PSdZRuntimeException) {
            APILoggingAspect.ajc$inlineAccessFieldGet$com_torvatec_psdz_facade_aspect_APILoggingAspect$com_torvatec_psdz_facade_aspect_APILoggingAspect$mEventManagerInternal()
               .createWarnEventForExceptionUnlogged((PSdZRuntimeException)throwable);
         }

         throw throwable;
      }

      return returnValue;
   }

   private static final SubCVN generateSubCVNDetailedBody(LogicBF self, NCD pNCN, long pPolynom, long pInitializeValue, boolean pBigEnddian, boolean pRefOut, long pXorOut, JoinPoint joinPoint) {
      // The primitives stay primitive on this path and are passed to LogicInternal in the declared
      // order; only the JoinPoint's copies are boxed.
      return self.mLogicInternal.generateSubCVN(pNCN, pPolynom, pInitializeValue, pBigEnddian, pRefOut, pXorOut);
   }

   private static final Object generateSubCVNDetailedAdvice(
      LogicBF self, NCD pNCN, long pPolynom, long pInitializeValue, boolean pBigEnddian, boolean pRefOut, long pXorOut, JoinPoint joinPoint, APILoggingAspect aspect, ProceedingJoinPoint proceedingJoinPoint
   ) {
      Object result = null;
      BeforeExecutionLogger beforeLogger = new BeforeExecutionLogger(proceedingJoinPoint);
      beforeLogger.log();

      Object returnValue;
      try {
         // Six values are forwarded; the three longs share a type, so their order here is the only
         // guard against mixing them up.
         result = generateSubCVNDetailedBody(self, pNCN, pPolynom, pInitializeValue, pBigEnddian, pRefOut, pXorOut, proceedingJoinPoint);
         AfterExecutionLogger afterLogger = new AfterExecutionLogger(proceedingJoinPoint);
         afterLogger.log();
         returnValue = result;
      } catch (Throwable throwable) {
         ThrowableLogger exceptionLogger = new ThrowableLogger(proceedingJoinPoint);
         exceptionLogger.log(throwable);
         if (throwable instanceof PSdZRuntimeException) {
            APILoggingAspect.ajc$inlineAccessFieldGet$com_torvatec_psdz_facade_aspect_APILoggingAspect$com_torvatec_psdz_facade_aspect_APILoggingAspect$mEventManagerInternal()
               .createWarnEventForExceptionUnlogged((PSdZRuntimeException)throwable);
         }

         throw throwable;
      }

      return returnValue;
   }

   private static final int requestCVNpositionBody(LogicBF self, SGBMID pSgbmid, JoinPoint joinPoint) {
      // Returns a primitive int that the advice boxes with Conversions.intObject.
      return self.mLogicInternal.requestCVNposition(pSgbmid);
   }

   private static final Object requestCVNpositionAdvice(LogicBF self, SGBMID pSgbmid, JoinPoint joinPoint, APILoggingAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
      Object result = null;
      BeforeExecutionLogger beforeLogger = new BeforeExecutionLogger(proceedingJoinPoint);
      beforeLogger.log();

      Object returnValue;
      try {
         // Boxing happens inside the try, so the exit log runs only once the int has been produced
         // and wrapped.
         result = Conversions.intObject(requestCVNpositionBody(self, pSgbmid, proceedingJoinPoint));
         AfterExecutionLogger afterLogger = new AfterExecutionLogger(proceedingJoinPoint);
         afterLogger.log();
         returnValue = result;
      } catch (Throwable throwable) {
         ThrowableLogger exceptionLogger = new ThrowableLogger(proceedingJoinPoint);
         exceptionLogger.log(throwable);
         if (throwable instanceof PSdZRuntimeException) {
            APILoggingAspect.ajc$inlineAccessFieldGet$com_torvatec_psdz_facade_aspect_APILoggingAspect$com_torvatec_psdz_facade_aspect_APILoggingAspect$mEventManagerInternal()
               .createWarnEventForExceptionUnlogged((PSdZRuntimeException)throwable);
         }

         throw throwable;
      }

      return returnValue;
   }

   /**
    * The throws clause matches the public method's, so a PSdZResourceException raised here reaches
    * the advice and then the caller.
    */
   private static final SubCVN requestSubCVNBody(LogicBF self, Connection pConnection, SGBMID pSgbmid, JoinPoint joinPoint) throws PSdZResourceException {
      ConnectionInternal unwrappedConnection = ConnectionBF.unwrapConnectionInternal(pConnection);
      // The unwrapped connection and the SGBMID go on to LogicInternal.requestSubCVN.
      return self.mLogicInternal.requestSubCVN(unwrappedConnection, pSgbmid);
   }

   private static final Object requestSubCVNAdvice(LogicBF self, Connection pConnection, SGBMID pSgbmid, JoinPoint joinPoint, APILoggingAspect aspect, ProceedingJoinPoint proceedingJoinPoint)
      throws PSdZResourceException {
      Object result = null;
      BeforeExecutionLogger beforeLogger = new BeforeExecutionLogger(proceedingJoinPoint);
      beforeLogger.log();

      Object returnValue;
      try {
         // A PSdZResourceException from the body lands in the Throwable catch and is logged before
         // it is rethrown.
         result = requestSubCVNBody(self, pConnection, pSgbmid, proceedingJoinPoint);
         AfterExecutionLogger afterLogger = new AfterExecutionLogger(proceedingJoinPoint);
         afterLogger.log();
         returnValue = result;
      } catch (Throwable throwable) {
         ThrowableLogger exceptionLogger = new ThrowableLogger(proceedingJoinPoint);
         exceptionLogger.log(throwable);
         // Whether such an exception also raises the warn event depends only on whether it is a
         // PSdZRuntimeException; this type check decides.
         if (throwable instanceof PSdZRuntimeException) {
            APILoggingAspect.ajc$inlineAccessFieldGet$com_torvatec_psdz_facade_aspect_APILoggingAspect$com_torvatec_psdz_facade_aspect_APILoggingAspect$mEventManagerInternal()
               .createWarnEventForExceptionUnlogged((PSdZRuntimeException)throwable);
         }

         throw throwable;
      }

      return returnValue;
   }

   private static final Map requestRelevantObdDataBody(LogicBF self, Connection pConnection, SVT pSVTIst, JoinPoint joinPoint) throws PSdZResourceException {
      // Unwraps the connection, then asks LogicInternal for the map of ECU identifiers to OBD
      // data.
      ConnectionInternal unwrappedConnection = ConnectionBF.unwrapConnectionInternal(pConnection);
      return self.mLogicInternal.requestRelevantObdData(unwrappedConnection, pSVTIst);
   }

   private static final Object requestRelevantObdDataAdvice(LogicBF self, Connection pConnection, SVT pSVTIst, JoinPoint joinPoint, APILoggingAspect aspect, ProceedingJoinPoint proceedingJoinPoint)
      throws PSdZResourceException {
      Object result = null;
      BeforeExecutionLogger beforeLogger = new BeforeExecutionLogger(proceedingJoinPoint);
      beforeLogger.log();

      Object returnValue;
      try {
         // The Map result is returned as Object; the public method casts it without checking key
         // or value types.
         result = requestRelevantObdDataBody(self, pConnection, pSVTIst, proceedingJoinPoint);
         AfterExecutionLogger afterLogger = new AfterExecutionLogger(proceedingJoinPoint);
         afterLogger.log();
         returnValue = result;
      } catch (Throwable throwable) {
         ThrowableLogger exceptionLogger = new ThrowableLogger(proceedingJoinPoint);
         exceptionLogger.log(throwable);
         if (throwable instanceof PSdZRuntimeException) {
            APILoggingAspect.ajc$inlineAccessFieldGet$com_torvatec_psdz_facade_aspect_APILoggingAspect$com_torvatec_psdz_facade_aspect_APILoggingAspect$mEventManagerInternal()
               .createWarnEventForExceptionUnlogged((PSdZRuntimeException)throwable);
         }

         // The throwable is rethrown with its original type, so a PSdZResourceException still
         // matches the declared throws clause.
         throw throwable;
      }

      return returnValue;
   }

   static {
      // Runs ajc$preClinit once, when the class is initialized, which happens before the
      // constructor can run. Every static part is therefore set before any public method builds a
      // JoinPoint.
      ajc$preClinit();
   }
}
